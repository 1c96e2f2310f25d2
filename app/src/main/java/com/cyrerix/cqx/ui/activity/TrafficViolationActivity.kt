/*
 * Shows violation-query cities grouped by province and opens a web page for the tapped city. The
 * activity hands its list view to TrafficCities, which owns the presenter, the backing list and
 * the adapter. initData starts the query, and the presenter's callback fills the list through
 * showCities.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.widget.ExpandableListView

import androidx.appcompat.widget.Toolbar

import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.TrafficViolationCities

import adapter.TrafficCityAdapter

import mvp.BaseView

import view.TrafficViolationView

import presenter.CitiesCallback
import presenter.TrafficViolationPresenter

import kotlinx.android.synthetic.main.activity_traffic_violation.*

/**
 * 交通违章城市列表
 */
class TrafficViolationActivity : BaseMvpActivity<TrafficViolationPresenter>() {

    private lateinit var cities: TrafficCities

    override fun getLayoutId(): Int = 2131558453

    override fun initViews() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(2131755473)  //设置标题
        cities = TrafficCities(this, city_list)
    }

    override fun initData() = cities.initData()

    // This reads cities, so it must run after initViews has assigned it; reading a lateinit
    // property before that throws.
    override fun createPresenter(): TrafficViolationPresenter = cities.presenter
}

/**
 * The violation-query cities by province in city_list; a tap on a city opens its query page
 * (TrafficViolationActivity, MyCarActivity's violation tab). The host shows the loading dialog.
 */
class TrafficCities(private val host: BaseActivity, private val city_list: ExpandableListView) : TrafficViolationView, BaseView by host {

    val presenter = TrafficViolationPresenter(this)
    private val cityList = ArrayList<TrafficViolationCities.ListElement>()
    /**
     * The adapter shares cityList, so showCities must notify it after each change; repeated calls
     * append and duplicate provinces.
     */
    private val mAdapter = TrafficCityAdapter(host, cityList)

    init {
        city_list.setAdapter(mAdapter)
        setListeners()
    }

    fun initData() {
        presenter.checkViewAttached()
        val disposable = presenter.apiClient.query()
        disposable.subscribe(CitiesCallback(presenter, host))
    }

    override fun showCities(data: List<TrafficViolationCities.ListElement>) {
        cityList.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    private fun setListeners() {
        city_list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val url = cityList[groupPosition].citys!![childPosition].url
            val cityName = cityList[groupPosition].citys!![childPosition].city_name
            val bundle = Bundle()
            // The page title is the city name followed by the same string the activity uses as its
            // own title.
            bundle.putString("title", cityName + host.getString(2131755473))
            bundle.putString("web_url", url)
            host.openActivity(WebViewActivity::class.java, bundle)
            // Returning true marks the child click as handled.
            true
        }
    }
}
