/*
 * Lists stored messages and fetches new ones through apiManager. settingView shows the messages
 * already saved by MessageDao, then addListener requests more with this activity as the listener.
 * onSuccess stores each returned message as unread and reloads the whole list from the database,
 * while onFail shows a dialog. Tapping an item opens MsgDetailActivity with that message and saves
 * it as read; the back button and the back key return to HomeActivity.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.MessageAdapter;
import com.cyrerix.cqx.pojo.MessageDao;
import com.cyrerix.cqx.pojo.RccMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * @function：消息管理
 */
public class MsgSearchActivity extends InterceptKeyBackActivity implements View.OnClickListener,IApiListener {

	private TextView tvBackBtn;
	private TextView tvWaitMsg;
	private ListView lvMsgList;
	private MessageAdapter adapter;
	/**
	 * Backs the adapter, since ListView positions index into this list; it is replaced together
	 * with the adapter after new messages arrive.
	 */
	private ArrayList<RccMessage> msgs;
	
	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvWaitMsg = (TextView) findViewById(R.id.tvWait_Message);
		lvMsgList = (ListView) findViewById(R.id.lvMsgList);
		MessageDao msgdao = new MessageDao(this);
		msgs = msgdao.getDBMessages();
		adapter = new MessageAdapter(this, msgs);
		lvMsgList.setAdapter(adapter);
		// The empty-list text shows only when the database holds no messages.
		if(msgs.size()>0){
			tvWaitMsg.setVisibility(View.GONE);		
		}else{
			tvWaitMsg.setVisibility(View.VISIBLE);
			tvWaitMsg.setText("暂无新消息，请稍候查询!");
		}
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		// The reply arrives in onSuccess or onFail of this activity, which is passed as the
		// listener.
		apiManager.messages(0, 10, "0", null, this);
		lvMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MessageDao msgdao = new MessageDao(MsgSearchActivity.this);
				Bundle bd = new Bundle();
				// The message reaches the detail screen as a Serializable under the key msg, the
				// key MsgDetailActivity reads.
				bd.putSerializable("msg", (Serializable) msgs.get(position));
				Intent it = new Intent(MsgSearchActivity.this,
						MsgDetailActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtras(bd);
				startActivity(it);
				// Opening an unread message clears all of this app's notifications. The message is
				// then marked read and written back, so the state survives a reload.
				if(!msgs.get(position).isReaded()){
					NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancelAll();
				}
				Log.i("selected", "设置短息为已读");
				msgs.get(position).setReaded(true);
				msgdao.update(msgs.get(position));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		settingView();
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(HomeActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * @Function:启动Activity
	 * @param cls
	 */
	@SuppressLint("NewApi")
	private void start(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	@Override
	public void onSuccess(Map tag, Object resAsObj) {
		MessageDao msgdao = new MessageDao(this);
		
		ArrayList<RccMessage> msgslist = (ArrayList<RccMessage>) resAsObj;
		Intent intent = getIntent();
		ArrayList<String> msgContentString = intent.getStringArrayListExtra("msgContentString");
		Log.i("RCC_DEBUG", "msgContentString =" + msgContentString + "response = " + resAsObj);
		if(resAsObj!=null){
			if(msgslist.size()>0){
				// Returned messages are stored before the list is rebuilt from the database, so
				// the screen shows old and new messages together.
				for(RccMessage msg:msgslist){
					// Each new message takes the next free id, one above the highest stored.
					msg.setMsgid(msgdao.nextId());
					// New messages always start unread.
					msg.setReaded(false);
					msgdao.insert(msg);
				}
				tvWaitMsg.setVisibility(View.GONE);
				msgs = msgdao.getDBMessages();
				adapter = new MessageAdapter(this, msgs);
				lvMsgList.setAdapter(adapter);
			}else{
				// An empty reply leaves the current list as it is and shows the empty text only
				// when nothing is stored.
				if(msgdao.getCount()<=0){
					tvWaitMsg.setVisibility(View.VISIBLE);
					tvWaitMsg.setText("暂无新消息，请稍候查询!");
				}
			}
		}
	}

	@Override
	public void onFail(Map tag, ApiException apiException) {
		// Every API failure shows the same network-error dialog; the list keeps what was loaded
		// from the database.
		AlertDialog.Builder dlg = new AlertDialog.Builder(MsgSearchActivity.this);
		dlg.setMessage("网络异常,查询失败!")
		.setIcon(MsgSearchActivity.this.getResources().getDrawable(android.R.drawable.ic_dialog_info))
		.setTitle("提示")
		.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		}).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, going to HomeActivity with the activities above it
		// cleared.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			start(HomeActivity.class);
		}
		return false;
	}

}
