/*
 * Lets the user pick a city for traffic-violation lookup from a province and city list fetched
 * from the server. onCreate starts the request and shows a loading dialog. onSuccess swaps the
 * fetched list into GroupData, which the inner adapter reads on every call, and then resets the
 * adapter. A child click records the group and child positions and repaints the list so that row
 * turns green. Confirm either saves the chosen city's query settings to per-user preferences and
 * opens IllegalActivity, or, for a city with none of the three flags set, opens that city's web
 * page instead.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.Cities;
import com.cyrerix.cqx.pojo.CityVehicleInfo;
import com.cyrerix.cqx.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CitiesActivity extends Activity implements View.OnClickListener,
		IApiListener {
	/**
	 * Suffix of the per-user preferences file name, which is built as the user name followed by
	 * this constant.
	 */
	private final static String CITY = "city_belong";
	private TextView tvBackBtn,tvConfirm;
	private List<Cities> GroupData;
	private ExpandableListAdapter adapter;
	private ExpandableListView expandableListView;
	/**
	 * Position of the chosen row; -1 in either field means nothing has been picked, and confirm
	 * then skips both saving and the web page.
	 */
	private int child_groupId = -1;
	private int child_childId = -1;
	private Dialog loadingDialog;
	private String userId;

	@SuppressLint("ResourceAsColor")
	private void settingView() {
		loadingDialog = new LoadingDialog().createLoadingDialog(this,
				"加载中，请稍后...");
		// Cancelable, so the back key can dismiss the spinner before a reply arrives.
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvConfirm = (TextView) findViewById(R.id.confirmBtn);
		GroupData = new ArrayList<Cities>();
		expandableListView = (ExpandableListView) this
				.findViewById(R.id.list);
		expandableListView.setGroupIndicator(null);
		adapter = new ExpandableAdapter();
		expandableListView.setAdapter(adapter);
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// For example, tapping the first city under the third province stores 2
						// and 0, and the redraw paints that row green in getChildView.
						child_groupId = groupPosition;
						child_childId = childPosition;
						((BaseExpandableListAdapter) (adapter))
								.notifyDataSetChanged();
						return false;
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("dengchen", "CitiesActivity.java......onCreate().......enter");
		setContentView(R.layout.belong_to);
		// The result comes back through onSuccess or onFail; the tags argument is null, so neither
		// callback checks a key.
		BaseActivity.apiManager.cities(null, this);
		
		SharedPreferences sharedPreferences = getSharedPreferences("login_state",
				MODE_PRIVATE);
		this.userId = sharedPreferences.getString("user_name", "");
		this.settingView();
		this.addListener();
		Log.i("dengchen", "CitiesActivity.java......onCreate().......out");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.confirmBtn:
			if (child_groupId != -1 && child_childId != -1) {
		    	CityVehicleInfo cityinfo = (CityVehicleInfo) adapter.getChild(
						child_groupId, child_childId);
				// A city that needs any of engine, class or registration data has its requirements
				// saved locally, each flag next to its int value under paired keys.
				if (cityinfo.isEngine() || cityinfo.isClassa() || cityinfo.isRegist()) {
						SharedPreferences cs_sps = getSharedPreferences(userId
								+ CITY,
								MODE_PRIVATE);
						SharedPreferences.Editor editor = cs_sps.edit();
						String province = (String) adapter
								.getGroup(child_groupId);
						editor.putString("provinces", province);
						editor.putString("citys", cityinfo.getCity_name());

						editor.putBoolean("engine", cityinfo.isEngine());
						editor.putInt("engineno", cityinfo.getEngineno());
						editor.putBoolean("classa", cityinfo.isClassa());
						editor.putInt("classno", cityinfo.getClassno());
						editor.putBoolean("regist", cityinfo.isRegist());
						editor.putInt("registno", cityinfo.getRegistno());

						editor.commit();

						// 城市存储结束
					}else {
					//弹出网页进行违章查询
					Intent intent = new Intent(this,WebViewActivity.class);
					intent.putExtra("title", "违章查询");
					intent.putExtra("web_url", cityinfo.getUrl());
					startActivity(intent);
					// This break leaves the switch, so IllegalActivity is started only on the
					// saving path or when nothing is selected.
					break;
				}
			}
			start(IllegalActivity.class);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void start(Class<?> target) {
		Intent intent = new Intent(this, target);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		Log.i("dengchen", "CitiesActivity.java......onSuccess()......enter");
		// Casting null yields null without an exception, so the null test below still guards the
		// size call.
		ArrayList<Cities> responseList = (ArrayList<Cities>) response;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (response != null && responseList.size() > 0) {
			// Clears the old list and then points GroupData at the response; because the adapter
			// reads the field on each call, setting the adapter again redraws the list with the
			// new data.
			GroupData.clear();
			GroupData = (List<Cities>) responseList;
			expandableListView.setAdapter(adapter);
		}
		Log.i("dengchen", "CitiesActivity.java......onSuccess()......out");
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		Log.i("dengchen", "CitiesActivity.java......onFail().......enter");
		// The list stays as it was, which is empty on first load, and only an info dialog is
		// shown.
		new AlertDialog.Builder(this)
				.setMessage("网络异常,查询失败!")
				.setIcon(
						this.getResources().getDrawable(
								android.R.drawable.ic_dialog_info))
				.setTitle("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
		Log.i("dengchen", "CitiesActivity.java......onFail().......out");
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog if it is still showing, so it is not left attached to a
		// destroyed activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Reads GroupData afresh on every call rather than keeping a copy; groups are province names,
	 * and children are the city entries that confirm casts to CityVehicleInfo.
	 */
	private class ExpandableAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return GroupData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return GroupData.get(groupPosition).getProvinces();
		}

		@Override
		public long getGroupId(int groupPosition) {

			// Ids are plain positions, which hasStableIds declares stable.
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return GroupData.get(groupPosition).getCity().size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return GroupData.get(groupPosition).getCity().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call and fills it with the province name.
			View view = View.inflate(getBaseContext(), R.layout.provinces, null);
			TextView myText = (TextView) view.findViewById(R.id.tvprovinces);

			myText.setText(GroupData.get(groupPosition)
					.getProvinces());

			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View view = View.inflate(getBaseContext(), R.layout.cites, null);

			TextView myText = (TextView) view.findViewById(R.id.tvcity);
			myText.setText(GroupData.get(groupPosition).getCity()
					.get(childPosition).getCity_name());

			// 当前选中后变色
			if (child_groupId == groupPosition && child_childId == childPosition) {
				view.setBackgroundColor(Color.GREEN);
			} else {
				view.setBackgroundColor(Color.rgb(203, 208, 212));
			}

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			// Children must be selectable for the child click listener to receive taps.
			return true;
		}
	}
}
