/*
 * Shows a web page in an AgentWeb view placed inside container, loading the URL from the "web_url"
 * intent extra and taking the toolbar title from the "title" extra. Loading happens in onRetry.
 * The pause, resume and destroy overrides forward the activity lifecycle to the AgentWeb instance,
 * and Back first walks its history before calling AppManager.exit(). Titles the page reports are
 * only logged.
 */
package com.cyrerix.cqx.ui.activity

import android.graphics.Color
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import format.LogFormatter
import kotlinx.android.synthetic.main.activity_web_view.*
import logging.Logger

class WebViewActivity : BaseActivity() {

  private val chromeClient = TitleChromeClient()
  private var agentWeb:AgentWeb? = null

  class TitleChromeClient: WebChromeClient() {
    /**
     * Logs each received title; bar_title keeps the text from the intent extra.
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
      super.onReceivedTitle(view, title)
      Logger.log(LogFormatter.format("title : ",title))
    }
  }
  override fun onRetry() {

    // agentWeb is only assigned here, when the web_url extra is present; without it stays null and
    // the lifecycle overrides below skip it.
    val url = intent.getStringExtra("web_url")
    url?.let {

      val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
      // Fills container with MATCH_PARENT in both directions, uses the default progress indicator
      // in the given color and the STRICT_CHECK security type, then loads the URL.
      agentWeb = AgentWeb.with(this)
          .setAgentWebParent(container,layoutParams)
          .useDefaultIndicator(Color.parseColor("#1E90FF"))
          .setWebChromeClient(chromeClient)
          .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
          .createAgentWeb()
          .ready()
          .go(it)
    }
  }

  override fun onBackPressed() {
    // AppManager.exit() is called when back() returns false or when agentWeb is null.
    if(agentWeb?.back() != true) {
      AppManager.exit()
    }
  }

  override fun initToolbar() {
    setToolbar(toolbar as Toolbar)
    bar_title.text = intent.getStringExtra("title")
  }

  override fun initViews() {

  }

  override fun initListeners() {

  }

  override fun getLayoutId(): Int = R.layout.activity_web_view

  override fun onDestroy() {
    // The cache is cleared before the web lifecycle is destroyed and before super.onDestroy().
    agentWeb?.clearWebCache()
    agentWeb?.webLifeCycle?.onDestroy()
    super.onDestroy()
  }

  override fun onPause() {
    // Forwards pause to the web view before the activity's own onPause.
    agentWeb?.webLifeCycle?.onPause()
    super.onPause()
  }

  override fun onResume() {
    // Forwards resume to the web view before the activity's own onResume.
    agentWeb?.webLifeCycle?.onResume()
    super.onResume()
  }
}
