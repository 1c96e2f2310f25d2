/*
 * Shows a Baidu map that follows the device location and turns on the traffic layer. Tracking
 * starts only once ACCESS_FINE_LOCATION is granted: onRetry asks for the permission, and
 * onPermissionGranted enables the location layer and starts a LocationClient that reports every
 * 3000 ms. The listener pushes each fix to the map and, on the first fix only, centers the map at
 * zoom 18 and enables traffic. mBaiduMap is assigned in initData and must be set before the
 * permission callback or onDestroy touch it.
 */
package com.cyrerix.cqx.ui.activity

import android.Manifest
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_show_traffic.bar_title
import kotlinx.android.synthetic.main.activity_show_traffic.map_view
import log.Logger
import permission.PermissionHelper

class ShowTrafficActivity : BaseActivity() {

    /**
     * Stays true until the first fix is handled, so centering and enabling traffic happen once.
     */
    private var firstLocation: Boolean = true
    /**
     * Created only in onPermissionGranted, which is why onDestroy checks isInitialized before
     * stopping it.
     */
    private lateinit var mLocationClient: LocationClient
    private lateinit var mBaiduMap: BaiduMap

    override fun initView() {
        mapView = map_view
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        bar_title.text = getString(2131755396)
    }

    override fun onRetry() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        PermissionHelper.request(this, "应用需要以下权限，请允许", 0, *perms)
    }

    override fun onPermissionGranted(requestCode: Int, perms: List<String>) {
        // The request code 0 and the permission checked here must match those passed to
        // PermissionHelper.request in onRetry.
        if (requestCode == 0 && !perms.isEmpty()
                && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 开启定位图层
            mBaiduMap.isMyLocationEnabled = true
            // 定位初始化
            mLocationClient = LocationClient(this)
            // 通过LocationClientOption设置LocationClient相关参数
            val option = LocationClientOption()
            option.openGps = true // 打开gps
            option.setCoorType("bd09ll") // 设置坐标类型
            // The Baidu scan span is in milliseconds, so fixes arrive about every 3 seconds.
            option.setScanSpan(3000)
            option.isIgnoreKillProcess = false
            option.setIsNeedAddress(true)
            option.setIsNeedLocationDescribe(true)
            // 将option设置到LocationClient
            mLocationClient.locOption = option
            // 注册位置监听器
            val listener = TrafficLocationListener()
            mLocationClient.registerLocationListener(listener)
            // 开启定位
            mLocationClient.start()
        }
    }

    override fun getLayoutId() = 2131558451

    override fun initData() {
        mBaiduMap = map_view.map
    }

    /**
     * 定位监听器
     */
    internal inner class TrafficLocationListener : BDAbstractLocationListener() {

        override fun onReceiveLocation(bdLocation: BDLocation?) {
            // Fixes stop being applied once the base class's mapView is null, and null locations
            // are dropped.
            if (mapView == null || bdLocation == null) {
                return
            } else {
                // map view 销毁后不在处理新接收的位置
                val locData = MyLocationData.Builder()
                        .accuracy(bdLocation.radius) // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(bdLocation.direction).latitude(bdLocation.latitude)
                        .longitude(bdLocation.longitude).build()
                mBaiduMap.setMyLocationData(locData)
                // The accuracy and direction update above runs on every fix; only the first fix
                // moves the camera.
                if (firstLocation) {
                    Logger.info("定位成功....city = " + bdLocation.city)
                    firstLocation = false
                    val latLng = LatLng(bdLocation.latitude, bdLocation.longitude)
                    val builder = MapStatus.Builder()
                    builder.target(latLng).zoom(18.0f)
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                    // 开启交通图
                    mBaiduMap.isTrafficEnabled = true
                }
            }
        }
    }

    override fun initListener() {}

    /**
     * If permission was never granted, the client was never created and stopping it is skipped,
     * while the location layer is always turned off.
     */
    override fun onDestroy() {
        // 退出时销毁定位
        if (::mLocationClient.isInitialized) {
            mLocationClient.stop()
        }
        // 关闭定位图层
        mBaiduMap.isMyLocationEnabled = false
        super.onDestroy()
    }
}
