/*
 * Lists the notification messages of one type. The intent extras supply the header text
 * ("title_notification") and the type ("types_notification"). A type of "-1", or
 * LoginActivity.grades of 4, skips the request and shows the empty-state message; otherwise the
 * shared apiManager is asked for messages, with this activity as listener. onSuccess binds a
 * non-empty result to RemindAdapter, while an empty or null result and onFail both fall back to
 * showMsg. The back button and the hardware back key both return to NotificationServiceActivity.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.RccMessage;

import java.util.ArrayList;
import java.util.Map;

public class NotificationListActivity extends Activity implements IApiListener{

	private ListView listView;

	private TextView msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);

		initViews();
	}

	private void initViews() {
		// This view is the header that receives the "title_notification" text; the share_back view
		// below is the one that navigates back.
		TextView mBackButton = (TextView) findViewById(R.id.share_title);
		TextView mCancelBtn = (TextView) findViewById(R.id.share_back);
		
		msg = (TextView) findViewById(R.id.notification_message);
		listView = (ListView) findViewById(R.id.notification_list);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(NotificationServiceActivity.class);
			}
		});

		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			Log.i("RCC_DEBUG","extras=" + bundle);
			if (bundle != null) {
				String TITLE = bundle.getString("title_notification");
				String type = bundle.getString("types_notification");
				mBackButton.setText(TITLE);
				Log.i("RCC_DEBUG","type1=" + type + ";TITLE1=" + TITLE);
				// type is read with getString and compared directly, so the "types_notification"
				// extra must be present. Both "-1" and grade 4 go straight to the empty-state
				// message without any request.
				if (type.equals("-1") || LoginActivity.grades == 4) {
					showMsg();
				} else {
					// The list arrives in onSuccess, or the failure in onFail, both on this
					// activity.
					BaseActivity.apiManager.messages(0, 20, type, null, this);
				}
			}
		}

	}

	@Override
	public void onSuccess(Map tags, Object object) {
		Log.i("RCC_DEBUG","get remind list success");
		if(object!=null){
			// The cast assumes this request hands back an ArrayList of RccMessage.
			ArrayList<RccMessage> list = (ArrayList<RccMessage>) object;

			if (list.size() != 0) {
				listView.setAdapter(new RemindAdapter(NotificationListActivity.this,list));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					}
				});
			} else {				
				showMsg();
			}

		}else{
			showMsg();
		}
	}

	/**
	 * Shows the empty-state text in place of the list; every path that ends with no data comes
	 * here.
	 */
	private void showMsg() {
		msg.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	@Override
	public void onFail(Map tags, ApiException e) {
		Log.i("RCC_DEBUG","get remind list fail");
		showMsg();
	}
    
	 @SuppressLint("NewApi")
		private void start(Class<?> mClass) {
			// CLEAR_TOP returns to an existing NotificationServiceActivity instance and clears
			// what is above it, and finish() then closes this screen.
			Intent intent = new Intent(NotificationListActivity.this, mClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first key-down acts, so holding back does not relaunch the target;
				// returning false leaves the event unconsumed.
				if (event.getRepeatCount()==0) {					
					start(NotificationServiceActivity.class);
				}
				break;
			}
			return false;
		}
		
		/**
		 * Binds each RccMessage to one row from list_item_notificationlist, using the row position
		 * as its id.
		 */
		class RemindAdapter extends BaseAdapter {

			private Context context;
			private ArrayList<RccMessage> arrayList;
			public RemindAdapter(Context context,ArrayList<RccMessage> arrayList) {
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
	        	View view = LayoutInflater.from(context).inflate(R.layout.list_item_notificationlist,null);
	        	TextView content = (TextView)view.findViewById(R.id.tvNotificationContent);
	    		TextView time = (TextView)view.findViewById(R.id.tvNotificationSendTime);
	    		// The row text is the content followed by the signature in parentheses, so content
	    		// "Check tyres" with signature "Desk" reads "Check tyres(Desk)".
	    		content.setText(arrayList.get(position).getContent()+"("+arrayList.get(position).getSignature()+")");
	    		time.setText(arrayList.get(position).getSentAt());
	    		return view;
	        }
		}
}
