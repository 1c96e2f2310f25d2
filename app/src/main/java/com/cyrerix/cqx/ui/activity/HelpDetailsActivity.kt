/*
 * Builds a help page from a text asset. The title comes from the "title" extra, and "src_name"
 * selects both doc/emergency/<name>.txt and the image names. Each paragraph becomes a TextView
 * followed by an ImageView. If the asset text is null, nothing is added below the toolbar.
 */
package com.cyrerix.cqx.ui.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_help_details.*
import util.PermissionHelper

class HelpDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_help_details
    }

    override fun initView() {

    }

    override fun initData() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = intent.getStringExtra("title")

        val name = intent.getStringExtra("src_name")
        val content = PermissionHelper.readAssetText(this, "doc/emergency/$name.txt")
        content?.run {
            var index = 1
            // Paragraphs are separated by a blank line. For example, text with three paragraphs
            // yields three text/image pairs, with image indexes 1, 2 and 3.
            split("\n\n").forEach { text ->
                // 文字部分
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The same params object is reused for the image, so both views get this top
                // margin, given in pixels.
                layoutParams.topMargin = 60
                val textView = TextView(this@HelpDetailsActivity)
                textView.text = text
                textView.layoutParams = layoutParams
                textView.setLineSpacing(5f, 1.5f)
                textView.setTextColor(ContextCompat.getColor(this@HelpDetailsActivity, R.color.text_main_background))
                content_view.addView(textView)
                // 图片部分
                val imageView = ImageView(this@HelpDetailsActivity)
                // Looks up the mipmap resource emergency_<name>_<index> by name, so the drawable
                // names must follow the paragraph order.
                val res =
                    resources.getIdentifier("emergency_${name}_${index}", "mipmap", packageName)
                imageView.layoutParams = layoutParams
                Glide.with(this@HelpDetailsActivity).load(res).into(imageView)
                content_view.addView(imageView)
                index += 1
            }
        }
    }

    override fun initListener() {

    }

    override fun onRetry() {
    }
}
