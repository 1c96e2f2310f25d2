package com.cyrerix.cqx.base

/** A screen with a presenter, made on first use by createPresenter() and let go with the screen. */
abstract class BaseMvpActivity<P> : BaseActivity() {
    abstract fun createPresenter(): P

    private val presenterHolder = lazy { createPresenter() }

    val presenter: P by presenterHolder

    val mPresenter: P
        get() = presenter

    /** Requests still in flight are dropped and their results no longer reach this screen. */
    override fun onDestroy() {
        if (presenterHolder.isInitialized()) (presenter as? mvp.BasePresenter<*>)?.let {
            it.reset()
            it.view = null
        }
        super.onDestroy()
    }
}
