/*
 * Hosts four tab fragments (news, weather, map and messages) in one container and shows one at a
 * time. It also takes presenter results as the MainView. The load methods each start a model
 * request and subscribe a callback built from the presenter and its view. The show and update
 * methods write into whichever fragment field is set and skip fragments that have not been
 * created. onCreate restores the tab index and the fragments by their tags, builds the tab
 * entities and then calls showTab, which hides every existing tab fragment, then shows or lazily
 * adds the chosen one. Exiting needs two back presses within three seconds.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.os.Handler
import fragment.FourthTabFragment
import fragment.MapFragment
import fragment.NewsFragment
import fragment.NewsTypeItem
import fragment.WeatherFragment
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.flyco.tablayout.listener.CustomTabEntity
import com.cyrerix.cqx.R
import com.cyrerix.cqx.app.CQXApp
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.AppPushEntity
import com.cyrerix.cqx.bean.GoodsTimeLine
import com.cyrerix.cqx.bean.GpsTrack
import com.cyrerix.cqx.bean.RccNewsTop
import com.cyrerix.cqx.bean.RccNewsTypes
import com.cyrerix.cqx.bean.RealWeatherInfo
import com.cyrerix.cqx.bean.TabEntity
import adapter.TabSelectListener2
import utils.ImageUrlUtils
import utils.LocationHelper
import utils.PreferenceDelegate
import event.EventMessage
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_news.news_type
import kotlinx.android.synthetic.main.fragment_news.view_page
import logger.Logger
import manager.ActivityStack
import contract.MainView
import presenter.MainPresenter
import presenter.NewsCallback
import presenter.NewsTopCallback
import presenter.PushCallback
import presenter.SearchCallback
import presenter.TrackCallback
import java.util.ArrayList

/**
 * 主界面
 */
class MainActivity : BaseMvpActivity<MainPresenter>(), MainView {

    /**
     * Persisted flag. showNewsTypes reads it and clears it, so the alarm screen opens once for
     * each time the flag is set.
     */
    var isRecPush by PreferenceDelegate("is_rec_push", false)

    /** 新闻 */
    private var newsFragment: NewsFragment? = null

    /** 天气 */
    private var weatherFragment: WeatherFragment? = null

    /** 地图监控 */
    private var mapFragment: MapFragment? = null

    /** 消息 */
    private var fourthTabFragment: FourthTabFragment? = null

    /** 记录当前的tab栏 [0：新闻；1：天气；2：地图；3：消息] */
    private var currentTab = 0

    /** [RccNewsTop] */
    var topNewsList: List<RccNewsTop.ListElement>? = null
        /**
         * Only showNewsTypes assigns this, with the raw top list it receives, which may be null.
         */
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

    }

    override fun onRetry() {

    }

    fun loadRealWeather() {
        val mainPresenter = presenter
        // The view is checked as attached before the model request is built.
        mainPresenter.checkViewAttached()
        mainPresenter.model.getRealWeather(mainPresenter.token)
            .subscribe(TrackCallback(mainPresenter, mainPresenter.view))
    }

    fun loadRccNews() {
        val mainPresenter = presenter
        mainPresenter.checkViewAttached()
        mainPresenter.model.getRccNews(mainPresenter.token, 0, 4)
            .subscribe(NewsCallback(mainPresenter, mainPresenter.view))
    }

    fun loadNewsTypes() {
        val mainPresenter = presenter
        mainPresenter.checkViewAttached()
        mainPresenter.model.getNewsTypes().subscribe(NewsTopCallback(mainPresenter, mainPresenter.view))
    }

    fun search(keyword: String) {
        val mainPresenter = presenter
        mainPresenter.checkViewAttached()
        mainPresenter.model.search(keyword).subscribe(SearchCallback(mainPresenter, mainPresenter.view))
    }

    override fun handlePush(event: EventMessage<Any>) {
        Logger.log("接收到分发事件...code = " + event.code + "...data = " + event.data)
        // Only code 1001 is acted on. Its data is cast with as, which throws ClassCastException if
        // the data is not an AppPushEntity.
        if (event.code == 1001) {
            val mainPresenter = presenter
            val data = event.data as AppPushEntity

            mainPresenter.model.sendPush(mainPresenter.token, data)
                .subscribe(PushCallback(mainPresenter, mainPresenter.view))
        }
    }

    override fun showError(message: String) {

    }

    /**
     * Fills two lists that stay index-aligned. A non-null thumb_url gets the "_153-112" size
     * applied through withSize, and a null one is added as null, so each item adds exactly one
     * image and one title.
     */
    override fun showGoodsTimeLine(list: List<GoodsTimeLine.ListElement>) {
        val images = mutableListOf<String?>()
        val titles = mutableListOf<String?>()

        list.forEach {
            it.thumb_url?.let { url ->
                images.add(ImageUrlUtils.withSize(url, "_153-112"))
            } ?: images.add(it.thumb_url)
            titles.add(it.title)
        }


    }

    override fun showWeather(info: RealWeatherInfo) {
        // Does nothing while the weather tab has never been opened, because the field is still
        // null.
        weatherFragment?.updateWeather(info)
    }

    override fun showNewsTypes(list: List<RccNewsTypes.Type>?, top: List<RccNewsTop.ListElement>?) {
        topNewsList = top

        if (list != null) {
            val fragment = newsFragment
            if (fragment != null) {
                // Pairs each type with a top element of equal type. The whole top list is scanned,
                // so the last match wins. If nothing matches, or top is null, the type gets null.
                list.forEach { type ->
                    var topNews: RccNewsTop.ListElement? = null
                    if (top != null) {
                        for (element in top) {
                            if (type.value == element.type) {
                                topNews = element
                            }
                        }
                    }

                    // newsTypeItems is appended to, never reset here, so a second call adds a
                    // second set of items.
                    fragment.newsTypeItems.add(NewsTypeItem.newInstance(type, topNews))
                }
                // The pager gets one page per type in the list. The !! throws if the news fragment
                // has no fragmentManager at this point.
                val adapter = fragment.NewsPagerAdapter(list, fragment.fragmentManager!!, 1)
                fragment.view_page.adapter = adapter
                // The tab strip is bound only after the pager has its adapter, so it reads the
                // page set just built.
                fragment.news_type.setViewPager(fragment.view_page)
            }
        }

        // Runs the block 500 ms later on the Looper of the thread that creates this Handler.
        Handler().postDelayed({
            if (isRecPush) {
                // Cleared before the screen opens, so a later call of showNewsTypes will not open
                // it again.
                isRecPush = false

                val msgTitle by PreferenceDelegate("alarm_msg_title", "")
                val msgType by PreferenceDelegate("alarm_msg_type", 0)
                val bundle = Bundle()
                bundle.putString("alarm_msg_title", msgTitle)
                // The stored alarm type defaults to 0 when absent.
                bundle.putInt("alarm_msg_type", msgType!!)

                openActivity(AlertMsgActivity::class.java, bundle)
            }
        }, 500)
    }

    /**
     * LatLng takes latitude first, so track.y is used as latitude and track.x as longitude. Any of
     * the three track values being null throws at its !!.
     */
    override fun updateTrack(track: GpsTrack) {
        mapFragment?.let { map ->
            val ll = LatLng(track.y!!, track.x!!)

            // A marker that already exists is moved and turned in place rather than a new overlay
            // being added.
            val marker = map.marker
            if (marker != null) {
                marker.position = ll
                // Rotation is 360 minus the track direction: a direction of 90 gives 270, and 0
                // gives 360.
                marker.rotate = 360 - track.direction!!
            } else {
                // 构建Marker图标
                val bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.car_arrow)
                // No marker is created when the icon bitmap is null, and the next update tries
                // again.
                if (bitmap != null) {
                    // 构建MarkerOption，用于在地图上添加Marker
                    val option = MarkerOptions()
                        .position(ll)
                        .icon(bitmap).rotate(360 - track.direction!!).anchor(0.5f, 0.5f)
                    // 在地图上添加Marker，并显示
                    map.marker = map.baiduMap?.addOverlay(option) as Marker
                }
            }

            // Every update re-centres the map on the new position with an animated move.
            val builder = MapStatus.Builder()
            builder.target(ll)
            map.baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }
    }

    override fun initView() {
        // LocationHelper is given the application context rather than this activity.
        LocationHelper.init(applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with initListener, which sets the flag to true.
        CQXApp.setMainActive(false)
    }

    /**
     * 本页面想使用EventBus
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun initListener() {
        CQXApp.setMainActive(true)
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    // ---------------------------------------------- TabSelectListener开始 ----------------------------------------------
    private val tabTitleIds = intArrayOf(
        R.string.tab_news,
        R.string.tab_weather,
        R.string.tab_map,
        R.string.tab_msg
    )
    /**
     * The three arrays share tab order 0 to 3, the same indices showTab switches on.
     */
    private val tabUnselectedIconIds = intArrayOf(
        R.mipmap.tab_home,
        R.mipmap.tab_weather,
        R.mipmap.tab_map,
        R.mipmap.tab_msg
    )
    private val tabSelectedIconIds = intArrayOf(
        R.mipmap.tab_home_selected,
        R.mipmap.tab_weather_selected,
        R.mipmap.tab_map_selected,
        R.mipmap.tab_msg_selected
    )

    /**
     * Filled once in onCreate from the three arrays and passed to tab_layout.
     */
    val tabEntities = ArrayList<CustomTabEntity>()

    /**
     * Fragments are tagged with their class simpleName, which onCreate uses to find them after
     * recreation. An index outside 0 to 3 hides every fragment and shows none, yet still becomes
     * currentTab.
     */
    fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()

        // 如果Fragment已存在，隐藏它们
        newsFragment?.let {
            transaction.hide(it)
        }
        weatherFragment?.let {
            transaction.hide(it)
        }
        mapFragment?.let {
            transaction.hide(it)
        }
        fourthTabFragment?.let {
            transaction.hide(it)
        }

        // 处理各个Fragment的显示
        when (index) {
            0 -> {
                val fragment = newsFragment
                if (fragment != null) {
                    transaction.show(fragment)
                } else {
                    newsFragment = NewsFragment.newInstance()
                    transaction.add(
                        R.id.container,
                        newsFragment!!,
                        NewsFragment::class.java.simpleName
                    )
                }
            }
            1 -> {
                val fragment = weatherFragment
                if (fragment != null) {
                    transaction.show(fragment)
                } else {
                    weatherFragment = WeatherFragment.newInstance()
                    transaction.add(
                        R.id.container,
                        weatherFragment!!,
                        WeatherFragment::class.java.simpleName
                    )
                }
            }
            2 -> {
                val fragment = mapFragment
                if (fragment != null) {
                    transaction.show(fragment)
                } else {
                    mapFragment = MapFragment.newInstance()
                    transaction.add(
                        R.id.container,
                        mapFragment!!,
                        MapFragment::class.java.simpleName
                    )
                }
            }
            3 -> {
                val fragment = fourthTabFragment
                if (fragment != null) {
                    transaction.show(fragment)
                } else {
                    fourthTabFragment = FourthTabFragment.newInstance()
                    transaction.add(
                        R.id.container,
                        fourthTabFragment!!,
                        FourthTabFragment::class.java.simpleName
                    )
                }
            }
        }

        // 设置当前的Tab索引
        currentTab = index

        // 更新UI选中状态
        tab_layout.currentTab = currentTab

        // 提交事务
        transaction.commit()
    }

    // ---------------------------------------------- TabSelectListener结束 ----------------------------------------------

    /** 按下返回键的时间 */
    private var lastBackPressTime = 0L
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private val backPressInterval = 3000L // 按下返回键的间隔为 3000 毫秒（3秒）

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10000 ms only stores the time and shows the toast. A press at 12000
        // ms is 2000 < 3000, so the app exits. A press at 14000 ms instead would only store the
        // new time.
        if (currentTime - lastBackPressTime < backPressInterval) { // 检查上次按下的时间是否小于3秒
            AppManager.onAppExit()
            // Finishes every activity held in ActivityStack. A null list skips this step.
            ActivityStack.activities?.forEach {
                it.finish()
            }
        } else {
            lastBackPressTime = currentTime
            // The toast text is app_exit followed directly by app_name.
            showToast("${getString(R.string.app_exit)}${getString(R.string.app_name)}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Reads the index saved in onSaveInstanceState, which defaults to 0 if the key is
            // missing.
            currentTab = savedInstanceState.getInt("currTabIndex")
            // The fragment manager restores the tabs already added; showTab hides and shows those.
            newsFragment = supportFragmentManager.findFragmentByTag(NewsFragment::class.java.simpleName) as NewsFragment?
            weatherFragment = supportFragmentManager.findFragmentByTag(WeatherFragment::class.java.simpleName) as WeatherFragment?
            mapFragment = supportFragmentManager.findFragmentByTag(MapFragment::class.java.simpleName) as MapFragment?
            fourthTabFragment = supportFragmentManager.findFragmentByTag(FourthTabFragment::class.java.simpleName) as FourthTabFragment?
        }

        // 添加tab数据
        for (i in tabTitleIds.indices) {
            // Each TabEntity gets the title, then the selected icon, then the unselected icon for
            // the same index.
            tabEntities.add(TabEntity(getString(tabTitleIds[i]), tabSelectedIconIds[i], tabUnselectedIconIds[i]))
        }

        // 设置tab数据
        tab_layout.setTabData(tabEntities)
        // Tab clicks are handed to TabSelectListener2, which receives this activity.
        tab_layout.setOnTabSelectListener(TabSelectListener2(this@MainActivity))

        // 设置当前的Tab索引
        tab_layout.currentTab = currentTab

        // Runs after the fragments are found by tag, so restored fragments are hidden or shown
        // rather than added a second time.
        showTab(currentTab)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The tab index is saved only while tab_layout can be found.
        if (tab_layout != null) {
            // 保存Tab下标
            outState.putInt("currTabIndex", currentTab)
        }
        super.onSaveInstanceState(outState)
    }

    override fun useStatusBar(): Boolean {
        return true
    }

    /**
     * 不想以全屏方式运行
     */
    override fun isFullScreen(): Boolean {
        return false
    }
}
