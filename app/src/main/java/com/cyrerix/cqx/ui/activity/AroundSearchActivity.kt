/*
 * Shows a map screen that follows the device location and searches for points of interest within
 * 5000 m by keyword. Once location permission is granted, the first fix centers the map and starts
 * a nearby search. Search results fill mPoiList, are drawn as tappable markers, and can be opened
 * as a bottom-sheet list. Tapping a marker or a list row calls drawRouteToPoi, which starts a
 * driving route search and shows an info window; the route listener later draws the first route
 * line. mBaiduMap is assigned in initView and is read by the click handlers, the search listeners
 * and the location callback.
 */
package com.cyrerix.cqx.ui.activity

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay
import com.baidu.mapapi.overlayutil.PoiOverlay
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.baidu.mapapi.utils.DistanceUtil
import com.flyco.tablayout.listener.CustomTabEntity
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.TabEntity

import kotlinx.android.synthetic.main.activity_around_search.*

import listener.TabSelectListener
import adapter.PoiListAdapter
import dialog.DialogBuilder
import dialog.DialogItemClickListener
import util.ScreenUtil
import permission.PermissionHelper
import log.Logger

class AroundSearchActivity : BaseActivity() {


    //###############poi##############
    val mPoiSearch: PoiSearch by lazy { PoiSearch.newInstance() }

    //###############poi##############
    val mTabEntities: ArrayList<CustomTabEntity> = ArrayList()

    /**
     * Tab titles, mTabIconsSelected and mTabIcons are parallel arrays. Index i of each builds tab
     * i, and initData indexes all three by mTabTitles.indices, so they must keep the same length.
     */
    val mTabTitles = intArrayOf(
            R.string.around_oil_station,
            R.string.cqx_tab_hotel,
            R.string.cqx_tab_toilet,
            R.string.cqx_tab_play
    )


    val mTabIconsSelected = intArrayOf(
            R.mipmap.ic_tab_food_pressed,
            R.mipmap.ic_tab_hotel_pressed,
            R.mipmap.ic_tab_toilet_pressed,
            R.mipmap.ic_tab_play_pressed
    )

    val mTabIcons = intArrayOf(
            R.mipmap.ic_tab_food,
            R.mipmap.ic_tab_hotel,
            R.mipmap.ic_tab_toilet,
            R.mipmap.ic_tab_play
    )

    var mZoomLevel = 0
    /**
     * Assigned in initView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBaiduMap: BaiduMap
    /**
     * Created only after location permission is granted, which is why onDestroy checks
     * isInitialized before stopping it.
     */
    lateinit var mLocationClient: LocationClient
    /**
     * One overlay is reused for every route, so drawing a new route removes the previous one
     * first.
     */
    var mDrivingOverlay: DrivingRouteOverlay? = null
    var mInfoWindow: InfoWindow? = null
    /**
     * Stays true until the first location fix is handled. This keeps the recentering, the zoom to
     * 18 and the automatic search to one run, not one per 3-second update.
     */
    var mFirstLocate = true


    override fun getLayoutId(): Int {
        return R.layout.activity_around_search
    }

    override fun initData() {
        iv_right_btn.setImageResource(R.mipmap.cqx_bg_toilet)
        setMapView(map_view)
        setToolbar(toolbar as Toolbar)

        bar_title.text = getString(R.string.around_search)

        // Builds one TabEntity per title, pairing it with the selected and unselected icons at the
        // same index.
        for (i in mTabTitles.indices) {
            val tabText = getString(mTabTitles[i])
            mTabEntities.add(TabEntity(tabText, mTabIconsSelected[i], mTabIcons[i]))
        }
        tab_layout.setTabData(mTabEntities)
        tab_layout.setOnTabSelectListener(TabSelectListener(this))
    }

    /**
     * Request code 0 is the value onPermissionsGranted checks before it starts location updates.
     */
    override fun onRetry() {
        PermissionHelper.requestPermissions(this, "应用需要以下权限，请允许",
                0, Manifest.permission.ACCESS_FINE_LOCATION)

    }

    fun getCurrentLatLng():LatLng{
        // Before the first fix, or without location permission, the default point (Shenzhen) is used.
        val defaultPoint = LatLng(22.5431, 114.0579)
        //获取当前定位的经纬度
        val latitude = mBaiduMap.locationData?.latitude ?: return defaultPoint
        val longitude = mBaiduMap.locationData.longitude
        return LatLng(latitude, longitude)
    }

    fun showPoiListDialog() {
        //显示列表
        val adapter = PoiListAdapter(this, mPoiList, getCurrentLatLng())
        val dialogBuilder = DialogBuilder(this)
        dialogBuilder.setAdapter(adapter)
        dialogBuilder.setGravity(Gravity.BOTTOM)
        dialogBuilder.cancelable = true
        dialogBuilder.canceledOnTouchOutside = true
        dialogBuilder.onItemClickListener = DialogItemClickListener { dialog, _, _, position ->
            Logger.log("点击列表")
            //规划到目的地的路线
            val currentPoint = getCurrentLatLng()
            // position is used as an index into mPoiList, the same list handed to the adapter.
            val poiInfo = mPoiList[position]
            drawRouteToPoi(currentPoint, poiInfo)
            // The dialog closes after the route search starts, so the map with the info window
            // becomes visible.
            dialog.dismiss()
        }
        val dialog = dialogBuilder.builder()
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult.....requestCode = $requestCode...resultCode = $resultCode")

        // Only results with request code 101 that carry data trigger a search. The keyword extra
        // is searched within 5000 m, first page only, around the current point, or around the
        // default point when there is no fix yet.
        if (requestCode == 101 && data != null) {
            val currentPoint = getCurrentLatLng()

            val keyword = data.getStringExtra("keyword")
            mPoiSearch.searchNearby(PoiNearbySearchOption()
                    .keyword(keyword)
                    .location(currentPoint)
                    .radius(5000)
                    .pageNum(0))
        }
    }

    //###############poi##############
    var mPoiList: ArrayList<PoiInfo> = ArrayList<PoiInfo>()

    /**
     * Releases both search objects. The location client is stopped only if permission was granted
     * and it was created.
     */
    override fun onDestroy() {
        mPlanSearch.destroy()
        mPoiSearch.destroy()
        if (::mLocationClient.isInitialized) mLocationClient.stop()
        //关闭定位图层
        mBaiduMap.isMyLocationEnabled = false
        super.onDestroy()
    }

    override fun initListener() {
        //定位图标监听
        my_location.setOnClickListener {
            //获到当前的位置
            val locationData = mBaiduMap.locationData
            // Before the first fix the button does nothing, because locationData is still null.
            locationData?.let {
                val ll = LatLng(locationData.latitude, locationData.longitude)
                val builder = MapStatus.Builder().target(ll)
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }

        //显示poi列表
        iv_right_btn.setOnClickListener {
            showPoiListDialog()
        }

        //##############poi start###############
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiDetailResult(result: PoiDetailResult?) {
            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
            }


            override fun onGetPoiResult(poiResult: PoiResult?) {
                poiResult?.let {
                    Logger.log("poi..." + poiResult.allPoi + "....error = " + poiResult.error.name)
                    // When nothing is found, the method returns before clearing, so the previous
                    // list and markers stay on screen.
                    if (poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                        return
                    }
                    // The list is replaced, not appended to, so it always mirrors the latest
                    // successful search.
                    mPoiList.clear()
                    poiResult.allPoi?.forEach {
                        Logger.log("poi..." + it.name + "....${it.address}")
                        mPoiList.add(it)
                    }
                    // Clears all map overlays, including earlier markers and any drawn route,
                    // before the new markers are added.
                    mBaiduMap.clear()
                    val overlay = PoiClickOverlay(mBaiduMap)
                    // A new overlay is created for each result and registered as the marker click
                    // listener, so taps reach PoiClickOverlay.onPoiClick.
                    mBaiduMap.setOnMarkerClickListener(overlay)

                    overlay.setData(poiResult)
                    overlay.addToMap()
                    overlay.zoomToSpan()

                    // The list button appears only after at least one search has returned a
                    // result.
                    iv_right_btn.visibility = View.VISIBLE
                }
            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
            }

        })


        //##############navi start###############
        mPlanSearch.setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener {
            override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
                // A null result or one without route lines leaves any route already drawn on the
                // map.
                if (result == null || result.routeLines.size <= 0) {
                    return
                }
                // The old route is removed, then only the first route line is drawn.
                mDrivingOverlay?.removeFromMap()
                mDrivingOverlay?.setData(result.routeLines[0])
                mDrivingOverlay?.addToMap()
            }

            override fun onGetBikingRouteResult(result: BikingRouteResult?) {
            }

            override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
            }

            override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
            }

            override fun onGetTransitRouteResult(result: TransitRouteResult?) {
            }

            override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
            }

        })



    }


    override fun initView() {
        mBaiduMap = map_view.map
        // The route overlay must be bound to this map before any route result arrives.
        mDrivingOverlay = DrivingRouteOverlay(mBaiduMap)
    }

    /**
     * Without a location fix this does nothing. The onActivityResult path, by contrast, falls back
     * to the default point.
     */
    fun searchNearbyByKeyword(keyword: String) {
        val locationData = mBaiduMap.locationData
        if (locationData != null) {
            val currentPoint = LatLng(locationData.latitude, locationData.longitude);

            mPoiSearch.searchNearby(PoiNearbySearchOption()
                    .keyword(keyword)
                    .location(currentPoint)
                    .radius(5000)
                    .pageNum(0));
        }


    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Location updates start only for request code 0 when fine location is among the granted
        // permissions.
        if (requestCode == 0 && (!perms.isEmpty()) && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Turns on the my-location layer that setMyLocationData in LocationListener feeds.
            mBaiduMap.isMyLocationEnabled = true
            mLocationClient = LocationClient(this)
            //设置定位相关属性
            val option = LocationClientOption()
            option.openGps = true//开启gps
            // bd09ll coordinates match the Baidu map, so fixes can be plotted without conversion.
            option.setCoorType("bd09ll")//使用百度坐标
            option.setScanSpan(3000)//每3秒更新
            option.isIgnoreKillProcess = false
            option.setIsNeedAddress(true)
            option.setIsNeedLocationDescribe(true)


            mLocationClient.setLocOption(option)
            //注册位置监听器
            val listener = LocationListener()
            mLocationClient.registerLocationListener(listener)
            // The listener is registered before start so that the first fix is delivered to it.
            mLocationClient.start()

        }

    }

    //###########navi#############
    private val mPlanSearch: RoutePlanSearch by lazy { RoutePlanSearch.newInstance() }

    /**
     * The driving search only starts here. Its result arrives later in onGetDrivingRouteResult,
     * while the info window is shown right away.
     */
    fun drawRouteToPoi(currentPoint: LatLng, poiInfo: PoiInfo) {
        //开始路径搜索
        mPlanSearch.drivingSearch(DrivingRoutePlanOption()
                .from(PlanNode.withLocation(currentPoint))
                .to(PlanNode.withLocation(poiInfo.location)))
        //弹出气泡
        mBaiduMap.hideInfoWindow()


        val infoView = View.inflate(this, R.layout.view_content_door_to_door, null)

        if (infoView != null) {
            // The window is anchored at the POI with a y offset of -50, which lifts it above the
            // marker.
            mInfoWindow = InfoWindow(infoView, poiInfo.location, -50)
            val layoutParams = infoView.findViewById<TextView>(R.id.address).getLayoutParams()
            // Limits the address line to two thirds of the screen width, for example 720 px on a
            // 1080 px screen.
            layoutParams.width = (ScreenUtil.screenWidth!! * 2 / 3)
            infoView.findViewById<TextView>(R.id.address).setLayoutParams(layoutParams)
        }



        mInfoWindow?.view?.findViewById<TextView>(R.id.cqx_info_poi_name)?.text = poiInfo.name
        // DistanceUtil returns meters, so 2350 m becomes 2.35, which is formatted with
        // info_distance.
        val distanceKm = DistanceUtil.getDistance(getCurrentLatLng(), poiInfo.location) / 1000
        mInfoWindow?.view?.findViewById<TextView>(R.id.cqx_info_distance)?.text = getString(R.string
                .info_distance, distanceKm)
        mInfoWindow?.view?.findViewById<TextView>(R.id.address)?.text = getString(R.string
                .info_content, poiInfo.address)

        // hideInfoWindow above ensures only one info window is shown at a time.
        mBaiduMap.showInfoWindow(mInfoWindow)
        val target = MapStatus.Builder().target(poiInfo.location)
        // Centers the map on the chosen POI.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(target.build()));
    }

    inner class LocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {

            if (mapView == null || location == null) {
                return
            }
            // map view 销毁后不在处理新接收的位置
            val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .direction(location.direction).latitude(location.latitude)
                    .longitude(location.longitude).build()
            // Storing the fix here is what getCurrentLatLng, the my_location button and
            // searchNearbyByKeyword read back.
            mBaiduMap.setMyLocationData(locData)


            //设置切换中心
            if (mFirstLocate) {
                Logger.log("定位成功....city = ${location.city}")
                mFirstLocate = false
                val ll = LatLng(location.latitude, location.longitude)
                // Only the first fix zooms to level 18. Later updates move the location dot
                // without moving the camera.
                val target = MapStatus.Builder().target(ll).zoom(18f)
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(target.build()));
                //定位成功后，搜索周边加油站
                searchNearbyByKeyword(getString(R.string.around_oil_station))
            }
        }
    }

    inner class PoiClickOverlay(baiduMap: BaiduMap) : PoiOverlay(baiduMap) {
        /**
         * The marker index is used against mPoiList, which onGetPoiResult filled from the same
         * result in the same order. Returning true marks the click as handled.
         */
        override fun onPoiClick(index: Int): Boolean {
            super.onPoiClick(index)
            Logger.log("点击了兴趣点")
            //规划到目的地的路线
            //fromLocation --> 当前定位的位置
            val currentPoint = getCurrentLatLng()

            //toLocation --->当前点击的兴趣点
            val poiInfo = mPoiList[index]
            drawRouteToPoi(currentPoint, poiInfo)

            return true
        }

    }



}
