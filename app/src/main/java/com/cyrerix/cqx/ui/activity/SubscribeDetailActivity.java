/*
 * Shows the details of one booking and lets the user go back or delete it. The booking arrives in
 * the launching intent under "info", and its booking time and content fill two text views. Back
 * returns to Subscribe4sActivity. Delete asks for confirmation in a dialog. As the API listener,
 * onSuccess returns to the list with a success toast and onFail shows a failure toast.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.SubscribeInfo;

import java.util.Map;

/**预约详情  */
public class SubscribeDetailActivity extends BaseActivity implements IApiListener, View.OnClickListener {
	private SubscribeInfo info;
	private TextView tvTime,tvContent;
	private TextView backbtn,delbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribedetail);
		// getData must run before initView, because initView reads info to fill the fields or hide
		// the delete button.
		getData();
		initView();
		addListener();
	}
	
	private void getData(){
		// This is null when the intent has no "info" extra, and initView handles that case.
		info = (SubscribeInfo)this.getIntent().getSerializableExtra("info");
	}
	
	private void addListener(){
		// The buttons are only assigned in initView, so this must run after it or these calls
		// would dereference null.
		backbtn.setOnClickListener(this);
		delbtn.setOnClickListener(this);
	}
	
	private void initView(){
		tvTime = (TextView)findViewById(R.id.tvTime);
		tvContent = (TextView)findViewById(R.id.tvContent);
		backbtn = (TextView)findViewById(R.id.backBtn);
		delbtn = (TextView)findViewById(R.id.delbtn);
		Log.i("devtrace", "SubscribeDetailActivity.java.....initView().......  info= "+(info==null));
		if(info!=null){
			tvTime.setText(info.getBookAt());
			tvContent.setText(info.getContent());
		}else{
			// With no booking to act on, the delete button is removed from the layout.
			delbtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			Intent intent = new Intent(this, Subscribe4sActivity.class);
			// CLEAR_TOP brings back an existing Subscribe4sActivity in the task and drops the
			// activities above it, instead of stacking a second copy; finish() then closes this
			// screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.delbtn:
			new AlertDialog.Builder(this)
			.setTitle("是否删除该条预约")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// Cancel only closes the dialog and leaves the booking and screen as they
					// were.
					dialog.dismiss();
				}
			}).show();
			break;
		}
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// The success path uses the same navigation as the back button, then reports the deletion.
		Intent intent = new Intent(this, Subscribe4sActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		Toast.makeText(this, "已成功删除！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		Toast.makeText(this, "删除失败！该条预约不存在或已删除！", Toast.LENGTH_LONG).show();
	}
	
}
