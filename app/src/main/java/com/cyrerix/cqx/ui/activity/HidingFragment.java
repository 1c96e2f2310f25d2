/*
 * Shows a switch that turns the car device's hiding mode on or off through BaseActivity.apiManager
 * and receives the result as the IApiListener. onCreateView reads the user name from the
 * "login_state" preferences and, for a valid name, loads the saved state and plan id. Moving the
 * switch opens a confirm dialog; confirming sets hideState to the requested value, sends the
 * request and disables the switch. onSuccess or onFail then applies or undoes the change and
 * enables the switch again. The state and plan id are saved per user in "car_hide_state".
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.ui.view.OnChangedListener;
import com.cyrerix.cqx.ui.view.SlipButton;
import com.cyrerix.util.StringUtil;

import java.util.Map;

public class HidingFragment extends Fragment implements IApiListener {

	private SlipButton btHide;
	private ImageView ivHideState;
	private View hidingView;
	private Toast toast;
	private Dialog dialog;

	private String CAR_HIDE_STATE = "car_hide_state";
	private String HIDE_STATE = "hide_state";
	private String HIDE_ID = "id";
	protected boolean hideState = false;
	private SharedPreferences sharedPreferences = null;
	private String sUserName;
	/**
	 * Holds the plan id returned when hiding is switched on. -1 means no plan is known, and
	 * sending a cancel request needs a real id.
	 */
	private int id = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		hidingView = inflater.inflate(R.layout.hiding, container, false);
		btHide = (SlipButton) hidingView.findViewById(R.id.hiding_btn);
		ivHideState = (ImageView) hidingView.findViewById(R.id.hideState);
		TextView backHome = (TextView) hidingView.findViewById(R.id.back_home);
		backHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HidingFragment.this.getActivity().finish();
			}
		});

		// When grades equals 4, no change listener is set, so moving the switch sends nothing.
		if (LoginActivity.grades != 4) {
			btHide.SetOnChangedListener(new OnChangedListener() {
				@Override
				public void OnChanged(boolean CheckState) {
					Log.i("RCC_DEBUG", "hid btn: " + CheckState);
					changeHidingState(CheckState);
				}
			});
		}
		// The field is null only on the first view creation. Afterwards it points at the
		// hide-state file and the earlier user name is kept.
		if (sharedPreferences == null) {
			sharedPreferences = getActivity().getSharedPreferences("login_state", Context.MODE_PRIVATE);
			sUserName = sharedPreferences.getString("user_name", "");
		}
		if (StringUtil.isValid(sUserName)) {
			getHideState();
		}

		return hidingView;
	}

	private void getHideState() {
		// This replaces the login_state reference in the field, so later writes in onSuccess go to
		// this file. Keys are the prefix joined to the user name; for example, user "abc" gives
		// "hide_stateabc" and "idabc".
		sharedPreferences = getActivity().getSharedPreferences(CAR_HIDE_STATE, Context.MODE_PRIVATE);
		hideState = sharedPreferences.getBoolean(HIDE_STATE + sUserName, false);
		id = sharedPreferences.getInt(HIDE_ID + sUserName, -1);
		btHide.setNowChoose(hideState);
		if (hideState) {
			ivHideState.setImageResource(R.drawable.hiding_mode_hide);
		} else {
			ivHideState.setImageResource(R.drawable.hiding_mode_normal);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		Log.i("RCC_DEBUG", "hide onSuccess");
		// hideState already holds the requested value here. When turning on, the response is the
		// new plan id as an Integer, and a null response is handled as a failure.
		if (hideState) {
			if (response == null) {
				operationFail();
				btHide.setEnabled(true);
				return;
			}
			id = (Integer) response;
			showToast(getString(R.string.hiding_on));
			ivHideState.setImageResource(R.drawable.hiding_mode_hide);
		} else {
			showToast(getString(R.string.hiding_off));
			ivHideState.setImageResource(R.drawable.hiding_mode_normal);
		}
		if (sharedPreferences == null) {
			sharedPreferences = getActivity().getSharedPreferences(CAR_HIDE_STATE, Context.MODE_PRIVATE);
		}
		// Both keys are written in one commit. Because they are keyed by user name, each account
		// keeps its own state and id.
		sharedPreferences.edit().putBoolean(HIDE_STATE + sUserName, hideState).putInt(HIDE_ID + sUserName, id).commit();

		btHide.setEnabled(true);
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		Log.i("RCC_DEBUG", "hide onFail");
		operationFail();
		btHide.setEnabled(true);
	}

	private void operationFail() {
		showToast(getString(R.string.hiding_fail));
		// hideState already holds the requested state, so the switch is set back to the opposite
		// of it, and hideState with it.
		if (hideState) {
			btHide.setNowChoose(false);
		} else {
			btHide.setNowChoose(true);
		}
		hideState = !hideState;
	}

	private void showToast(String string) {
		toast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void changeHidingState(final boolean CheckState) {
		Log.i("RCC_DEBUG", "checkstate: " + CheckState);
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.prompts_dialog);
		TextView content = (TextView) dialog.findViewById(R.id.tishi_content);
		TextView confirm = (TextView) dialog.findViewById(R.id.confirm_bt);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bt);

		if (StringUtil.isInvalid(sUserName)) {
			content.setText("游客账户，无此操作权限！");
			cancel.setVisibility(View.GONE);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			// With an invalid user name, nothing is sent and the switch is put back to the
			// opposite of the requested state.
			btHide.setNowChoose((CheckState) ? false : true);
		} else {

			if (CheckState) {
				content.setText("确定向车载设备下发进入隐身模式命令吗？");
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						hideState = true;
						BaseActivity.apiManager.addHidePlan(null, HidingFragment.this);
						// The switch stays disabled until onSuccess or onFail enables it again, so
						// no second change can be made while a request is pending.
						btHide.setEnabled(false);
					}
				});
			} else {
				if (id != -1) {
					content.setText("确定向车载设备下发取消隐身模式命令吗？");
					confirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							hideState = false;
							BaseActivity.apiManager.cancelHidePlan(id, null, HidingFragment.this);
							btHide.setEnabled(false);
						}
					});
				}
			}
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// hideState changes only on confirm, so here it still holds the state from
					// before the switch was moved.
					btHide.setNowChoose(hideState);
				}
			});
			// Back or a touch outside does the same, so the switch never stays on without a plan.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					btHide.setNowChoose(hideState);
				}
			});
			dialog.show();
		}
	}
}
