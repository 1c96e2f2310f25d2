/*
 * View contracts for the forecast, feedback, maintenance and traffic violation screens, each
 * driven by its presenter's callbacks.
 */
package view

import com.cyrerix.cqx.bean.DaysWeatherInfo
import com.cyrerix.cqx.bean.MaintainItem
import com.cyrerix.cqx.bean.TrafficViolationCities
import mvp.BaseView

interface DaysWeatherView : BaseView {
    fun showWeather(info: DaysWeatherInfo)
}

/** Why a feedback could not be sent. */
enum class FeedbackError { CONTENT_EMPTY, EMAIL_PHONE_EMPTY, SERVER }

interface FeedbackView : BaseView {
    /**
     * error tells whether input was missing or the server failed; FeedbackCallback only sends
     * SERVER.
     */
    fun onSubmitError(message: String, error: FeedbackError)
    fun onSubmitSuccess(message: String)
}

interface MaintainModeView : BaseView {
    /**
     * Receives null when the bound device has no SIM number.
     */
    fun setPhoneNumber(phoneNumber: String?)
    fun showMessage(message: String)
}

interface MaintainPeriodView : BaseView {
    fun setMaintainItems(items: MutableList<MaintainItem>)
}

interface TrafficViolationView : BaseView {
    fun showCities(data: List<TrafficViolationCities.ListElement>)
}
