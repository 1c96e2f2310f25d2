/*
 * Shows a paged list of alarm messages of one type, with pull-to-refresh and load-more. The type
 * comes from the alarm_msg_type extra, and loadData asks AlertMsgPresenter for messages at the
 * current offset. The presenter answers through showMessageList or onRequestError. onRefresh or
 * onLoadMore sets isLoadingMore before each request, and that flag tells showMessageList whether
 * to append to or replace messageList, the list handed to the adapter.
 */
package com.cyrerix.cqx.ui.activity

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.Messages.MsgList
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import adapter.MessageListAdapter
import decoration.ColorDividerDecoration
import contract.AlertMsgView
import presenter.AlertMsgPresenter
import kotlinx.android.synthetic.main.activity_alert_msg.*

class AlertMsgActivity : BaseMvpActivity<AlertMsgPresenter>(), AlertMsgView,
        SwipeRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private var msgType = 0
    // Despite its name, this is an item offset: 0 for the first page, otherwise the number of
    // messages already shown.
    private var pageIndex = 0
    private var messageList = mutableListOf<MsgList>()
    private var isLoadingMore = false

    // Error code 1004 shows the no-network state; any other code shows the generic error state.
    override fun onRequestError(err: String, errCode: Int) {
        when (errCode) {
            1004 -> multipleStatusView.showNoNetwork()
            else -> multipleStatusView.showError()
        }
    }

    override fun getLayoutId() = R.layout.activity_alert_msg

    override fun createPresenter() = AlertMsgPresenter(this)

    override fun initView() {
        setStatusView(multipleStatusView)
        setToolbar(toolbar as Toolbar)

        // The title comes as a string resource id (AlertsSettingActivity) or as text (a push, MainActivity).
        val title = intent.extras?.get("alarm_msg_title")
        bar_title.text = if (title is Int) getString(title) else title as? String

        //SwipeRefreshLayout
        refresh_layout.setOnRefreshListener(this)

        //RecyclerView
        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val dividerDecoration = ColorDividerDecoration(ContextCompat.getColor(this, R.color.background_gray))
        recycler_view.addItemDecoration(dividerDecoration)
        recycler_view.useDefaultLoadMore()
        recycler_view.setLoadMoreListener(this)

        //adapter
        val adapter = MessageListAdapter(this, messageList)
        recycler_view.adapter = adapter
        // Arms load-more before any data arrives by reporting "not empty, more to come".
        recycler_view.loadMoreFinish(false, true)
    }

    override fun initIntentData() {
        // loadData depends on this having run first; without the extra, the type is 0.
        msgType = intent.getIntExtra("alarm_msg_type", 0)
    }

    override fun setupListeners() {

    }

    override fun loadData() {
        presenter.loadMessages(msgType, pageIndex)
    }

    override fun showMessageList(msgArray: List<MsgList>?) {
        // On the append path, an empty or null page calls loadMoreFinish(true, false) so the list
        // stops asking for more, while a non-empty page keeps load-more on. The flag is then
        // reset, so the next response counts as a refresh unless onLoadMore sets it again.
        if (isLoadingMore) {
            multipleStatusView.showContent()
            if (msgArray != null) {
                if (msgArray.isNotEmpty()) recycler_view.loadMoreFinish(false, true)
                else recycler_view.loadMoreFinish(true, false)
                messageList.addAll(msgArray)
                recycler_view.adapter?.notifyDataSetChanged() ?: recycler_view.loadMoreFinish(true, false)
            } else recycler_view.loadMoreFinish(true, false)
            isLoadingMore = false
        } else {
            // The refresh path clears the old items first, so null or empty results show the empty
            // state, not stale rows. A new first page arms load-more again.
            messageList.clear()
            refresh_layout.isRefreshing = false
            if (msgArray != null && msgArray.isNotEmpty()) {
                multipleStatusView.showContent()
                recycler_view.loadMoreFinish(false, true)
                messageList.addAll(msgArray)
                recycler_view.adapter?.notifyDataSetChanged() ?: multipleStatusView.showEmpty()
            } else multipleStatusView.showEmpty()
        }
    }

    override fun showError(errorMsg: String?) {
        multipleStatusView.showLoading()
    }

    override fun onRefresh() {
        isLoadingMore = false
        pageIndex = 0
        loadData()
    }

    override fun onLoadMore() {
        isLoadingMore = true
        // With 20 messages already listed, the next request asks for offset 20.
        pageIndex = messageList.size
        loadData()
    }
}
