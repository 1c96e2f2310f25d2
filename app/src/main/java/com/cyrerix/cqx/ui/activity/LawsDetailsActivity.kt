/*
 * Shows one text asset as a heading and a body. The toolbar shows the title extra with ".txt"
 * removed. The file at path/title is split at its first line break: the text before it becomes an
 * 18sp black heading, and the rest becomes a 16sp grey body. Both are added as TextViews to
 * content_view. Nothing is added when the title extra is null or empty.
 */
package com.cyrerix.cqx.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import helper.PermissionHelper
import kotlinx.android.synthetic.main.activity_laws_details.*
import logger.Logger

class LawsDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_laws_details
    }

    override fun initView() {

    }

    override fun initData() {
        setToolbar(toolbar as Toolbar)
        // For example, a title of "Traffic Law.txt" shows as "Traffic Law". Every occurrence of
        // ".txt" is removed, not only a trailing one.
        bar_title.text = intent.getStringExtra("title")?.replace(".txt", "")

        val path = intent.getStringExtra("path")
        val title = intent.getStringExtra("title")
        if (!title.isNullOrEmpty()) {
            PermissionHelper.readAssetText(this, "$path/$title")?.let { result ->
                val items = result.split(Regex("\n"), 2)
                // Split limit 2 makes items[0] the first line and keeps every later newline inside
                // items[1].
                Logger.log("title = ${items[0]}")
                // Both TextViews share this one params object, so each gets the same full width,
                // wrapped height and 20-pixel top margin.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.topMargin = 20
                val view1 = TextView(this)
                view1.text = items[0]
                view1.layoutParams = params
                view1.textSize = 18F
                view1.setTextColor(ContextCompat.getColor(this, R.color.black))
                content_view.addView(view1)

                val view2 = TextView(this)
                view2.text = items[1]
                view2.layoutParams = params
                view2.textSize = 16F
                // Each line of the body gets 5 extra pixels of spacing on top of a 1.2 line-height
                // multiplier.
                view2.setLineSpacing(5F, 1.2F)
                view2.setTextColor(ContextCompat.getColor(this, R.color.grey3))
                content_view.addView(view2)
            }
        }
    }

    override fun initListener() {

    }

    override fun onRetry() {

    }
}
