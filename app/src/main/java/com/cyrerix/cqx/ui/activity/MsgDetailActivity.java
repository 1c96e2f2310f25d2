/*
 * Shows one message that MsgSearchActivity passes in, and goes back to that list on the back
 * button or the back key. settingView reads the RccMessage from the serializable extra msg and
 * fills in the title, content, signature and send time. start opens the list with
 * FLAG_ACTIVITY_CLEAR_TOP and then finishes this screen.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.RccMessage;

/**
 * @function：消息详情Activity
 */
public class MsgDetailActivity extends Activity implements View.OnClickListener {

	private TextView tvBackBtn;   //回退按钮
	private TextView tvTitleMsg;  //标题
	private TextView tvContentMsg;  //内容
	private TextView tvSignatureMsg;//签名
	private TextView tvSendTime; 	//发送时间

	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvTitleMsg = (TextView) findViewById(R.id.tvTitle);
		tvContentMsg = (TextView) findViewById(R.id.tvContent);
		tvSignatureMsg = (TextView) findViewById(R.id.tvSignature);
		tvSendTime = (TextView) findViewById(R.id.tvTime);
		Intent it = getIntent();
		Bundle bd = it.getExtras();
		// Needs intent extras holding an RccMessage under the key msg, as MsgSearchActivity puts
		// it; with no extras, bd is null.
		RccMessage msg = (RccMessage) bd.getSerializable("msg");
		tvTitleMsg.setText(msg.getTitle());
		// Two tabs indent the first line of the content.
		tvContentMsg.setText("\t\t" + msg.getContent());
		tvSignatureMsg.setText(msg.getSignature());
		tvSendTime.setText(msg.getSentAt());

	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgdetail);
		settingView();
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(MsgSearchActivity.class);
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
		Intent intent = new Intent(MsgDetailActivity.this, cls);
		// CLEAR_TOP reuses a MsgSearchActivity already in the task and removes the activities
		// above it; finish then closes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero limits this to the first press, so holding the key does not open
		// the list again and again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			start(MsgSearchActivity.class);
		}
		return false;
	}

}
