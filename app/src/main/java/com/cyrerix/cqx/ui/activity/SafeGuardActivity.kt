/*
 * Hosts four tab fragments in one container and acts as the SafeGuardView for SafeGuardPresenter.
 * showFragment hides every fragment it holds, then shows or lazily creates the one for the chosen
 * index, tagging each by its class simple name so onCreate can find them again after the activity
 * is recreated. Each load method calls presenter.prepare() and then subscribes a callback, built
 * from the presenter and its view, to one api request. The SafeGuardView overrides write the data
 * they receive into the matching fragment's fields and views. Two preference-backed values outlive
 * the activity: the hide id written by saveHideId and read by loadHideId, and the latest GPS date,
 * which initData clears and showGpsTrack updates.
 */
package com.cyrerix.cqx.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.GpsHistory
import com.cyrerix.cqx.bean.GpsTrack
import com.cyrerix.cqx.bean.TabEntity
import contract.SafeGuardView
import delegate.PreferenceDelegate
import fragment.BottomSlideRunnable
import fragment.FenceFragment
import fragment.HistoryFragment
import fragment.SafeGuardFragment
import fragment.TopSlideRunnable
import fragment.TrafficMapFragment
import kotlinx.android.synthetic.main.activity_safe_guard.bar_title
import kotlinx.android.synthetic.main.activity_safe_guard.iv_right_btn
import kotlinx.android.synthetic.main.activity_safe_guard.tab_layout
import kotlinx.android.synthetic.main.fragment_fence.fence_radius
import kotlinx.android.synthetic.main.fragment_fence.set_switch
import kotlinx.android.synthetic.main.fragment_safe_guard.gps_date
import kotlinx.android.synthetic.main.fragment_traffic_map.bottom_view
import kotlinx.android.synthetic.main.fragment_traffic_map.top_view
import listener.TabSelectListener4
import presenter.HideCallback
import presenter.HideIdCallback
import presenter.HistoryCallback
import presenter.SafeGuardPresenter
import presenter.StatusCallback
import presenter.TrackCallback2
import presenter.TrackRangeCallback
import tab.TabItem

/**
 * createPresenter supplies the presenter that BaseMvpActivity exposes as presenter.
 */
class SafeGuardActivity : BaseMvpActivity<SafeGuardPresenter>(), SafeGuardView {

    /** 当前选中tab */
    private var currentTab = 0
    /**
     * Filled once in onCreate from the three parallel arrays below, entry i of each forming tab i;
     * the loop runs over tabTitles.indices and indexes the icon arrays with the same i, so all
     * three must keep the same length.
     */
    private val tabEntities = ArrayList<TabItem>()

    /** 页卡标题 **/
    private val tabTitles = intArrayOf(2131755450, 2131755451,
            2131755446, 2131755448)
    /** 页卡未选中图标 **/
    private val tabIconsUnselected = intArrayOf(2131624082,
            2131624076,
            2131624062,
            2131624060)
    /** 页卡选中图标 **/
    private val tabIconsSelected = intArrayOf(2131624083,
            2131624077,
            2131624063,
            2131624061)

    /**
     * Null means the fragment has not been added yet; showFragment creates it on first use, and
     * onCreate reattaches the copies the fragment manager restores.
     */
    private var safeGuardFragment: SafeGuardFragment? = null
    private var trafficMapFragment: TrafficMapFragment? = null
    private var historyFragment: HistoryFragment? = null
    private var fenceFragment: FenceFragment? = null

    /**
     * Stored under a key made from username plus "_hide_id", built when the activity is
     * constructed; reads return -1 until saveHideId has stored a value.
     */
    private var mHideId: Long by PreferenceDelegate(username + "_hide_id", -1L)

    /**
     * Empty by default; initData resets it to empty and showGpsTrack overwrites it only when a
     * track carries a date.
     */
    private var latestGpsDate: String by PreferenceDelegate("latest_gps_date", "")

    /**
     * The found view is cast to Toolbar and assigned to the base class's toolbar field.
     */
    override fun initView() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        iv_right_btn.setImageResource(2131624006)
    }

    /**
     * Same pattern as the other load methods: prepare the presenter, then subscribe a callback
     * holding the presenter and its view to one api call made for presenter.user().
     */
    fun loadStatus() {
        presenter.prepare()
        presenter.api().getStatus(presenter.user())
                .subscribe(StatusCallback(presenter, presenter.view))
    }

    /**
     * startTime and endTime are passed to the api unchanged, with no parsing or validation here.
     */
    fun loadTrackRange(startTime: String, endTime: String) {
        presenter.prepare()
        presenter.api().getTrackRange(presenter.user(), startTime, endTime)
                .subscribe(TrackRangeCallback(presenter, presenter.view))
    }

    /**
     * Reads the persisted hide id before the request, so the value sent is -1 if saveHideId never
     * ran for this user.
     */
    fun loadHideId() {
        val hideId = mHideId
        presenter.prepare()
        presenter.api().getTrackByHideId(presenter.user(), hideId)
                .subscribe(TrackCallback2(presenter, presenter.view))
    }

    fun loadLatestTrack() {
        presenter.prepare()
        presenter.api().getLatestTrack(presenter.user())
                .subscribe(HideCallback(presenter, presenter.view))
    }

    /**
     * Only delegates to presenter.reset(); nothing in the activity is cleared here.
     */
    fun refreshData() {
        presenter.reset()
    }

    fun loadHistory() {
        presenter.prepare()
        presenter.api().getHistory(presenter.user())
                .subscribe(HistoryCallback(presenter, presenter.view))
    }

    /**
     * hideNumber is sent as given; the response goes to a HideIdCallback.
     */
    fun loadTrackByIndex(hideNumber: Int) {
        presenter.prepare()
        presenter.api().getTrackByIndex(presenter.user(), hideNumber)
                .subscribe(HideIdCallback(presenter, presenter.view))
    }

    /**
     * Only the history (2) and fence (3) tabs reload; tabs 0 and 1 do nothing, and a fragment not
     * yet created is skipped by the safe call.
     */
    override fun refreshCurrentTab() {
        when (currentTab) {
            2 -> historyFragment?.reload()
            3 -> fenceFragment?.reload()
        }
    }

    /**
     * Every existing fragment is hidden first, so after the commit only the selected one is
     * visible.
     */
    fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        safeGuardFragment?.let { transaction.hide(it) }
        trafficMapFragment?.let { transaction.hide(it) }
        historyFragment?.let { transaction.hide(it) }
        fenceFragment?.let { transaction.hide(it) }

        // An index outside 0..3 matches no branch, so everything stays hidden, yet currentTab is
        // still set to that index and the transaction is committed.
        when (index) {
            0 -> {
                bar_title.text = getString(2131755450)
                iv_right_btn.visibility = View.INVISIBLE
                safeGuardFragment?.let {
                    transaction.show(it)
                } ?: run {
                    safeGuardFragment = SafeGuardFragment.newInstance()
                    // The simple class name used as the tag is the same one onCreate passes to
                    // findFragmentByTag.
                    transaction.add(R.id.content_view, safeGuardFragment as SafeGuardFragment, SafeGuardFragment::class.java.simpleName)
                }
            }
            1 -> {
                bar_title.text = getString(2131755451)
                // The right button, which recenters the traffic map, is made visible only on this
                // tab.
                iv_right_btn.visibility = View.VISIBLE
                trafficMapFragment?.let { transaction.show(it) } ?: run {
                    trafficMapFragment = TrafficMapFragment.newInstance()
                    transaction.add(R.id.content_view, trafficMapFragment as TrafficMapFragment,
                            TrafficMapFragment::class.java.simpleName)
                }
            }
            2 -> {
                bar_title.text = getString(2131755446)
                iv_right_btn.visibility = View.INVISIBLE
                historyFragment?.let { transaction.show(it) } ?: run {
                    historyFragment = HistoryFragment.newInstance()
                    transaction.add(R.id.content_view, historyFragment as HistoryFragment, HistoryFragment::class.java.simpleName)
                }
            }
            3 -> {
                bar_title.text = getString(2131755448)
                iv_right_btn.visibility = View.INVISIBLE
                fenceFragment?.let { transaction.show(it) } ?: run {
                    fenceFragment = FenceFragment.newInstance()
                    transaction.add(R.id.content_view, fenceFragment as FenceFragment, FenceFragment::class.java.simpleName)
                }
            }
        }
        // Syncing tab_layout here keeps the tab bar in step when the switch comes from
        // switchTabFor or from a restore rather than a tap.
        currentTab = index
        tab_layout.currentTab = currentTab
        transaction.commit()
    }

    /**
     * Restored state comes from the "currTabIndex" key that onSaveInstanceState writes; without a
     * bundle, currentTab stays 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currTabIndex")
            // The fragment manager restores the tabs already added; showFragment hides and shows those.
            safeGuardFragment = supportFragmentManager.findFragmentByTag(SafeGuardFragment::class.java.simpleName) as SafeGuardFragment?
            trafficMapFragment = supportFragmentManager.findFragmentByTag(TrafficMapFragment::class.java.simpleName) as TrafficMapFragment?
            historyFragment = supportFragmentManager.findFragmentByTag(HistoryFragment::class.java.simpleName) as HistoryFragment?
            fenceFragment = supportFragmentManager.findFragmentByTag(FenceFragment::class.java.simpleName) as FenceFragment?
        }
        for (i in tabTitles.indices) {
            tabEntities.add(TabEntity(getString(tabTitles[i]), tabIconsSelected[i], tabIconsUnselected[i]))
        }
        tab_layout.setTabData(tabEntities)
        tab_layout.setOnTabSelectListener(TabSelectListener4(this))
        tab_layout.currentTab = currentTab
        // Runs after the fragment references are recovered, so restored fragments are shown again
        // instead of a second copy being added under the same tag.
        showFragment(currentTab)
    }

    /**
     * The index is saved only while tab_layout is non-null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (tab_layout != null) {
            outState.putInt("currTabIndex", currentTab)
        }
        super.onSaveInstanceState(outState)
    }

    override fun initListener() {
        // Does nothing if the traffic map tab has never been opened, because trafficMapFragment is
        // still null.
        iv_right_btn.setOnClickListener {
            trafficMapFragment?.recenter()
        }
    }

    override fun initData() {
        latestGpsDate = ""
    }

    override fun createPresenter(): SafeGuardPresenter = SafeGuardPresenter(this)

    /**
     * A null date leaves the stored latestGpsDate unchanged, but gps_date is still set from the
     * track, which can give it null text.
     */
    override fun showGpsTrack(track: GpsTrack) {
        track.last_gps_info_date?.let { latestGpsDate = it }
        safeGuardFragment?.let {
            it.gpsTrack = track
            it.gps_date.text = it.gpsTrack?.last_gps_info_date
            it.refresh()
        }
    }

    /**
     * Overlays, historyList and points are cleared first, so each call replaces the previous route
     * rather than adding to it.
     */
    override fun showHistoryTrack(lists: List<GpsHistory.GpsList>) {
        trafficMapFragment?.let { f ->
            f.baiduMap?.clear()
            f.historyList.clear()
            f.points.clear()
            f.setPanelsVisible(false)
            if (lists.isNotEmpty()) {
                f.historyList.addAll(lists)
                f.updateHeader(f.historyList.first())

                // Points follow the order of lists, using y as latitude and x as longitude; every
                // entry needs both set, since !! throws NullPointerException on null.
                lists.forEach { list -> f.points.add(LatLng(list.y!!, list.x!!)) }
                // The direction marker sits on the first point with rotation 360 minus its
                // direction; for example, direction 90 gives rotate 270. Its zIndex of 10 draws it
                // above the polyline at 5.
                BitmapDescriptorFactory.fromResource(2131624013)?.let {
                    f.directionMarker = f.baiduMap?.addOverlay(MarkerOptions()
                            .position(f.points.first())
                            .icon(it)
                            .anchor(0.5f, 0.5f)
                            .rotate(360 - lists.first().direction!!)
                            .zIndex(10)) as Marker }
                // With a single point, no line or end marker is drawn, leaving only the direction
                // marker and the start marker.
                if (f.points.size > 1) {
                    val polylineOptions = PolylineOptions().width(10).zIndex(5).color(Color.RED).points(f.points)
                    f.baiduMap?.addOverlay(polylineOptions)

                    f.baiduMap?.addOverlay(MarkerOptions().position(f.points.last())
                            .icon(BitmapDescriptorFactory.fromResource(2131624085)))
                }
                val startend = BitmapDescriptorFactory.fromResource(2131624086)
                f.baiduMap?.addOverlay(MarkerOptions().position(f.points.first()).icon(startend))

                // The bounds include every point, so the camera fits the whole route.
                val builder = LatLngBounds.Builder()
                f.points.forEach { point -> builder.include(point) }
                f.baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()))

                // The top panel slides down from one of its own heights above its place (-1.0 to
                // 0.0) over 300 ms, posted with a 300 ms delay, and only if it is not already
                // visible; the bottom panel mirrors this from below.
                if (f.top_view.visibility != View.VISIBLE) {
                    val showTopAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
                    showTopAnimation.duration = 300
                    f.top_view.postDelayed(TopSlideRunnable(f, showTopAnimation), 300)
                }

                if (f.bottom_view.visibility != View.VISIBLE) {
                    val showBottomAnimation2 = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
                    showBottomAnimation2.duration = 300
                    f.bottom_view.postDelayed(BottomSlideRunnable(f, showBottomAnimation2), 300)
                }
            } else {
                // Reached after the map and lists were already cleared, so an empty result leaves
                // a blank map plus this toast.
                Toast.makeText(f.activity, "查询不到行驶轨迹", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun saveHideId(hideNumber: Long) {
        this.mHideId = hideNumber
    }

    /**
     * The switch is first reset to off and the radius hidden; only status 1 turns it back on, so
     * null or any other value leaves it off.
     */
    override fun showSwitchState(status: Int?) {
        fenceFragment?.let { f ->
            f.set_switch.isChecked = false
            f.fence_radius.visibility = View.GONE
            if (status == 1) {
                f.set_switch.isChecked = true
            }
        }
    }

    override fun getLayoutId() = 2131558444

    override fun onRetry() { }

    companion object {
        /**
         * Lets code outside the activity switch tabs through showFragment, which keeps tab_layout
         * in sync.
         */
        fun switchTabFor(safeGuardActivity: SafeGuardActivity, index: Int) {
            safeGuardActivity.showFragment(index)
        }
    }
}
