/*
 * Lets a user change the password. The confirm button reads three fields, stops demo users, and
 * rejects empty or mismatched input through the presenter's view. Otherwise it subscribes
 * PasswordObserver to the model's changePassword call. Results come back through the
 * ModifyPasswordView callbacks: showError for messages and onModifySuccess for success.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Handler

import androidx.appcompat.widget.Toolbar

import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity

import kotlinx.android.synthetic.main.activity_modify_password.*

import preference.PreferenceDelegate

import contract.ModifyPasswordView

import mvp.ModifyPasswordPresenter
import mvp.PasswordObserver

/**
 * 修改密码
 */
class ModifyPasswordActivity : BaseMvpActivity<ModifyPasswordPresenter>(), ModifyPasswordView {

    override fun onRetry() {
        //do nothing
    }

    override fun initView() {
    }

    override fun initData() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(R.string.modify_password)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    override fun showError(msg: String?) {
        showToast(msg)
    }

    override fun initListener() {

        confirm_btn.setOnClickListener {
            // The delegate is created inside the click handler, so the stored demo flag is looked
            // up again on every press.
            val isDemoUser by PreferenceDelegate("is_demo_user", false)
            if (isDemoUser) {
                showToast(getString(R.string.demo_permission_denied))
                return@setOnClickListener
            }
            val oldPass = old_password.text.toString()
            val newPass = new_password.text.toString()
            val passAgain = password_again.text.toString()
            presenter.prepare()
            // Checks run in this order and only the first failing one shows a message. The new
            // password must equal the repeated entry exactly, with no trimming.
            if (oldPass.isEmpty()) {
                presenter.view?.showError("请输入旧密码")
            } else if (newPass.isEmpty()) {
                presenter.view?.showError("请输入新密码")
            } else if (passAgain.isEmpty()) {
                presenter.view?.showError("请再次输入新密码")
            } else if (newPass != passAgain) {
                presenter.view?.showError("两次输入的密码不一致")
            } else {
                //符合条件
                presenter.model
                        .changePassword(presenter.token(), oldPass, newPass)
                        .subscribe(PasswordObserver(presenter, presenter.context))
            }
        }
    }

    override fun createPresenter(): ModifyPasswordPresenter {
        return ModifyPasswordPresenter(this)
    }

    override fun onModifySuccess() {
        //修改密码成功，等待2秒后跳转到登录页面
        showLoading(getString(R.string.modify_success))
        // After a 2000 ms delay the loading message is dismissed before LoginActivity is opened.
        Handler().postDelayed({
            dismissLoading()
            openActivity(LoginActivity::class.java)
        }, 2000)
    }
}
