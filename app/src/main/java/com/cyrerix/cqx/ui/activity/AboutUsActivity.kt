/*
 * Shows the about screen: it sets the toolbar to the about-us title and fills app_ver with the
 * version name from AppUtils, while the other lifecycle hooks stay empty.
 */
package com.cyrerix.cqx.ui.activity

import androidx.appcompat.widget.Toolbar
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*
import util.AppUtils

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun setupListeners() {

    }

    override fun initView() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(R.string.about_us)
        app_ver.text = AppUtils.getVersionName(this)
    }

    override fun initIntentData() {

    }

    override fun loadData() {

    }
}
