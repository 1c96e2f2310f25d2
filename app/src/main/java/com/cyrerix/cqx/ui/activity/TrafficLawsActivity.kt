/*
 * Shows a fixed list of four traffic-law categories in a RecyclerView; tapping one opens
 * LawsListActivity with that entry's title and source name. The entries live in selfHelpItems, the
 * adapter renders them, and onItemClick maps the tapped position back to the same list.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.SelfHelpEntity

import adapter.SelfHelpAdapter3

import callback.ItemClickCallbacks

import widget.ListDividerDecoration

import kotlinx.android.synthetic.main.activity_traffic_laws.*

/**
 * 交通法规
 */
class TrafficLawsActivity : BaseActivity(), ItemClickCallbacks.OnItemClickListener {

    // Order matters: the adapter shows entries in this order and onItemClick reads them by
    // position, so reordering changes which entry a tap opens.
    private val selfHelpItems =
        arrayListOf(
            SelfHelpEntity(2131755267, 0, "rules"),
            SelfHelpEntity(2131755268, 0, "get"),
            SelfHelpEntity(2131755269, 0, "example"),
            SelfHelpEntity(2131755270, 0, "score"))


    override fun getLayoutId(): Int = 2131558450

    override fun initViews() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(2131755426)
        // The list content never changes after setup, so item updates never resize the view.
        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.addItemDecoration(ListDividerDecoration(this))
        val adapter = SelfHelpAdapter3(this, selfHelpItems)
        recycler_view.adapter = adapter
    }

    // The entries are built at construction, so there is nothing to load here.
    override fun initData() {

    }

    override fun setListeners() {

    }

    override fun initAdapter() {

    }

    // Position indexes selfHelpItems directly, so an out-of-range position throws.
    // LawsListActivity receives the resolved title text and the entry's srcName under "src", as it reads it.
    override fun onItemClick(view: View?, position: Int) {
        val bundle = Bundle()
        bundle.putString("title", getString(selfHelpItems[position].titleId))
        bundle.putString("src", selfHelpItems[position].srcName)
        openActivity(LawsListActivity::class.java, bundle)
    }
}
