/*
 * Collects a suggestion plus an email or phone number and submits them. The commit button's
 * listener validates the three fields. A failure goes through the presenter's view to
 * onSubmitError, which shows the message and focuses the field to fix. Valid input is sent with
 * the presenter's token through feedbackApi, and FeedbackCallback handles the reply.
 * onSubmitSuccess shows its message and closes the screen.
 */
package com.cyrerix.cqx.ui.activity

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.ui.view.BaseEditText
import view.FeedbackError
import view.FeedbackView
import presenter.FeedbackCallback
import presenter.FeedbackPresenter

/**
 * 意见反馈界面
 */
class FeedbackActivity : BaseMvpActivity<FeedbackPresenter>(), FeedbackView {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initData() {
        //设置Toolbar
        setToolbar(findViewById<View>(R.id.toolbar) as Toolbar)
        (findViewById<View>(R.id.bar_title) as TextView ).text = getString(R.string.feedback) //设置标题
    }

    override fun initView() {

    }

    override fun loadData() {

    }

    override fun onSubmitError(message: String, error: FeedbackError) {
        showMessage(message)
        // Any other FeedbackError value only shows the message, without moving focus.
        when(error){
            FeedbackError.CONTENT_EMPTY ->{
                (findViewById<View>(R.id.suggestion_view) as BaseEditText).requestFocus()
            }
            FeedbackError.EMAIL_PHONE_EMPTY ->{
                (findViewById<View>(R.id.email_view) as BaseEditText).requestFocus()
            }
            else -> {}
        }
    }

    override fun onSubmitSuccess(message: String) {
        showMessage(message)
        finish()
    }

    override fun initListener() {
        (findViewById<View>(R.id.commit_btn) as Button).setOnClickListener {
            val suggestion = (findViewById<View>(R.id.suggestion_view) as BaseEditText).text.toString()
            val email = (findViewById<View>(R.id.email_view) as BaseEditText).text.toString()
            val phone = (findViewById<View>(R.id.phone_view) as BaseEditText).text.toString()
            val presenter = mPresenter
            presenter.checkViewAttached()
            // The content check comes first, so an empty form reports only the missing suggestion.
            // Values are not trimmed, so a single space counts as filled in.
            if (suggestion.isEmpty()) {
                presenter.view?.onSubmitError("请输入您的建议或问题", FeedbackError.CONTENT_EMPTY)
            } else if (email.isEmpty() && phone.isEmpty()) {
                presenter.view?.onSubmitError("请输入您的邮箱或电话", FeedbackError.EMAIL_PHONE_EMPTY)
            } else {
                presenter.feedbackApi.submitFeedback(presenter.getToken(), suggestion, email, phone)
                    .enqueue(FeedbackCallback(presenter, presenter.context))
            }
        }
    }

    override fun createPresenter(): FeedbackPresenter = FeedbackPresenter(this)

}
