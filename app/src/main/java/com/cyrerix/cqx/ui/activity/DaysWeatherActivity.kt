/*
 * Shows a multi-day weather forecast for the city stored under "location_city". Three
 * preference-backed properties hold state shared with code elsewhere: the city, the cached
 * forecast JSON and an expiry time. loadData reuses the cached forecast if it is for the same city
 * and not yet expired, and passes it straight to showWeather. Otherwise it requests the city's
 * forecast from the presenter's weatherApi and hands the reply to DaysWeatherCallback. showWeather
 * appends to datumList, which the adapter created in initData already holds.
 */
package com.cyrerix.cqx.ui.activity

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.DaysWeatherInfo
import adapter.DaysWeatherAdapter
import widget.ListDividerDecoration
import utils.PreferenceDelegate
import view.DaysWeatherView
import presenter.DaysWeatherCallback
import presenter.DaysWeatherPresenter

/**
 * 多天天气界面
 */
class DaysWeatherActivity : BaseMvpActivity<DaysWeatherPresenter>() , DaysWeatherView{


    /**
     * The JvmName renames are needed because the default getter would be named getLocationCity().
     * That is the same JVM signature as the private function below, so the class would not compile
     * without them.
     */
    @get:JvmName("locationCityPref") @set:JvmName("locationCityPref")
    private var locationCity  by PreferenceDelegate("location_city", "")
    /**
     * Holds the whole DaysWeatherInfo serialized by Gson. An empty string means nothing is cached.
     */
    private var daysWeatherInfo by PreferenceDelegate("days_weather", "")
    /**
     * This is read as an expiry time: the cache counts as fresh only while it is later than now.
     * DaysWeatherCallback (z5/Presenters.kt) writes it.
     */
    private var weatherUpdateTime by PreferenceDelegate("days_weather_update_time", 0L)

    override fun getLayoutId(): Int = R.layout.activity_route

    override fun initData() {
        //设置Toolbar
        setToolbar(findViewById<View>(R.id.toolbar) as Toolbar)
        (findViewById<View>(R.id.bar_title) as TextView ).text = getString(R.string.days_weather, getLocationCity())

        findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        // The adapter keeps a reference to datumList itself, so later additions appear once
        // notifyDataSetChanged runs.
        val adapter = DaysWeatherAdapter(this, datumList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(ListDividerDecoration(this))
    }

    override fun loadData() {
        if (daysWeatherInfo.isNotEmpty()){
            val info = Gson().fromJson(daysWeatherInfo, DaysWeatherInfo::class.java)
            //判断是否需要重新请求
            if("${info.city}" == getLocationCity() && weatherUpdateTime > System.currentTimeMillis()){
                showWeather(info)
                return
            }
        }

        val presenter = mPresenter
        val city = getLocationCity()
        presenter.checkViewAttached()
        presenter.weatherApi.getDaysWeather(city).enqueue(DaysWeatherCallback(presenter, presenter.context))
    }

    override fun showWeather(info: DaysWeatherInfo) {
        // Re-caches every forecast shown, including network results. The expiry time is not
        // changed here.
        daysWeatherInfo = Gson().toJson(info)
        // Appends without clearing. A null data list leaves the rows as they are.
        info.data?.let { datumList.addAll(it) }
        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
    }

    private fun getLocationCity(): String = locationCity

    private var datumList: MutableList<DaysWeatherInfo.Datum> = mutableListOf()

    override fun createPresenter(): DaysWeatherPresenter = DaysWeatherPresenter(this)

    override fun initView() {

    }

    override fun initListener() {

    }

}
