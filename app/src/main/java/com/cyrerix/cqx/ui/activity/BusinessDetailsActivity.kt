/*
 * Shows the details for one vehicle business item whose title arrives as the "title" intent extra.
 * initData sets the toolbar title and reads a bundled text file through PermissionHelper. It
 * splits the file into blocks separated by blank lines. For every block whose first line contains
 * the title, it appends two TextViews, a heading and a body, to the content_view container. The
 * other lifecycle hooks are empty.
 */
package com.cyrerix.cqx.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import helper.PermissionHelper
import log.Logger

/**
 *  业务详情界面
 */
class BusinessDetailsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_business_details

    override fun initView() {

    }

    override fun initData() {
        //设置Toolbar
        setToolbar(findViewById<View>(R.id.toolbar) as Toolbar)
        // The title text is set before the null check, so the bar is filled even when the check
        // below stops the method.
        val titleId = intent.getStringExtra("title")
        (findViewById<View>(R.id.bar_title) as TextView).text = titleId //设置标题
        // Without a title there is nothing to match headings against, so the file is not read at
        // all.
        if (titleId == null) return

        val content = PermissionHelper.readString(this, "doc/dmv/dmv.txt")
        content?.split("\n\n")?.forEach {
            // Splits at the first newline only, into at most two parts: "Sell car\nStep 1\nStep 2"
            // gives heading "Sell car" and body "Step 1\nStep 2", keeping the body's own line
            // breaks.
            val split = "\n".toRegex().split(it, 2)
            Logger.log("title = ${split[0]}..content = ${split[1]}")
            // This is a substring test, not equality, so a heading that wraps the title in extra
            // words still matches. Every matching block is appended.
            if (split[0].contains(titleId)) {

                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Both TextViews share this one params object, and the margin is in raw pixels.
                params.topMargin = 20

                //标题
                val textView = TextView(this@BusinessDetailsActivity)
                textView.text = split[0]
                textView.layoutParams = params
                textView.textSize = 18.0f
                textView.setTextColor(ContextCompat.getColor(this@BusinessDetailsActivity, R.color.black))
                (findViewById<View>(R.id.content_view) as LinearLayout).addView(textView)

                //内容
                val textView2 = TextView(this@BusinessDetailsActivity)
                textView2.text = split[1]
                textView2.layoutParams = params
                textView2.textSize = 16.0f
                textView2.setLineSpacing(5.0f, 1.2f)
                textView2.setTextColor(ContextCompat.getColor(this@BusinessDetailsActivity, R.color.gray43))
                (findViewById<View>(R.id.content_view) as LinearLayout).addView(textView2)


            }
        }
    }

    override fun initListener() {

    }

    override fun loadData() {

    }

}
