/*
 * Presenters and RxJava observers for the app's screens. Each presenter wraps its view and exposes
 * the backend CqxService and the session token from BasePresenter. Each ApiObserver subclass
 * routes one response type to one view method, and each screen has one shared onFailure.
 * AlertsSettingPresenter keeps push settings as a bit word, MainModel zips news types with top
 * news, and RealStatusObserver brackets calls with a progress indicator. Observers reach the view
 * through the presenter, so while it is null their view calls do nothing.
 */
package presenter

import com.cyrerix.cqx.bean.AppPushEntity
import com.cyrerix.cqx.bean.BaseResponse
import com.cyrerix.cqx.bean.ErrorInfo
import com.cyrerix.cqx.bean.FenceStatus
import com.cyrerix.cqx.bean.GoodsTimeLine
import com.cyrerix.cqx.bean.GpsHistory
import com.cyrerix.cqx.bean.GpsTrack
import com.cyrerix.cqx.bean.HidePlan
import com.cyrerix.cqx.bean.Messages
import com.cyrerix.cqx.bean.ObdInfo
import com.cyrerix.cqx.bean.PushConfig
import com.cyrerix.cqx.bean.RccNews
import com.cyrerix.cqx.bean.RccNewsTop
import com.cyrerix.cqx.bean.RccNewsTypes
import com.cyrerix.cqx.bean.RealWeatherInfo
import com.cyrerix.cqx.bean.RemindService
import contract.AlertMsgView
import contract.AlertsSettingView
import contract.MainView
import contract.RemindSetView
import contract.SafeGuardView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import mvp.ApiObserver
import mvp.BasePresenter
import mvp.CqxService
import view.RealStatusView

/** Messages are asked for in pages of this size; the next page starts at the count already shown. */
const val PAGE_SIZE = 20

class AlertMsgPresenter(view: AlertMsgView) : BasePresenter<AlertMsgView>(view) {
    /**
     * offset is the count already shown: 0 for the first page, 20 after one full page; each page
     * reaches the view on its own.
     */
    fun loadMessages(type: Int, offset: Int) {
        backend.loadMessages(token(), type, offset, PAGE_SIZE).subscribe(object : ApiObserver<Messages>(this@AlertMsgPresenter) {
            override fun onNext(t: Messages) {
                view?.showMessageList(t.msg_list)
            }

            override fun onFailure(message: String, code: Int) {
                view?.onRequestError(message, code)
            }
        })
    }
}

class AlertsSettingPresenter(view: AlertsSettingView) : BasePresenter<AlertsSettingView>(view) {
    /** The push configuration word last read; a set bit switches that alert off. */
    var status = 0L
        private set

    /**
     * status changes only when push_config parses as a Long; a missing or non-numeric value still
     * reaches the view as null, while status keeps its last word.
     */
    fun loadStatus() {
        backend.getPushConfig(token()).subscribe(object : SettingObserver<PushConfig>(this@AlertsSettingPresenter) {
            override fun onNext(t: PushConfig) {
                t.push_config?.toLongOrNull()?.let { status = it }
                view?.applyStatus(t.push_config?.toLongOrNull())
            }
        })
    }

    /** Switches the alert of one bit on or off and stores the new word. */
    fun setAlert(bitIndex: Int, on: Boolean) {
        // A set bit means off, so on clears the bit and off sets it. With status 5 (bits 0 and 2),
        // setAlert(2, true) sends 1 and setAlert(1, false) sends 7.
        val word = if (on) status and (1L shl bitIndex).inv() else status or (1L shl bitIndex)
        backend.setPushConfig(token(), word).subscribe(object : SettingObserver<BaseResponse>(this@AlertsSettingPresenter) {
            override fun onNext(t: BaseResponse) {
                view?.onRequestComplete()
            }
        })
    }

    /**
     * Shared by both calls: the failure message goes to showError and the code is dropped.
     */
    private abstract class SettingObserver<T : Any>(val p: AlertsSettingPresenter) : ApiObserver<T>(p) {
        override fun onFailure(message: String, code: Int) {
            p.view?.showError(message)
        }
    }
}

/** The main screen's calls; the news types come with the top news of each type. */
class MainModel(private val service: CqxService) : CqxService by service {
    /**
     * zip emits once both calls have answered, pairing their items in order; if either fails, the
     * pair fails. newsTop takes mvp.Session.token directly.
     */
    fun getNewsTypes(): Observable<Pair<RccNewsTypes, RccNewsTop>> =
        Observable.zip(service.newsTypes(), service.newsTop(mvp.Session.token), BiFunction { a, b -> Pair(a, b) })

    /**
     * Only the entity's token, push type and user type go to the backend.
     */
    fun sendPush(token: String, push: AppPushEntity) = service.sendPush(token, push.pushToken, push.pushType, push.userType)
}

class MainPresenter(view: MainView) : BasePresenter<MainView>(view) {
    /**
     * Delegates every CqxService call to backend, and adds the two combined calls.
     */
    val model = MainModel(backend)
    val token: String get() = token()
}

/**
 * Every main screen callback below fails the same way: the message goes to showError.
 */
abstract class MainObserver<T : Any>(private val presenter: MainPresenter) : ApiObserver<T>(presenter) {
    override fun onFailure(message: String, code: Int) {
        presenter.view?.showError(message)
    }
}

/** The live weather of the user's city. */
class TrackCallback(private val presenter: MainPresenter, view: MainView?) : MainObserver<RealWeatherInfo>(presenter) {
    override fun onNext(t: RealWeatherInfo) {
        presenter.view?.showWeather(t)
    }
}

/** The latest news; the main screen shows them through its news types, so nothing is kept here. */
class NewsCallback(presenter: MainPresenter, view: MainView?) : MainObserver<RccNews>(presenter) {
    override fun onNext(t: RccNews) {}
}

class NewsTopCallback(private val presenter: MainPresenter, view: MainView?) :
    MainObserver<Pair<RccNewsTypes, RccNewsTop>>(presenter) {
    /**
     * first carries the types, second the top lists; both reach the view in one call.
     */
    override fun onNext(t: Pair<RccNewsTypes, RccNewsTop>) {
        presenter.view?.showNewsTypes(t.first.types, t.second.lists)
    }
}

class SearchCallback(private val presenter: MainPresenter, view: MainView?) : MainObserver<GoodsTimeLine>(presenter) {
    override fun onNext(t: GoodsTimeLine) {
        // A missing list is shown as empty, so the timeline is still updated.
        presenter.view?.showGoodsTimeLine(t.list ?: emptyList())
    }
}

/** The car's latest position, which the map tab's marker follows. */
class LatestTrackCallback(private val presenter: MainPresenter) : MainObserver<GpsTrack>(presenter) {
    override fun onNext(t: GpsTrack) {
        presenter.view?.updateTrack(t)
    }
}

class PushCallback(presenter: MainPresenter, view: MainView?) : MainObserver<BaseResponse>(presenter) {
    /**
     * The reply carries nothing the screen uses; a failure still goes through MainObserver.
     */
    override fun onNext(t: BaseResponse) {}
}

class RealStatusPresenter(view: RealStatusView) : BasePresenter<RealStatusView>(view) {
    val model: CqxService get() = backend
    /**
     * Built on each read, so it carries the current session token.
     */
    val params: Map<String, String> get() = mapOf("token" to token())
}

abstract class RealStatusObserver<T : Any>(private val presenter: RealStatusPresenter) : ApiObserver<T>(presenter) {
    /**
     * The base class still receives the subscription; the progress indicator then covers the whole
     * call.
     */
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        super.onSubscribe(d)
        presenter.view?.showProgress()
    }

    /**
     * Progress is hidden here on completion and in onFailure on error, so either end of the call
     * clears it.
     */
    override fun onComplete() {
        presenter.view?.hideProgress()
    }

    override fun onFailure(message: String, code: Int) {
        presenter.view?.hideProgress()
        presenter.view?.showMessage(message)
    }
}

/**
 * Takes the same ObdInfo response as ObdInfoObserver, but hands the whole record to the view.
 */
class BasicInfoObserver(private val presenter: RealStatusPresenter, view: RealStatusView?) : RealStatusObserver<ObdInfo>(presenter) {
    override fun onNext(t: ObdInfo) {
        presenter.view?.showObdInfo(t)
    }
}

/** The extra-info tab shows how many fault codes the car reports. */
class ObdInfoObserver(private val presenter: RealStatusPresenter, view: RealStatusView?) : RealStatusObserver<ObdInfo>(presenter) {
    override fun onNext(t: ObdInfo) {
        // A missing error_num counts as 0; the Long is narrowed to Int for the view.
        presenter.view?.setExtraIndex((t.error_num ?: 0L).toInt())
    }
}

class ErrorListObserver(private val presenter: RealStatusPresenter, view: RealStatusView?) : RealStatusObserver<ErrorInfo>(presenter) {
    override fun onNext(t: ErrorInfo) {
        // A null list stays null; otherwise the view gets a new mutable copy.
        presenter.view?.showErrorList(t.errList?.toMutableList())
    }
}

class RemindSetPresenter(view: RemindSetView) : BasePresenter<RemindSetView>(view) {
    fun apiService(): CqxService = backend
}

class FetchDataCallback(private val presenter: RemindSetPresenter, view: RemindSetView?) : ApiObserver<RemindService>(presenter) {
    override fun onNext(t: RemindService) {
        presenter.view?.showRemindService(t)
    }
}

/** A reminder setting was stored; a failure is shown as a toast by ApiObserver. */
open class SaveCallback(presenter: RemindSetPresenter) : ApiObserver<BaseResponse>(presenter) {
    override fun onNext(t: BaseResponse) {}
}

/**
 * The four save callbacks all take SaveCallback's handling as it is.
 */
class CurrentMileageCallback(presenter: RemindSetPresenter, view: RemindSetView?) : SaveCallback(presenter)
class InspectionSaveCallback(presenter: RemindSetPresenter, view: RemindSetView?) : SaveCallback(presenter)
class InsuranceSaveCallback(presenter: RemindSetPresenter, view: RemindSetView?) : SaveCallback(presenter)
class MileageSaveCallback(presenter: RemindSetPresenter, view: RemindSetView?) : SaveCallback(presenter)

class SafeGuardPresenter(view: SafeGuardView) : BasePresenter<SafeGuardView>(view) {
    fun api(): CqxService = backend

    /** The backend knows the user by the session token. */
    fun user(): String = token()
}

class StatusCallback(private val presenter: SafeGuardPresenter, view: SafeGuardView?) : ApiObserver<FenceStatus>(presenter) {
    override fun onNext(t: FenceStatus) {
        presenter.view?.showSwitchState(t.defense_status)
    }
}

/** Every track list is drawn on the map tab. */
open class TrackListCallback(private val presenter: SafeGuardPresenter) : ApiObserver<GpsHistory>(presenter) {
    override fun onNext(t: GpsHistory) {
        // A missing gpsList is drawn as an empty track.
        presenter.view?.showHistoryTrack(t.gpsList ?: emptyList())
    }
}

/**
 * These three all draw through TrackListCallback.
 */
class TrackRangeCallback(presenter: SafeGuardPresenter, view: SafeGuardView?) : TrackListCallback(presenter)
class TrackCallback2(presenter: SafeGuardPresenter, view: SafeGuardView?) : TrackListCallback(presenter)
class HistoryCallback(presenter: SafeGuardPresenter, view: SafeGuardView?) : TrackListCallback(presenter)

class HideCallback(private val presenter: SafeGuardPresenter, view: SafeGuardView?) : ApiObserver<GpsTrack>(presenter) {
    override fun onNext(t: GpsTrack) {
        presenter.view?.showGpsTrack(t)
    }
}

/** The id of the chosen parking plan is kept, and the current tab reloads with it. */
class HideIdCallback(private val presenter: SafeGuardPresenter, view: SafeGuardView?) : ApiObserver<HidePlan>(presenter) {
    override fun onNext(t: HidePlan) {
        // The id is saved only when present, but the tab reloads either way.
        t.id?.let { presenter.view?.saveHideId(it) }
        presenter.view?.refreshCurrentTab()
    }
}
