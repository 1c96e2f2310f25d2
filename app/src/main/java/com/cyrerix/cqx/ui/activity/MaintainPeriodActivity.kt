/*
 * Asks the presenter for the maintenance items due at an entered mileage and lists them in a
 * bottom dialog. The last queried mileage and its item list are cached. Pressing query again with
 * the same mileage reopens the dialog without a new request, while a different mileage starts a
 * new one.
 */
package com.cyrerix.cqx.ui.activity

import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.MaintainItem
import com.cyrerix.cqx.ui.view.BaseEditText
import adapter.MaintainItemAdapter
import dialog.DialogBuilder
import view.MaintainPeriodView
import presenter.MaintainPeriodPresenter

class MaintainPeriodActivity : BaseMvpActivity<MaintainPeriodPresenter>(), MaintainPeriodView {

    private var lastMileage: String? = null
    private var maintainItems: MutableList<MaintainItem>? = null

    override fun getLayoutId(): Int = R.layout.maintain_period_layout

    override fun initView() {

    }

    override fun initViews() {
        setToolbar(findViewById(R.id.toolbar))
        findViewById<TextView>(R.id.bar_title).text = getString(R.string.menu_mnt_perd)
    }

    override fun bindListeners() {
        findViewById<Button>(R.id.query_btn).setOnClickListener {
            hideKeyboard(this)
            // The text is trimmed, so " 5000 " and "5000" count as the same mileage.
            val curMileage = findViewById<BaseEditText>(R.id.cur_mileage).text.toString().trim()
            // With no cached list, even an unchanged mileage is queried again, as happens after a
            // failed query.
            if (maintainItems == null){
                lastMileage = curMileage
                presenter.query(curMileage)
            } else {
                if (curMileage == lastMileage) showMaintainPicker()
                else {
                    lastMileage = curMileage
                    // The list of the earlier mileage is dropped, so a failed query cannot show it.
                    maintainItems = null
                    presenter.query(curMileage)
                }
            }
        }
    }

    override fun createPresenter(): MaintainPeriodPresenter = MaintainPeriodPresenter(this)

    override fun loadData() {

    }

    fun showMaintainPicker(){
        // Does nothing until a list has arrived through setMaintainItems.
        maintainItems?.also { data ->
            val adapter = MaintainItemAdapter(this@MaintainPeriodActivity, data)
            DialogBuilder(this@MaintainPeriodActivity).setLayoutId(R.layout.multi_items_dialog_list)
                .setAdapter(adapter)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build().show()
        }
    }

    override fun setMaintainItems(items: MutableList<MaintainItem>) {
        // Caches the list for the mileage held in lastMileage, then opens the dialog at once.
        this.maintainItems = items
        showMaintainPicker()
    }
}
