/*
 * Shows the user's messages in a list that refreshes on swipe and grows through load-more.
 * MessageQueryActivity only sets up the toolbar and status view, then hands the whole window to
 * MessageList, whose presenter becomes the activity's presenter. MessageList sends each request
 * with an offset. showMessageList then either replaces the list after a refresh or appends to it
 * after a load-more, and sets the status view and load-more footer from the result.
 */
package com.cyrerix.cqx.ui.activity

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.classic.common.MultipleStatusView
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.Messages
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import adapter.MessageListAdapter
import decoration.ColorDividerDecoration
import contract.AlertMsgView
import presenter.AlertMsgPresenter

class MessageQueryActivity : BaseMvpActivity<AlertMsgPresenter>() {

    private lateinit var messages: MessageList

    override fun getLayoutId(): Int = R.layout.public_toolbar_layout

    override fun initView() {

    }

    override fun initViews() {
        setToolbar(findViewById(R.id.toolbar))
        findViewById<TextView>(R.id.bar_title).text = getString(R.string.menu_msg_query)

        setStatusView(findViewById(R.id.multipleStatusView))
        // The window's decor view is the root, so MessageList's lookups search the whole window.
        messages = MessageList(window.decorView)
    }

    override fun bindListeners() {
    }

    /**
     * Reads the lateinit messages, so this works only after initViews has assigned it.
     */
    override fun createPresenter(): AlertMsgPresenter = messages.presenter

    override fun loadData() = messages.loadData()
}

/**
 * The user's messages of every kind in the list, status view and refresh layout under root
 * (MessageQueryActivity, MainActivity's messages tab), with refresh and load-more.
 */
class MessageList(private val root: View) : AlertMsgView,
    SwipeRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the second argument of loadMessages: 0 on refresh, otherwise the count of messages
     * already held.
     */
    private var pageIndex: Int = 0
    /**
     * Decides whether showMessageList appends to the list or replaces it.
     */
    private var isLoadingMore = false

    /**
     * The adapter holds this same list, so changing it and then calling notifyDataSetChanged is
     * what updates the screen.
     */
    private val messageList = mutableListOf<Messages.MsgList>()

    val presenter = AlertMsgPresenter(this)

    init {
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false)
        val dividerColor = ContextCompat.getColor(root.context, R.color.colorWindowBg)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).addItemDecoration(ColorDividerDecoration(dividerColor))
        findViewById<SwipeRecyclerView>(R.id.recycler_view).useDefaultLoadMore()
        findViewById<SwipeRecyclerView>(R.id.recycler_view).setLoadMoreListener(this)

        val mAdapter = MessageListAdapter(root.context, messageList)
        findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter = mAdapter

        // loadMoreFinish takes (dataEmpty, hasMore); (false, true) starts with load-more enabled.
        findViewById<SwipeRecyclerView>(R.id.recycler_view).loadMoreFinish(false, true)
    }

    private fun <T : View> findViewById(id: Int): T = root.findViewById(id)

    fun loadData(){
        presenter.loadMessages(0, pageIndex)
    }

    override fun showMessageList(messages: List<Messages.MsgList>?) {
        if (isLoadingMore){
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
            if (messages != null){
                // An empty page ends load-more with (true, false); a non-empty page keeps it open.
                if (messages.isEmpty()) {
                    findViewById<SwipeRecyclerView>(R.id.recycler_view).loadMoreFinish(true, false)
                } else {
                    findViewById<SwipeRecyclerView>(R.id.recycler_view).loadMoreFinish(false, true)
                }
                messageList.addAll(messages)

                findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                    ?: findViewById<SwipeRecyclerView>(R.id.recycler_view).loadMoreFinish(true, false)

            } else {
                findViewById<SwipeRecyclerView>(R.id.recycler_view).loadMoreFinish(true, false)
            }
            // Reset after each load-more result, so the next result counts as a refresh unless
            // onLoadMore runs again.
            isLoadingMore = false
        } else {
            // A refresh replaces the whole list and stops the refresh spinner, whatever the
            // result. A new first page arms load-more again.
            messageList.clear()
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (messages != null){
                if (messages.isEmpty()){
                    findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
                } else {
                    findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
                    findViewById<SwipeRecyclerView>(R.id.recycler_view).loadMoreFinish(false, true)
                    messageList.addAll(messages)
                    findViewById<SwipeRecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged() ?:
                findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
                }
            } else {
                findViewById<MultipleStatusView>(R.id.multipleStatusView).showEmpty()
            }
        }
    }

    override fun onRequestError(msg: String, statusCode: Int) {
        // Status code 1004 shows the no-network view; any other code shows the error view.
        if (statusCode == 1004)
            findViewById<MultipleStatusView>(R.id.multipleStatusView).showNoNetwork()
        else findViewById<MultipleStatusView>(R.id.multipleStatusView).showError()
    }

    override fun showError(err: String?) {
        findViewById<MultipleStatusView>(R.id.multipleStatusView).showLoading()
    }

    override fun onRefresh() {
        // Clearing the flag makes the coming result replace the list rather than extend it.
        isLoadingMore = false
        pageIndex = 0
        loadData()
    }

    override fun onLoadMore() {
        isLoadingMore = true
        // An item offset, not a page number: with 35 messages held, the next request starts at 35.
        pageIndex = messageList.size
        loadData()
    }

    override fun showToast(message: String?) = Toast.makeText(root.context, message, Toast.LENGTH_SHORT).show()

    override fun showLoading(message: String?) = findViewById<MultipleStatusView>(R.id.multipleStatusView).showLoading()
}
