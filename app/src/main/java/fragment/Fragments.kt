/*
 * Holds the tab pages of the host activities MainActivity, MyCarActivity, RealStatusActivity and
 * SafeGuardActivity, plus two shared bases. A typical page casts activity to its expected host in
 * onViewCreated and asks it to load. The host later pushes the results in through the page's
 * public fields and methods, such as showText, updateWeather, updateOilList or refresh.
 * TextFragment keeps its text, so a value set before the view exists is shown once it does.
 * MapPageFragment forwards the page's lifecycle to its MapView. The safe casts make a page under a
 * different host load nothing.
 */
package fragment

import adapter.RowAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.ErrorInfo
import com.cyrerix.cqx.bean.GpsHistory
import com.cyrerix.cqx.bean.GpsTrack
import com.cyrerix.cqx.bean.OilUseEntity
import com.cyrerix.cqx.bean.RccNewsTop
import com.cyrerix.cqx.bean.RccNewsTypes
import com.cyrerix.cqx.bean.RealDataEntity
import com.cyrerix.cqx.bean.RealWeatherInfo
import com.cyrerix.cqx.ui.activity.MainActivity
import com.cyrerix.cqx.ui.activity.MessageList
import com.cyrerix.cqx.ui.activity.MyCarActivity
import com.cyrerix.cqx.ui.activity.RealStatusActivity
import com.cyrerix.cqx.ui.activity.SafeGuardActivity
import com.cyrerix.cqx.ui.activity.TrafficCities
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import utils.DateUtils
import presenter.LatestTrackCallback
import java.util.Calendar

/** A page that shows one text (fragment_text). */
open class TextFragment : Fragment(R.layout.fragment_text) {
    /**
     * Kept apart from the view, so text given to showText before onViewCreated is not lost.
     */
    private var text: CharSequence? = null

    fun showText(text: CharSequence?) {
        this.text = text
        // view is null before onCreateView and after onDestroyView; in those cases only the field
        // is updated.
        view?.findViewById<TextView>(R.id.text_view)?.text = text
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Re-applies the kept text to a newly created view.
        showText(text)
    }
}

/** A page with a map, whose life follows the page's. */
open class MapPageFragment(layoutId: Int) : Fragment(layoutId) {
    /**
     * Null until onViewCreated, and it stays null when the layout has no map_view.
     */
    var baiduMap: BaiduMap? = null
    private var mapView: MapView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looked up by id, so a layout passed in needs R.id.map_view for the map parts to work.
        mapView = view.findViewById(R.id.map_view)
        baiduMap = mapView?.map
    }

    /**
     * The MapView is resumed after the fragment and paused before it, and it is destroyed with the
     * view rather than with the fragment.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        super.onDestroyView()
    }
}

// ------------------------------------------------------------ MainActivity's tabs

class NewsFragment : Fragment(R.layout.fragment_news) {
    /**
     * Filled by the host, one page per news type; the pager adapter reads it by position.
     */
    val newsTypeItems = mutableListOf<NewsTypeItem>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? MainActivity)?.loadNewsTypes()
    }

    /** One page per news type. */
    inner class NewsPagerAdapter(private val types: List<RccNewsTypes.Type>, fm: FragmentManager, behavior: Int) :
        FragmentStatePagerAdapter(fm, behavior) {
        /**
         * Returns the stored fragment itself rather than making a new one.
         */
        override fun getItem(position: Int): Fragment = newsTypeItems[position]
        /**
         * Takes the smaller of the two sizes so neither list is indexed past its end; for example,
         * 5 types and 3 pages give 3 tabs.
         */
        override fun getCount() = minOf(types.size, newsTypeItems.size)
        /**
         * The title is taken from types at the same position as the page in newsTypeItems, so both
         * lists must be in the same order.
         */
        override fun getPageTitle(position: Int) = types[position].name
    }

    companion object {
        fun newInstance() = NewsFragment()
    }
}

/** A news type's page: its headline. */
class NewsTypeItem : TextFragment() {
    /**
     * Does not call super, so TextFragment's kept text is not re-applied; the text is rebuilt from
     * arguments each time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val type = arguments?.getParcelable<RccNewsTypes.Type>("type")
        val top = arguments?.getParcelable<RccNewsTop.ListElement>("top")
        // With no headline it shows the type name followed by 暂无头条, or only 暂无头条 after the colon
        // when type is missing too.
        showText(if (top != null) "${top.title}\n\n${top.summary ?: ""}\n${top.publish_date ?: ""}" else "${type?.name ?: ""}：暂无头条")
    }

    companion object {
        fun newInstance(type: RccNewsTypes.Type, top: RccNewsTop.ListElement?) = NewsTypeItem().apply {
            // Stored in arguments so the values survive the fragment being recreated.
            arguments = Bundle().apply {
                putParcelable("type", type)
                // top may be null; the read in onViewCreated then gives null and the no-headline
                // text is shown.
                putParcelable("top", top)
            }
        }
    }
}

class WeatherFragment : TextFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, so weather shown before the view was recreated appears again before
        // the new load is asked for.
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.loadRealWeather()
    }

    /**
     * Each absent field becomes an empty string, and the alarm line is added only when info.alarm
     * is present; tem2 and tem1 form the range, shown as (tem2~tem1℃).
     */
    fun updateWeather(info: RealWeatherInfo) = showText(
        "${info.city ?: ""}  ${info.date ?: ""} ${info.week ?: ""}\n${info.wea ?: ""}  ${info.tem ?: ""}℃ " +
            "(${info.tem2 ?: ""}~${info.tem1 ?: ""}℃)\n${info.win ?: ""} ${info.winSpeed ?: ""}  湿度 ${info.humidity ?: ""}\n" +
            "空气质量 ${info.air ?: ""} ${info.airLevel ?: ""}  ${info.airTips ?: ""}" +
            (info.alarm?.let { "\n预警：${it.alarmType ?: ""} ${it.alarmLevel ?: ""} ${it.alarmContent ?: ""}" } ?: ""))

    companion object {
        fun newInstance() = WeatherFragment()
    }
}

/** The car's position on the map (MainActivity.updateTrack moves the marker). */
class MapFragment : MapPageFragment(R.layout.fragment_traffic_map) {
    var marker: Marker? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads on first creation; onHiddenChanged covers later showings, since it fires only on
        // hide and show, not on the first display.
        loadTrack()
    }

    /** Each time the tab is shown again, the car's latest position is asked for anew. */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) loadTrack()
    }

    private fun loadTrack() {
        // Returns quietly when the host is not MainActivity or has no presenter.
        val presenter = (activity as? MainActivity)?.presenter ?: return
        presenter.checkViewAttached()
        // The result goes to LatestTrackCallback with the presenter, so this page never handles it
        // itself.
        presenter.model.getLatestTrack(presenter.token).subscribe(LatestTrackCallback(presenter))
    }

    companion object {
        fun newInstance() = MapFragment()
    }
}

/** The user's messages of every kind, as MessageQueryActivity lists them. */
class FourthTabFragment : Fragment(R.layout.fragment_status_list) {
    private var messages: MessageList? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // MessageList works on this page's view and starts loading at once.
        messages = MessageList(view).apply { loadData() }
    }

    override fun onDestroyView() {
        // The list's presenter is reset together with the view that the MessageList is bound to.
        messages?.presenter?.reset()
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = FourthTabFragment()
    }
}

// ------------------------------------------------------------ MyCarActivity's tabs

/** The reminders; MyCarActivity fills the figures once they arrive. */
class MaintainFragment : Fragment(R.layout.fragment_maintain) {
    /**
     * Only triggers the host's request; the host fills this page's views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? MyCarActivity)?.requestCarInfo()
    }

    companion object {
        fun newInstance() = MaintainFragment()
    }
}

/** The car and device as the user's profile has them. */
class BaseInfoFragment : TextFragment() {
    /**
     * Reads the profile from the host at view creation; a later change shows only if showText is
     * called again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val u = (activity as? MyCarActivity)?.getUserInfo()
        // A null field shows as empty after its label, and a missing profile or host gives the
        // single 暂无车辆信息 line instead.
        showText(if (u == null) "暂无车辆信息" else
            "车牌号：${u.license ?: ""}\n品牌车系：${u.brand_series ?: ""}\n车身颜色：${u.car_color ?: ""}\n" +
                "发动机号：${u.motor_num ?: ""}\n车架号：${u.car_body_num ?: ""}\n排量：${u.car_output ?: ""}\n" +
                "上牌日期：${u.license_date ?: ""}\n设备号：${u.device_serial_number ?: ""}\nSIM卡号：${u.sim_num ?: ""}")
    }

    companion object {
        fun newInstance() = BaseInfoFragment()
    }
}

/** The violation-query cities, as TrafficViolationActivity lists them; the host shows the loading dialog. */
class ViolationFragment : Fragment() {
    private var cities: TrafficCities? = null

    /**
     * The whole page is one ExpandableListView built in code, which onViewCreated casts back to
     * pass to TrafficCities.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ExpandableListView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A hard cast, unlike the other pages: this page has to live in a BaseActivity, which
        // TrafficCities is given.
        cities = TrafficCities(activity as BaseActivity, view as ExpandableListView).apply { initData() }
    }

    override fun onDestroyView() {
        // The presenter is reset together with the view that TrafficCities works on.
        cities?.presenter?.reset()
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = ViolationFragment()
    }
}

/** This month's driving and the fuel used on each day. */
class DriveInfoFragment : Fragment(R.layout.fragment_drive_info) {
    /**
     * One zero entry per day of the current month, numbered from 1, so a 30-day month gives 30
     * entries; built when the fragment is created.
     */
    val oilList: List<OilUseEntity> =
        (1..Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)).map { OilUseEntity(it, 0.0) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows the placeholder list before the host's request; since every entry is 0, this only
        // clears the container.
        updateOilList(oilList)
        (activity as? MyCarActivity)?.requestDriveInfo()
    }

    fun updateOilList(list: List<OilUseEntity>) {
        // Returns when the view does not exist, so calls made before onViewCreated or after
        // onDestroyView are ignored.
        val container = view?.findViewById<LinearLayout>(R.id.oil_list) ?: return
        container.removeAllViews()
        // Only days with fuel above 0 get a row; for example, (4, 3.46) gives 4日  3.5 L in a
        // locale that uses a decimal point.
        list.filter { it.value > 0 }.forEach {
            container.addView(TextView(context).apply { text = String.format("%d日  %.1f L", it.index, it.value) })
        }
    }

    companion object {
        fun newInstance() = DriveInfoFragment()
    }
}

// ------------------------------------------------------------ RealStatusActivity's tabs

class BasicInfoFragment : Fragment(R.layout.fragment_basic_info) {
    companion object {
        fun newInstance() = BasicInfoFragment()
    }
}

/** A refreshable list in a status view (fragment_status_list); pulling refreshes the host's tab. */
abstract class StatusListFragment : Fragment(R.layout.fragment_status_list) {
    /**
     * Called on each view creation, so every new view gets a fresh adapter over the subclass's
     * item list.
     */
    abstract fun adapter(): RowAdapter<*>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A pull asks the host to refresh; this class never stops the spinner, so stopping it is
        // left to the host.
        view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            (activity as? RealStatusActivity)?.refreshData()
        }
        view.findViewById<SwipeRecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, adapter is the RecyclerView's property, while adapter() calls this
            // fragment's method.
            adapter = adapter()
        }
        (activity as? RealStatusActivity)?.refreshData()
    }
}

/** The live OBD figures, one row each, in the order RealStatusActivity writes them. */
class DataListFragment : StatusListFragment() {
    /**
     * 19 rows, each built from its label and two empty strings; this order is the row order the
     * host writes values in.
     */
    val items = listOf("数据时间", "车速(km/h)", "发动机状态", "发动机转速(rpm)", "冷却液温度(℃)", "当前里程(km)", "电瓶电压(V)",
        "控制模块电压(V)", "故障灯亮后里程(km)", "喷油量", "大气压力(kPa)", "发动机负荷(%)", "短期燃油修正(%)", "长期燃油修正(%)",
        "进气歧管压力(kPa)", "点火提前角(°)", "进气温度(℃)", "空气流量(g/s)", "节气门位置(%)").map { RealDataEntity(it, "", "") }

    /** The first row: when the figures were read. */
    fun headerValue(): String = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss")

    override fun adapter() = RowAdapter(requireContext(), items) { h, e -> h.row.set(0, e.title, e.value, e.range) }

    companion object {
        fun newInstance() = DataListFragment()
    }
}

/** How many fault codes the car reports. */
class ExtraInfoFragment : TextFragment() {
    /**
     * Setting index also shows it, so 3 gives 故障码数量：3; the initial 0 does not run the setter, so
     * nothing is shown until a value is set.
     */
    var index = 0
        set(value) {
            field = value
            showText("故障码数量：$value")
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super shows the last count again, then the host is asked for fresh data.
        super.onViewCreated(view, savedInstanceState)
        (activity as? RealStatusActivity)?.refreshData()
    }

    companion object {
        fun newInstance() = ExtraInfoFragment()
    }
}

class ErrorListFragment : StatusListFragment() {
    /**
     * Filled by the host; the adapter is built over this same list object, so the rows show
     * whatever this list holds.
     */
    val items = mutableListOf<ErrorInfo.ErrList>()

    /**
     * A missing error_code gives the label 故障码 with nothing after it.
     */
    override fun adapter() = RowAdapter(requireContext(), items) { h, e -> h.row.set(0, "故障码 ${e.error_code ?: ""}", e.error_info) }

    companion object {
        fun newInstance() = ErrorListFragment()
    }
}

// ------------------------------------------------------------ SafeGuardActivity's tabs

/** The car's latest position report. */
class SafeGuardFragment : Fragment(R.layout.fragment_safe_guard) {
    /**
     * Set by the host before it calls refresh.
     */
    var gpsTrack: GpsTrack? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? SafeGuardActivity)?.loadLatestTrack()
    }

    /** Shows gpsTrack: its time, speed and position. */
    fun refresh() {
        // Nothing is shown until gpsTrack is set.
        val t = gpsTrack ?: return
        // Missing fields print as empty, and a missing speed prints as 0.0.
        view?.findViewById<TextView>(R.id.gps_date)?.text =
            "${t.last_gps_info_date ?: ""}\n速度 ${t.speed ?: 0f} km/h  经度 ${t.x ?: ""}  纬度 ${t.y ?: ""}"
    }

    companion object {
        fun newInstance() = SafeGuardFragment()
    }
}

/** A track on the map, with its start in the top panel and its end in the bottom one. */
class TrafficMapFragment : MapPageFragment(R.layout.fragment_traffic_map) {
    /**
     * The fetched track records; updateHeader reads their count and the last entry.
     */
    val historyList = mutableListOf<GpsHistory.GpsList>()
    /**
     * The track's map coordinates; recenter uses the first one.
     */
    val points = mutableListOf<LatLng>()
    var directionMarker: Marker? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SafeGuardActivity)?.loadHistory()
    }

    /** Centres the map on the track's start, where the direction marker is. */
    fun recenter() {
        // Does nothing when the track is empty or the map does not exist yet.
        val target = points.firstOrNull() ?: return
        baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(target).build()))
    }

    fun setPanelsVisible(visible: Boolean) {
        val v = if (visible) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.top_view)?.visibility = v
        view?.findViewById<View>(R.id.bottom_view)?.visibility = v
    }

    fun updateHeader(first: GpsHistory.GpsList) {
        panelText(R.id.top_view).text = "起点 ${first.gps_info_date ?: ""}  速度 ${first.speed ?: 0f} km/h"
        // With an empty historyList, the start record also stands for the end and the count shows
        // 0.
        val last = historyList.lastOrNull() ?: first
        panelText(R.id.bottom_view).text = "终点 ${last.gps_info_date ?: ""}  共 ${historyList.size} 个位置点"
    }

    private fun panelText(id: Int): TextView {
        // requireView throws when the fragment has no view.
        val panel = requireView().findViewById<LinearLayout>(id)
        // Reuses the panel's first child when it is a TextView, otherwise adds one at the end; an
        // empty panel gets a TextView on the first call and reuses it after that.
        return panel.getChildAt(0) as? TextView ?: TextView(context).also { panel.addView(it) }
    }

    companion object {
        fun newInstance() = TrafficMapFragment()
    }
}

/** Slides a panel of the map page in. */
class TopSlideRunnable(private val fragment: TrafficMapFragment, private val animation: TranslateAnimation) : Runnable {
    /**
     * The panel is looked up when the runnable runs, so a page whose view is gone is skipped.
     */
    override fun run() = slideIn(fragment.view?.findViewById(R.id.top_view), animation)
}

class BottomSlideRunnable(private val fragment: TrafficMapFragment, private val animation: TranslateAnimation) : Runnable {
    override fun run() = slideIn(fragment.view?.findViewById(R.id.bottom_view), animation)
}

private fun slideIn(panel: View?, animation: TranslateAnimation) {
    panel ?: return
    // Made visible before animating, so a panel hidden by setPanelsVisible(false) shows again.
    panel.visibility = View.VISIBLE
    panel.startAnimation(animation)
}

/** Tracks by time range, or since the latest parking plan; they are drawn on the map tab. */
class HistoryFragment : Fragment(R.layout.fragment_history) {
    /**
     * Read on each use, since activity is null while the fragment is detached.
     */
    private val host get() = activity as? SafeGuardActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val begin = view.findViewById<EditText>(R.id.begin_date)
        val end = view.findViewById<EditText>(R.id.end_date)
        // Defaults to today from midnight until now; the query receives this text after trim.
        begin.setText(DateUtils.formatNow("yyyy-MM-dd 00:00:00"))
        end.setText(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"))
        view.findViewById<Button>(R.id.query_btn).setOnClickListener {
            // The typed text is passed on as it is; no date check is made here.
            onMap { it.loadTrackRange(begin.text.toString().trim(), end.text.toString().trim()) }
        }
        // Loads by index 0 without switching tabs, unlike the other two actions.
        view.findViewById<Button>(R.id.hide_btn).setOnClickListener { host?.loadTrackByIndex(0) }
    }

    /** Shows the track since the parking plan chosen last. */
    fun reload() = onMap { it.loadHideId() }

    private fun onMap(load: (SafeGuardActivity) -> Unit) {
        val a = host ?: return
        // Switches to tab 1 and flushes the pending transactions, so the tab switch has taken
        // effect before load runs.
        SafeGuardActivity.switchTabFor(a, 1)
        a.supportFragmentManager.executePendingTransactions()
        load(a)
    }

    companion object {
        fun newInstance() = HistoryFragment()
    }
}

/** Whether the fence is armed, as the device reports it. */
class FenceFragment : Fragment(R.layout.fragment_fence) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Turns off clicks on set_switch; reload then asks the host for the state.
        view.findViewById<View>(R.id.set_switch).isClickable = false
        reload()
    }

    fun reload() {
        (activity as? SafeGuardActivity)?.loadStatus()
    }

    companion object {
        fun newInstance() = FenceFragment()
    }
}
