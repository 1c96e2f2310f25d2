/*
 * Lists car-business services in a vertical list and opens BusinessDetailsActivity for the tapped
 * one. initData hands the fixed selfHelpItems table to SelfHelpAdapter2. onItemClick, from
 * ItemClickCallbacks.OnItemClickListener, turns the tapped entry's string resource into text and
 * passes it as the "title" extra. The detail screen then matches that text against headings in its
 * text file. The order of selfHelpItems is both the display order and the index used on click.
 */
package com.cyrerix.cqx.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.SelfHelpEntity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import adapter.SelfHelpAdapter2
import callback.ItemClickCallbacks
import widget.ListDividerDecoration

/**
 * 办车业务界面
 */
class CarBusinessActivity : BaseActivity(), ItemClickCallbacks.OnItemClickListener {

    override fun getLayoutId(): Int = R.layout.activity_a_list
    override fun initView() {

    }

    override fun initData() {
        //设置Toolbar
        setToolbar(findViewById<View>(R.id.toolbar) as Toolbar)
        (findViewById<View>(R.id.bar_title) as TextView).setText(getString(R.string.car_business)) //设置标题

        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).setHasFixedSize(true)
        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).addItemDecoration(ListDividerDecoration(this))
        // The adapter receives the same list instance that onItemClick indexes, so a click
        // position maps straight to an entry.
        val adapter = SelfHelpAdapter2(this, selfHelpItems)
        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).adapter = adapter
    }

    override fun initListener() {

    }

    override fun onItemClick(itemView: View, position: Int) {

        //跳转到业务详情
        val bundle = Bundle().apply {
            // The resolved text is sent, not the resource id, because the detail screen searches
            // file text. For anything to appear, the string must occur in a heading line of
            // doc/dmv/dmv.txt.
            putString("title", getString(selfHelpItems[position].titleId))
        }
        openActivity(BusinessDetailsActivity::class.java, bundle)

    }

    override fun loadData() {

    }

    /**
     * Each entry holds a title string, an icon and an empty third field. The property is declared
     * below initData, but Kotlin runs property initializers at construction, so the list is
     * already filled when lifecycle methods run. Several entries reuse the ic_hk_car_anson icon.
     */
    private var selfHelpItems:  ArrayList<SelfHelpEntity> = arrayListOf(
        SelfHelpEntity(R.string.sell_car, R.mipmap.ic_sell_car, ""),
        SelfHelpEntity(R.string.selling_for_scrap, R.mipmap.ic_selling_for_scrap, ""),
        SelfHelpEntity(R.string.individual_car, R.mipmap.ic_transfer_of_ownership, ""),
        SelfHelpEntity(R.string.leased_car, R.mipmap.ic_car_for_lease, ""),
        SelfHelpEntity(R.string.nullify, R.mipmap.ic_write_off, ""),
        SelfHelpEntity(R.string.hk_car, R.mipmap.ic_hk, ""),
        SelfHelpEntity(R.string.apply_car_frame, R.mipmap.ic_car_frame_no, ""),
        SelfHelpEntity(R.string.apply_car_engine, R.mipmap.ic_car_engine_no, ""),
        SelfHelpEntity(R.string.select_car_num, R.mipmap.ic_car_num_grading, ""),
        SelfHelpEntity(R.string.exchange_car_num, R.mipmap.ic_exchange_car_num, ""),
        SelfHelpEntity(R.string.car_rebates, R.mipmap.ic_car_rebates, ""),
        SelfHelpEntity(R.string.hk_car_anson, R.mipmap.ic_transcript, ""),
        SelfHelpEntity(R.string.join_car_anson, R.mipmap.ic_hk_car_anson, ""),
        SelfHelpEntity(R.string.car_annal_transaction, R.mipmap.ic_hk_car_anson, ""),
        SelfHelpEntity(R.string.car_annal_management, R.mipmap.ic_hk_car_anson, ""),
        SelfHelpEntity(R.string.taxa_clearing, R.mipmap.ic_hk_car_anson, "")

    )


}
