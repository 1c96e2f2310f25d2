/*
 * Shows and edits four reminder settings (maintenance mileage, maintenance date with a month
 * interval, yearly inspection date with a cycle in years, and insurance start and end dates) and
 * uploads the changes. onCreate binds the views, sets the spinner and all date wheels to today,
 * registers listeners and requests the saved settings, whose "remindService" reply fills the
 * inputs through updateUI. Edits recompute the "next" titles and set one change flag per item.
 * Saving sends a request for the first flagged item; each success clears that flag and calls
 * updateSetting again until none remain, while a failure ends the chain and shows which item
 * failed.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.RemindResponse;
import com.cyrerix.util.DateUtil;
import com.cyrerix.util.StringUtil;
import com.wheel.date.widget.NumericWheelAdapter;
import com.wheel.date.widget.OnWheelChangedListener;
import com.wheel.date.widget.ScreenInfo;
import com.wheel.date.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Receives API replies through onSuccess and onFail, which tell them apart by the "key" entry of
 * the tag map passed with each request.
 */
public class DateSettingActivity extends BaseActivity implements IApiListener {

	private TextView tvBackBtn;
	private Button btModify;
	private TextView tvTitleMaintenance;
	private TextView tvTitleMaintenanceTime;
	private TextView tvTitleVerification;
	private TextView tvTitleInsurance;
	private LinearLayout rlMtnMileage;// 保养里程布局
	private EditText tvCurMileage;// 当前里程
	private EditText etPreMaintenance;// 上次保养里程
	private Spinner spSepMaintenanceMileage;// 保养单间隔里程
	/**
	 * Tappable header rows; each toggles its own detail panel through itemFlag and
	 * alterItemStatus.
	 */
	private RelativeLayout rlMtnMil;
	private RelativeLayout rlMtnDate;
	private RelativeLayout rlExamined;
	private RelativeLayout rlInsuranceDate;
	private LinearLayout flMtnTime;
	private WheelView wvMtnYear;
	private WheelView wvMtnMonth;
	private WheelView wvMtnDay;
	private WheelView wvMtnInterval;// 保养时间
	private LinearLayout flVftnTime;
	private WheelView wvVftnYear;
	private WheelView wvVftnMonth;
	private WheelView wvVftnDay;
	private WheelView wvVftnCycle;// 年审周期
	private LinearLayout flIsceTime;
	private WheelView wvIsceYear;
	private WheelView wvIsceMonth;
	private WheelView wvIsceDay;
	private LinearLayout flIsceEndTime;
	private WheelView wvIsceEndYear;
	private WheelView wvIsceEndMonth;
	private WheelView wvIsceEndDay;
	private int screenheight;
	/**
	 * Spinner choices in kilometres; the order must match the cases in paserString, which maps a
	 * value back to its index.
	 */
	private static final String[] mileageOptions = { "3000", "5000", "6000",
			"7000", "7500", "8000", "9000", "10000" };
	/**
	 * Month values indexed by the maintenance-interval wheel, whose adapter also spans 3 to 12, so
	 * wheel index i means intervalMonths[i] months.
	 */
	private static final String[] intervalMonths = { "3", "4", "5", "6", "7",
			"8", "9", "10", "11", "12" };
	/**
	 * Wheel indices of today's date, set in init: 20 is the current year because each year wheel
	 * starts 20 years back, and month and day are zero-based.
	 */
	private int curYear;
	private int curMonth;
	private int curDay;
	private ArrayAdapter<String> adapter;
	/**
	 * These four flags mark items waiting to be uploaded; updateUI and a successful reply for the
	 * item clear them, and updateSetting sends the first one that is set.
	 */
	private boolean fgCurMileageChg = false;// 当前里程是否被修改
	private boolean fgMtnChg = false;// 保养表是否被修改
	private boolean fgIstChg = false;// 年审日期是否被修改
	private boolean fgIsnChg = false;// 保险是否被修改
	/**
	 * Values last loaded from the server; alterMaintenanceMileage compares the inputs against them
	 * to decide whether the maintenance item changed.
	 */
	private int lastMtnMileage;
	/**
	 * Dates kept as "yyyy-MM-dd" strings for the server; updateUI loads them and the alter methods
	 * rewrite them from the wheels.
	 */
	private String lastMaintainDate;
	private String nextMaintainDate;
	private String lastInspectionDate;
	private String insuranceEndDate;
	private int mtnInterval;
	private RemindResponse remindResponse;
	/**
	 * Non-null while a submission chain runs: created by the first updateSetting call, then
	 * dismissed and set back to null by the delayed runnables in onSuccess and onFail.
	 */
	private ProgressDialog prgDialog = null;
	/**
	 * Built with the activity, so it posts to the thread that created the activity and the
	 * runnables run there after their 2-second delay.
	 */
	private Handler handler = new Handler();
	/**
	 * Open state of the four detail panels: 0 mileage, 1 maintenance date, 2 inspection, 3
	 * insurance. Elements start null and are set false at the end of onCreate.
	 */
	private Boolean[] itemFlag = new Boolean[4];
	/**
	 * Item name for the failure toast, kept in a field so the delayed runnable in onFail can read
	 * it.
	 */
	private String settingStr;
	/**
	 * Insurance start date that updateSetting builds from the start wheels.
	 */
	private String insuranceDate;

	/**
	 * Binds every view by id; must run after setContentView and before init, which configures
	 * these views.
	 */
	private void setupView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		btModify = (Button) findViewById(R.id.modify);
		rlMtnMil = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rlMtnDate = (RelativeLayout) findViewById(R.id.relativeLayout2);
		rlExamined = (RelativeLayout) findViewById(R.id.relativeLayout3);
		rlInsuranceDate = (RelativeLayout) findViewById(R.id.relativeLayout4);
		tvTitleMaintenance = (TextView) findViewById(R.id.tvNextMainTenance);
		tvTitleMaintenanceTime = (TextView) findViewById(R.id.tvNextrlMaintenanceTime);
		tvTitleVerification = (TextView) findViewById(R.id.tvNextVerification);
		tvTitleInsurance = (TextView) findViewById(R.id.tvNextInsurance);
		rlMtnMileage = (LinearLayout) findViewById(R.id.rlMaintenanceDetails);
		tvCurMileage = (EditText) findViewById(R.id.tvCurMaintenanceMil);
		etPreMaintenance = (EditText) findViewById(R.id.etPreMaintenanceMil);
		spSepMaintenanceMileage = (Spinner) findViewById(R.id.spSepMaintenanceMileage);
		flMtnTime = (LinearLayout) findViewById(R.id.maintainTime);
		wvMtnYear = (WheelView) findViewById(R.id.maintainYear);
		wvMtnMonth = (WheelView) findViewById(R.id.maintainMonth);
		wvMtnDay = (WheelView) findViewById(R.id.maintainDay);
		wvMtnInterval = (WheelView) findViewById(R.id.maintenanceTime);
		flVftnTime = (LinearLayout) findViewById(R.id.verificationTime);
		wvVftnYear = (WheelView) findViewById(R.id.verificationYear);
		wvVftnMonth = (WheelView) findViewById(R.id.verificationMonth);
		wvVftnDay = (WheelView) findViewById(R.id.verificationDay);
		wvVftnCycle = (WheelView) findViewById(R.id.verificationCycle);
		flIsceTime = (LinearLayout) findViewById(R.id.insuranceTime);
		wvIsceYear = (WheelView) findViewById(R.id.insuranceYear);
		wvIsceMonth = (WheelView) findViewById(R.id.insuranceMonth);
		wvIsceDay = (WheelView) findViewById(R.id.insuranceDay);
		flIsceEndTime = (LinearLayout) findViewById(R.id.insuranceEndTime);
		wvIsceEndYear = (WheelView) findViewById(R.id.insuranceEndYear);
		wvIsceEndMonth = (WheelView) findViewById(R.id.insuranceEndMonth);
		wvIsceEndDay = (WheelView) findViewById(R.id.insuranceEndDay);
	}

	private void init() {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mileageOptions);
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spSepMaintenanceMileage.setAdapter(adapter);
		spSepMaintenanceMileage.setVisibility(View.VISIBLE);
		// The default interval of 6000 maps to spinner index 2 through paserString until the
		// server values arrive.
		mtnInterval = 6000;
		int index = paserString(mtnInterval);
		spSepMaintenanceMileage.setSelection(index);
		tvTitleMaintenance.setText("下次保养里程: " + "0" + "公里");
		tvCurMileage.setText("0");
		etPreMaintenance.setText("0");
		
		ScreenInfo screenInfo = new ScreenInfo(this);
		screenheight = screenInfo.getHeight();
		// Integer division runs first: a 1920-pixel-high screen gives 19 * 3 = 57.
		int textSize = (screenheight / 100) * 3;
		wvMtnYear.TEXT_SIZE = textSize;
		wvMtnMonth.TEXT_SIZE = textSize;
		wvMtnDay.TEXT_SIZE = textSize;
		wvMtnInterval.TEXT_SIZE = textSize;
		wvVftnYear.TEXT_SIZE = textSize;
		wvVftnMonth.TEXT_SIZE = textSize;
		wvVftnDay.TEXT_SIZE = textSize;
		wvVftnCycle.TEXT_SIZE = textSize;
		wvIsceYear.TEXT_SIZE = textSize;
		wvIsceMonth.TEXT_SIZE = textSize;
		wvIsceDay.TEXT_SIZE = textSize;
		wvIsceEndYear.TEXT_SIZE = textSize;
		wvIsceEndMonth.TEXT_SIZE = textSize;
		wvIsceEndDay.TEXT_SIZE = textSize;

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which matches the index into the 1..12 month adapter, e.g.
		// MONTH 0 selects "01".
		curMonth = calendar.get(Calendar.MONTH);// 当前月
		Log.i("RCC_DEBUG", "curmonth:" + curMonth);
		wvMtnMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvMtnMonth.setCurrentItem(curMonth);
		wvMtnMonth.setLabel("月");
		wvMtnMonth.setCyclic(true);
		curYear = 20;// 当前年在年份滚轮中的位置
		Log.i("RCC_DEBUG", "curYear:" + curYear);
		// 前后各20年
		wvMtnYear.setAdapter(new NumericWheelAdapter(calendar
				.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20));
		wvMtnYear.setCurrentItem(curYear);
		wvMtnYear.setLabel("年");
		wvMtnYear.setCyclic(true);

		// Gives the day wheel the month's length before today is selected; curDay is today's date
		// minus one, so the 15th is index 14.
		updateDays(wvMtnYear, wvMtnMonth, wvMtnDay);
		curDay = calendar.get(Calendar.DATE) - 1;// 当前日在日期滚轮中的位置
		wvMtnDay.setCurrentItem(curDay);
		wvMtnDay.setLabel("日");
		wvMtnDay.setCyclic(true);

		// Index 0 is 3 months; tvalueByIndex reads the same index from intervalMonths.
		wvMtnInterval.setAdapter(new NumericWheelAdapter(3, 12, "%02d"));
		wvMtnInterval.setCurrentItem(0);
		wvMtnInterval.setLabel("个月");
		wvMtnInterval.setCyclic(true);
		
		
		// The inspection and insurance wheels reuse the indices computed for the maintenance
		// wheels, so every date group starts at today.
		Log.i("RCC_DEBUG", "curmonth:" + curMonth);
		wvVftnMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvVftnMonth.setCurrentItem(curMonth);
		wvVftnMonth.setLabel("月");
		wvVftnMonth.setCyclic(true);
		Log.i("RCC_DEBUG", "curYear:" + curYear);
		// 前后各20年
		wvVftnYear.setAdapter(new NumericWheelAdapter(calendar
				.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20));
		wvVftnYear.setCurrentItem(curYear);
		wvVftnYear.setLabel("年");
		wvVftnYear.setCyclic(true);

		updateDays(wvVftnYear, wvVftnMonth, wvVftnDay);
		wvVftnDay.setCurrentItem(curDay);
		wvVftnDay.setLabel("日");
		wvVftnDay.setCyclic(true);

		// The cycle wheel shows 1 to 10 years; the selected index plus one is the cycle sent to
		// the server.
		wvVftnCycle.setAdapter(new NumericWheelAdapter(1, 10, "%02d"));
		wvVftnCycle.setCurrentItem(0);
		wvVftnCycle.setLabel("年");
		wvVftnCycle.setCyclic(true);
		
		
		Log.i("RCC_DEBUG", "curmonth:" + curMonth);
		wvIsceMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvIsceMonth.setCurrentItem(curMonth);
		wvIsceMonth.setLabel("月");
		wvIsceMonth.setCyclic(true);
		Log.i("RCC_DEBUG", "curYear:" + curYear);
		// 前后各20年
		wvIsceYear.setAdapter(new NumericWheelAdapter(calendar
				.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20));
		wvIsceYear.setCurrentItem(curYear);
		wvIsceYear.setLabel("年");
		wvIsceYear.setCyclic(true);

		updateDays(wvIsceYear, wvIsceMonth, wvIsceDay);
		wvIsceDay.setCurrentItem(curDay);
		wvIsceDay.setLabel("日");
		wvIsceDay.setCyclic(true);
		
		wvIsceEndMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvIsceEndMonth.setCurrentItem(curMonth);
		wvIsceEndMonth.setLabel("月");
		wvIsceEndMonth.setCyclic(true);
		Log.i("RCC_DEBUG", "curYear:" + curYear);
		// 前后各20年
		wvIsceEndYear.setAdapter(new NumericWheelAdapter(calendar
				.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20));
		wvIsceEndYear.setCurrentItem(curYear);
		wvIsceEndYear.setLabel("年");
		wvIsceEndYear.setCyclic(true);

		updateDays(wvIsceEndYear, wvIsceEndMonth, wvIsceEndDay);
		wvIsceEndDay.setCurrentItem(curDay);
		wvIsceEndDay.setLabel("日");
		wvIsceEndDay.setCyclic(true);
	}

	@SuppressLint("NewApi")
	private void addListener() {
		// One listener serves all fourteen wheels and dispatches on the wheel's view id.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				switch (wheel.getId()) {
				// Any maintenance wheel, the interval included, reclamps the day and then
				// recomputes the next maintenance date; the clamp must come first so
				// alterMaintenanceTime reads a valid day.
				case R.id.maintenanceTime:// 保养时间
				case R.id.maintainYear:
				case R.id.maintainMonth:
				case R.id.maintainDay:
					updateDays(wvMtnYear, wvMtnMonth, wvMtnDay);
					alterMaintenanceTime();
					break;
				// No break after updateDays: a date wheel falls through to alterVerification,
				// while the cycle wheel skips the day reclamp.
				case R.id.verificationYear:
				case R.id.verificationMonth:
				case R.id.verificationDay:
					updateDays(wvVftnYear, wvVftnMonth, wvVftnDay);
				case R.id.verificationCycle:
					alterVerification();
					break;
				// The insurance start wheels only mark the item changed; the title shows the end
				// date, so nothing is recomputed.
				case R.id.insuranceYear:
				case R.id.insuranceMonth:
				case R.id.insuranceDay:
					updateDays(wvIsceYear, wvIsceMonth, wvIsceDay);
					fgIsnChg = true;
					break;
				// End-date wheels rewrite insuranceEndDate and the title through alterInsurance.
				case R.id.insuranceEndYear:
				case R.id.insuranceEndMonth:
				case R.id.insuranceEndDay:
					updateDays(wvIsceEndYear, wvIsceEndMonth, wvIsceEndDay);
					alterInsurance();
					break;
				default:
					break;
				}
			}
		};
		wvMtnYear.addChangingListener(listener);
		wvMtnMonth.addChangingListener(listener);
		wvMtnDay.addChangingListener(listener);
		wvMtnInterval.addChangingListener(listener);
		wvVftnYear.addChangingListener(listener);
		wvVftnMonth.addChangingListener(listener);
		wvVftnDay.addChangingListener(listener);
		wvVftnCycle.addChangingListener(listener);
		wvIsceYear.addChangingListener(listener);
		wvIsceMonth.addChangingListener(listener);
		wvIsceDay.addChangingListener(listener);
		wvIsceEndYear.addChangingListener(listener);
		wvIsceEndMonth.addChangingListener(listener);
		wvIsceEndDay.addChangingListener(listener);

		// 返回
		tvBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(SettingActivity.class);
			}
		});
		// 设置提交
		btModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateSetting();
			}
		});

		// 保养里程监听
		rlMtnMil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row toggles its own flag; alterItemStatus then shows only that panel and
				// clears the other three flags.
				if (itemFlag[0] == true) {
					itemFlag[0] = false;
				} else {
					itemFlag[0] = true;
				}
				alterItemStatus(0);
			}
		});

		// 保养时间监听
		rlMtnDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemFlag[1] == true) {
					itemFlag[1] = false;
				} else {
					itemFlag[1] = true;
				}
				alterItemStatus(1);
			}
		});

		// 验审时间监听
		rlExamined.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemFlag[2] == true) {
					itemFlag[2] = false;
				} else {
					itemFlag[2] = true;
				}
				alterItemStatus(2);
			}
		});

		// 保险时间监听
		rlInsuranceDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemFlag[3] == true) {
					itemFlag[3] = false;
				} else {
					itemFlag[3] = true;
				}
				alterItemStatus(3);
			}
		});

		// 间隔保养里程监听
		spSepMaintenanceMileage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 Log.i("rcc_datesetting", "spSepMaintenanceMileage..onItemSelected");
				alterMaintenanceMileage();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Editing the previous mileage goes through the same check as the spinner.
		etPreMaintenance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				alterMaintenanceMileage();
			}
		});
		// Any edit of the current mileage marks it for upload, even one that restores the loaded
		// value; setText in updateUI also fires this, and updateUI's final flag reset undoes it.
		tvCurMileage.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("rcc_datesetting", "tvCurMileage..afterTextChanged..s=" + s);
				fgCurMileageChg = true;
				
			}
		});

		// Requested last, after every listener is registered; the reply arrives in onSuccess or
		// onFail under the key "remindService".
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "remindService");
		apiManager.remindService(params, this);
	}

	/**
	 * 更新日期，根据年、月来确定当月的最大天数，并更新天数变化
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// Setting DATE to 1 keeps a current day such as the 31st from spilling into the next
		// month; rolling DATE back by one then wraps inside the month to its last day, e.g. month
		// index 3 gives 30.
		calendar.set(Calendar.DATE, 1);
		calendar.roll(Calendar.DATE, -1);
		int maxDays = calendar.get(Calendar.DATE);
		day.setAdapter(new NumericWheelAdapter(1, maxDays, "%02d"));
		// Keeps the chosen day when it fits, else clamps it: day index 30 (the 31st) in a 30-day
		// month becomes index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		Log.i("dev_user", "updateDays...maxDays=" + maxDays);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * 设置列表的状态
	 * 
	 * @param position
	 */
	@SuppressLint("NewApi")
	private void alterItemStatus(int position) {
		// Each case shows only the panel for position when its flag is set, or hides every panel
		// when it is not, then clears the other flags so at most one panel is open; the insurance
		// case shows both start and end wheels.
		switch (position) {
		case 0:
			if (itemFlag[position] == true) {
				rlMtnMileage.setVisibility(View.VISIBLE);
				flMtnTime.setVisibility(View.GONE);
				flVftnTime.setVisibility(View.GONE);
				flIsceTime.setVisibility(View.GONE);
				flIsceEndTime.setVisibility(View.GONE);
			} else {
				rlMtnMileage.setVisibility(View.GONE);
				flMtnTime.setVisibility(View.GONE);
				flVftnTime.setVisibility(View.GONE);
				flIsceTime.setVisibility(View.GONE);
				flIsceEndTime.setVisibility(View.GONE);
			}
			itemFlag[1] = false;
			itemFlag[2] = false;
			itemFlag[3] = false;
			break;
		case 1:
			if (itemFlag[position] == true) {
				rlMtnMileage.setVisibility(View.GONE);
				flMtnTime.setVisibility(View.VISIBLE);
				flVftnTime.setVisibility(View.GONE);
				flIsceTime.setVisibility(View.GONE);
				flIsceEndTime.setVisibility(View.GONE);
			} else {
				rlMtnMileage.setVisibility(View.GONE);
				flMtnTime.setVisibility(View.GONE);
				flVftnTime.setVisibility(View.GONE);
				flIsceTime.setVisibility(View.GONE);
				flIsceEndTime.setVisibility(View.GONE);
			}
			itemFlag[2] = false;
			itemFlag[3] = false;
			itemFlag[0] = false;
			break;
		case 2:
			if (itemFlag[position] == true) {
				rlMtnMileage.setVisibility(View.GONE);
				flMtnTime.setVisibility(View.GONE);
				flVftnTime.setVisibility(View.VISIBLE);
				flIsceTime.setVisibility(View.GONE);
				flIsceEndTime.setVisibility(View.GONE);
			} else {
				rlMtnMileage.setVisibility(View.GONE);
				flMtnTime.setVisibility(View.GONE);
				flVftnTime.setVisibility(View.GONE);
				flIsceTime.setVisibility(View.GONE);
				flIsceEndTime.setVisibility(View.GONE);
			}
			itemFlag[1] = false;
			itemFlag[3] = false;
			itemFlag[0] = false;
			break;
		case 3:
			if (itemFlag[position] == true) {
				rlMtnMileage.setVisibility(View.GONE);
				flMtnTime.setVisibility(View.GONE);
				flVftnTime.setVisibility(View.GONE);
				flIsceTime.setVisibility(View.VISIBLE);
				flIsceEndTime.setVisibility(View.VISIBLE);
			} else {
				rlMtnMileage.setVisibility(View.GONE);
				flMtnTime.setVisibility(View.GONE);
				flVftnTime.setVisibility(View.GONE);
				flIsceTime.setVisibility(View.GONE);
				flIsceEndTime.setVisibility(View.GONE);
			}
			itemFlag[2] = false;
			itemFlag[1] = false;
			itemFlag[0] = false;
			break;
		}
		// Whenever the mileage inputs are hidden, the soft keyboard is closed and the
		// previous-mileage cursor hidden.
		if (rlMtnMileage.getVisibility() == View.GONE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			etPreMaintenance.setCursorVisible(false);
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 关闭当前页面
	 */
	@SuppressLint("NewApi")
	private void start(Class<?> cls) {
		// cls is not read; both the back button and the back key end up here.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datesetting);
		setupView();
		init();
		addListener();
		// Panel flags are filled only after addListener, but no tap can arrive before onCreate
		// returns, so the click handlers never unbox a null.
		for (int i = 0; i < 4; i++) {
			itemFlag[i] = false;
		}
	}

	private void updateUI() {
		// The wheels show the loaded dates and cycles, so a save sends them back unless changed.
		setWheels(wvMtnYear, wvMtnMonth, wvMtnDay, remindResponse.getLastMtnAt());
		// Interval months map to wheel index months - 3 (6 months gives 3) and cycle years to
		// index years - 1.
		wvMtnInterval.setCurrentItem(remindResponse.getMtnTimeInterval() - 3);
		setWheels(wvVftnYear, wvVftnMonth, wvVftnDay, remindResponse.getLastInspectionAt());
		wvVftnCycle.setCurrentItem(remindResponse.getInspectionCycle() - 1);
		setWheels(wvIsceEndYear, wvIsceEndMonth, wvIsceEndDay, remindResponse.getInsuranceEnd());
		// Stored before the setText and setSelection calls below, which fire the watchers that
		// compare against these fields; any flags those calls raise are cleared at the end.
		mtnInterval = remindResponse.getMtnMileageInterval();
		int TimeInter = remindResponse.getMtnTimeInterval();
		lastMtnMileage = remindResponse.getLastMtnMileage();
		lastMaintainDate = remindResponse.getLastMtnAt();
		int curMil = remindResponse.getCurMileage();
		insuranceEndDate = remindResponse.getInsuranceEnd();
		lastInspectionDate = remindResponse.getLastInspectionAt();
		int istCycle = remindResponse.getInspectionCycle();

		Log.i("RCC_DUBUG", "保养里程间隔：" + mtnInterval + "上次保养里程：" + lastMtnMileage
				+ "当前里程：" + curMil);
		Log.i("RCC_DUBUG", "上次保养时间：" + lastMaintainDate + "保养时间间隔："
				+ TimeInter);
		Log.i("RCC_DUBUG", "上次年审时间：" + lastInspectionDate + "年审周年：" + istCycle);
		Log.i("RCC_DUBUG", "保险时间：" + insuranceEndDate);
		// The next mileage is last plus interval, e.g. 12000 + 5000 = 17000.
		long nextMtnMileage = lastMtnMileage + mtnInterval;
		tvCurMileage.setText(curMil + "");
		etPreMaintenance.setText(lastMtnMileage + "");
		// A value not among mileageOptions maps to index 0, which shows 3000.
		int index = paserString(mtnInterval);
		spSepMaintenanceMileage.setSelection(index);
		tvTitleMaintenance.setText("下次保养里程: " + nextMtnMileage + "公里");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		Date date = null;
		try {
			// A missing or unparsable date leaves date null and the next-maintenance title
			// unchanged.
			if (StringUtil.isValid(lastMaintainDate)) {
				date = sdf.parse(lastMaintainDate);
			}
		} catch (ParseException e) {
			Log.i("RCC_DUBUG", "下次保养时间：e.printStackTrace()");
			e.printStackTrace();
		}
		if (date != null) {
			cal.setTime(date);
			cal.add(Calendar.MONTH, TimeInter);
			String nextMtnTime = sdf.format(cal.getTime());
			tvTitleMaintenanceTime.setText("下次保养时间: "	+ DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日", nextMtnTime));
			Log.i("RCC_DUBUG", "下次保养时间：" + nextMtnTime);
			// Reset so that a missing or unparsable inspection date below can't reuse the
			// maintenance date.
			date = null;
		}
		try {
			if (StringUtil.isValid(lastInspectionDate)) {
				date = sdf.parse(lastInspectionDate);
			}
		} catch (ParseException e) {
			Log.i("RCC_DUBUG", "下次年审日期：e.printStackTrace()");
			e.printStackTrace();
		}
		if (date != null) {
			cal.setTime(date);
			// The next inspection is the last one plus the cycle in years, e.g. cycle 2 turns
			// Y-03-05 into (Y+2)-03-05.
			cal.add(Calendar.YEAR, istCycle);
			String nextIstTime = sdf.format(cal.getTime());
			tvTitleVerification.setText("下次年审时间: "
					+ DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
							nextIstTime));
			Log.i("RCC_DUBUG", "下次年审日期：" + nextIstTime);
		}
		// The insurance title shows the end date as loaded; the start wheels are not set here and
		// keep init's date.
		tvTitleInsurance.setText("下次保险时间: " + DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
				insuranceEndDate));
		Log.i("rcc_datesetting", "updateUI..end");
		// Cleared last so that changes made while filling the inputs don't count as edits; only
		// later user changes are uploaded.
		fgCurMileageChg = false;
		fgMtnChg = false;
		fgIstChg = false;
		fgIsnChg = false;
	}

	@Override
	public void onSuccess(Map _tag, Object obj) {
		// The "remindService" reply loads the screen; every other key answers one updateSetting
		// request.
		if ("remindService".equals(_tag.get("key"))) {
			remindResponse = (RemindResponse) obj;
			if (remindResponse != null) {
				updateUI();
			} else {
				Toast.makeText(this, "服务器端没有数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Clears the flag of the item just saved, then sends the next flagged one; the same
			// dialog stays up across the chain.
			if ("mileage".equals(_tag.get("key"))) {
				fgCurMileageChg = false;

			} else if ("maintain".equals(_tag.get("key"))) {
				fgMtnChg = false;

			} else if ("inspection".equals(_tag.get("key"))) {
				fgIstChg = false;

			} else if ("insurance".equals(_tag.get("key"))) {
				fgIsnChg = false;

			}
			if (fgCurMileageChg || fgMtnChg || fgIstChg || fgIsnChg) {
				updateSetting();
			} else {
				// All items are saved: the dialog from the first updateSetting call is dismissed
				// after 2 seconds.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						prgDialog.dismiss();
						prgDialog = null;
						Toast.makeText(DateSettingActivity.this, "提醒设置修改成功！",
								Toast.LENGTH_SHORT).show();
					}
				}, 2000);
			}
		}
	}

	@Override
	public void onFail(Map _tag, final ApiException excp) {
		if ("remindService".equals(_tag.get("key"))) {
			Toast.makeText(this, "服务器端没有数据", Toast.LENGTH_SHORT).show();
		} else {
			// Names the failed item for the toast. Its flag is still set, so the check below
			// passes, the dialog is dismissed after 2 seconds and no further items are sent; a
			// later save starts again from the first flag still set.
			if ("mileage".equals(_tag.get("key"))) {
				settingStr = "保养里程";
			} else if ("maintain".equals(_tag.get("key"))) {
				settingStr = "保养时间";
			} else if ("inspection".equals(_tag.get("key"))) {
				settingStr = "年审时间";
			} else if ("insurance".equals(_tag.get("key"))) {
				settingStr = "保险时间";
			}
			if (fgCurMileageChg || fgMtnChg || fgIstChg || fgIsnChg) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						prgDialog.dismiss();
						prgDialog = null;
						Toast.makeText(DateSettingActivity.this,	settingStr + "修改失败！", Toast.LENGTH_SHORT).show();
					}
				}, 2000);
			}
		}
	}

	/** Turns a year, month and day wheel to a "yyyy-MM-dd" date. */
	private void setWheels(WheelView year, WheelView month, WheelView day, String date) {
		if (StringUtil.isValid(date)) {
			String[] ymd = date.split("-");
			// The year index undoes the wheel's 20-year offset: with current year Y, a date in Y-3
			// gets index 17; month and day drop by one, so "08" and "15" give 7 and 14. The string
			// must have three dash-separated numbers.
			year.setCurrentItem(Integer.parseInt(ymd[0]) - Calendar.getInstance().get(Calendar.YEAR) + 20);
			month.setCurrentItem(Integer.parseInt(ymd[1]) - 1);
			day.setCurrentItem(Integer.parseInt(ymd[2]) - 1);
		}
	}

	/**
	 * 更改保养里程
	 */
	private void alterMaintenanceMileage() {
		String preMaintenanceText = etPreMaintenance.getText().toString()
				.trim();
		long preMaintenanceMileage;
		// An empty field counts as a mileage of 0.
		if (preMaintenanceText == null || preMaintenanceText.isEmpty()) {
			preMaintenanceMileage = 0;
		} else {
			preMaintenanceMileage = Long.parseLong(etPreMaintenance.getText()
					.toString().trim());
		}
		// Spinner index to kilometres, e.g. index 1 is 5000, so a previous mileage of 12000 gives
		// 17000.
		int intervalMileage = mvalueByIndex(spSepMaintenanceMileage
				.getSelectedItemPosition());
		long nextMileage = preMaintenanceMileage + intervalMileage;
		// Only a difference from the loaded values updates the title and marks the item; the flag
		// is not cleared here when the inputs are changed back.
		if (lastMtnMileage != preMaintenanceMileage
				|| mtnInterval != intervalMileage) {
			fgMtnChg = true;
			tvTitleMaintenance.setText("下次保养里程: " + nextMileage + "公里");
		}
	}

	/**
	 * 更改保养时间(通过保养时间间隔来更改)
	 */
	private void alterMaintenanceTime() {
		int curYear = wvMtnYear.getCurrentItem();
		int curMonth = wvMtnMonth.getCurrentItem();
		int curDay = wvMtnDay.getCurrentItem();
		int curInt = wvMtnInterval.getCurrentItem();
		Calendar cal = Calendar.getInstance();
		// Year index 20 is the current year and the day is the index plus one. Calendar.set is
		// lenient, so a day past the month's end would roll into the next month; the listener's
		// updateDays call before this method clamps it.
		cal.set(cal.get(Calendar.YEAR) - 20 + curYear, curMonth, curDay + 1);

		// Built from the wheel indices with zero padding, e.g. month index 7 and day index 4 give
		// "-08-05"; this is the date updateSetting sends.
		lastMaintainDate = cal.get(Calendar.YEAR) + "-"
				+ String.format("%02d", curMonth + 1) + "-"
				+ String.format("%02d", curDay + 1);

		// As in updateUI, Calendar.add carries the year and clamps the day to a shorter month.
		cal.add(Calendar.MONTH, tvalueByIndex(curInt));
		// nextMaintainDate is used only for the title and log below.
		nextMaintainDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());

		Log.i("alterTime", DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
				nextMaintainDate));
		tvTitleMaintenanceTime.setText("下次保养时间: "
				+ DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
						nextMaintainDate));
		fgMtnChg = true;
	}

	/**
	 * 更改年审时间
	 */
	private void alterVerification() {
		int curYear = wvVftnYear.getCurrentItem();
		int curMonth = wvVftnMonth.getCurrentItem();
		int curDay = wvVftnDay.getCurrentItem();

		// Only the year is read back from cal. Setting the month while keeping today's day can
		// overflow, e.g. month index 1 on the 30th moves into March, but never into another year
		// because December has 31 days.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 20 + curYear);
		cal.set(Calendar.MONTH, curMonth);

		lastInspectionDate = cal.get(Calendar.YEAR) + "-"
				+ String.format("%02d", curMonth + 1) + "-"
				+ String.format("%02d", curDay + 1);

		// The next inspection year is the base year plus the cycle (index + 1); month and day here
		// are not zero-padded, e.g. "Y-3-5".
		int vftnYear = cal.get(Calendar.YEAR) + wvVftnCycle.getCurrentItem() + 1;
		String nextInspectionDate = vftnYear + "-" + (curMonth + 1) + "-"
				+ (curDay + 1);

		Log.i("alterTime", DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
				lastInspectionDate));
		tvTitleVerification.setText("下次年审时间: "
				+ DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
						nextInspectionDate));
		fgIstChg = true;
	}

	/**
	 * 更改保险时间
	 */
	private void alterInsurance() {
		int curYear = wvIsceEndYear.getCurrentItem();
		int curMonth = wvIsceEndMonth.getCurrentItem();
		int curDay = wvIsceEndDay.getCurrentItem();
		Calendar cal = Calendar.getInstance();
		// Same construction as alterVerification: only the year comes from cal, while month and
		// day come from the wheel indices.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 20 + curYear);
		cal.set(Calendar.MONTH, curMonth);
		// The end date that updateSetting sends and the title shows.
		insuranceEndDate = cal.get(Calendar.YEAR) + "-"
				+ String.format("%02d", curMonth + 1) + "-"
				+ String.format("%02d", curDay + 1);
		Log.i("alterTime",
				DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
						insuranceEndDate));
		tvTitleInsurance.setText("下次保险时间: "
				+ DateUtil.formatString("yyyy-MM-dd", "yyyy年MM月dd日",
						insuranceEndDate));
		fgIsnChg = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the event is reported as not handled; back with no
		// repeat first finishes through start.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // 拦截 back键
			start(SettingActivity.class);
		}
		return false;
	}

	/**
	 * Interval-wheel index to months, e.g. index 3 gives 6.
	 */
	private int tvalueByIndex(int i) {
		return Integer.parseInt(intervalMonths[i]);
	}

	/**
	 * Spinner index to kilometres, e.g. index 4 gives 7500.
	 */
	private int mvalueByIndex(int i) {
		return Integer.parseInt(mileageOptions[i]);
	}

	/**
	 * Inverse of mvalueByIndex for the eight mileageOptions; any other value, such as 4000, yields
	 * 0.
	 */
	private int paserString(int value) {
		int result = 0;
		switch (value) {
		case 3000:
			result = 0;
			break;
		case 5000:
			result = 1;
			break;
		case 6000:
			result = 2;
			break;
		case 7000:
			result = 3;
			break;
		case 7500:
			result = 4;
			break;
		case 8000:
			result = 5;
			break;
		case 9000:
			result = 6;
			break;
		case 10000:
			result = 7;
			break;
		}
		return result;
	}

	private void updateSetting() {
		// Sends at most one request, for the first flagged item in the order mileage, maintenance,
		// inspection, insurance; onSuccess calls back here for the rest.
		if (fgCurMileageChg) {
			Map<String, String> _params1 = new HashMap<String, String>();
			_params1.put("key", "mileage");
			apiManager.UpdateCurMileage(tvCurMileage.getText().toString().trim(), _params1, this);
		} else if (fgMtnChg) {
			Map<String, String> _params2 = new HashMap<String, String>();
			_params2.put("key", "maintain");
			// Maintenance sends the spinner's kilometres, the interval in months, the
			// previous-mileage text and lastMaintainDate.
			apiManager.UpdateMaintain(	mvalueByIndex(spSepMaintenanceMileage.getSelectedItemPosition()),
										tvalueByIndex(wvMtnInterval.getCurrentItem()),
										etPreMaintenance.getText().toString().trim(),
										lastMaintainDate, _params2, this);

		} else if (fgIstChg) {
			Map<String, String> _params3 = new HashMap<String, String>();
			_params3.put("key", "inspection");
			apiManager.UpdateYearlyInspection(lastInspectionDate,
					wvVftnCycle.getCurrentItem() + 1, _params3, this);

		} else if (fgIsnChg) {
			// The start date is built here from the insurance start wheels, with the month padded
			// and the day not, e.g. month index 2 and day index 4 give "Y-03-5"; the year comes
			// from cal as in alterVerification.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 20	+ wvIsceYear.getCurrentItem());
			cal.set(Calendar.MONTH, wvIsceMonth.getCurrentItem());
			insuranceDate = cal.get(Calendar.YEAR) + "-"
					+ String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-"
					+ (wvIsceDay.getCurrentItem() + 1);

			Map<String, String> _params4 = new HashMap<String, String>();
			_params4.put("key", "insurance");
			apiManager.UpdateInsurance(insuranceDate, insuranceEndDate, _params4, this);
		}
		Log.i("rcc_datesetting", "fgCurMileageChg=" + fgCurMileageChg
				+ "..fgMtnChg=" + fgMtnChg + "..fgIstChg=" + fgIstChg
				+ "...fgIsnChg=" + fgIsnChg);
		// No flags means nothing was sent. Otherwise the dialog is created only when absent, so
		// chained calls from onSuccess reuse the one already shown.
		if (!fgCurMileageChg && !fgMtnChg && !fgIstChg && !fgIsnChg) {
			Toast.makeText(this, "设置未更改，无需保存！", Toast.LENGTH_SHORT).show();
		} else {
			if (prgDialog == null) {
				prgDialog = new ProgressDialog(this);
				prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				prgDialog.setTitle("提示");
				prgDialog.setMessage("正在提交设置信息，请稍等...");
				prgDialog.setIcon(android.R.drawable.ic_dialog_info);
				prgDialog.setIndeterminate(false);
				prgDialog.setCancelable(false);
				prgDialog.show();
			}
		}
	}

}
