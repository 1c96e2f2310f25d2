/*
 * Picks a keyword and returns it to the calling screen as the "keyword" extra with RESULT_OK, then
 * finishes. The keyword comes either from the typed input via search_btn, where empty text is
 * ignored, or from a tapped TextView handled by onClickKeyword.
 */
package com.cyrerix.cqx.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity

import kotlinx.android.synthetic.main.activity_other_poi.*

/**
 * 输入或点选关键字，并将其返回给调用页面
 */
class OtherPoiActivity : BaseActivity() {

    override fun initView() {
    }

    override fun initData() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(R.string.other_poi)
    }

     fun returnKeyword(key: String?) {
        val data = Intent()
        data.putExtra("keyword", key)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    fun onClickKeyword(view: View) {
        // The cast means only views that are TextViews can be wired to this handler; their
        // displayed text becomes the keyword.
        val key = (view as TextView).text.toString()
        val data = Intent()
        data.putExtra("keyword", key)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun initListener() {
        search_btn.setOnClickListener {
            val key = key_input.text.toString()
            if (key.isNotEmpty()) {
                returnKeyword(key)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_other_poi
    }

    override fun onRetry() {
        //do nothing..
    }



}
