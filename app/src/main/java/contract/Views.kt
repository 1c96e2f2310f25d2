/*
 * Declares the view contracts that presenters call back into, one interface per screen, each
 * extending BaseView. The methods take server beans or lists of them; a nullable parameter means
 * the screen has to cope with an absent list or value.
 */
package contract

import com.cyrerix.cqx.bean.GoodsTimeLine
import com.cyrerix.cqx.bean.GpsHistory
import com.cyrerix.cqx.bean.GpsTrack
import com.cyrerix.cqx.bean.Messages
import com.cyrerix.cqx.bean.OilUseEntity
import com.cyrerix.cqx.bean.RccNewsTop
import com.cyrerix.cqx.bean.RccNewsTypes
import com.cyrerix.cqx.bean.RealWeatherInfo
import com.cyrerix.cqx.bean.RemindService
import com.cyrerix.cqx.bean.UserInfo
import mvp.BaseView

interface AlertMsgView : BaseView {
    fun onRequestError(err: String, errCode: Int)
    /**
     * msgArray may be null as well as empty.
     */
    fun showMessageList(msgArray: List<Messages.MsgList>?)
    fun showError(errorMsg: String?)
}

interface AlertsSettingView : BaseView {
    fun applyStatus(status: Long?)
    fun showError(errorMsg: String?)
    fun onRequestComplete()
}

interface MainView : BaseView {
    fun showError(message: String)
    fun showGoodsTimeLine(list: List<GoodsTimeLine.ListElement>)
    fun showWeather(info: RealWeatherInfo)
    /**
     * Either list may be null, independently of the other.
     */
    fun showNewsTypes(list: List<RccNewsTypes.Type>?, top: List<RccNewsTop.ListElement>?)
    fun updateTrack(track: GpsTrack)
}

interface ModifyPasswordView : BaseView {
    fun showError(msg: String?)
    fun onModifySuccess()
}

interface MyCarView : BaseView {
    fun showRemindService(remindService: RemindService)
    fun showUserInfo(user: UserInfo?)
    /**
     * The drive figures arrive as strings, each possibly null, while oilList is a non-null mutable
     * ArrayList.
     */
    fun showDriveInfo(start_time: String?, end_time: String?, total_mileage: String?, total_oil: String?,
                      avg_oil: String?, avg_mileage: String?, oilList: ArrayList<OilUseEntity>)
}

interface RemindSetView : BaseView {
    fun showRemindService(reminder: RemindService)
}

interface SafeGuardView : BaseView {
    fun refreshCurrentTab()
    fun showGpsTrack(track: GpsTrack)
    fun showHistoryTrack(lists: List<GpsHistory.GpsList>)
    fun saveHideId(hideNumber: Long)
    fun showSwitchState(status: Int?)
}

interface VipInfoView : BaseView {
    fun showUserInfo(info: UserInfo)
}
