/*
 * Lets the user pick a geofence radius from a fixed list of eight values and stores it under
 * "radius" in the "fence_radius" preferences. init loads the rows from SetInfoDao, reads the saved
 * radius into the static radiusFenceSet (300 when none is stored) and marks the matching row
 * through paserString. A row click maps the position back to meters, marks that row and commits
 * the value at once. Both the back label and the back key close the screen with finish.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.SetAdapter;
import com.cyrerix.cqx.pojo.SetInfo;
import com.cyrerix.cqx.pojo.SetInfoDao;

import java.util.ArrayList;

public class FenceSetActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBackBtn;
	private ListView lvList;
	private ArrayList<SetInfo> setInfos;
	private SetInfoDao setInfoDao;
	private SetAdapter adapter;
	private SharedPreferences sharedPreferences;
	/**
	 * Public and static, so it can be read without an instance. init overwrites it from
	 * preferences, so 500 holds only until init first runs.
	 */
	public static int radiusFenceSet = 500;
	public static final String FENCE_RADIUS = "fence_radius";

	private void init() {
		setInfoDao = new SetInfoDao(this);
		setInfos = setInfoDao.getSetInfos();
		adapter = new SetAdapter(this, setInfos);

		sharedPreferences = getSharedPreferences(FENCE_RADIUS, MODE_PRIVATE);
		radiusFenceSet = sharedPreferences.getInt("radius", 300);
		/**
		 * 半径设置默认值替换设置菜单中比对出来的position值
		 */
		int pos = paserString(radiusFenceSet);
		// This must run after the adapter exists and before setupView attaches it. A stored value
		// outside the eight listed maps to position 0: for example, 400 marks the first row, the
		// 50 m entry.
		adapter.setSelectItem(pos);

	}

	private void setupView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		lvList = (ListView) findViewById(R.id.listView1);
		lvList.setAdapter(adapter);
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("Fence", "pos=" + position);
				adapter.setSelectItem(position);
				// Positions 0 to 7 map to 50, 100, 200, 300, 500, 600, 800 and 1000 m, the inverse
				// of paserString. Any other position keeps the previous radius, which is still
				// written back below.
				switch (position) {
				case 0:
					radiusFenceSet = 50;
					break;

				case 1:
					radiusFenceSet = 100;
					break;

				case 2:
					radiusFenceSet = 200;
					break;

				case 3:
					radiusFenceSet = 300;
					break;

				case 4:
					radiusFenceSet = 500;
					break;

				case 5:
					radiusFenceSet = 600;
					break;

				case 6:
					radiusFenceSet = 800;
					break;

				case 7:
					radiusFenceSet = 1000;
					break;

				default:
					break;
				}
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putInt("radius", radiusFenceSet);
				// commit writes synchronously, so the value is stored before the click handler
				// returns.
				edit.commit();
			}
		});
	}

	/**
	 * 将设置存储的radius对应到setting中显示
	 */
	private int paserString(int s) {
		int position = 0;
		switch (s) {
		case 50:
			position = 0;
			break;

		case 100:
			position = 1;
			break;

		case 200:
			position = 2;
			break;

		case 300:
			position = 3;
			break;

		case 500:
			position = 4;
			break;

		case 600:
			position = 5;
			break;

		case 800:
			position = 6;
			break;

		case 1000:
			position = 7;
			break;

		default:
			break;
		}
		return position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.fencesetting);
		init();
		setupView();
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(SettingActivity.class);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void start(Class<?> c) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first key-down of a back press closes the screen. Returning false reports the
		// key as not handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			start(SettingActivity.class);
		}
		return false;
	}
}
