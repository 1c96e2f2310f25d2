package com.cyrerix.cqx.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.DaysWthDetails;
import com.cyrerix.cqx.pojo.MessageDao;
import com.cyrerix.cqx.pojo.RccMessage;
import com.cyrerix.cqx.ui.view.MenuCircle;
import com.cyrerix.util.StringUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LoveCarFragment extends Fragment implements View.OnClickListener,
		IApiListener {
	private View loveCar;
	private MenuCircle mcAiChe;
	private MenuCircle mcCheKuang;
	private MenuCircle mcBaoXian;
	/**
	 * Two requests share this listener, so each carries a "key" tag that onSuccess uses to tell
	 * the message list from the weather reply.
	 */
	private MenuCircle mcAnQuan;
	private MenuCircle mcWeiXiu;
	private MenuCircle mcBaoYang;
	private MenuCircle mcXinXi;

	private Dialog dialog;

	private View loading;
	private LinearLayout llWeather;
	private TextView tvDay;
	private TextView tvWashing;
	private TextView tvLocation;
	private TextView tvTemperature;
	private TextView tvWeather;
	private TextView tvWind;
	private ImageView ivWthPic;
	private LinearLayout llWthInfo;

	private Map<String, Integer> mWeatherIcon;
	private int iViewId;// 点击菜单的ID
	private ArrayList<RccMessage> msgslist = new ArrayList<RccMessage>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loveCar = inflater.inflate(R.layout.love_car, container, false);
		// Views must be looked up before addListener attaches the click handlers.
		initView();
		addListener();
		initWeatherIconMap();
		return loveCar;
	}

	public void onStart() {
		super.onStart();
		Log.i("dev_trace", "LoveCarFragment...onStart()");
	}

	public void onResume() {
		super.onResume();
		Log.i("dev_trace", "LoveCarFragment...onResume()");
		// Skips both requests while hidden; onHiddenChanged runs them once the fragment is shown.
		if (!isHidden()) {
			// Weather needs a located city and is skipped until HomeActivity.currCity is valid,
			// but messages are always requested.
			if (StringUtil.isValid(HomeActivity.currCity)) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("key", "weather");
				BaseActivity.apiManager.getCurrWeather(HomeActivity.currCity, map1, this);
			}
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("key", "messages");
			BaseActivity.apiManager.messages(0, 10, "0", map2, this);
		}
	}

	public void onPause() {
		super.onPause();
		Log.i("dev_trace", "LoveCarFragment...onPause()");
	}

	private void initView() {
		mcAiChe = (MenuCircle) loveCar.findViewById(R.id.menuCircle1);
		mcCheKuang = (MenuCircle) loveCar.findViewById(R.id.menuCircle2);
		mcBaoXian = (MenuCircle) loveCar.findViewById(R.id.menuCircle3);
		mcAnQuan = (MenuCircle) loveCar.findViewById(R.id.menuCircle4);
		mcWeiXiu = (MenuCircle) loveCar.findViewById(R.id.menuCircle5);
		mcBaoYang = (MenuCircle) loveCar.findViewById(R.id.menuCircle6);
		mcXinXi = (MenuCircle) loveCar.findViewById(R.id.menuCircle7);

		llWthInfo = (LinearLayout) loveCar.findViewById(R.id.wth_info);
		loading = loveCar.findViewById(R.id.Loading);
		llWeather = (LinearLayout) loveCar.findViewById(R.id.weatherdata);
		tvDay = (TextView) loveCar.findViewById(R.id.app_today);
		tvWashing = (TextView) loveCar.findViewById(R.id.washing);
		tvLocation = (TextView) loveCar.findViewById(R.id.location);
		tvTemperature = (TextView) loveCar.findViewById(R.id.app_tmp);
		tvWeather = (TextView) loveCar.findViewById(R.id.app_wth);
		tvWind = (TextView) loveCar.findViewById(R.id.app_wind);
		ivWthPic = (ImageView) loveCar.findViewById(R.id.imageView1);
	}

	/** 不同天气显示不同的图标 */
	public Map<String, Integer> getWeatherIconMap() {
		return mWeatherIcon;
	}

	private void initWeatherIconMap() {
		mWeatherIcon = new HashMap<String, Integer>();
		mWeatherIcon.put("暴雪", R.drawable.wip_storm_snow);
		mWeatherIcon.put("暴雨", R.drawable.wip_heavy_rain);
		mWeatherIcon.put("大暴雨", R.drawable.wip_storm);
		mWeatherIcon.put("大雪", R.drawable.wip_heavy_snow);
		mWeatherIcon.put("大雨", R.drawable.wip_rain);
		mWeatherIcon.put("雷阵雨", R.drawable.wip_thunderstorm);
		mWeatherIcon.put("雷阵雨冰雹", R.drawable.wip_icy);
		mWeatherIcon.put("特大暴雨", R.drawable.wip_storm);
		mWeatherIcon.put("小雪", R.drawable.wip_light_snow);
		mWeatherIcon.put("小雨", R.drawable.wip_rain);
		mWeatherIcon.put("阴", R.drawable.wip_overcast);
		mWeatherIcon.put("雨夹雪", R.drawable.wip_snow_rain);
		mWeatherIcon.put("阵雪", R.drawable.wip_heavy_snow);
		mWeatherIcon.put("中雪", R.drawable.wip_snow);
		mWeatherIcon.put("中雨", R.drawable.wip_rain);
		// 获取当前的小时
		Time t = new Time();
		t.setToNow();
		int hour = t.hour; // 0-23
		Log.i("rcc_lovecar", "当前几点：" + hour);
		// Night icons cover hours 0 to 5 and 18 to 23, and day icons cover 6 to 17. The choice is
		// made once, when the view is created, so the icons do not switch if the hour crosses 6 or
		// 18 while the view stays alive.
		if (hour >= 0 && hour < 6 || hour >= 18) {
			mWeatherIcon.put("多云", R.drawable.wip_cloudy_n);
			mWeatherIcon.put("沙尘暴", R.drawable.wip_dust_n);
			mWeatherIcon.put("雾", R.drawable.wip_fog_n);
			mWeatherIcon.put("阵雨", R.drawable.wip_showers_n);
			mWeatherIcon.put("晴", R.drawable.wip_sunny_n);
		} else {
			mWeatherIcon.put("多云", R.drawable.wip_cloudy);
			mWeatherIcon.put("沙尘暴", R.drawable.wip_dust);
			mWeatherIcon.put("雾", R.drawable.wip_fog);
			mWeatherIcon.put("阵雨", R.drawable.wip_showers);
			mWeatherIcon.put("晴", R.drawable.wip_sunny);
		}
	}

	private void addListener() {
		llWthInfo.setOnClickListener(this);
		mcAiChe.setOnClickListener(this);
		mcCheKuang.setOnClickListener(this);
		mcBaoXian.setOnClickListener(this);
		mcAnQuan.setOnClickListener(this);
		mcWeiXiu.setOnClickListener(this);
		mcBaoYang.setOnClickListener(this);
		mcXinXi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuCircle1:// 爱车
			if (LoginActivity.grades == 4) {
				// The tapped menu id must be saved before the dialog is shown, because its confirm
				// button uses it to pick the screen to open.
				iViewId = R.id.menuCircle1;
				warningDialog().show();
			} else {
				start(MycarActivity.class);
			}
			break;
		case R.id.menuCircle2:// 车况
			// Grade 3 gets a notice for car status and repair mode only. Grade 4 gets the binding
			// prompt, and its confirm button still opens the screen.
			if (LoginActivity.grades == 3) {
				new AlertDialog.Builder(getActivity())
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(getString(R.string.home_warn))
						.setMessage("此设备不支持此项功能")
						.setPositiveButton(
								getString(R.string.home_positive),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										dialogInterface.dismiss();
									}
								}).create().show();
			} else if (LoginActivity.grades == 4) {
				iViewId = R.id.menuCircle2;
				warningDialog().show();
			} else {
				start(RtCarActivity.class);
			}
			break;
		case R.id.menuCircle3:// 保险
			start(InsuranceAccountNewActivity.class);
			break;
		case R.id.menuCircle4:// 安全
			if (LoginActivity.grades == 4) {
				iViewId = R.id.menuCircle4;
				warningDialog().show();
			} else {
				start(SecurityActivity.class);
			}
			break;
		case R.id.menuCircle5:// 维修模式
			if (LoginActivity.grades == 3) {
				new AlertDialog.Builder(getActivity())
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(getString(R.string.home_warn))
						.setMessage("此设备无需此项操作")
						.setPositiveButton(
								getString(R.string.home_positive),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										dialogInterface.dismiss();
									}
								}).create().show();
			} else if (LoginActivity.grades == 4) {
				iViewId = R.id.menuCircle5;
				warningDialog().show();
			} else {
				start(RepairModeActivity.class);
			}
			break;
		case R.id.menuCircle6:// 保养周期
			start(MaintainCycleActivity.class);
			break;
		case R.id.menuCircle7:// 信息
			start(MsgSearchActivity.class);
			break;
		case R.id.wth_info:// 天气
			if (StringUtil.isValid(HomeActivity.currCity)) {
				start(DaysWeatherActivity.class);
			} else {
				Toast.makeText(getActivity(), "定位中，暂时无法获取天气情况",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void start(Class<?> c) {
		Intent intent = new Intent(getActivity(), c);
		// Brings an instance already in the task to the front instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("dev_trace",
				"LoveCarFragment...onHiddenChanged()...currCity="
						+ HomeActivity.currCity);
		// Show and hide do not call onResume, so the same weather and message refresh runs here
		// each time the fragment becomes visible again.
		if (!hidden) {
			if (StringUtil.isValid(HomeActivity.currCity)) {
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("key", "weather");
				BaseActivity.apiManager.getCurrWeather(HomeActivity.currCity, map1, this);
			}

			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("key", "messages");
			BaseActivity.apiManager.messages(0, 10, "0", map2, this);
		}
	}

	private void initBadge() {
		MessageDao dao = new MessageDao(getActivity());
		if (msgslist.size() > 0) {
			Log.i("dev_trace", "msgslist.size()=" + msgslist.size());
			for (int j = 0; j < msgslist.size(); j++) {
				Log.i("RCC_DEBUG", "msgslist.get(j).getType()="
						+ msgslist.get(j).getType());
				// Only messages of type 1 or lower are stored. Each one takes the next free
				// id before it is inserted, and is marked unread.
				if (msgslist.get(j).getType() <= 1) {
					msgslist.get(j).setMsgid(dao.nextId());
					msgslist.get(j).setReaded(false);
					dao.insert(msgslist.get(j));
				}
			}
		}

		// The badge comes from the unread count in the database, not from this reply, so an empty
		// reply still refreshes it. An empty string clears the badge.
		int newMsgnum = dao.getDBNewMsgCount();
		if (newMsgnum > 0) {
			mcXinXi.setBadge(newMsgnum + "");
		} else {
			mcXinXi.setBadge("");
		}
		mcXinXi.invalidate();

	}

	@Override
	public void onSuccess(Map tags, Object response) {
		if ("messages".equals(tags.get("key"))) {
			msgslist = (ArrayList<RccMessage>) response;
			// 新消息入库
			initBadge();
		} else {
			loading.setVisibility(View.GONE);
			llWeather.setVisibility(View.VISIBLE);
			tvLocation.setText(HomeActivity.currCity);
			DaysWthDetails todayWeather = (DaysWthDetails) response;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			tvDay.setText(str);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 4 becomes "三" and the label
			// reads "周三（今天）".
			String mWay = String.valueOf(Calendar.getInstance().get(
					Calendar.DAY_OF_WEEK));
			if ("1".equals(mWay)) {
				mWay = "日";
			} else if ("2".equals(mWay)) {
				mWay = "一";
			} else if ("3".equals(mWay)) {
				mWay = "二";
			} else if ("4".equals(mWay)) {
				mWay = "三";
			} else if ("5".equals(mWay)) {
				mWay = "四";
			} else if ("6".equals(mWay)) {
				mWay = "五";
			} else if ("7".equals(mWay)) {
				mWay = "六";
			}
			tvWashing.setText("周" + mWay + "（今天）");
			tvWeather.setText(todayWeather.getWeather());
			// With a low of 5 and a high of 12 this shows "5°C~12°C".
			tvTemperature.setText(todayWeather.getTmpLow() + "°C~"
					+ todayWeather.getTmpHigh() + "°C");
			tvWind.setText("洗车指数：" + todayWeather.getXczl());

			// Weather text missing from the map leaves the image that is already shown.
			if (getWeatherIconMap().containsKey(todayWeather.getWeather())) {
				// 显示天气图标
				int iconRes = getWeatherIconMap()
						.get(todayWeather.getWeather());
				ivWthPic.setImageResource(iconRes);
			}

		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		// The weather panel is revealed even when the failed request was for messages. The toast
		// appears only while the fragment is visible.
		loading.setVisibility(View.GONE);
		llWeather.setVisibility(View.VISIBLE);
		if (!isHidden()) {
			Toast.makeText(getActivity(), "数据更新失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 未绑定设备时的提示对话框，确认后进入所点击的功能。
	 * */
	private Dialog warningDialog() {
		// A new dialog is built on every call and replaces the field. Only the confirm button is
		// shown, so the prompt cannot lead anywhere but the tapped feature.
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.prompts_dialog);
		TextView tvContent = (TextView) dialog.findViewById(R.id.tishi_content);
		TextView tvconfirm = (TextView) dialog.findViewById(R.id.confirm_bt);
		TextView tvcancel = (TextView) dialog.findViewById(R.id.cancel_bt);
		tvcancel.setVisibility(View.GONE);
		tvContent.setText("此功能需要绑定设备方可使用!");
		tvconfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.i("RCC_DEBUG", "cancel button");
				dialog.dismiss();
				switch (iViewId) {
				case R.id.menuCircle2:// 车况
					start(RtCarActivity.class);
					break;
				case R.id.menuCircle4:// 安全
					start(SecurityActivity.class);
					break;
				case R.id.menuCircle5:// 维修模式
					start(RepairModeActivity.class);
					break;
				case R.id.menuCircle1:// 爱车
					start(MycarActivity.class);
					break;
				}
			}

		});
		return dialog;
	}
}
