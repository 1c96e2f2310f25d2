/*
 * Lets the user pick a day, a start and end time on wheel pickers, and a playback speed, then asks
 * the server for GPS history in that window and opens HistoryActivity with the result.
 * onCreateView binds the views and sets the pickers to today from 00:00 to 23:59, then wires the
 * click handlers. Confirm shows a loading dialog and disables itself; getHistoryData formats two
 * timestamps and calls gpsHistory with this fragment as listener. onSuccess or onFail closes the
 * dialog and re-enables confirm. The fetched list reaches HistoryActivity through its static
 * autoGpsInfos field; the date label and speed go as extras.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.ui.view.LoadingDialog;
import com.cyrerix.cqx.ui.view.TextCircle;
import com.wheel.date.widget.NumericWheelAdapter;
import com.wheel.date.widget.OnWheelChangedListener;
import com.wheel.date.widget.ScreenInfo;
import com.wheel.date.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class PlaybackFragment extends Fragment implements View.OnClickListener, IApiListener {
	public static final String PLAYBACK_DATE = "playback_date";
	public static final String PLAYBACK_SPEED = "playback_speed";
	private View playbackView;
	private TextCircle speedSlow, speedMiddle, speedFast;

	/**
	 * These three values are what PLAYBACK_SPEED carries to HistoryActivity; playSpeed starts at
	 * fast (100) until a speed circle is tapped.
	 */
	private int fast = 100, middle = 200, slow = 300;
	private int playSpeed = fast;

	private int screenheight;

	private TextView tvOK, backHome;

	private WheelView wv_year, wv_month, wv_day;
	private WheelView startHour, startMin;
	private WheelView endHour, endMin;

	/**
	 * Year wheel index 0 is START_YEAR, so index 24 means 2024; updateDays and getHistoryData add
	 * START_YEAR back to the index.
	 */
	private static int START_YEAR = 2000, END_YEAR = 2050;
	/**
	 * curMonth is Calendar's zero-based month (March is 2), so initViews adds 1 before passing it
	 * on.
	 */
	private int curYear,curMonth;

	/**
	 * Set in getHistoryData and read in onSuccess, so it labels the query that produced the
	 * result, e.g. "2024/03/05 08:00-23:59".
	 */
	private String playbackDate;

	/**
	 * Created on each confirm tap and dismissed in onSuccess or onFail; any earlier instance is
	 * dismissed first so only one is shown.
	 */
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        playbackView = inflater.inflate(R.layout.playback, container, false);
        // initViews must run before addListener, which sets listeners on the views initViews looks
        // up.
        initViews(playbackView);
        addListener();
        return playbackView;
    }
	
	public void initViews(View v) {
		tvOK = (TextView)v.findViewById(R.id.tracking_confirm);
		
		wv_month = (WheelView) v.findViewById(R.id.month);
		wv_year = (WheelView) v.findViewById(R.id.year);
		wv_day = (WheelView) v.findViewById(R.id.day);
		
		startHour = (WheelView) v.findViewById(R.id.start_hour);
		startMin = (WheelView) v.findViewById(R.id.start_min);
		endHour = (WheelView) v.findViewById(R.id.end_hour);
		endMin = (WheelView) v.findViewById(R.id.end_min);
		
		speedSlow = (TextCircle) v.findViewById(R.id.speed_slow);
		speedMiddle = (TextCircle) v.findViewById(R.id.speed_middle);
		speedFast = (TextCircle) v.findViewById(R.id.speed_fast);
		
		backHome = (TextView) v.findViewById(R.id.back_home);
		
		Calendar calendar = Calendar.getInstance();	
		curYear = calendar.get(Calendar.YEAR);
    	curMonth = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so +1 turns it into the 1-12 value initDateTimePicker
		// expects.
		initDateTimePicker(curYear, curMonth+1, calendar.get(Calendar.DATE), 0, 0);
	}
	
	public void addListener() {
		tvOK.setOnClickListener(this);
		backHome.setOnClickListener(this);
		speedFast.setOnClickListener(this);
		speedSlow.setOnClickListener(this);
		speedMiddle.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds the day wheel's range for the selected year and month, then keeps the selected day
	 * inside it. The calendar is set to the 1st of that month, and roll(DATE, -1) wraps within the
	 * month to its last day without changing the month. For February 2023 this gives maxDays 28.
	 */
	void updateDays(final WheelView yearChange, final WheelView monthChange, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		//得到当前选中的年份    		 
		calendar.set(Calendar.YEAR, START_YEAR + yearChange.getCurrentItem());
        //得到当前选中的月份  主要是为了得到当前月份的天数(这个是变化的不同月的天数不同)          
		calendar.set(Calendar.MONTH, monthChange.getCurrentItem());
		// 把日期设置为当月第一天;
		calendar.set(Calendar.DATE, 1);
		// 日期回滚一天.也就是讯问最后一天;
		calendar.roll(Calendar.DATE, -1);
		// 得到当前月份最大的一天;          		   
		int maxDays = calendar.get(Calendar.DATE);
		// 设置波轮第3个滚轮的最大值 也就是把当月的最大日期设置为日             
		day.setAdapter(new NumericWheelAdapter(1, maxDays, "%02d"));
		// Clamps the old selection to the new range: if day 31 (index 30) was selected and the
		// month becomes February 2023, curDay = min(28, 31) = 28, so index 27 is selected.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		Log.i("cqzhong", "updateDays...maxDays="+maxDays);    		   
		day.setCurrentItem(curDay - 1, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tracking_confirm:
			// When LoginActivity.grades is 4, tapping confirm does nothing.
			if (LoginActivity.grades != 4) {
				// Stays disabled until onSuccess or onFail, so a second query cannot start while
				// one is pending.
				tvOK.setClickable(false);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				dialog = new LoadingDialog()
						.createLoadingDialog(getActivity(), getString(R.string.playback_searching));
				dialog.setCancelable(true);
				dialog.show();

				getHistoryData();
			}
			break;
		case R.id.back_home:
			getActivity().finish();
			break;
		// The three speed circles are kept mutually exclusive: each case selects one, clears the
		// other two and sets playSpeed to match.
		case R.id.speed_slow:
			speedFast.setSelected(false);
			speedMiddle.setSelected(false);
			speedSlow.setSelected(true);
			playSpeed = slow;
			break;
		case R.id.speed_middle:
			speedFast.setSelected(false);
			speedMiddle.setSelected(true);
			speedSlow.setSelected(false);
			playSpeed = middle;
			break;
		case R.id.speed_fast:
			speedFast.setSelected(true);
			speedMiddle.setSelected(false);
			speedSlow.setSelected(false);
			playSpeed = fast;
			break;
		default:
			break;
		}
	}

	private void getHistoryData() {
		// Wheel indexes become values: year adds START_YEAR, month and day add 1 because their
		// wheels start at 1, and hour and minute indexes are already the values.
		int currentYear = wv_year.getCurrentItem() + START_YEAR;
		int currentMonth = wv_month.getCurrentItem() + 1;
		int currentDay = wv_day.getCurrentItem() + 1;
		int currentStartHour = startHour.getCurrentItem();
		int currentStartMin = startMin.getCurrentItem();
		int currentEndHour = endHour.getCurrentItem();
		int currentEndMin = endMin.getCurrentItem();
		Log.i("rcc_playback", "currentYear="+currentYear+"..currentMonth="+currentMonth+"..currentDay="+currentDay+"..currentStartHour"
				+currentStartHour+"..currentStartMin="+currentStartMin+"..currentEndHour="+currentEndHour+"..currentEndMin"+currentEndMin);
		// Display form with both times, e.g. 2024, 3, 5, 8:00 to 23:59 gives "2024/03/05
		// 08:00-23:59".
		playbackDate = new StringBuilder()
				.append(currentYear).append("/")
				.append(numberToString(currentMonth)).append("/")
				.append(numberToString(currentDay)).append(" ")
				.append(numberToString(currentStartHour)).append(":")
				.append(numberToString(currentStartMin)).append("-")
				.append(numberToString(currentEndHour)).append(":")
				.append(numberToString(currentEndMin)).toString();
		// Server form with seconds fixed at 00, e.g. "2024-03-05 08:00:00"; endTime below uses the
		// same layout with the end hour and minute.
		String startTime = new StringBuilder()
				.append(currentYear).append("-")
				.append(numberToString(currentMonth)).append("-")
				.append(numberToString(currentDay)).append(" ")
				.append(numberToString(currentStartHour)).append(":")
				.append(numberToString(currentStartMin)).append(":")
				.append("00").toString();
		String endTime = new StringBuilder()
				.append(currentYear).append("-")
				.append(numberToString(currentMonth)).append("-")
				.append(numberToString(currentDay)).append(" ")
				.append(numberToString(currentEndHour)).append(":")
				.append(numberToString(currentEndMin)).append(":")
				.append("00").toString();
		Log.i("rcc_playback", "startTime="+startTime+"...endTime="+endTime);
		// The answer comes back through onSuccess or onFail on this fragment.
		BaseActivity.apiManager.gpsHistory(startTime, endTime, null, this);
	}

	/**
	 * Pads values 0-9 to two digits: 5 gives "05" and 12 stays "12".
	 */
	private String numberToString(int num) {
		String numStr = String.valueOf(num);
		if (num < 10) {				
			numStr = "0" + num;
		}
		return numStr;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onSuccess(Map tags, Object map) {
		Log.i("RCC_DEBUG", "get history sucess");
		// The dialog is closed and confirm re-enabled before the isAdded check, so neither stays
		// stuck after the user has left.
		dialog.dismiss();
		tvOK.setClickable(true);
		// Once the user has left, the fragment is detached and opens or shows nothing.
		if (map != null && isAdded()) {
			// The raw result is cast to ArrayList and stored in HistoryActivity's static field,
			// which is how the points reach that screen; only the date label and speed travel as
			// extras.
			HistoryActivity.autoGpsInfos = (ArrayList) map;
			if (HistoryActivity.autoGpsInfos.size() > 0) {
				Intent intent = new Intent(getActivity(), HistoryActivity.class);
				intent.putExtra(PLAYBACK_DATE, playbackDate);
				intent.putExtra(PLAYBACK_SPEED, playSpeed);
				// REORDER_TO_FRONT brings a running HistoryActivity to the front instead of
				// stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				getActivity().startActivity(intent);
			} else {
				Log.i("RCC_DEBUG", "no data list");
				Toast.makeText(getActivity(), getString(R.string.playback_nodata), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onFail(Map tags, ApiException e) {
		Log.i("RCC_DEBUG", "get history fail");
		dialog.dismiss();
		tvOK.setClickable(true);
		// isAdded guards getActivity and getString, which need an attached fragment.
		if (isAdded()) {
			Toast.makeText(getActivity(), getString(R.string.playback_searchfail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets each wheel's range, label and first value. The day wheel is set by month and year, and
	 * the end time starts at 23:59 so the first query covers the whole day.
	 */
	private void initDateTimePicker(int year, int month, int day, int hour, int mins) {
		// 年
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		// Converts a year to an index, e.g. 2024 - 2000 = 24.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month - 1);
		// updateDays installs the day adapter for this year and month, so it must run before the
		// day wheel is positioned.
		updateDays(wv_year, wv_month, wv_day);
		// 日
		wv_day.setCurrentItem(day - 1);
		wv_day.setLabel("日");
		wv_day.setCyclic(true);

		// 时开始
		startHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		startHour.setCyclic(true);
		startHour.setLabel("时");
		startHour.setCurrentItem(hour);

		startMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		startMin.setCyclic(true);
		startMin.setLabel("分");
		startMin.setCurrentItem(mins);

		// 时结束
		endHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		endHour.setCyclic(true);
		endHour.setLabel("时");
		// 23 and 59 are both index and value here because the hour and minute wheels start at 0.
		endHour.setCurrentItem(23);

		endMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		endMin.setCyclic(true);
		endMin.setLabel("分");
		endMin.setCurrentItem(59);

		//为了更好的用户体验，将所有的节点设置为可以联动互相改变的
		//动态加载日（因为每个月的日的个数是在变化的
		//第一步设置所有改变的监听器为同一个，第二步让同一的监听器触发时同时执行方法updateDays()
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The listener is added to the year and month wheels, so turning either recomputes
				// the number of days.
				switch (wheel.getId()) {
				case R.id.year:
				case R.id.month:
				case R.id.day:
					updateDays(wv_year, wv_month, wv_day);
					break;
				}
			}
			
		};
		wv_year.addChangingListener(wheelListener_month);
		wv_month.addChangingListener(wheelListener_month);
		
		//根据屏幕大小，数字放大
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		screenheight = screenInfo.getHeight();
		// Integer division comes first: a height of 1920 gives (1920 / 100) * 4 = 19 * 4 = 76.
		int temp = (screenheight / 100)*4;
		wv_day.TEXT_SIZE = temp;
		wv_month.TEXT_SIZE = temp;
		wv_year.TEXT_SIZE = temp;
		
		startHour.TEXT_SIZE = temp;
		startMin.TEXT_SIZE = temp;
		endHour.TEXT_SIZE = temp;
		endMin.TEXT_SIZE = temp;
	}
}
