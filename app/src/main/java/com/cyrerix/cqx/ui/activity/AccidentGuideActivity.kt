/*
 * Renders a text guide from assets as a column of styled title and body views. initView sets the
 * toolbar title from the title_id extra, and loadData uses that same id to pick an asset file. It
 * then splits the file into blocks separated by blank lines and appends two TextViews per block to
 * content_view.
 */
package com.cyrerix.cqx.ui.activity

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import helper.PermissionHelper
import kotlinx.android.synthetic.main.activity_accident_guide.*

class AccidentGuideActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_accident_guide

    override fun initIntentData() {
    }

    override fun setupListeners() {
    }

    override fun initView() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(intent.getIntExtra("title_id", R.string.accident_guide))
    }

    override fun loadData() {
        val id = intent.getIntExtra("title_id", 0)
        // Only the accident_guide string id selects the guide file; every other id, including the
        // default 0, reads insurance_claims.txt.
        val filePath = if (id == R.string.accident_guide) {
            "doc/accident/accident_guide.txt"
        } else {
            "doc/accident/insurance_claims.txt"
        }
        val text = PermissionHelper.readAssetText(this, filePath)
        // If readAssetText returns null, content_view stays empty.
        if (text != null) {
            for (content in text.split("\n\n")) {
                // The limit of 2 splits only at the first newline, so "Title\nline1\nline2" gives
                // the title "Title" and the body "line1\nline2". A one-line block gives a title
                // and no body.
                val textList = content.split(Regex("\n"), 2)

                //标题
                val paramsTitle = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // These margins and padding are raw pixel values, not dp.
                paramsTitle.topMargin = 60
                val tvTitle = TextView(this)
                tvTitle.text = textList[0]
                tvTitle.layoutParams = paramsTitle
                tvTitle.textSize = 18f
                tvTitle.setBackgroundColor(Color.parseColor("#87CEEB"))
                tvTitle.setPadding(0, 20, 0, 20)
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
                content_view.addView(tvTitle)

                //内容
                if (textList.size > 1) {
                    val tv = TextView(this)
                    tv.text = textList[1]
                    tv.textSize = 16f
                    tv.setLineSpacing(5f, 1.2f)
                    tv.setTextColor(ContextCompat.getColor(this, R.color.text_second))
                    content_view.addView(tv)
                }

            }
        }
    }
}
