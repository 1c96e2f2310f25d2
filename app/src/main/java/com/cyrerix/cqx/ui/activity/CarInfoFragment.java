/*
 * Shows one user's vehicle details from the user-info service. onCreateView binds the seven text
 * fields and the back button, then addListener sends the request, so the views exist before any
 * reply can arrive. The reply comes back through onSuccess, which stores it in userInfo and has
 * updateUI copy seven getters into the fields. onFail does nothing, so a failed request leaves the
 * layout's own text in place.
 */
package com.cyrerix.cqx.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarUserInfo;

import java.util.Map;

/**
 * Shows the vehicle details fetched from the user-info service.
 */
public class CarInfoFragment extends Fragment implements IApiListener,
		View.OnClickListener {
	/**
	 * These map in order to carinfo_num2 through carinfo_num8.
	 */
	private TextView tvData2, tvData3, tvData4, tvData5, tvData6, tvData7,
			tvData8;
	private Button btBackHome;
	/**
	 * Only onSuccess sets this, so updateUI must run after it has a non-null value.
	 */
	private CarUserInfo userInfo;
	private View carinfoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		carinfoView = inflater.inflate(R.layout.carinfo, container, false);
		btBackHome = (Button) carinfoView.findViewById(R.id.carinfo_backHome);
		tvData2 = (TextView) carinfoView.findViewById(R.id.carinfo_num2);
		tvData3 = (TextView) carinfoView.findViewById(R.id.carinfo_num3);
		tvData4 = (TextView) carinfoView.findViewById(R.id.carinfo_num4);
		tvData5 = (TextView) carinfoView.findViewById(R.id.carinfo_num5);
		tvData6 = (TextView) carinfoView.findViewById(R.id.carinfo_num6);
		tvData7 = (TextView) carinfoView.findViewById(R.id.carinfo_num7);
		tvData8 = (TextView) carinfoView.findViewById(R.id.carinfo_num8);
		ScrollView sView=(ScrollView)carinfoView.findViewById(R.id.carinfo_sv);
		sView.setVerticalScrollBarEnabled(false);
		// Called last, after every view lookup, so updateUI always has its targets.
		addListener();
		return carinfoView;
	}

	private void addListener() {
		btBackHome.setOnClickListener(this);
		// A grade of 4 sends no request, so the fields keep their layout defaults.
		if(LoginActivity.grades!=4){
			BaseActivity.apiManager.getUserInfo(null, this);
		}

	}

	private void updateUI() {
		tvData2.setText(userInfo.getBrand_series());
		tvData3.setText(userInfo.getLicense());
		tvData4.setText(userInfo.getLicense_date());
		tvData5.setText(userInfo.getCar_color());
		tvData6.setText(userInfo.getMotor_num());
		tvData7.setText(userInfo.getCar_body_num());
		tvData8.setText(userInfo.getCar_output());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carinfo_backHome:
			// The class argument is not used by start.
			start(HomeActivity.class);
			break;

		}
	}

	private void start(Class<?> activityName) {
		// Finishes the host activity, whatever class is passed in.
		getActivity().finish();
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// A null response is ignored, and any previously shown details stay on screen.
		if (response != null) {
			// The response must be a CarUserInfo, or this cast throws.
			userInfo = (CarUserInfo) response;
			updateUI();
		}
	}

	/**
	 * Failures are dropped silently, with no toast or retry.
	 */
	@Override
	public void onFail(Map tags, ApiException exception) {
	}
}
