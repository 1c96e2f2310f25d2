package mvp

import android.content.Context
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.IOException

/** What every screen shows for its presenters. */
interface BaseView {
    fun showToast(message: String?)

    fun showLoading(message: String?)
}

/** Holds the view and the requests in flight; the accessors are the names the screens use. */
open class BasePresenter<V>(view: V) {
    var view: V? = view
    val mView: V? get() = view
    val context: Context? get() = view as? Context
    val disposables = CompositeDisposable()

    fun token(): String = Session.token

    /** Throws when the screen has been detached, before a request is built for it. */
    fun checkViewAttached() {
        checkNotNull(view) { "view not attached" }
    }

    fun prepare() = checkViewAttached()
    fun beforeRequest() = checkViewAttached()
    fun startRequest() = checkViewAttached()
    fun prepareRequest() = checkViewAttached()

    /** Drops the requests in flight. */
    fun reset() = disposables.clear()

    val backend: CqxService get() = ApiClient.service
}

/** Error code of a failure that never reached the server (AlertMsgActivity shows "no network" for it). */
const val NO_NETWORK = 1004

/** An Observer that keeps its subscription with the presenter and turns failures into a message and code. */
abstract class ApiObserver<T : Any>(private val presenter: BasePresenter<*>) : Observer<T> {
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onError(e: Throwable) = onFailure(message(e), code(e))

    override fun onComplete() {}

    open fun onFailure(message: String, code: Int) {
        (presenter.view as? BaseView)?.showToast(message)
    }

    companion object {
        fun code(e: Throwable) = when (e) {
            is ApiError -> e.code
            is IOException -> NO_NETWORK
            else -> -1
        }

        fun message(e: Throwable) = when (e) {
            is ApiError -> e.message ?: "服务器错误"
            is IOException -> "网络异常"
            else -> "数据错误"
        }
    }
}
