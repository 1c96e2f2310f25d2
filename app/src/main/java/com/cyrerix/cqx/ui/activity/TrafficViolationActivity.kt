package com.cyrerix.cqx.ui.activity

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.TrafficViolationCities

import e6.TrafficCityAdapter

import x5.TrafficViolationView

import z5.CitiesCallback
import z5.TrafficViolationPresenter

import kotlinx.android.synthetic.main.activity_traffic_violation.*

/**
 * 交通违章城市列表
 */
class TrafficViolationActivity : BaseMvpActivity<TrafficViolationPresenter>(), TrafficViolationView {

    private lateinit var mAdapter: TrafficCityAdapter
    private val cityList = ArrayList<TrafficViolationCities.ListElement>()

    override fun getLayoutId(): Int = 2131558453

    override fun initViews() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(2131755473)  //设置标题
        city_list.setAdapter(mAdapter)
    }

    override fun initData() {
        presenter.checkViewAttached()
        val disposable = presenter.apiClient.query()
        disposable.subscribe(CitiesCallback(presenter, presenter.loadingDialog))
    }

    // mAdapter is lateinit and initViews reads it, so this must run first or access throws.
    override fun initAdapter() {
        mAdapter = TrafficCityAdapter(this, cityList)
    }

    override fun createPresenter(): TrafficViolationPresenter = TrafficViolationPresenter(this)

    // Appends into the list the adapter was built with, then refreshes; a repeated call adds the
    // entries again instead of replacing them.
    override fun showCities(data: List<TrafficViolationCities.ListElement>) {
        cityList.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun setListeners() {
        // A group whose citys is null throws here. The title is the city name followed by the page
        // title string; returning true consumes the click.
        city_list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val url = cityList[groupPosition].citys!![childPosition].url
            val cityName = cityList[groupPosition].citys!![childPosition].city_name
            val bundle = Bundle()
            bundle.putString("title", cityName + getString(2131755473))
            bundle.putString("web_url", url)
            openActivity(WebViewActivity::class.java, bundle)
            true
        }
    }
}
