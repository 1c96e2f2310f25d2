/*
 * Lists emergency contacts and dials one after confirmation. initData picks one of two bundled
 * text files by the title_id extra and parses each blank-line-separated record into an
 * EmergencyHelpEntity. helpList then feeds the list. A tap stores the number in phoneNumber, shows
 * a confirm dialog, then requests CALL_PHONE through PermissionHelper with request code 0.
 * onPermissionsGranted opens the dialer with the stored number, so phoneNumber carries it from the
 * tap to the permission result.
 */
package com.cyrerix.cqx.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseActivity
import com.cyrerix.cqx.bean.EmergencyHelpEntity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import adapter.EmergencyHelpAdapter
import callback.ItemClickCallbacks
import widget.ListDividerDecoration
import helper.PermissionHelper

/**
 * 紧急救助界面
 */
class EmergencyHelpActivity : BaseActivity(), ItemClickCallbacks.OnItemClickListener {

    var helpList: MutableList<EmergencyHelpEntity> = mutableListOf()
    override fun getLayoutId(): Int = R.layout.activity_a_list

    override fun initView() {

    }

    override fun initData() {
        // The same id serves as the title string resource and as the selector for the data file.
        val titleId = intent.getIntExtra("title_id", 0)
        //设置Toolbar
        setToolbar(findViewById<View>(R.id.toolbar) as Toolbar)
        (findViewById<View>(R.id.bar_title) as TextView ).text = getString(titleId) //设置标题

        // Only accident_driving_incident selects emergency_help.txt; any other id, including the
        // default 0, reads insurance_company.txt.
        val fileName = if (titleId == R.string.accident_driving_incident) "doc/help/emergency_help.txt" else "doc/help/insurance_company.txt"
        PermissionHelper.readString(this, fileName)?.split("\n\n")?.forEach {
            // A record "a;b;c" supplies three fields to EmergencyHelpEntity in that order. Any
            // fields after the third are ignored.
            it.split(";").apply {
                helpList.add(EmergencyHelpEntity(this[0], this[1], this[2]))
            }
        }



        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).setHasFixedSize(true)
        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).addItemDecoration(ListDividerDecoration(this))
        val adapter = EmergencyHelpAdapter(this, helpList)
        (findViewById<View>(R.id.recycler_view) as SwipeRecyclerView).adapter = adapter
    }

    override fun initListener() {

    }

    override fun onItemClick(itemView: View, position: Int) {
        // Kept in a field because dialing happens later, in the asynchronous permission callback.
        phoneNumber = helpList[position].phone
        val alert = AlertDialog.Builder(this)
        alert.setIcon(R.mipmap.ic_general).setTitle("提示")
            .setMessage("确定拨打电话${phoneNumber}？")
            .setPositiveButton(R.string.ok) { _, _ -> showPermissionRationale() }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }.create().show()
    }

    override fun loadData() {

    }


    private var phoneNumber: String? = null


    private fun showPermissionRationale(){
        PermissionHelper.requestPermissions(this, "应用需要以下权限，请允许", 0, Manifest.permission.CALL_PHONE)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0 && perms.isNotEmpty() && perms.contains(Manifest.permission.CALL_PHONE)){
            // ACTION_DIAL opens the dialer with the number filled in; the user still presses call
            // there.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        }
    }


}
