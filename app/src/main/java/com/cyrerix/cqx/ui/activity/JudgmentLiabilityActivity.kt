/*
 * Shows a vertical list of judgment entries whose text comes from the asset file doc/judgment.txt
 * and whose pictures are looked up by position. initData binds a JudgmentAdapter to the entities
 * list, which starts empty. onRetry fills that same list and then asks the adapter to redraw, so
 * the refresh only reaches the list if initData has already set the adapter.
 */
package com.cyrerix.cqx.ui.activity

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.JudgmentEntity
import adapter.JudgmentAdapter
import decoration.ListDividerDecoration
import helper.PermissionHelper
import kotlinx.android.synthetic.main.activity_judgment.*

class JudgmentLiabilityActivity : BaseActivity() {

    // Shared with the adapter by reference, so entries added here appear only after a notify. Each
    // onRetry call appends and nothing clears the list.
    val entities = mutableListOf<JudgmentEntity>()

    override fun getLayoutId(): Int {
        return R.layout.activity_judgment
    }

    override fun initView() {

    }

    override fun initData() {
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(R.string.judgment_liability)

        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.addItemDecoration(ListDividerDecoration(this))
        val adapter = JudgmentAdapter(this, entities)
        recycler_view.adapter = adapter
    }

    override fun initListener() {

    }

    override fun onRetry() {
        // If readAssetText returns null, nothing is added, but the notify below still runs.
        PermissionHelper.readAssetText(this, "doc/judgment.txt")?.let { result ->
            val items = result.split("\n")
            // Line i of the file pairs with the mipmap named judgment_{i+1}, so the first line
            // pairs with judgment_1. getIdentifier returns 0 when no resource has that name.
            for (i in 0 until items.size) {
                val resId =
                    resources.getIdentifier("judgment_${i + 1}", "mipmap", packageName)
                entities.add(JudgmentEntity(items[i], resId))
            }
        }

        recycler_view.adapter?.notifyDataSetChanged()
    }
}
