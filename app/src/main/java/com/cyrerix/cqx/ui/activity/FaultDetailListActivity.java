/*
 * Lists fault codes and descriptions for one device, fetched from apiManager using the "device_id"
 * extra. A non-null reply fills listView through an adapter over the ErrInfo list. A null reply
 * hides the list and shows the message view instead. The back label finishes the activity with a
 * slide-out animation, and a failed request is only logged.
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
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.ErrInfo;

import java.util.List;
import java.util.Map;

public class FaultDetailListActivity extends Activity implements IApiListener{

	private ListView listView;
	private TextView msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_list);
		Intent intent = getIntent();
		// With no intent or no extras, no request is sent and the list stays empty.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Log.i("RCC_DEBUG", "err detail get intent");
				String device_id = bundle.getString("device_id");
				BaseActivity.apiManager.getErrDetail(device_id, null, this);
			}
		}

		initViews();
	}

	private void initViews() {

		TextView title = (TextView) findViewById(R.id.sos_title);
		title.setText("故障详情");

		TextView back = (TextView) findViewById(R.id.sos_list_back);
		msg = (TextView) findViewById(R.id.list_msg);
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((TextView) v).setTextColor(Color.BLACK);
				
				FaultDetailListActivity.this.finish();
				// Replaces the default exit animation and is called right after finish so that it
				// applies to this transition.
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});

		listView = (ListView) findViewById(R.id.sos_list);

	}

	@Override
	public void onSuccess(Map params, Object object) {

		if (object != null) {
			Log.i("RCC_DEBUG", "err detail onSuccess");
			@SuppressWarnings("unchecked")
			List<ErrInfo> err = (List<ErrInfo>) object;
			listView.setAdapter(new FaultDetaillistAdapter(this, err));
		} else {
			listView.setVisibility(View.GONE);
			msg.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onFail(Map params, ApiException e) {
		Log.i("RCC_DEBUG", "err detail onFail");
	}

	/**
	 * Adapter over the fetched list; each position indexes straight into the list, and item ids
	 * equal positions.
	 */
	class FaultDetaillistAdapter extends BaseAdapter {

		private Context context;
		private List<ErrInfo> arrayList;

		public FaultDetaillistAdapter(Context context,
				List<ErrInfo> arrayList) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the item root's layout_ attributes are not
				// resolved against the ListView.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fault_detail_list_item, null);

				// The tag lets a recycled row be recognised by the else branch on later calls.
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 复用的行也要按当前位置刷新内容
			TextView err_code = (TextView) convertView.findViewById(R.id.err_code);
			err_code.setText(arrayList.get(position).getCode());
			TextView err_detail = (TextView) convertView.findViewById(R.id.err_detail);
			err_detail.setText(arrayList.get(position).getContent());
			return convertView;
		}

		class ViewHolder {
			TextView carLocation;
			TextView userDetail;
			TextView failDetail;
		}
	}

}
