/*
 * Reads a mileage typed by the user, asks the server for the maintenance items due at that
 * mileage, and lists them under a header row. A tap on confirm reaches maintainItem, which either
 * shows a prompt for empty input or opens a loading dialog and sends the request with this
 * activity as listener. onSuccess or onFail then closes that dialog and either fills the list
 * through MtnCycleAdapter or shows a toast. The loadingDialog field is shared with onKeyDown,
 * where a non-null value means a request is still pending.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.MaintainCycle;
import com.cyrerix.cqx.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

public class MaintainCycleActivity extends BaseActivity implements
		View.OnClickListener, IApiListener {
	private TextView tvBackBtn;
	private EditText etMileage;
	private Button ConfirmButton;
	private Dialog dialog;
	/**
	 * Set when a request starts and cleared to null by its reply or by a back press, so its null
	 * state tells onKeyDown what back should do.
	 */
	private Dialog loadingDialog;

	private ListView lvMaintain;
	private MtnCycleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before settingView, whose findViewById lookups would return null
		// without it.
		setContentView(R.layout.maintain_cycle);
		settingView();
		addListener();
	}

	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		etMileage = (EditText) findViewById(R.id.etmileage);
		ConfirmButton = (Button) findViewById(R.id.confirm);
		lvMaintain = (ListView) findViewById(R.id.maintain_list);
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		ConfirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(HomeActivity.class);
			break;
		case R.id.confirm:
			maintainItem();
			break;
		}

	}

	private void maintainItem() {
		String inputString = etMileage.getText().toString();
		// Empty input opens a prompt instead of sending a request. The mileage text is sent as
		// typed, with no numeric check here.
		if (inputString != null && inputString.length() > 0) {
			loadingDialog = new LoadingDialog().createLoadingDialog(
					MaintainCycleActivity.this, "");
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			// Tags are null because this activity sends only this one request, and neither
			// callback reads them.
			apiManager.getMaintainCycle(inputString, null, this);
		} else {
			// A new prompt is built for each empty confirm and stored in the field, which its own
			// confirm button then dismisses.
			dialog = new Dialog(MaintainCycleActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.prompts_dialog);
			TextView tvContent = (TextView) dialog
					.findViewById(R.id.tishi_content);
			TextView tvconfirm = (TextView) dialog
					.findViewById(R.id.confirm_bt);
			TextView tvcancel = (TextView) dialog.findViewById(R.id.cancel_bt);
			tvContent.setText("行驶里程不能为空！");
			tvcancel.setVisibility(View.GONE);
			tvconfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@SuppressLint("NewApi")
	private void start(Class<?> c) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While a request is loading, the first back press only closes the loading dialog, and
			// the next one leaves the screen.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			} else {
				start(HomeActivity.class);
			}
		}
		return false;
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// Clearing the field here lets a later back press leave the screen instead of looking for
		// a dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// A null response leaves the list as it was.
		if (response != null) {
			ArrayList<MaintainCycle> mtnItems = (ArrayList<MaintainCycle>) response;
			Log.i("rcc_mtnCycle", "保养周期：" + mtnItems.size());
			// An empty list hides the ListView rather than showing a lone header row, since the
			// adapter always adds one.
			if (mtnItems.size() > 0) {
				lvMaintain.setVisibility(View.VISIBLE);
				// A new adapter is made for each reply, so a later search replaces the earlier
				// rows entirely.
				adapter = new MtnCycleAdapter(MaintainCycleActivity.this,
						mtnItems);
				lvMaintain.setAdapter(adapter);
			} else {
				lvMaintain.setVisibility(View.GONE);
				Toast.makeText(MaintainCycleActivity.this, "没有保养数据！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// The toast shows for any failure, and the list keeps whatever an earlier success put in
		// it.
		Toast.makeText(MaintainCycleActivity.this, "数据更新失败！",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a red header row followed by one black row per MaintainCycle name, reading the list it
	 * was given by reference.
	 */
	private class MtnCycleAdapter extends BaseAdapter {
		ArrayList<MaintainCycle> items = null;
		Context context;

		public MtnCycleAdapter(Context context, ArrayList<MaintainCycle> msgs) {
			this.context = context;
			items = msgs;
		}

		// 第一行为表头
		@Override
		public int getCount() {
			// Row 0 is the header, so three items give four rows.
			return items.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so the header is 0 and the first item is 1.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			MaintainCycle item;
			// A recycled row view is reused, and its text and colour are set below.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.maintain_items, null);
			}

			TextView tvName = (TextView) view.findViewById(R.id.name);

			// Rows from 1 onward show items[position - 1], so row 1 shows items[0].
			if (position >= 1) {
				item = items.get(position - 1);
				tvName.setText(item.getName());
				// Colour is set in both branches because a recycled view may come from the header
				// row and would otherwise stay red.
				tvName.setTextColor(Color.BLACK);
			} else {
				tvName.setText("保养项目");
				tvName.setTextColor(Color.RED);
			}
			return view;
		}
	}
}
