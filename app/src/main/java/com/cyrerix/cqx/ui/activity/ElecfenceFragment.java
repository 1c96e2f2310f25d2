/*
 * Shows and toggles the vehicle's electronic fence through a slip switch, confirming each change
 * in a dialog before calling apiManager. When the account's grade is not 4, it installs the switch
 * listener and queries the current fence status; otherwise the switch has no listener and no
 * request is sent. All three requests report back to the same onSuccess and onFail. The firstIn
 * flag marks the first reply as the status query and later replies as issue or cancel results, and
 * currentState lets those results confirm or revert the switch.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Dialog;
import android.content.Context;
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

public class ElecfenceFragment extends Fragment implements IApiListener {
	private View elecfenceView;
	private SlipButton btElec;
	/**
	 * The switch position most recently requested by the user. onSuccess picks the fence image
	 * from it, and onFail and the cancel button restore its opposite.
	 */
	protected boolean currentState;
	private int radius;
	private Toast toast;
	private Dialog dialog;
	private String sUserName;
	private ImageView ivFence;

	/**
	 * True until the first API reply, which is taken to be the answer to getFenceStatus.
	 */
	private boolean firstIn = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		elecfenceView = inflater.inflate(R.layout.elecfence, container, false);
		SharedPreferences pref = getActivity().getSharedPreferences(
				"fence_radius", Context.MODE_PRIVATE);
		// Radius sent with issueFence, shown in metres in the success toast; it defaults to 300
		// when none is saved.
		radius = pref.getInt("radius", 300);

		pref = getActivity().getSharedPreferences("login_state",
				Context.MODE_PRIVATE);
		sUserName = pref.getString("user_name", "");
		
		TextView backHome = (TextView) elecfenceView.findViewById(R.id.back_home);
		ivFence=(ImageView) elecfenceView.findViewById(R.id.fence);
		btElec = (SlipButton) elecfenceView.findViewById(R.id.elec_btn);
		
		backHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (LoginActivity.grades != 4) {
			btElec.SetOnChangedListener(new OnChangedListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void OnChanged(boolean CheckState) {
					Log.i("RCC_DEBUG", "fence: " + CheckState);

					dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.prompts_dialog);
					final TextView content = (TextView) dialog
							.findViewById(R.id.tishi_content);
					final TextView confirm = (TextView) dialog
							.findViewById(R.id.confirm_bt);
					final TextView cancel = (TextView) dialog
							.findViewById(R.id.cancel_bt);

					// An empty or invalid user name is treated as a guest: only a notice is shown,
					// and setNowChoose undoes the switch change the user just made.
					if (StringUtil.isInvalid(sUserName)) {
						content.setText("游客账户，无此操作权限！");
						cancel.setVisibility(View.GONE);
						confirm.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						btElec.setNowChoose(CheckState ? false : true);
					} else {
						// Stored before the dialog opens so the cancel handler and the later API
						// reply know which state was requested.
						currentState = CheckState;
						if (CheckState) {
							content.setText("确定向车载设备下发打开电子围栏命令吗？");
							confirm.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
									BaseActivity.apiManager.issueFence(radius, null, ElecfenceFragment.this);
								}
							});
						} else {
							content.setText("确定向车载设备下发关闭电子围栏命令吗？");
							confirm.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
									BaseActivity.apiManager.cancelFence(null, ElecfenceFragment.this);
								}
							});
						}
						cancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								// Cancelling puts the switch back to the position it had before
								// the user moved it.
								btElec.setNowChoose(!currentState);
							}
						});
						dialog.show();
					}
				}
			});
			// Issued after the listener is set, so its reply arrives while firstIn is still true.
			BaseActivity.apiManager.getFenceStatus(null, this);
		}

		return elecfenceView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(Map params, Object object) {
		if (firstIn) {
			firstIn = false;
			// The status reply is cast to Integer: 0 means off and any other value means on. A
			// null leaves the switch untouched but still clears firstIn.
			Integer state = (Integer) object;
			if (state != null) {
				Log.i("RCC_DEBUG", "fence state: " + state.intValue());
				if (state.intValue() == 0){
					btElec.setNowChoose(false);
					ivFence.setImageResource(R.drawable.hiding_mode_normal);
				}else{
					btElec.setNowChoose(true);
					ivFence.setImageResource(R.drawable.elec_fence_on);
				}
			}
		} else if (currentState) {
			ivFence.setImageResource(R.drawable.elec_fence_on);
			if(isAdded()){
				showToast("围栏下发成功，半径为" + radius + "米");
			}
		} else {
			ivFence.setImageResource(R.drawable.hiding_mode_normal);
			if(isAdded()){
				showToast(getString(R.string.elefence_off));
			}
		}
	}

	@Override
	public void onFail(Map params, ApiException e) {
		Log.i("RCC_DEBUG", "fence fail");
		// A failed status query only clears the flag, so a later failure is treated as a failed
		// issue or cancel.
		if (firstIn) {
			firstIn = false;
			// The status is unknown, so the switch keeps the state it shows.
			return;
		} else {
			if(isAdded()){
				showToast(getString(R.string.elefence_fail));
			}
		}
		// Reverts the switch to the opposite of the requested state.
		if (currentState) {
			btElec.setNowChoose(false);
		} else {
			btElec.setNowChoose(true);
		}
	}

	/*===========居中显示的Toast================*/
	private void showToast(String string) {
		// Each call replaces the stored toast reference without cancelling any toast already
		// showing.
		toast = Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
