/*
 * Gives screens a shared base. onCreate applies the full-screen flag, sets the layout from
 * getLayoutId, then runs a fixed chain of empty hooks that subclasses override, sets up the
 * toolbar and status bar, wires the retry click and adds itself to ActivityStack. Lifecycle
 * overrides pass pause, resume and destroy on to an optional MapView and to MobclickAgent. They
 * keep the event bus registered only between onStart and onStop, and dispose collected Rx
 * subscriptions on destroy. Permission results go through EasyPermissions to the granted and
 * denied callbacks, and one loading dialog is created lazily and reused.
 */
package com.cyrerix.cqx.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.baidu.mapapi.map.MapView
import com.classic.common.MultipleStatusView
import com.cyrerix.cqx.R
import com.umeng.analytics.MobclickAgent
import event.BusEvent
import event.EventBusHelper
import event.EventMessage
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import manager.ActivityStack
import mvp.BaseView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import utils.PreferenceDelegate
import utils.StatusBar
import widget.LoadingDialog

/**
 * Base activity with toolbar, loading dialog, subscriptions and event bus handling.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView, EasyPermissions.PermissionCallbacks {

    /**
     * subscriptions，主要用于取消订阅
     */
    protected var disposables: CompositeDisposable? = null
    /**
     * Delegated to PreferenceDelegate under key login_username with an empty-string default;
     * username and keyPrefix read through it.
     */
    var mUsername by PreferenceDelegate("login_username", "")

    /**
     * 取消订阅
     */
    open fun unsubscribe() {
        // When addSubscribe has never run, disposables is still null and this does nothing;
        // onDestroy calls it before the map and stack cleanup.
        Log.i("login", "unSubscribe..")
        if (disposables != null) {
            Log.i("login", "isDisposed..")
            disposables?.dispose()
            disposables?.clear()
        }
    }

    /**
     * Layout ID
     */
    abstract fun getLayoutId(): Int


    /**
     * The fallback lookup only finds a view once setContentView has run, so reads before that in
     * onCreate give null.
     */
    var toolbar: Toolbar? = null
        get() = field ?: findViewById(R.id.toolbar) // the layout's toolbar until one is assigned
    /**
     * Once assigned, the map follows this activity's pause, resume and destroy, and the reference
     * is dropped after destroy.
     */
    var mapView: MapView? = null
    /**
     * Gets retryListener only if it is assigned before onCreate reaches that step, for example in
     * one of the init hooks.
     */
    var statusView: MultipleStatusView? = null

    /**
     * Init all of the views.
     */
    open fun initView() {}


    /**
     * Runs once in onCreate after the listener hooks, and again on every click of statusView.
     */
    open fun onRetry() {}

    override fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Init all of the data.
     */
    open fun initData() {}

    /**
     * Init all of the listeners.
     */
    open fun initListener() {}


    /**
     * Overriding this replaces what a click on statusView does, since onCreate installs this value
     * rather than calling onRetry directly.
     */
    open val retryListener: View.OnClickListener = View.OnClickListener { onRetry() }

    /**
     * 是否隐藏toolbar返回按钮
     */
    open fun showsBackIcon() = false

    /**
     * StatusBar.setupActivity always runs; the toolbar and dark-mode steps need a toolbar. Only
     * the first matching branch runs: MIUI, then Flyme, then API 23 and up; older non-vendor
     * systems get no dark-mode call.
     */
    open fun setupToolbar() {
        StatusBar.setupActivity(this)
        toolbar?.let {
            StatusBar.apply {
                setupToolbar(this@BaseActivity, it)
                if (isStatusBarEnabled()) {
                    when {
                        isMiui() -> setMiuiDarkMode(window, false)
                        isFlyme() -> setFlymeDarkMode(window, false)
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> setDefaultDarkMode(window, false)
                    }
                }
            }
        }

        // The back icon is set only when showsBackIcon returns false, which is the default.
        if (!showsBackIcon()) {
            toolbar?.setNavigationIcon(R.drawable.icon_back)
        }
        // The navigation click finishes the activity whether or not an icon was set above.
        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }

    open fun isStatusBarEnabled() = useStatusBar()

    /***
     * 是否开启event bus
     */
    open fun isEventBusEnabled() = useEventBus()


    /**
     * Both this and handleStickyEvent are subscribed to BusEvent, so while registered every posted
     * BusEvent reaches both.
     */
    open fun handleEvent(event: BusEvent<Any>) {

    }

    open fun handleStickyEvent(event: BusEvent<Any>) {

    }


    /**
     * Called on the main thread, and only while registered, that is between onStart and onStop
     * when isEventBusEnabled is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusCome(event: BusEvent<Any>) {
        handleEvent(event)
    }

    /**
     * On registration in onStart, the bus hands over the latest sticky BusEvent at once, so
     * handleStickyEvent can run during onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStickyEventBusCome(event: BusEvent<Any>) {
        handleStickyEvent(event)
    }

    /**
     * The order matters: the full-screen flag goes before setContentView, and the hooks come after
     * it so view lookups work. setupToolbar follows initView and initToolbar so a toolbar assigned
     * there is used. onRetry and loadData both run on first create, and afterInit is last.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFullScreen()) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(getLayoutId())
        initIntentData()
        initVariables()
        initAdapter()
        initView()
        initViews()
        initToolbar()
        initData()
        setupToolbar()
        initListener()
        initListeners()
        setListeners()
        setupListeners()
        bindListeners()
        onRetry()
        loadData()
        statusView?.setOnClickListener(retryListener)
        ActivityStack.stack?.add(this)
        afterInit()
    }

    /**
     * Subscriptions are disposed first, then the map is destroyed and dropped, and the activity
     * leaves ActivityStack before super runs.
     */
    public override fun onDestroy() {
        unsubscribe()
        mapView?.onDestroy()
        mapView = null
        ActivityStack.stack?.remove(this)
        super.onDestroy()
    }

    //use baidu map
    public override fun onPause() {
        super.onPause()
        mapView?.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // hands the result on to the permission callbacks of this activity
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    public override fun onResume() {
        super.onResume()
        mapView?.onResume()
        MobclickAgent.onResume(this)
    }

    public override fun onStart() {
        super.onStart()
        if (isEventBusEnabled())
            EventBusHelper.instance.register(this)
    }

    public override fun onStop() {
        super.onStop()
        if (isEventBusEnabled())
            EventBusHelper.instance.unregister(this)
    }

    /**
     * Null until the first showLoading; after that the same instance is reused.
     */
    private var loadingDialog: LoadingDialog? = null


    /**
     * A null or empty message leaves the current text unchanged: the dialog's own text on first
     * creation, or the last message shown. Both branches then show the dialog and start the
     * loading animation.
     */
    override fun showLoading(message: String?) {
        if (loadingDialog != null) {
            if ((message != null && message.isNotEmpty()) && !TextUtils.isEmpty(message)) {
                loadingDialog?.messageView?.text = message
            }
            loadingDialog?.dialog?.show()
            loadingDialog?.loadingView?.smoothToShow()
        } else {
            loadingDialog = LoadingDialog(this)
            if ((message != null && message.isNotEmpty()) && !TextUtils.isEmpty(message)) {
                loadingDialog?.messageView?.text = message
            }
            loadingDialog?.dialog?.show()
            loadingDialog?.loadingView?.smoothToShow()

        }
    }

    /**
     * Only dismisses the dialog; the instance stays for the next showLoading.
     */
    open fun dismissLoading() {
        loadingDialog?.dialog?.dismiss()
    }

    // permissions granted
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The generic hook always runs; the SMS hook runs as well when SEND_SMS is among the
        // granted permissions.
        onPermissionGranted(requestCode, perms)
        if (perms.contains(Manifest.permission.SEND_SMS)) onSmsPermissionGranted(requestCode, perms)
    }

    // permissions denied; opens the app settings when some are denied for good
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Otherwise a denial calls no hook and shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    /**
     * The composite is created on first use, so disposables stays null until something subscribes.
     */
    open fun addSubscribe(b: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(b)
        Log.i("login", "addSubscribe..")
    }

    /**
     * A null class does nothing; a given bundle is copied into the intent as extras.
     */
    fun redirectToActivity(c: Class<*>?, bundle: Bundle? = null) {
        c?.let {
            val intent = Intent(this@BaseActivity, it)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
    }

    fun AppCompatActivity.hideKeyboard() {
        // Uses the focused view's window token; with no focused view nothing happens.
        currentFocus?.apply {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Only delegates to the superclass.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // The hooks the screens override under their own names; onCreate calls them in order.
    open fun initIntentData() {}
    open fun initVariables() {}
    open fun initAdapter() {}
    open fun initViews() {}
    open fun initToolbar() {}
    open fun initListeners() {}
    open fun setListeners() {}
    open fun setupListeners() {}
    open fun bindListeners() {}
    open fun loadData() {}
    open fun afterInit() {}
    /**
     * Defaults to false, so no bus subscriber method here runs unless a subclass returns true.
     */
    open fun useEventBus() = false
    open fun useStatusBar() = true
    /**
     * Read once in onCreate, before the layout is set.
     */
    open fun isFullScreen() = false

    /** Push events posted on the bus, delivered like handleEvent while the bus is enabled. */
    open fun handlePush(event: EventMessage<Any>) {}

    /**
     * Same registration window and main-thread delivery as onEventBusCome, but for EventMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushEventCome(event: EventMessage<Any>) {
        handlePush(event)
    }

    /**
     * The toolbar property already generates a JVM setter named setToolbar, so this function needs
     * another JVM name to avoid a signature clash; the same holds for the two below.
     */
    @JvmName("assignToolbar")
    fun setToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
    }

    @JvmName("assignMapView")
    fun setMapView(mapView: MapView) {
        this.mapView = mapView
    }

    @JvmName("assignStatusView")
    fun setStatusView(statusView: MultipleStatusView) {
        this.statusView = statusView
    }

    fun openActivity(c: Class<*>, bundle: Bundle? = null) = redirectToActivity(c, bundle)

    open fun showMessage(message: String) = showToast(message)

    val username: String
        get() = mUsername

    /** Per-user preference keys start with this. */
    fun keyPrefix() = username

    /**
     * Activities that are not AppCompatActivity are ignored.
     */
    fun hideKeyboard(activity: Activity) {
        (activity as? AppCompatActivity)?.hideKeyboard()
    }

    open fun onPermissionGranted(requestCode: Int, perms: List<String>) {}

    /**
     * Runs after onPermissionGranted, only when SEND_SMS was granted.
     */
    open fun onSmsPermissionGranted(requestCode: Int, perms: MutableList<String>) {}
}
