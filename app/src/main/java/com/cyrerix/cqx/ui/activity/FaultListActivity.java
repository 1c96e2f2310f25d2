/*
 * Shows a list of fault alarms. onCreate takes the list from the static RccadminActivity.errList,
 * but only when the launching intent carries a true "errList" extra. initViews then either binds
 * that list to the inner adapter or, when no list was taken, hides the ListView and shows the
 * message view instead. Each row shows one RequestInfo and has three links that open the car
 * position, user detail or fault detail screen for that row's device ID.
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

public class FaultListActivity extends Activity {

	/**
	 * Stays null unless the errList extra is true, and initViews uses null to choose the
	 * empty-message layout. When set, it holds the same list object as RccadminActivity.errList,
	 * not a copy.
	 */
	private ArrayList<RequestInfo> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_list);
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
			boolean errList = bundle.getBoolean("errList");
			// A missing extra reads as false from getBoolean, so the list then stays null.
			if(errList){
				arrayList = RccadminActivity.errList;
			}
			}
		}
		initViews();
	}

	private void initViews() {
		TextView type = (TextView)findViewById(R.id.sos_title);
		type.setText("故障报警");
		TextView back = (TextView)findViewById(R.id.sos_list_back);
		TextView msg = (TextView)findViewById(R.id.list_msg);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view is the back label the listener was registered on. Closing
				// slides out with the right-side animations, while the row links open their
				// screens with the left-side ones.
				TextView bt = (TextView) v;
				bt.setTextColor(Color.BLACK);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
		ListView listView = (ListView)findViewById(R.id.sos_list);
		// The else branch is also taken when RccadminActivity.errList itself was null during
		// onCreate.
		if(arrayList != null){
			FaultlistAdapter adapter = new FaultlistAdapter(this, arrayList);
			listView.setAdapter(adapter);
		}else{
			listView.setVisibility(View.GONE);
			msg.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Item IDs are the row positions. All row data is read from the list by position on each call,
	 * so the rows follow the list's current contents.
	 */
	class FaultlistAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<RequestInfo> arrayList;

		public FaultlistAdapter(Context context,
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a new row is inflated; texts and click listeners are set for this position on
			// every call, also on a recycled row.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.sos_list_item, null);
			}
			// A fresh holder is made on every call and tagged on the row. Its three views are the
			// link labels, and their listeners are replaced each time the row is bound.
			holder = new ViewHolder();
			final TextView deviceId = (TextView)convertView.findViewById(R.id.device_id);
			deviceId.setText("    设备ID："+arrayList.get(position).getDeviceId());
			final TextView fullName = (TextView)convertView.findViewById(R.id.full_name);
			fullName.setText("    用户名："+arrayList.get(position).getFullName());
			final TextView phone = (TextView)convertView.findViewById(R.id.phone);
			phone.setText("       电话："+arrayList.get(position).getPhone());
			final TextView time = (TextView)convertView.findViewById(R.id.time);
			time.setText("       时间："+DateUtil.convertTime(arrayList.get(position).getTime()));
			final TextView detail = (TextView)convertView.findViewById(R.id.detail);
			detail.setText("故障代码：" + arrayList.get(position).getErr_codes());
			holder.carLocation = (TextView)convertView.findViewById(R.id.car_location);
			holder.failDetail = (TextView)convertView.findViewById(R.id.fault_detail);
			holder.userDetail = (TextView)convertView.findViewById(R.id.user_detail);
			// The listeners capture this call's position and read the list again on click, so they
			// use whatever RequestInfo sits at that index at click time.
			holder.carLocation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent locationIntent = new Intent(context, CarPositionActivity.class);
					locationIntent.putExtra("device_id", arrayList.get(position).getDeviceId());
					FaultListActivity.this.startActivity(locationIntent);
					FaultListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
			holder.userDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("RCC_DEBUG", "user detail");
					Intent detailIntent = new Intent(context, UserDetailActivity.class);
					// The user link passes user_info as false together with the device ID, while
					// the fault link below passes only the device ID.
					detailIntent.putExtra("user_info", false);
					detailIntent.putExtra("device_id", arrayList.get(position).getDeviceId());
					FaultListActivity.this.startActivity(detailIntent);
					FaultListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
			holder.failDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("RCC_DEBUG", "fault detail");
					Intent faultIntent = new Intent(context, FaultDetailListActivity.class);
					faultIntent.putExtra("device_id", arrayList.get(position).getDeviceId());
					FaultListActivity.this.startActivity(faultIntent);
					FaultListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			});
			convertView.setTag(holder);
			return convertView;
		}
		
		 
		class ViewHolder{
			TextView carLocation;
			TextView failDetail;
			TextView userDetail;
		};
	}
}
