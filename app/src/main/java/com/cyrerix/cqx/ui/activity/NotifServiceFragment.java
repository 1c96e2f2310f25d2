/*
 * Shows four vehicle reminders, each as a label and a number: maintenance mileage, maintenance
 * time, yearly inspection and insurance. After the layout is inflated and its text views are
 * found, addListener does one of two things. If LoginActivity.grades is 4 it fills in zeros
 * directly; otherwise it asks the shared apiManager for the remind data, with this fragment as
 * listener. onSuccess stores the RemindResponse, and updateUI turns each signed difference into a
 * label, a colour and its absolute value. An empty result or a failure shows a toast, and the back
 * button finishes the host activity.
 */
package com.cyrerix.cqx.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.RemindResponse;

import java.util.Map;

public class NotifServiceFragment extends Fragment implements View.OnClickListener,
		IApiListener {

	private View notifserviceView;
	private Button btBackHome;

	/**
	 * tvNumN and tvNameN form a pair, one pair per reminder in the order mileage, maintenance
	 * time, inspection, insurance.
	 */
	private TextView tvNum1, tvNum2, tvNum3, tvNum4, tvName1, tvName2, tvName3,
			tvName4;

	private RemindResponse remindResponse;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		notifserviceView = inflater.inflate(R.layout.notifservice, container,
				false);
		initView();
		addListener();
		return notifserviceView;
	}

	private void initView(){
		btBackHome = (Button) notifserviceView.findViewById(R.id.mycar_backHome);

		tvNum1 = (TextView) notifserviceView.findViewById(R.id.mycar_num1);
		tvNum2 = (TextView) notifserviceView.findViewById(R.id.mycar_num2);
		tvNum3 = (TextView) notifserviceView.findViewById(R.id.mycar_num3);
		tvNum4 = (TextView) notifserviceView.findViewById(R.id.mycar_num4);

		tvName1 = (TextView) notifserviceView.findViewById(R.id.mycar_name1);
		tvName2 = (TextView) notifserviceView.findViewById(R.id.mycar_name2);
		tvName3 = (TextView) notifserviceView.findViewById(R.id.mycar_name3);
		tvName4 = (TextView) notifserviceView.findViewById(R.id.mycar_name4);
	}
	
	private void addListener() {
		btBackHome.setOnClickListener(this);

		// Grade 4 gets no request at all, only the zero placeholders from noShowData.
		if (LoginActivity.grades == 4) {
			noShowData();
		} else {
			BaseActivity.apiManager.remindService(null, this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycar_backHome:
			start(HomeActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(Map tags, Object object) {
		if (object != null) {
			remindResponse = (RemindResponse) object;
			updateUI();
		} else {
			
			// isAdded guards against a response arriving after the fragment has left its activity,
			// when getActivity would give null.
			if (isAdded()) Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
		}
	}
    
	//刷新页面
	private void updateUI() {
		// Views are only touched while the fragment is attached; a late response is still stored
		// in remindResponse but is not shown.
		if(isAdded()){
			int maintain_mileage_diff = remindResponse.getMtnMileageDiff();
			int maintain_time_diff= remindResponse.getMtnTimeDiff();
			int insurance_diff = remindResponse.getInsuranceDiff();
			int yearly_inspection_diff = remindResponse.getInspectionDiff();

			// A non-negative difference means the event is still ahead and is drawn orange; a
			// negative one means it is overdue and is drawn red. Either way the absolute value is
			// shown, so -120 reads as 120 under the overdue label.
			if(maintain_mileage_diff>=0){
				tvName1.setText("距下次保养里程");
				tvNum1.setTextColor(Color.rgb(255, 153, 18));
			}else{
				tvName1.setText("已超过保养里程");
				tvNum1.setTextColor(Color.RED);
			}
			tvNum1.setText(Math.abs(maintain_mileage_diff)+"");
			tvNum1.setTextSize(25);

			if(maintain_time_diff>=0){
				tvName2.setText("距下次保养时间还剩");
				tvNum2.setTextColor(Color.rgb(255, 153, 18));
			}else{
				tvName2.setText("已超过保养时间");
				tvNum2.setTextColor(Color.RED);
			}
			tvNum2.setText(Math.abs(maintain_time_diff)+"");
			tvNum2.setTextSize(25);

			if(yearly_inspection_diff>=0){
				tvName3.setText("距下次年审时间还剩");
				tvNum3.setTextColor(Color.rgb(255, 153, 18));
			}else{
				tvName3.setText("已超过年审时间");
				tvNum3.setTextColor(Color.RED);
			}
			tvNum3.setTextSize(25);
			tvNum3.setText(Math.abs(yearly_inspection_diff)+"");
			if(insurance_diff>=0){
				tvName4.setText("距下次保险时间还剩");
				tvNum4.setTextColor(Color.rgb(255, 153, 18));
			}else{
				tvName4.setText("已超过保险时间");
				tvNum4.setTextColor(Color.RED);
			}
			tvNum4.setTextSize(25);
			tvNum4.setText(Math.abs(insurance_diff)+"");
		}
	}
	
	@Override
	public void onFail(Map tags, ApiException e) {
		if (isAdded()) Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The class argument is not used; going back only finishes the host activity, returning to
	 * whatever lies beneath it.
	 */
	private void start(Class<?> mClass) {
		getActivity().finish();
	}

	//显示默认数据
	private void noShowData() {
		// Uses the same labels and orange colour as the non-negative branch of updateUI, with
		// every number set to 0.
		tvName1.setText("距下次保养里程");
		tvNum1.setText("0");
		tvNum1.setTextColor(Color.rgb(255, 153, 18));
		tvNum1.setTextSize(25);

		tvName2.setText("距下次保养时间还剩");
		tvNum2.setText("0");
		tvNum2.setTextColor(Color.rgb(255, 153, 18));
		tvNum2.setTextSize(25);

		tvName3.setText("距下次年审时间还剩");
		tvNum3.setText("0");
		tvNum3.setTextColor(Color.rgb(255, 153, 18));
		tvNum3.setTextSize(25);

		tvName4.setText("距下次保险时间还剩");
		tvNum4.setText("0");
		tvNum4.setTextColor(Color.rgb(255, 153, 18));
		tvNum4.setTextSize(25);
	}

}
