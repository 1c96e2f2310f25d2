/*
 * Hosts a four-tab screen in which each tab swaps a fragment into the realtabcontent container.
 * The tab-change listener hides every fragment it finds by tag. It then adds the chosen fragment
 * on its first visit or shows the existing one, commits, and recolors the tab labels. The fuel tab
 * also reads LoginActivity.grades and OilInfoFragment.drivesLength, static values set elsewhere,
 * to choose between a dialog and a toast. The user name saved in the login_state preferences only
 * decides whether that toast appears.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.DummyTabContent;
import com.cyrerix.util.StringUtil;

public class MycarActivity extends FragmentActivity{
	
	private TabHost tabHost;
	/**
	 * Read once in onCreate and empty when no name is saved, so later changes to the preferences
	 * are not seen while this activity lives.
	 */
	private String sUserName;
	private SharedPreferences sharedPreferences=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_main);

		sharedPreferences = getSharedPreferences("login_state", Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		
		//初始化tabhost卡
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The TabHost is found with findViewById, so setup must run before any addTab call.
		tabHost.setup();
		
		//tabchange listener
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener(){

			@Override
			public void onTabChanged(String tabId) {

				FragmentManager fm = MycarActivity.this.getSupportFragmentManager();
				// Fragments are looked up with the same strings used as tab ids and add tags; if a
				// tag differed from its id, every switch would add another copy.
				NotifServiceFragment notifServiceFragment = (NotifServiceFragment) fm.findFragmentByTag("notifyService");
				CarInfoFragment carInfoFragment = (CarInfoFragment) fm.findFragmentByTag("carInfo");
				DeviceInfoFragment deviceInfoFragment = (DeviceInfoFragment) fm.findFragmentByTag("deviceInfo");
				OilInfoFragment oilInfoFragment = (OilInfoFragment) fm.findFragmentByTag("oilInfo");

				//开始更新Tab页
				FragmentTransaction fragTran = fm.beginTransaction();
				// Hiding all four first leaves only the chosen fragment visible after commit; the
				// null checks cover tabs that have not been visited yet.
				if (notifServiceFragment != null) fragTran.hide(notifServiceFragment);
				if (carInfoFragment != null) fragTran.hide(carInfoFragment);
				if (deviceInfoFragment != null) fragTran.hide(deviceInfoFragment);
				if (oilInfoFragment != null) fragTran.hide(oilInfoFragment);

				//如果是提醒服务
				if (tabId.equalsIgnoreCase("notifyService")) {
					//如果tab已经存在，只显示Fragment，不执行加载
					if (notifServiceFragment == null) {
						fragTran.add(R.id.realtabcontent, new NotifServiceFragment(), "notifyService");
					} else {
						fragTran.show(notifServiceFragment);
					}

				//如果是车辆信息
				} else if (tabId.equalsIgnoreCase("carInfo")) {
					//如果tab已经存在，只显示Fragment，不执行加载
					if (carInfoFragment == null) {
						fragTran.add(R.id.realtabcontent, new CarInfoFragment(),"carInfo");
					} else {
						fragTran.show(carInfoFragment);
					}

				//如果是设备信息
				} else if (tabId.equalsIgnoreCase("deviceInfo")) {
					//如果tab已经存在，只显示Fragment，不执行加载
					if (deviceInfoFragment == null){
						fragTran.add(R.id.realtabcontent, new DeviceInfoFragment(),"deviceInfo");
					}else{
						fragTran.show(deviceInfoFragment);
					}

				//如果是油耗分析
				} else if (tabId.equalsIgnoreCase("oilInfo")) {
					//如果tab已经存在，只显示Fragment，不执行加载
					if (oilInfoFragment == null) {
						fragTran.add(R.id.realtabcontent, new OilInfoFragment(), "oilInfo");
					}else{
						fragTran.show(oilInfoFragment);
					}
				}
				fragTran.commit();
				// getCurrentTab already points at the new tab when this listener runs, so the
				// highlight follows the switch.
				updateTab(tabHost);
				if (tabId.equalsIgnoreCase("oilInfo")) {
					 // Grades 3 and 4 only get the dialog, although the fuel fragment was still
					 // added or shown above. drivesLength is read right after an asynchronous
					 // commit, so it holds whatever value was last stored in that static field.
					 if(LoginActivity.grades == 3 || LoginActivity.grades == 4){
		    				showDialog();
	    			}else{
						if((OilInfoFragment.drivesLength==0 && !StringUtil.isInvalid(sUserName))){
							Toast.makeText(MycarActivity.this, "服务器端没有数据", Toast.LENGTH_SHORT).show();
						}
						Log.i("RCC_DEBUG", "油耗分析tabId:" + tabId);
					}
				}
			}
		};
		
		// The listener is set before the first addTab, which selects tab 0 and fires it, so the
		// notifyService fragment loads without a user tap.
		tabHost.setOnTabChangedListener(tabChangeListener);
		
		TabHost.TabSpec tSpecNotify = tabHost.newTabSpec("notifyService");
		tSpecNotify.setIndicator("提醒服务", getResources().getDrawable(R.drawable.tab_notifservice_bg));
		// Every spec needs content before addTab; the visible page comes from the fragment the
		// listener adds.
		tSpecNotify.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecNotify);
		
		TabHost.TabSpec tSpecCarInfo = tabHost.newTabSpec("carInfo");
		tSpecCarInfo.setIndicator("车辆信息", getResources().getDrawable(R.drawable.tab_carinfo_bg));
		tSpecCarInfo.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecCarInfo);
		
		TabHost.TabSpec tSpecDeviceInfo = tabHost.newTabSpec("deviceInfo");
		tSpecDeviceInfo.setIndicator("设备信息", getResources().getDrawable(R.drawable.tab_deviceinfo_bg));
		tSpecDeviceInfo.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecDeviceInfo);
		
		TabHost.TabSpec tSpecOilInfo = tabHost.newTabSpec("oilInfo");
		tSpecOilInfo.setIndicator("油耗分析", getResources().getDrawable(R.drawable.tab_oilused_bg));
		tSpecOilInfo.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecOilInfo);
		
		// The call made during the first addTab saw only one tab, so all four labels are styled
		// again here.
		updateTab(tabHost);

	}

	private void updateTab(TabHost tabHost) {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			// This assumes each indicator has a TextView with android.R.id.title, as the
			// label-and-icon indicator used above does.
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(12);
			view.setBackgroundResource(R.color.new_title_bar_color);
			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(Color.YELLOW);//字体颜色
			} else {// 不选中
				tv.setTextColor(Color.WHITE);
			}
		}
	}
	/**
	 * The only button just dismisses the dialog, and the fuel tab stays selected.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("此设备不支持此项功能")
				.setIcon(
						getResources().getDrawable(
								android.R.drawable.ic_dialog_info))
				.setTitle("信息提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create(); 														// 创建

		// 显示对话框
		dialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats from holding back are ignored. Because super is never called, no key gets the
		// activity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
}
