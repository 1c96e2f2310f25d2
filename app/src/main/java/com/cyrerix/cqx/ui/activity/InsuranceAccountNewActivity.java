/*
 * Car insurance quote screen. The user enters a car price, picks a registration month, and sets
 * the claim history and cover options through single-choice dialogs and toggle buttons.
 * insuranceAccount reads the shared selection indices, car_value and useTime, works out each
 * premium line, and writes every line plus two totals into text views. A new quote is made when a
 * dialog's OK is pressed with a nonzero price. Price edits and toggle clicks only refresh a quote
 * that already exists, which they detect by cpy_total being nonzero. The share button saves a
 * watermarked screenshot and offers it through the system share chooser.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.util.BMapUtil;
import com.cyrerix.util.StringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;

public class InsuranceAccountNewActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvBackBtn;
	private TextView share;
	/** 汽车价格 */
	private EditText etCarPric;
	/** 保险公司总报价 */
	private TextView tvCpyPrice;
	/** 市场报价总计 */
	private TextView tvMarkePrice;
	private RelativeLayout registerDateLayout, claimStLayout;
	private RelativeLayout jiaoqiangLayout, sanzeLayout, chezeLayout,
			huahenLayout;
	private RelativeLayout bolilLayout;
	private TextView tvRegisterDate, tvClaimSt;
	private TextView tvJiaoqiang, tvSanze, tvChesun, tvDaoqiang;
	private TextView tvBoli, tvZiran, tvMianpei, tvWuguo;
	private TextView tvCheze, tvHuahen;
	private ToggleButton tbChesun, tbDaoqiang, tbZiran, tbMianpei, tbWuguo;

	/** 理赔情况选项卡 id */
	private int claimId;
	/** 交强选项卡 id */
	private int jiaoqiangId;
	/** 三责选项卡 id */
	private int sanzeId;
	/** 玻璃选项卡 id */
	private int boliId;
	/** 车责选项卡 id */
	private int chezeId;
	/** 划痕选项卡 id */
	private int huahenId;

	/**
	 * Price parsed from the input field. insuranceAccount depreciates it in place, so callers
	 * re-parse the field before calling instead of reusing the stored value.
	 */
	private float car_value = 0;
	/**
	 * Sum of all premium lines from the last insuranceAccount call. It stays 0 until the first
	 * quote, and the text watcher and toggle handlers use it as their gate.
	 */
	private float cpy_total = 0;
	/**
	 * cpy_total after the registration-age or claim-history factor from BusinessRisks.
	 */
	private float market_total = 0;

	/**
	 * Each premium line is rewritten by insuranceAccount. jiao_qiang and san_ze keep their
	 * previous value when their index falls outside the switch cases.
	 */
	private float jiao_qiang = 0;	//交强险
	private float san_ze = 0;		//第三责任险
	private float che_sun = 0;		//车损险
	private float mian_pei = 0;		//车损免赔
	private float che_ze = 0;		//车上人员责任险(司机)
	private float wu_guo = 0;		//车损无过责
	private float dao_qiang = 0;	//盗抢险
	private float hua_hen = 0;		//车辆划痕险
	private float zi_ran = 0;		//自燃险
	private float bo_li = 0;		//玻璃险

	/**
	 * 使用月数
	 */
	private int useTime = 0;

	/**
	 * Set to true by insuranceAccount once the first quote has been made.
	 */
	private boolean isUpdateData = false;

	/**
	 * Array resource id of the choice dialog that is open. The shared item listener and OK button
	 * switch on it to decide which index field to update.
	 */
	private int listId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_account);
		initView();
		addListener();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("cqzhong", "InsuranceAccountNewActivity.....onNewIntent");
		intent.hasExtra("brand");
	}
	private void initView() {
		// Starting indices. They are the preselected items in each choice dialog and feed
		// insuranceAccount until changed. For example, sanzeId 2 gives a third-party premium of
		// 971 and chezeId 1 gives 50.
		claimId = 0;
		jiaoqiangId = 0;
		sanzeId = 2;
		boliId = 2;
		chezeId = 1;
		huahenId = 2;

		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		share = (TextView) findViewById(R.id.share);
		
		tvCpyPrice = (TextView) findViewById(R.id.tvCpyPrice);
		tvMarkePrice = (TextView) findViewById(R.id.tvMarket);
		tvRegisterDate = (TextView) findViewById(R.id.tvRegister);
		tvClaimSt = (TextView) findViewById(R.id.tvClaim);
		tvJiaoqiang = (TextView) findViewById(R.id.tvJiaoqiang);
		tvSanze = (TextView) findViewById(R.id.tvSanze);
		tvChesun = (TextView) findViewById(R.id.tvChesun);
		tvDaoqiang = (TextView) findViewById(R.id.tvDaoqiang);
		tvBoli = (TextView) findViewById(R.id.tvBoli);
		tvZiran = (TextView) findViewById(R.id.tvZiran);
		tvMianpei = (TextView) findViewById(R.id.tvMianpei);
		tvWuguo = (TextView) findViewById(R.id.tvWuguo);
		tvCheze = (TextView) findViewById(R.id.tvCheze);
		tvHuahen = (TextView) findViewById(R.id.tvHuahen);

		registerDateLayout = (RelativeLayout) findViewById(R.id.rlRegister);
		claimStLayout = (RelativeLayout) findViewById(R.id.rlClaim);
		jiaoqiangLayout = (RelativeLayout) findViewById(R.id.rlJiaoqiang);
		sanzeLayout = (RelativeLayout) findViewById(R.id.rlSanze);
		bolilLayout = (RelativeLayout) findViewById(R.id.rlBoli);
		chezeLayout = (RelativeLayout) findViewById(R.id.rlRenyuan);
		huahenLayout = (RelativeLayout) findViewById(R.id.rlHuahen);

		etCarPric = (EditText) findViewById(R.id.etInputPrice);

		tbChesun = (ToggleButton) findViewById(R.id.tbChesun);
		tbDaoqiang = (ToggleButton) findViewById(R.id.tbDaoqiang);
		tbZiran = (ToggleButton) findViewById(R.id.tbZiran);
		tbMianpei = (ToggleButton) findViewById(R.id.tbMianpei);
		tbWuguo = (ToggleButton) findViewById(R.id.tbWuguo);
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		share.setOnClickListener(this);
		
		registerDateLayout.setOnClickListener(this);
		claimStLayout.setOnClickListener(this);
		jiaoqiangLayout.setOnClickListener(this);
		sanzeLayout.setOnClickListener(this);
		bolilLayout.setOnClickListener(this);
		chezeLayout.setOnClickListener(this);
		huahenLayout.setOnClickListener(this);

		tbChesun.setOnClickListener(this);
		tbDaoqiang.setOnClickListener(this);
		tbZiran.setOnClickListener(this);
		tbMianpei.setOnClickListener(this);
		tbWuguo.setOnClickListener(this);
		
		//添加edittext的监听
		etCarPric.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("cqzhong", "InsuranceAccountNewActivity...onTextChanged....s="+s+"...start="+start+"...count="+count+"...before="+before);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i("cqzhong", "InsuranceAccountNewActivity...beforeTextChanged....s="+s+"...start="+start+"...count="+count+"...after="+after);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("cqzhong", "InsuranceAccountNewActivity...afterTextChanged....s="+s);
				String value = etCarPric.getText().toString().trim();
				if (StringUtil.isValid(value)) {
					car_value = Integer.parseInt(value);
					// A price edit alone never makes the first quote; the first one comes from a
					// dialog confirmation. After that, each edit recomputes.
					if (cpy_total != 0) {
						insuranceAccount();
					}
				}else {
					// Clearing the field zeroes car_value and every displayed figure but leaves
					// cpy_total unchanged, so typing a price again recomputes at once.
					car_value = 0;
					tvJiaoqiang.setText("0");
					tvSanze.setText("0");
					tvChesun.setText("0");
					tvDaoqiang.setText("0");
					tvBoli.setText("0");
					tvZiran.setText("0");
					tvMianpei.setText("0");
					tvWuguo.setText("0");
					tvCheze.setText("0");
					tvHuahen.setText("0");
					
					tvCpyPrice.setText("0");
					tvMarkePrice.setText("0");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Log.i("cqzhong", "InsuranceAccountNewActivity.java...onClick...");
		switch (v.getId()) {
		case R.id.backBtn:
			start(HomeActivity.class);
			break;
		case R.id.share:
			//save share image
			String savePath = RccApplication.CACHE_PIC_ROOT +"/rccScreenshot.jpg";
			Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
			BMapUtil.getScreenHot(getWindow().findViewById(android.R.id.content), watermarkBitmap, savePath);
			// The saved image's existence is checked after the helper writes it, rather than
			// relying on a result from the helper.
			File file = new File(savePath);
			if (!file.exists()) {
				Toast.makeText(this,"文件不存在 path = " +savePath, Toast.LENGTH_LONG).show();
			}else{
				// Sends the file Uri and a caption through a chooser, so the user picks the target
				// app.
				Intent shareInt = new Intent(Intent.ACTION_SEND); 
				shareInt.setType("image/*"); 
				shareInt.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file)); 
				shareInt.putExtra(Intent.EXTRA_TEXT, "车险计算");
				shareInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Intent.createChooser(shareInt, "选择分享"));
			}
			
			break;
		case R.id.rlRegister:
			dateSeletor();
			break;
		case R.id.rlClaim:
			showChooseDailog("理赔情况", R.array.claimst, claimId);
			break;
		case R.id.rlJiaoqiang:
			showChooseDailog("车辆座位数", R.array.seatnum, jiaoqiangId);
			break;
		case R.id.rlSanze:
			showChooseDailog("保险公司报价", R.array.sanzexian, sanzeId);
			break;
		case R.id.tbChesun:
			// No break here. The theft and deductible toggles are enabled or disabled to match the
			// damage toggle, then control falls through to the shared recompute below.
			tbDaoqiang.setEnabled(tbChesun.isChecked());
			tbMianpei.setEnabled(tbChesun.isChecked());
		case R.id.tbDaoqiang:
		case R.id.tbZiran:
		case R.id.tbMianpei:
		case R.id.tbWuguo:
			// Refreshes only an existing quote with a non-empty price. car_value is re-parsed
			// because the previous calculation depreciated it.
			if (cpy_total != 0 && StringUtil.isValid(etCarPric.getText().toString())) {
				car_value = Integer.parseInt(etCarPric.getText().toString());
				insuranceAccount();
			}
			break;
		case R.id.rlBoli:
			showChooseDailog("玻璃种类", R.array.bolixian, boliId);
			break;
		case R.id.rlRenyuan:
			showChooseDailog("车上人员数量", R.array.mannum, chezeId);
			break;
		case R.id.rlHuahen:
			showChooseDailog("保险公司报价", R.array.huahenxian, huahenId);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a month picker defaulting to today. OK turns the chosen month into useTime, and the
	 * neutral button treats the car as new and unregistered. Both can trigger a quote.
	 */
	private void dateSeletor() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.date_choose_dialog, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
		builder.setView(v);
		// 设置默认日期
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// A date later than now snaps the picker back to today. The same listener
						// is passed again, so later scrolling is still checked.
						if(isDateAfter(view)){
							Calendar mCalendar = Calendar.getInstance();
							view.init(mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH), 
									mCalendar.get(Calendar.DAY_OF_MONTH), this);
						}
					}
					
					private boolean  isDateAfter(DatePicker tempView) {
						Calendar mCalendar = Calendar.getInstance();
						Calendar tempCalendar = Calendar.getInstance();
						// The chosen day at midnight is compared with the current instant, so
						// picking today is not "after" and is kept.
						tempCalendar.set(tempView.getYear(), tempView.getMonth(), 
								tempView.getDayOfMonth(), 0, 0, 0);
						return tempCalendar.after(mCalendar);
					}
				});
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getMonth is zero-based, hence the +1 for display; the text shows the year and a
				// two-digit month.
				StringBuffer sb = new StringBuffer();
				// 日期选择
				sb.append(String.format("%d年%02d月",
						datePicker.getYear(),
						datePicker.getMonth() + 1));
				Log.i("cqzhong", "InsuranceAccountNewActivity...选择的日期...年"+datePicker.getYear()+"月"+ datePicker.getMonth());
				tvRegisterDate.setText(sb);
				tvRegisterDate.setTextColor(Color.BLACK);
				claimStLayout.setEnabled(true);
				
				Calendar mCalendar = Calendar.getInstance();
				Log.i("cqzhong", "选择的年"+datePicker.getYear()+"月"+datePicker.getMonth()+ "当前的年" + mCalendar.get(Calendar.YEAR)+"月"+mCalendar.get(Calendar.MONTH));
				// Both branches give a whole-month difference that ignores the day. The same-year
				// branch is the general formula with zero years. Example: registered in month 2 of
				// year Y, now month 0 of year Y+2, gives 2*12 + (0-2) = 22.
				if (datePicker.getYear() == mCalendar.get(Calendar.YEAR)){
					useTime = (mCalendar.get(Calendar.MONTH) - datePicker.getMonth());
				}else{
					useTime = (mCalendar.get(Calendar.YEAR) - datePicker.getYear())*12 + (mCalendar.get(Calendar.MONTH) - datePicker.getMonth()) ;	
				}
				Log.i("cqzhong", "计算得到使用月数"+useTime);
				
				// Under a year of use, the claim row is fixed to its first entry and disabled, and
				// any nonzero price makes a quote even if none existed. Older cars only refresh an
				// existing quote.
				if (useTime < 12) {
					tvClaimSt.setText(getResources().getStringArray(R.array.claimst)[0]);
					tvClaimSt.setTextColor(Color.BLACK);
					claimStLayout.setEnabled(false);
					claimId = 0;
					if (StringUtil.isValid(etCarPric.getText().toString())) {
						car_value = Integer.parseInt(etCarPric.getText().toString());
						if (car_value != 0) {
							insuranceAccount();
						}
					}
				}else {
					if (cpy_total != 0 && StringUtil.isValid(etCarPric.getText().toString())) {
						car_value = Integer.parseInt(etCarPric.getText().toString());
						insuranceAccount();
					}
				}
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNeutralButton("新车未上牌", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A new unregistered car gets useTime 0, so there is no depreciation and
				// BusinessRisks applies its under-12-month branch.
				tvRegisterDate.setText("新车未上牌");
				tvClaimSt.setText(getResources().getStringArray(R.array.claimst)[0]);
				tvRegisterDate.setTextColor(Color.BLACK);
				tvClaimSt.setTextColor(Color.BLACK);
				claimStLayout.setEnabled(false);
				claimId = 0;
				useTime = 0;
				if (StringUtil.isValid(etCarPric.getText().toString())) {
					car_value = Integer.parseInt(etCarPric.getText().toString());
				}
				// An empty field has already driven car_value to 0 through the text watcher, so
				// nothing is quoted.
				if (car_value != 0) {
					insuranceAccount();
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		// Searches the shown dialog's views for the picker, hides its day column and widens the
		// middle column to 1.2 times its measured width. The child indices follow the platform
		// picker's view nesting.
		DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		if (dp != null) { 
			//去掉日
			((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).measure(0, 0);
			((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).getLayoutParams().width=
					(int) (((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).getMeasuredWidth()*1.2f);
			// Below SDK 11 the hidden column is the third child one level down; from 11 on it sits
			// one level deeper.
			if (getSDKVersionNumber()<11) {
				((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}else {
				((ViewGroup)((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 从当前Dialog中查找DatePicker子控件
	 * 
	 * @param group
	 * @return
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search in child order that returns the first DatePicker found. It returns
		// null for a null group or when no picker exists.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Item taps only record the index into the matching field, chosen through listId. OK updates
	 * the claim label if this is the claim dialog and recomputes when car_value is nonzero. Cancel
	 * closes without undoing an index already recorded by a tap.
	 */
	private void showChooseDailog(String title, int id, int listIdx) {
		listId = id;
		AlertDialog.Builder sinChosDia = new AlertDialog.Builder(this);
		sinChosDia.setTitle(title);

		sinChosDia.setSingleChoiceItems(id, listIdx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (listId) {
				case R.array.claimst:
					claimId = which;
					break;
				case R.array.seatnum:
					jiaoqiangId = which;
					break;
				case R.array.sanzexian:
					sanzeId = which;
					// Any third-party level other than the first re-enables the deductible and
					// no-fault toggles. insuranceAccount disables them while sanzeId is 0.
					if (sanzeId != 0) {
						tbMianpei.setEnabled(true);
						tbWuguo.setEnabled(true);
					}
					break;
				case R.array.bolixian:
					boliId = which;
					break;
				case R.array.mannum:
					chezeId = which;
					break;
				case R.array.huahenxian:
					huahenId = which;
					break;
				default:
					break;
				}
			}
		});
		sinChosDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//理赔情况选项卡
				if (listId == R.array.claimst) {
					tvClaimSt.setTextColor(Color.BLACK);
					tvClaimSt.setText(getResources().getStringArray(R.array.claimst)[claimId]);
				}
				if (StringUtil.isValid(etCarPric.getText().toString())) {
					car_value = Integer.parseInt(etCarPric.getText().toString());
				}
				// An empty field has set car_value to 0, so no quote is made for it.
				if (car_value != 0) {
					insuranceAccount();
				}
			}
		});
		sinChosDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		sinChosDia.create().show();
	}

	/**
	 * 保险计算
	 */
	private void insuranceAccount() {
		//交强险
		switch (jiaoqiangId) {
		// Compulsory premium by seat-count index: 0 gives 950 and 1 gives 1100.
		case 0:
			jiao_qiang = 950;
			break;
		case 1:
			jiao_qiang = 1100;
			break;
		default:
			break;
		}
		//第三者责任险
		switch (sanzeId) {
		// Fixed third-party premium for each level; index 0 means no third-party cover.
		case 0:
			san_ze = 0;
			break;
		case 1:
			san_ze = 801;
			break;
		case 2:
			san_ze = 971;
			break;
		case 3:
			san_ze = 1120;
			break;
		case 4:
			san_ze = 1293;
			break;
		case 5:
			san_ze = 1412;
			break;
		default:
			break;
		}
		//车辆险
		Log.i("cqzhong", "汽车价格："+ car_value+"使用月数："+useTime);
		//按使用月数逐月折旧
		for (int month = 0; month < useTime; month++) {
			// Compounds 0.6% per month of use. For example, 100000 over 2 months becomes 99400 and
			// then 98803.6. Every rate-based line below uses this depreciated value.
			car_value -= car_value*6f/1000;
		}
		Log.i("cqzhong","车辆损失险````"+tbChesun.isChecked()+"..."+car_value);
		// Damage cover is 1.2% of the depreciated value, so 98803.6 gives 1185.64. Theft and
		// deductible depend on it and drop to 0 when it is off.
		if (tbChesun.isChecked()) {
			//车辆损失险
			che_sun = (car_value*12f/1000);
			//盗抢险：车价*1%
			if (tbDaoqiang.isChecked()) {
				dao_qiang = car_value/100;
			}else {
				dao_qiang = 0;
			}
			//车损免赔：(第三者责任险+车辆损失险)/5
			if (sanzeId != 0 ) {
				if (tbMianpei.isChecked()) {
					mian_pei = (san_ze + che_sun)/5;
				}else {
					mian_pei = 0;
				}
			}else {
				mian_pei = 0;
				tbMianpei.setEnabled(false);
			}
		}else {
			//取消勾选，对应的车险全部为 0
			che_sun = 0;
			dao_qiang = 0;
			mian_pei = 0;
		}
		//玻璃险
		switch (boliId) {
		// Glass premium as a rate on the depreciated value; index 0 means no glass cover.
		case 0:
			bo_li = 0;
			break;
		case 1:
			//进口玻璃险费率为：0.25%
			bo_li = (car_value*25f/10000);
			break;
		case 2:
			//国产玻璃险费率为：0.15%
			bo_li = (car_value*15f/10000);
			break;
		default:
			break;
		}
		//自燃险费率：0.15%
		if (tbZiran.isChecked()) {
			zi_ran = car_value*15/10000f;
		}else {
			zi_ran = 0;
		}
		//车损无过责：第三者责任险/5
		if (sanzeId != 0 ) {
			if (tbWuguo.isChecked()) {
				wu_guo = san_ze/5;
			}else {
				wu_guo = 0;
			}
		}else {
			wu_guo = 0;
			tbWuguo.setEnabled(false);
		}
		//车上人员责任险(司机)：50*座位数量
		if (chezeId != 0) {
			// 50 per step of the chosen index, e.g. index 3 gives 150.
			che_ze = 50*chezeId;
		}else {
			che_ze = 0;
		}
		//车辆划痕险
		switch (huahenId) {
		// Scratch premium depends on the chosen level and three bands of depreciated value: below
		// 300000, 300000 to 500000 inclusive, and above 500000. Example: huahenId 2 with 400000
		// gives 900.
		case 0:
			hua_hen = 0;
			break;
		case 1:
			if (car_value < 30*1000*10) {
				hua_hen = 400;
			}else if (car_value >= 30*1000*10 && car_value <= 50*1000*10) {
				hua_hen = 585;
			}else if (car_value > 50*1000*10) {
				hua_hen = 850;
			}
			break;
		case 2:
			if (car_value < 30*1000*10) {
				hua_hen = 570;
			}else if (car_value >= 30*1000*10 && car_value <= 50f*1000*10) {
				hua_hen = 900;
			}else if (car_value > 50f*1000*10) {
				hua_hen = 1100;
			}
			break;
		case 3:
			if (car_value < 30*1000*10) {
				hua_hen = 760;
			}else if (car_value >= 30*1000*10 && car_value <= 50f*1000*10) {
				hua_hen = 1170;
			}else if (car_value > 50f*1000*10) {
				hua_hen = 1500;
			}
			break;
		case 4:
			if (car_value < 30*1000*10) {
				hua_hen = 1140;
			}else if (car_value >= 30*1000*10 && car_value <= 50f*1000*10) {
				hua_hen = 1780;
			}else if (car_value > 50f*1000*10) {
				hua_hen = 2250;
			}
			break;
		default:
			break;
		}
		
		// Sum of all ten lines; this nonzero total is what later price edits and toggles check
		// before refreshing.
		cpy_total = (jiao_qiang + san_ze + che_sun + mian_pei + che_ze + wu_guo
				+ dao_qiang + hua_hen + zi_ran + bo_li);
		//商业保险报价计算
		market_total = BusinessRisks(cpy_total);
		//结果输出到报价单
		tvJiaoqiang.setText(""+outputFormat(jiao_qiang));
		tvSanze.setText(""+outputFormat(san_ze));
		tvChesun.setText(""+outputFormat(che_sun));
		tvDaoqiang.setText(""+outputFormat(dao_qiang));
		tvBoli.setText(""+outputFormat(bo_li));
		tvZiran.setText(""+outputFormat(zi_ran));
		tvMianpei.setText(""+outputFormat(mian_pei));
		tvWuguo.setText(""+outputFormat(wu_guo));
		tvCheze.setText(""+outputFormat(che_ze));
		tvHuahen.setText(""+outputFormat(hua_hen));
		
		tvCpyPrice.setText("" + outputFormat(cpy_total));
		tvMarkePrice.setText("" + outputFormat(market_total));
		
		if (!isUpdateData) {
			isUpdateData = true;
		}
	}

	/**
	 * 商业保险报价
	 * 
	 * @param total
	 */
	private float BusinessRisks(float total) {
		Log.i("cqzhong", "使用的月数："+useTime+"...total:"+total);
		// Under 12 months of use the total is 95%. Otherwise the claim history applies a factor of
		// 70%, 80%, 105% or 120% for indices 0 to 3; for example, 4000 with claimId 2 gives 4200.
		// Any other index returns the total unchanged.
		if (useTime < 12) {
			//报价为官网价的95%
			total = (total*95/100);
		}else {
			switch (claimId) {
			case 0://未出险
				total = (total*70/100);
				break;
			case 1://第一年出险
				total = (total*80/100);
				break;
			case 2://第二年出险
				total = (total*105/100);
				break;
			case 3://第三年及以上出险
				total = (total*120/100);
				break;
			default:
				break;
			}
		}
		return total;
	}

	/**
	 * 数值展示格式化
	 * 
	 * @param num
	 * @return
	 */
	private float outputFormat(float num) {
		// The BigDecimal holds the float's exact binary value and is rounded half-up to two
		// decimals, e.g. 1185.6432 gives 1185.64. Converting back to float can still carry
		// representation error.
		BigDecimal b = new BigDecimal(num);
		float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return f;
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param klass
	 */
	@SuppressLint("NewApi")
	private void start(Class<?> klass) {
			// Only finishes this activity; klass plays no part.
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the initial press, so held-key auto-repeats do not
		// call start again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			start(HomeActivity.class);
		}
		return false;
	}
	
	private int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string. Text that fails to parse yields 0, which sends the
			// date dialog down its below-11 branch.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}
}
