/*
 * Shows a member's personal, vehicle and contact details in edit text fields, fills them from a
 * UserInfo passed to showUserInfo, and sends edited values back through the presenter's service.
 * The right toolbar button toggles an edit mode. While it is selected, most fields are focusable
 * and the gender dialog and date pickers open; deselecting it locks the fields and calls
 * submitVipInfo. Gender is kept as an index into the gender string array in genderIndex, which
 * showUserInfo, the dialog listeners and submitVipInfo all share. Click handling lives in nested
 * listener classes that hold the activity and switch on an integer kind.
 */
package com.cyrerix.cqx.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.cyrerix.cqx.R
import com.cyrerix.cqx.base.BaseMvpActivity
import com.cyrerix.cqx.bean.UserInfo
import contract.VipInfoView
import dialog.ChoiceAlertDialog
import format.LogFormatter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_vip_info.*
import mvp.FetchVipInfoObserver
import mvp.SubmitVipInfoObserver
import mvp.VipInfoPresenter
import pickerlistener.TimeSelectListener
import pickeroptions.TimePickerOptions
import pickerview.BasePicker
import pickerview.DatePickerView
import preference.PreferenceDelegate

class VipInfoActivity : BaseMvpActivity<VipInfoPresenter>() , VipInfoView {
  /**
   * Index into R.array.gender. It stays 0 until showUserInfo or a dialog tap sets it, and
   * submitVipInfo sends it as the gender value.
   */
  private var genderIndex: Int = 0

  override fun createPresenter(): VipInfoPresenter = VipInfoPresenter(this)

  override fun initToolbar() {}

  override fun getLayoutId(): Int = R.layout.activity_vip_info

  override fun initViews() {
    setToolbar(toolbar as Toolbar)
    bar_title.text = getString(R.string.manage_about_menu)
    // This button is the edit/save toggle handled by FieldClickListener kind 3.
    iv_right_btn.visibility = View.VISIBLE
  }

  /**
   * Reloads the profile by calling fetchVipInfo with the presenter's userToken. The observer gets
   * the presenter and its view so it can report the outcome.
   */
  override fun onRetry(){
    presenter.startRequest()
    presenter.getService().fetchVipInfo(presenter.userToken).subscribe(FetchVipInfoObserver(presenter, presenter.view))
  }

  /**
   * The dialog opens with the current gender checked. genderIndex only changes when an item is
   * tapped, and vip_sex only changes when OK is pressed.
   */
  fun showGenderDialog() {
    // Item taps go to a GenderDialogListener of kind 0 and the OK button to one of kind 1. Cancel
    // uses the shared no-op listener.
    ChoiceAlertDialog.Builder(this)
        .setTitle(R.string.mine_choose_sex_title)
        .setSingleChoiceItems(R.array.gender, genderIndex, GenderDialogListener(0,this))
        .setPositiveButton(R.string.cqx_dialog_ok, GenderDialogListener(1,this))
        .setNegativeButton(R.string.cqx_dialog_cancel, NoOpDialogListener.instance)
        .create()
        .show()
  }

  /**
   * Collects every form field through LogFormatter.readText, passing each field's name as the
   * second argument, and submits them together with genderIndex and the user token.
   */
  fun submitVipInfo() {
    // Delegated local read from the "is_demo_user" preference, which defaults to false. When it is
    // true, only a message is shown and no request is sent.
    val isDemoUser by PreferenceDelegate("is_demo_user", false)
    if(isDemoUser) {
      val label = getString(R.string.demo_permission_denied)
      showMessage(label)
      return
    }

    val name = LogFormatter.readText(vip_name,"vip_name")
    val birthday = LogFormatter.readText(vip_birthday,"vip_birthday")
    val idNo = LogFormatter.readText(vip_id_no,"vip_id_no")
    val phone = LogFormatter.readText(vip_phone_num,"vip_phone_num")
    val addr = LogFormatter.readText(vip_address,"vip_address")

    val simNum = LogFormatter.readText(vip_sim_no,"vip_sim_no")
    val brandSeries = LogFormatter.readText(vip_car_brand,"vip_car_brand")
    val license = LogFormatter.readText(vip_car_license,"vip_car_license")
    val licenseDate = LogFormatter.readText(vip_license_date,"vip_license_date")
    val carColor = LogFormatter.readText(vip_car_color,"vip_car_color")
    val motorNum = LogFormatter.readText(vip_engine_no,"vip_engine_no")
    val carBodyNum = LogFormatter.readText(vip_body_no,"vip_body_no")
    val carOutput = LogFormatter.readText(vip_car_output,"vip_car_output")
    val deviceSerialNumber = LogFormatter.readText(vip_device_id,"vip_device_id")

    val email = LogFormatter.readText(vip_email,"vip_email")
    val fax = LogFormatter.readText(vip_fax_num,"vip_fax_num")
    val postCode = LogFormatter.readText(vip_postcode,"vip_postcode")
    val workComp = LogFormatter.readText(vip_company_name,"vip_company_name")
    val jobs = LogFormatter.readText(vip_job,"vip_job")

    presenter.startRequest()
    // The arguments follow the service signature, not the order on screen: workComp and jobs come
    // right after birthday, and simNum is last. Reordering them would silently swap string values.
    presenter.getService().submitVipInfo(
        presenter.userToken,
        name,
        birthday,
        workComp,
        jobs,
        phone,
        email,
        fax,
        genderIndex,
        addr,
        postCode,
        idNo,
        brandSeries,
        license,
        licenseDate,
        carColor,
        motorNum,
        carBodyNum,
        carOutput,
        deviceSerialNumber,
        simNum
    ).subscribe(SubmitVipInfoObserver(presenter, presenter.view))
  }

  /**
   * Changes only focusability, so locked fields still show their text and keep their click
   * listeners. vip_sex, vip_birthday and vip_license_date are never passed here and change only
   * through the dialog and pickers.
   */
  fun setEditableState(text: EditText,enable: Boolean) {
    text.isFocusable = enable
    text.isFocusableInTouchMode = enable
  }

  /**
   * gender is nullable; when it is null, genderIndex and vip_sex keep their previous values. A
   * non-null value indexes the array directly, so gender 1 shows the second entry.
   */
  override fun showUserInfo(info: UserInfo) {
    vip_name.setText(info.full_name)
    info.gender?.let {
      genderIndex = it
      vip_sex.setText(resources.getStringArray(R.array.gender)[it])
    }
    vip_birthday.setText(info.birthday)
    vip_id_no.setText(info.id_card_num)
    vip_phone_num.setText(info.mob_phone)
    vip_address.setText(info.addr)

    vip_sim_no.setText(info.sim_num)
    vip_car_brand.setText(info.brand_series)
    vip_car_license.setText(info.license)
    vip_license_date.setText(info.license_date)
    vip_car_color.setText(info.car_color)
    vip_engine_no.setText(info.motor_num)
    vip_body_no.setText(info.car_body_num)
    vip_car_output.setText(info.car_output)
    vip_device_id.setText(info.device_serial_number)

    vip_email.setText(info.email)
    vip_fax_num.setText(info.fax)
    vip_postcode.setText(info.post_code)
    vip_company_name.setText(info.work_comp)
    vip_job.setText(info.jobs)
  }

  // fieldId is a string resource id that tells which date field is picked
  fun showDatePicker(fieldId: Int) {
    // Matches fieldId against the two literals that FieldClickListener passes for kinds 1 and 2;
    // any other value ignores the picked date. A pick of 5 March 1990 is written as "1990-03-05".
    val listener = TimeSelectListener { date, v ->
      when(fieldId) {
        2131755507 -> {
          vip_birthday.setText(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date))
        }
        2131755541 -> {
          vip_license_date.setText(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date))
        }
      }
    }
    //时间选择器
    val pickerOptions = TimePickerOptions(2)
    pickerOptions.context = this
    pickerOptions.timeSelectListener = listener
    // Only the first three of the six column flags are on.
    pickerOptions.type = booleanArrayOf(true, true, true, false, false, false)
    pickerOptions.cancelText = getString(R.string.cqx_dialog_cancel)
    pickerOptions.submitText = getString(R.string.cqx_dialog_ok)
    pickerOptions.backgroundColor = -1
    pickerOptions.titleBackgroundColor = -1
    pickerOptions.textColorCenter = Color.BLUE
    // Because isDialog is true, the check below takes the dialog branch.
    pickerOptions.isDialog = true
    pickerOptions.cyclic = false
    val pvTime: BasePicker = DatePickerView(pickerOptions)

    // The else branch attaches the picker to decorView by hand. It runs only when the picker is
    // not already showing, so the root view is never added twice.
    if(pvTime.isDialog())
    {
      pvTime.dialog?.show()
    }
    else
    {
      if(!pvTime.isShowing())
      {
        // showing is set before addView so that isShowing reports the picker as open from this
        // point on.
        pvTime.showing = true
        pvTime.options.decorView.addView(pvTime.rootView)

        if(pvTime.animated)
        {
          pvTime.contentContainer.startAnimation(pvTime.inAnimation)
        }

        pvTime.rootView.requestFocus()
      }
    }

  }

  /**
   * Each field gets its own listener kind: 0 for gender, 1 for birthday, 2 for license date and 3
   * for the toggle button.
   */
  override fun initListeners() {
    vip_sex.setOnClickListener(FieldClickListener(0,this))
    vip_birthday.setOnClickListener(FieldClickListener(1,this))
    vip_license_date.setOnClickListener(FieldClickListener(2,this))
    iv_right_btn.setOnClickListener(FieldClickListener(3,this))
  }
  /**
   * Kind 0 stores the tapped position i. Kind 1 is the OK button: there i is the button constant
   * rather than an item position, so it reads genderIndex instead.
   */
  class GenderDialogListener(private val kind: Int, private val activity: VipInfoActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
      when(kind) {
       0 -> activity.genderIndex = i
       1 -> activity.vip_sex.setText(activity.resources.getStringArray(R.array.gender)[activity.genderIndex])
       else -> throw NullPointerException()
      }

    }

  }

  /**
   * A single shared instance whose click does nothing; the private constructor keeps callers on
   * instance.
   */
  class NoOpDialogListener private constructor(): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {

    }

    companion object {
      val instance = NoOpDialogListener()
    }

  }

  /**
   * Kinds 0 to 2 act only while iv_right_btn is selected, that is, in edit mode.
   */
  class FieldClickListener(private val kind: Int, private val activity: VipInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
      when(kind) {
        0 -> {//sex
          if(activity.iv_right_btn.isSelected) {
            activity.showGenderDialog()
          }
        }
        1 -> {//birthday
          if(activity.iv_right_btn.isSelected) {
            activity.showDatePicker(2131755507)
          }
        }
        2 -> {//license date
          if(activity.iv_right_btn.isSelected) {
            activity.showDatePicker(2131755541)
          }
        }
        3 -> {
          // Flips the button's selected state. The first tap unlocks the fields and focuses
          // vip_name; the next tap locks them and submits.
          v!!.isSelected = !v.isSelected
          activity.setEditableState(activity.vip_name,v?.isSelected == true)
          activity.setEditableState(activity.vip_id_no,v?.isSelected == true)
          activity.setEditableState(activity.vip_phone_num,v?.isSelected == true)
          activity.setEditableState(activity.vip_address,v?.isSelected == true)

          activity.setEditableState(activity.vip_sim_no,v?.isSelected == true)
          activity.setEditableState(activity.vip_car_brand,v?.isSelected == true)
          activity.setEditableState(activity.vip_car_license,v?.isSelected == true)
          activity.setEditableState(activity.vip_car_color,v?.isSelected == true)
          activity.setEditableState(activity.vip_engine_no,v?.isSelected == true)
          activity.setEditableState(activity.vip_body_no,v?.isSelected == true)
          activity.setEditableState(activity.vip_car_output,v?.isSelected == true)
          activity.setEditableState(activity.vip_device_id,v?.isSelected == true)

          activity.setEditableState(activity.vip_email,v?.isSelected == true)
          activity.setEditableState(activity.vip_fax_num,v?.isSelected == true)
          activity.setEditableState(activity.vip_postcode,v?.isSelected == true)
          activity.setEditableState(activity.vip_company_name,v?.isSelected == true)
          activity.setEditableState(activity.vip_job,v?.isSelected == true)

          if(v?.isSelected == false) {//send info request
            activity.submitVipInfo()
          }
          else
          {
            activity.vip_name.requestFocus()
          }
        }
        else -> throw NullPointerException()
      }

    }

  }
}
