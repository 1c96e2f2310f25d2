/*
 * Lists RequestInfo entries taken from the static RccadminActivity.impactList, showing device ID,
 * user name, phone, converted time and location for each. The list is taken only when the starting
 * intent carries the boolean extra "impactList" set to true; otherwise the list view is hidden and
 * a message view shown. Each row has two buttons that open CarPositionActivity or
 * UserDetailActivity for that row's device ID, started from the activity with a left-side
 * transition.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.RequestInfo;
import com.cyrerix.util.DateUtil;

import java.util.ArrayList;

public class ImpactingActivity extends Activity {
	private ArrayList<RequestInfo> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_list);
		// Without the extra, with it false, or with a null static list, arrayList stays null and
		// initViews shows the message instead of the list.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				boolean value = bundle.getBoolean("impactList");
				if (value) {
					// The field points at the static list itself, so rows show its entries as they
					// are when getView runs.
					arrayList = RccadminActivity.impactList;
				}
			}
		}
		initViews();
	}

	private void initViews() {
		TextView sos_title = (TextView) findViewById(R.id.sos_title);
		sos_title.setText("碰撞报警");
		TextView sos_list_back = (TextView) findViewById(R.id.sos_list_back);
		TextView list_msg = (TextView) findViewById(R.id.list_msg);
		sos_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) v).setTextColor(Color.BLACK);
				ImpactingActivity.this.finish();
				ImpactingActivity.this.overridePendingTransition(R.anim.right_in,R.anim.right_out);
			}
		});
		ListView listView = (ListView) findViewById(R.id.sos_list);
		// A non-null but empty list still shows an empty ListView; the message appears only when
		// no list was taken.
		if (arrayList != null) {
			listView.setAdapter(new ImpactlistAdapter(this, arrayList));
		} else {
			listView.setVisibility(View.GONE);
			list_msg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An inner class, so row clicks can call the activity's startActivity and
	 * overridePendingTransition directly.
	 */
	class ImpactlistAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<RequestInfo> arrayList;

		public ImpactlistAdapter(Context context,
				ArrayList<RequestInfo> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Only a new row is inflated; texts and click listeners are set for this position on
			// every call, also on a recycled row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sos_list_item, null);
			}
			// A fresh holder is filled on every call instead of being read back with getTag, so
			// setTag only stores the latest one for the row view.
			ViewHolder holder = new ViewHolder();
			TextView tv = (TextView) convertView
					.findViewById(R.id.device_id);
			tv.setText("    设备ID：" + arrayList.get(position).getDeviceId());
			tv = (TextView) convertView.findViewById(R.id.full_name);
			tv.setText("    用户名：" + arrayList.get(position).getFullName());
			tv = (TextView) convertView.findViewById(R.id.phone);
			tv.setText("       电话：" + arrayList.get(position).getPhone());
			tv = (TextView) convertView.findViewById(R.id.time);
			tv.setText("       时间："
					+ DateUtil.convertTime(arrayList.get(position)
							.getTime()));
			tv = (TextView) convertView.findViewById(R.id.detail);
			tv.setText("当前位置：" + arrayList.get(position).getLocation());
			holder.carLocation = (TextView) convertView
					.findViewById(R.id.car_location);
			holder.failDetail = (TextView) convertView
					.findViewById(R.id.fault_detail);
			holder.userDetail = (TextView) convertView
					.findViewById(R.id.user_detail);
			// The fault-detail button is hidden on every row; only the location and user-detail
			// buttons are active.
			holder.failDetail.setVisibility(View.GONE);
			holder.carLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CarPositionActivity.class);
					// position is final and captured by the listener, so a click opens the device
					// of the row as it was last bound.
					intent.putExtra("device_id", arrayList.get(position)
							.getDeviceId());
					startActivity(intent);
					ImpactingActivity.this
							.overridePendingTransition(R.anim.left_in,
									R.anim.left_out);
				}
			});
			holder.userDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("RCC_DEBUG", "user detail");
					Intent intent = new Intent(context,
							UserDetailActivity.class);
					// This list always sends user_info as false, together with the row's device
					// ID.
					intent.putExtra("user_info", false);
					intent.putExtra("device_id", arrayList.get(position)
							.getDeviceId());
					startActivity(intent);
					ImpactingActivity.this
							.overridePendingTransition(R.anim.left_in,
									R.anim.left_out);
				}
			});
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			TextView carLocation;
			TextView failDetail;
			TextView userDetail;
		}
	}
}
