/*
 * Shows the device details for the logged-in user: the user name, SIM number and IMEI.
 * onCreateView inflates the layout and reads the user name from the "login_state" preferences. It
 * then calls addListener, which wires the back button and, unless LoginActivity.grades is 4,
 * requests user info with this fragment as the listener. onSuccess stores the returned CarUserInfo
 * and fills the three text views through updateUI. onFail does nothing, so the views keep their
 * layout text.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarUserInfo;
import com.cyrerix.util.StringUtil;

import java.util.Map;

public class DeviceInfoFragment extends Fragment implements OnClickListener, IApiListener {

	private Button btBackHome;
	private TextView tvData1, tvData2, tvData3;
	private View deviceinfoView;
	private String sUserName;
	private SharedPreferences sharedPreferences;
	private CarUserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		deviceinfoView = inflater.inflate(R.layout.deviceinfo, container, false);

		btBackHome = (Button) deviceinfoView.findViewById(R.id.equipmentinfo_backHome);
		tvData1 = (TextView) deviceinfoView.findViewById(R.id.equipmentinfo_num1);
		tvData2 = (TextView) deviceinfoView.findViewById(R.id.equipmentinfo_num2);
		tvData3 = (TextView) deviceinfoView.findViewById(R.id.equipmentinfo_num3);

		// sUserName is set before addListener starts the request, so updateUI, reached only
		// through onSuccess, always sees it when choosing demo or real values.
		sharedPreferences = getActivity().getSharedPreferences("login_state", Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		ScrollView sView = (ScrollView) deviceinfoView.findViewById(R.id.equipmentinfo_sv);
		sView.setVerticalScrollBarEnabled(false);
		addListener();
		return deviceinfoView;
	}

	private void addListener() {
		btBackHome.setOnClickListener(this);
		// For grade 4 no user info is requested, so updateUI never runs and the fields keep their
		// layout text.
		if (LoginActivity.grades != 4) {
			BaseActivity.apiManager.getUserInfo(null, this);
		}
	}

	private void updateUI() {
		// An empty user name shows fixed demo values. Otherwise userInfo must already be set,
		// which onSuccess does before calling this.
		if (StringUtil.isInvalid(sUserName)) {
			tvData1.setText("demo");
			tvData2.setText("1567*******");
			tvData3.setText("60000************");
		} else {
			tvData1.setText(sUserName);
			tvData2.setText(userInfo.getSim_num());
			tvData3.setText(userInfo.getImei());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.equipmentinfo_backHome:
			// Going back home is done by finishing the hosting activity.
			start(HomeActivity.class);
			break;
		}
	}

	/**
	 * Parameter c is ignored here.
	 */
	private void start(Class<?> c) {
		getActivity().finish();
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// A null response is skipped, which leaves userInfo unset and the text views unchanged.
		// Any other response is cast to CarUserInfo.
		if (response != null) {
			userInfo = (CarUserInfo) response;
			updateUI();
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {

	}
}
