/*
 * Handles a tap on a push notification. initView copies the message title and type from the
 * launching intent into preference-backed properties, and onResume routes on them. With a type
 * present, a logged-in user goes to AlertMsgActivity with title and type in a bundle. Otherwise
 * the is_rec_push flag is set and LoginActivity opens. The activity finishes in every case.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle

import com.cyrerix.cqx.R
import com.cyrerix.cqx.app.CQXApp
import com.cyrerix.cqx.base.BaseActivity

import preference.PreferenceDelegate

import helper.PermissionHelper

import logging.Logger

/**
 * 点击推送消息后的启动页面
 */
class PushStartActivity : BaseActivity() {

    var msgTitle: String? by PreferenceDelegate<String?>("alarm_msg_title", "")
    var msgType: Int? by PreferenceDelegate<Int?>("alarm_msg_type", 0)
    var isRecPush by PreferenceDelegate("is_rec_push", false)

    override fun onResume() {
        super.onResume()
        // When msgType is null nothing is opened and the activity just finishes.
        msgType?.let { type ->
            if (CQXApp.isLoggedIn()) {
                //已登录，直接打开报警消息页面
                val bundle = Bundle().apply {
                    putString("alarm_msg_title", msgTitle)
                    putInt("alarm_msg_type", type)
                }
                openActivity(AlertMsgActivity::class.java, bundle)
            } else {
                //未登录，标记收到推送后跳转到登录页面
                isRecPush = true
                openActivity(LoginActivity::class.java)
            }
        }
        finish()
    }

    override fun initView() {
        //用于接收通知栏消息点击时传入的参数
        val intent = intent
        if (null != intent) {
            //如果是OPPO手机,获取额外参数
            if (PermissionHelper.brand("OPPO")) {
                //点击消息后获取自定义消息参数键
                msgTitle = intent.getStringExtra("title")
                msgType = intent.getStringExtra("type")?.toInt()
                Logger.log("推送11 标题：${msgTitle}......type: $msgType")
            } else {
                //非OPPO手机,获取数据参数DATA
                intent.data?.let { uri ->
                    try {
                        msgTitle = uri.getQueryParameter("title")
                        msgType = uri.getQueryParameter("type")?.toInt()
                        Logger.log("推送 标题：${msgTitle}......type: $msgType")
                    } catch (e: UnsupportedOperationException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_push_start
    }

    override fun onRetry() {
    }

    override fun initListener() {
    }
}
