/*
 * Lists self-help entries for handling a road accident and sends each tap to another screen. items
 * supplies the rows to SelfHelpAdapter, and onItemClick maps the tapped position to an activity.
 * Where the target screen takes its title and content from a title_id extra, onItemClick adds one.
 * The order of items and the positions in onItemClick must stay in step.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.SelfHelpEntity
import adapter.SelfHelpAdapter
import callback.ItemClickCallbacks
import widget.ListDividerDecoration
import kotlinx.android.synthetic.main.activity_accident_handle.*

class AccidentHandleActivity : BaseActivity(), ItemClickCallbacks.OnItemClickListener {
    // A row's index in this list is the position onItemClick receives, so inserting or reordering
    // rows shifts every branch there.
    private var items = arrayListOf(
            SelfHelpEntity(R.string.accident_photo, R.drawable.selector_accident_photo, ""),
            SelfHelpEntity(R.string.judgment_liability, R.drawable.selector_judgment_liability, ""),
            SelfHelpEntity(R.string.accident_guide, R.drawable.selector_accident_guide, ""),
            SelfHelpEntity(R.string.police_alarm, R.drawable.selector_police_alarm, ""),
            SelfHelpEntity(R.string.insurance_claims, R.drawable.selector_insurance_claims, ""),
            SelfHelpEntity(R.string.hand_rescue, R.drawable.selector_hand_rescue, ""))


    override fun getLayoutId() = R.layout.activity_accident_handle

    override fun initIntentData() {

    }

    override fun setupListeners() {

    }

    override fun initView() {
        //默认头部
        setToolbar(toolbar as Toolbar)
        bar_title.text = getString(R.string.accident_handle)

        //RecyclerView
        recycler_view.setHasFixedSize(true)
        // The list is vertical and not reversed. setHasFixedSize tells RecyclerView that changes
        // to the items won't change its own size.
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_view.addItemDecoration(ListDividerDecoration(this))

        //adapter
        val adapter = SelfHelpAdapter(this, items)
        recycler_view.adapter = adapter
    }

    override fun loadData() {

    }

    // Positions 2 and 4 both open AccidentGuideActivity and differ only in title_id, which there
    // picks both the toolbar title and the asset file. Positions 3 and 5 likewise share
    // EmergencyHelpActivity. Any other position does nothing.
    override fun onItemClick(v: View?, position: Int) {
        when (position) {
            0 //----------拍照指南
            -> {
                openActivity(AccidentPhotoActivity::class.java)
            }
            1 //----------责任认定
            -> {
                openActivity(JudgmentLiabilityActivity::class.java)
            }
            2 //----------出险指南
            -> {
                val bundle = Bundle()
                bundle.putInt("title_id", R.string.accident_guide)
                openActivity(AccidentGuideActivity::class.java, bundle)
            }
            3 //----------报警指南
            -> {
                val bundle = Bundle()
                bundle.putInt("title_id", R.string.police_alarm)
                openActivity(EmergencyHelpActivity::class.java, bundle)
            }
            4 //----------快赔指南
            -> {
                val bundle = Bundle()
                bundle.putInt("title_id", R.string.insurance_claims)
                openActivity(AccidentGuideActivity::class.java, bundle)
            }
            5 //---------手动急救
            -> {
                val bundle = Bundle()
                bundle.putInt("title_id", R.string.hand_rescue)
                openActivity(EmergencyHelpActivity::class.java, bundle)
            }
            else -> {
            }
        }
    }
}
