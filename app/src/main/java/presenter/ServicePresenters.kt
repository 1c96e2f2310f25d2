/*
 * Presenters and callbacks for the forecast, feedback, maintenance mode, maintenance period and
 * traffic violation screens. Two callbacks implement Retrofit's Callback directly and check the
 * body themselves; the rest extend ApiObserver and route each reply to one view method.
 * DaysWeatherCallback also stores in preferences when the fetched forecast goes stale.
 * CitiesCallback shows a loading dialog from subscription until completion or failure.
 */
package presenter

import android.content.Context
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.BaseResponse
import com.cyrerix.cqx.bean.DaysWeatherInfo
import com.cyrerix.cqx.bean.MaintainCycle
import com.cyrerix.cqx.bean.TrafficViolationCities
import com.cyrerix.cqx.bean.UserInfo
import mvp.ApiClient
import mvp.ApiObserver
import mvp.BasePresenter
import mvp.BaseView
import mvp.CqxService
import mvp.DeviceService
import mvp.WeatherService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import utils.PreferenceDelegate
import view.DaysWeatherView
import view.FeedbackError
import view.FeedbackView
import view.MaintainModeView
import view.MaintainPeriodView
import view.TrafficViolationView
import java.util.Calendar

class DaysWeatherPresenter(view: DaysWeatherView) : BasePresenter<DaysWeatherView>(view) {
    /**
     * Weather calls go to ApiClient.weather, not to the presenter's backend.
     */
    val weatherApi: WeatherService get() = ApiClient.weather
}

/** Until when DaysWeatherActivity keeps the forecast it shows: the end of the day it was fetched on (its first day is today). */
private var daysWeatherUpdateTime by PreferenceDelegate("days_weather_update_time", 0L)

class DaysWeatherCallback(private val presenter: DaysWeatherPresenter, context: Context?) : Callback<DaysWeatherInfo> {
    override fun onResponse(call: Call<DaysWeatherInfo>, response: Response<DaysWeatherInfo>) {
        val body = response.body()
        if (body != null) {
            // Next midnight in the device's time zone: a fetch at 15:20 gives 00:00:00.000 of the
            // following day. Only a non-null body moves this time.
            daysWeatherUpdateTime = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            presenter.view?.showWeather(body)
        } else presenter.view?.showToast("天气数据获取失败")
    }

    override fun onFailure(call: Call<DaysWeatherInfo>, t: Throwable) {
        // Network and parse failures land here; the toast text comes from the throwable through
        // ApiObserver.message.
        presenter.view?.showToast(ApiObserver.message(t))
    }
}

class FeedbackPresenter(view: FeedbackView) : BasePresenter<FeedbackView>(view) {
    val feedbackApi: CqxService get() = backend

    fun getToken() = token()
}

class FeedbackCallback(private val presenter: FeedbackPresenter, context: Context?) : Callback<BaseResponse> {
    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        val body = response.body()
        // Success needs both a body and isOk(). A refused body shows its msg and a missing body
        // shows the default text, both as SERVER errors.
        if (body != null && body.isOk()) presenter.view?.onSubmitSuccess("提交成功，感谢您的反馈")
        else presenter.view?.onSubmitError(body?.msg ?: "提交失败", FeedbackError.SERVER)
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        presenter.view?.onSubmitError(ApiObserver.message(t), FeedbackError.SERVER)
    }
}

class MaintainModePresenter(view: MaintainModeView) : BasePresenter<MaintainModeView>(view) {
    val api: DeviceService get() = ApiClient.device

    /** The signed-in phone's session, which the device look-up is keyed by. */
    fun phone(): String = token()
}

/** Hands the bound device's SIM number to the screen, which texts the maintenance command to it. */
class MaintainModeSubscriber(private val presenter: MaintainModePresenter, view: MaintainModeView?) : ApiObserver<UserInfo>(presenter) {
    override fun onNext(t: UserInfo) {
        // An empty SIM number is passed as null, the same as a missing one.
        presenter.view?.setPhoneNumber(t.sim_num?.takeIf { it.isNotEmpty() })
    }

    override fun onFailure(message: String, code: Int) {
        presenter.view?.showMessage(message)
    }
}

class MaintainPeriodPresenter(view: MaintainPeriodView) : BasePresenter<MaintainPeriodView>(view) {
    fun query(mileage: String) {
        checkViewAttached()
        backend.query(token(), mileage).subscribe(object : ApiObserver<MaintainCycle>(this@MaintainPeriodPresenter) {
            override fun onNext(t: MaintainCycle) {
                // A null maintain_items becomes an empty list, copied into a MutableList for the
                // view.
                view?.setMaintainItems(t.maintain_items.orEmpty().toMutableList())
            }
        })
    }
}

class TrafficViolationPresenter(view: TrafficViolationView) : BasePresenter<TrafficViolationView>(view) {
    val apiClient: CqxService get() = backend
}

/** Shows the loading dialog while the city list loads. */
class CitiesCallback(private val presenter: TrafficViolationPresenter, private val loadingDialog: BaseView?) :
    ApiObserver<TrafficViolationCities>(presenter) {
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        super.onSubscribe(d)
        loadingDialog?.showLoading("正在加载城市列表")
    }

    override fun onNext(t: TrafficViolationCities) {
        presenter.view?.showCities(t.list.orEmpty())
    }

    /**
     * Only a BaseActivity can dismiss the loading; for any other BaseView nothing is dismissed
     * here.
     */
    override fun onComplete() {
        (loadingDialog as? BaseActivity)?.dismissLoading()
    }

    override fun onFailure(message: String, code: Int) {
        (loadingDialog as? BaseActivity)?.dismissLoading()
        // After the loading is hidden, the failure goes on to ApiObserver's own handling.
        super.onFailure(message, code)
    }
}
