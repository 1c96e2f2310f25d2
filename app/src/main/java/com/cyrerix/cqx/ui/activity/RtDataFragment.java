/*
 * Shows a table of live OBD readings and keeps it refreshed while its tab is visible. onCreateView
 * finds the views and draws the table with blank values through noShowData. A runnable posted on
 * handler then calls BaseActivity.apiManager.obdInfo every 30 s; the reply reaches onSuccess,
 * which stores the CarObd and redraws through updateUI, or onFail, which may show a toast. Polling
 * starts in onResume and onHiddenChanged(false), stops in onHiddenChanged(true), onPause and
 * onDestroy, and is skipped for grades 4. Both draw methods fill obdInfos with name, value and
 * range triplets, clear llObdInfo and inflate one row per triplet.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarObd;
import com.cyrerix.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * OBD数据详细信息
 */
public class RtDataFragment extends Fragment implements android.view.View.OnClickListener, IApiListener {

    /**
     * Vertical list of OBD rows, each with a parameter name, its value and its reference range.
     */
    private LinearLayout llObdInfo;// OBD列表
    /**
     * Latest reading from onSuccess, null until the first non-null response. updateUI reads it
     * without a null check, which holds only because updateUI is called right after this field is
     * set.
     */
    private CarObd carobd;
    /**
     * Rebuilt from scratch on every draw, so no entries from an earlier draw survive into the next
     * table.
     */
    private ArrayList<String> obdInfos = null;// OBD数据集合
    /**
     * Title-bar back view; its click finishes the host activity through back().
     */
    private TextView rtBackBtn;
    /**
     * Read once in initView, so a name stored later shows only after the view is created again.
     */
    private String user;
    private ScrollView lvObdInfo;

    /**
     * Key of the stored user name inside the LOGIN_STATE preferences file.
     */
    private static final String USER_NAME = "user_name";// 用户Name
    /**
     * Used as the SharedPreferences file name, not as a key.
     */
    private static final String LOGIN_STATE = "login_state";// 登陆状态
    /**
     * Opened in initView in private mode and only read here.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Created with the fragment, so the polling runnable runs on the thread that built it,
     * normally the UI thread.
     */
    Handler handler = new Handler();

    //设置定时器，每30秒刷新一次OBD数据
    Runnable runnable = new Runnable() {
        // Runs on the looper handler was created on, so updateUI can later touch views from the
        // same thread.
        public void run() {
            // Rescheduled before the request is sent, so polling continues every 30 s whether or
            // not a response arrives. Only removeCallbacks stops it, and that removes every
            // pending copy.
            handler.postDelayed(this, 30000);
            // The result arrives in onSuccess or onFail.
            BaseActivity.apiManager.obdInfo(null, RtDataFragment.this);
            // Logged after the request is issued, so the log line also appears when the call fails
            // later.
            Log.i("rcc_rtdata", "请求实时OBD数据······");
        }
    };

    /**
     * Must run before addListener and noShowData, which use the views found here.
     */
    private void initView(View view) {
        // getActivity is non-null here because initView is only reached from onCreateView.
        sharedPreferences = getActivity().getSharedPreferences(LOGIN_STATE,
        		Context.MODE_PRIVATE);
        rtBackBtn = (TextView) view.findViewById(R.id.rtDate_Titleback);
        lvObdInfo = (ScrollView) view.findViewById(R.id.lvObdInfo);
        llObdInfo = (LinearLayout) view.findViewById(R.id.llObdInfo);
        // An empty string when no user name was stored; updateUI then shows "demo".
        user = sharedPreferences.getString(USER_NAME,"");
        // Hides the scroll bar only; scrolling still works.
        lvObdInfo.setVerticalScrollBarEnabled(false);
    }

    /**
     * Registers only the back view, so onClick receives no other id.
     */
    private void addListener() {
        rtBackBtn.setOnClickListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.rtdate,container,false);
        initView(view);
        addListener();
        // Draw the table with blank values at once, so rows are visible before the first response.
        noShowData();
		return view;
    }
    @Override
    public void onClick(View v) {
    	// Only the back view's id leads anywhere; any other id falls through to default and is
    	// ignored.
    	switch(v.getId()){
	        case R.id.rtDate_Titleback:
	            back();
	            break;
        default:
            break;
      }

    }

    /**
     * 返回，关闭当前界面
     */
    private void back(){
        // Closes the whole host activity, taking every tab with it, not just this fragment.
        getActivity().finish();
    }
    
    /**
     * RtCarActivity switches tabs by hiding and showing, so polling starts and stops here. Users
     * with grades 4 never poll.
     */
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	if (hidden) {
    		// Drops pending runs only; a request already sent still calls back, and onFail then
    		// stays silent because the fragment is hidden.
    		handler.removeCallbacks(runnable);
    	} else {
			if (LoginActivity.grades != 4) {
				// post runs at once instead of after 30 s, so a shown tab requests fresh data
				// immediately.
				handler.post(runnable);
			}
    	}
    	Log.i("tabtrace", "RtDataFragment...onHiddenChanged()...hidden=" + hidden);
    }

    /**
     * Together with onHiddenChanged this covers both ways the tab becomes visible: coming back to
     * the activity and switching tabs.
     */
    public void onResume() {
    	super.onResume();
    	// A hidden tab's fragment is resumed too; polling starts only for the visible one.
    	if (!isHidden()) {
    		if (LoginActivity.grades != 4) {
    			// Same immediate first request as in onHiddenChanged.
    			handler.post(runnable);
    		}
    	}
    }

    public void onPause() {
    	// Stopped before super.onPause so no new request is sent while the activity is in the
    	// background.
    	handler.removeCallbacks(runnable);
    	super.onPause();
    }

    public void onDestroy() {
    	// Also removes pending runs here, covering a destroy that is not preceded by the onPause
    	// removal.
    	handler.removeCallbacks(runnable);
    	super.onDestroy();
    }
/**
 * 添加OBD列表数据
 */
    private void updateUI() {
        // Entered on each non-null response, every 30 s while polling.
        Log.i("obdtrace", "RtDateActivity.java......updateUI().......enter");
        // A response can arrive after the fragment is detached. getString would then throw, so
        // nothing is drawn.
        if (!this.isAdded()){
            Log.i("obdtrace", "RtDateActivity.java......updateUI().......isadded == false");
        } else {
            Log.i("obdtrace", "RtDateActivity.java......updateUI().......isadded == true");
            // Flat list read three entries per row: name, value, range. Its size must stay a
            // multiple of 3, or the get(++i) calls below run past the end.
            obdInfos = new ArrayList<String>();
            // Header row; updateUI and noShowData both begin with it, so row 0 is always the
            // column titles.
            obdInfos.add(getString(R.string.parameter));
            obdInfos.add(getString(R.string.numerial));
            obdInfos.add(getString(R.string.reference_ranges));

            obdInfos.add(getString(R.string.car_id));
            // Shows "demo" whenever StringUtil.isInvalid rejects the stored name.
            if (StringUtil.isInvalid(user)) {
                obdInfos.add("demo");
            } else {
                obdInfos.add(user);
            }
            // The car id row has no reference range, so its third cell is a blank space.
            obdInfos.add(" ");

            obdInfos.add(getString(R.string.speed));
            // The value cell joins number and units, e.g. speed 60 gives "60", then the KMunit
            // text, then "/h".
            obdInfos.add(String.valueOf(carobd.getSpeed()) + getString(R.string.KMunit) +"/h");
            obdInfos.add(getString(R.string.byte_ranges));

            obdInfos.add(getString(R.string.acc_status));
            // ACC status is derived from engine revs: 0 shows off, anything else on.
            if(carobd.getEngineRevs()==0){
                obdInfos.add(getString(R.string.off));
            }else{
                obdInfos.add(getString(R.string.on));
            }
            obdInfos.add(getString(R.string.on_off));


            obdInfos.add(getString(R.string.engineRevs));
            obdInfos.add(String.valueOf(carobd.getEngineRevs())+getString(R.string.engineRevs_unit));
            obdInfos.add(getString(R.string.engineRevs_ranges));


            obdInfos.add(getString(R.string.engineWaterTemperature));
            // String.valueOf wraps the whole concatenation here, which yields the same text as the
            // other rows, e.g. 90 followed by the temperature unit.
            obdInfos.add(String.valueOf(carobd.getEngineWaterTemperature()+getString(R.string.Temperature_unit)));
            obdInfos.add(getString(R.string.WaterTemperatureranges));


            obdInfos.add(getString(R.string.curMileage));
            obdInfos.add(String.valueOf(carobd.getCurMileage())+ getString(R.string.KMunit));
            obdInfos.add(getString(R.string.curMileageranges));


            obdInfos.add(getString(R.string.batteryVoltage));
            obdInfos.add(String.valueOf(carobd.getBatteryVoltage())+ getString(R.string.batteryVoltageunit));
            obdInfos.add(getString(R.string.batteryVoltageranges));


            obdInfos.add(getString(R.string.controlModelVoltage));
            obdInfos.add(String.valueOf(carobd.getControlModelVoltage())+getString(R.string.batteryVoltageunit));
            obdInfos.add(getString(R.string.controlModelVoltageranges));


            obdInfos.add(getString(R.string.lightErrorMileage));
            obdInfos.add(String.valueOf(carobd.getLightErrorMileage())+ getString(R.string.KMunit));
            // Reuses the curMileage range string for the fault-light mileage row; noShowData does
            // the same.
            obdInfos.add(getString(R.string.curMileageranges));


            obdInfos.add(getString(R.string.oilinput));
            // The value comes from getBurnsInput with the oilpercent range, matching the oilinput
            // row in noShowData.
            obdInfos.add(String.valueOf(carobd.getBurnsInput())+getString(R.string.percent));
            obdInfos.add(getString(R.string.oilpercent));

            obdInfos.add(getString(R.string.AirPressure));
            obdInfos.add(String.valueOf(carobd.getAtmosphericPressure())+ getString(R.string.kPa_unit));
            obdInfos.add(getString(R.string.AirPressureranges));

            obdInfos.add(getString(R.string.engineLoad));
            obdInfos.add(String.valueOf(carobd.getEngineLoad())+ getString(R.string.percent));
            obdInfos.add(getString(R.string.engineLoadranges));

            obdInfos.add(getString(R.string.shortRevision));
            obdInfos.add(String.valueOf(carobd.getShortRevision())+ getString(R.string.percent));
            obdInfos.add(getString(R.string.shortRevisionranges));


            obdInfos.add(getString(R.string.longRevision));
            obdInfos.add(String.valueOf(carobd.getLongRevision())+ getString(R.string.percent));
            obdInfos.add(getString(R.string.longRevisionranges));


            obdInfos.add(getString(R.string.intakeManifoldPressure));
            // Like the water temperature row, the unit is appended inside String.valueOf.
            obdInfos.add(String.valueOf(carobd.getIntakeManifoldPressure()+getString(R.string.kPa_unit)));
            obdInfos.add(getString(R.string.intakeManifoldranges));



            obdInfos.add(getString(R.string.fireAngle));
            obdInfos.add(String.valueOf(carobd.getFireAngle())+getString(R.string.fireAngleunit));
            obdInfos.add(getString(R.string.fireAngleranges));



            obdInfos.add(getString(R.string.airTemperature));
            obdInfos.add(String.valueOf(carobd.getAirTemperature())+ getString(R.string.Temperature_unit));
            obdInfos.add(getString(R.string.airTemperatureranges));


            obdInfos.add(getString(R.string.airTraffic));
            obdInfos.add(String.valueOf(carobd.getAirTraffic())+ getString(R.string.airTrafficunit));
            obdInfos.add(getString(R.string.airTrafficranges));


            obdInfos.add(getString(R.string.throttleValveLocation));
            obdInfos.add(String.valueOf(carobd.getThrottleValveLocation())+getString(R.string.percent));
            obdInfos.add(getString(R.string.throttleValveLocationranges));


            // Four blank rows pad the bottom of the list.
            obdInfos.add(" ");
            obdInfos.add(" ");
            obdInfos.add(" ");

            obdInfos.add(" ");
            obdInfos.add(" ");
            obdInfos.add(" ");

            obdInfos.add(" ");
            obdInfos.add(" ");
            obdInfos.add(" ");

            obdInfos.add(" ");
            obdInfos.add(" ");
            obdInfos.add(" ");

            // Clear earlier rows so each 30 s refresh replaces the table instead of appending to
            // it.
            llObdInfo.removeAllViews();
            // A 2-pixel grey divider spanning the full width sits above the header row.
            View lineView = new View(getActivity());
            lineView.setBackgroundResource(R.color.grey);
            lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
            llObdInfo.addView(lineView);

            // i advances by 3 per row, counting the loop's own ++ and the two ++i. Row 0 uses
            // entries 0–2 and row 1 uses entries 3–5. The 72 entries give 24 rows.
            for (int i = 0; i < obdInfos.size(); i++) {
                // Inflated with a null parent, so the item's root layout_ attributes are not
                // applied and addView gives it default LinearLayout params.
                View child = LayoutInflater.from(
                        this.getActivity()).inflate(
                        R.layout.list_item_obd, null);
                TextView tvContent_ObdName = (TextView) child.findViewById(R.id.tvContent_ObdName);
                TextView tvContent_Obdpar1 = (TextView) child
                        .findViewById(R.id.tvContent_Obdpar1);
                TextView tvContent_Obdpar2 = (TextView) child
                        .findViewById(R.id.tvContent_Obdpar2);
                // Name cell from the entry at i; the next two lines move i onto value and range.
                tvContent_ObdName.setText(obdInfos.get(i));
                tvContent_Obdpar1.setText(obdInfos.get(++i));
                tvContent_Obdpar2.setText(obdInfos.get(++i));
                llObdInfo.addView(child);
            }
        }
    }

    @Override
    public void onSuccess(Map tag, Object response) {
        // Concatenation prints "null" when the response is null, before the null branch below
        // runs.
        Log.i("rtdateactivity","onsuccess"+response);
        Log.i("obdtrace", "RtDateActivity.java......onSuccess().......enter");
        if (response != null) {
            // Assumes the obdInfo response is a CarObd.
            carobd = (CarObd) response;
            // If the fragment is detached, carobd is still kept but updateUI draws nothing.
            updateUI();
        } else if (isAdded()) {

            // Shown even while the tab is hidden, unlike the failure notice below, but not once the
            // fragment is detached.
            Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onFail(Map tag, ApiException exception) {

        // Called for each failed poll, so with a failing server a visible tab can show a toast
        // every 30 s.
        Log.i("obdtrace", "RtDateActivity.java......onFail().......enter");

        // The failure notice is shown only while this tab is attached and visible.
        if (isAdded() && !isHidden()) {
            Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 没有服务端没有数据的情况下
     */
    private void noShowData(){
        // Same 24 rows in the same order as updateUI, with blank values, so the layout does not
        // shift when data arrives. The two lists must be changed together.
        obdInfos = new ArrayList<String>();
        // Safe to call getString here because noShowData is only called from onCreateView, while
        // the fragment is attached.
        obdInfos.add(getString(R.string.parameter));
        obdInfos.add(getString(R.string.numerial));
        obdInfos.add(getString(R.string.reference_ranges));

        obdInfos.add(getString(R.string.car_id));
        // Unlike updateUI, the car id value stays blank here instead of showing the user or
        // "demo".
        obdInfos.add(" ");
        obdInfos.add(" ");

        obdInfos.add(getString(R.string.speed));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.byte_ranges));

        obdInfos.add(getString(R.string.acc_status));
        // ACC state is left blank because there is no engine revs reading yet.
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.on_off));


        obdInfos.add(getString(R.string.engineRevs));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.engineRevs_ranges));


        obdInfos.add(getString(R.string.engineWaterTemperature));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.WaterTemperatureranges));


        obdInfos.add(getString(R.string.curMileage));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.curMileageranges));

        obdInfos.add(getString(R.string.batteryVoltage));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.batteryVoltageranges));


        obdInfos.add(getString(R.string.controlModelVoltage));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.controlModelVoltageranges));

        obdInfos.add(getString(R.string.lightErrorMileage));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.curMileageranges));


        obdInfos.add(getString(R.string.oilinput));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.oilpercent));

        obdInfos.add(getString(R.string.AirPressure));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.AirPressureranges));


        obdInfos.add(getString(R.string.engineLoad));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.engineLoadranges));


        obdInfos.add(getString(R.string.shortRevision));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.shortRevisionranges));


        obdInfos.add(getString(R.string.longRevision));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.longRevisionranges));

        obdInfos.add(getString(R.string.intakeManifoldPressure));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.intakeManifoldranges));

        obdInfos.add(getString(R.string.fireAngle));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.fireAngleranges));


        obdInfos.add(getString(R.string.airTemperature));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.airTemperatureranges));


        obdInfos.add(getString(R.string.airTraffic));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.airTrafficranges));


        obdInfos.add(getString(R.string.throttleValveLocation));
        obdInfos.add(" ");
        obdInfos.add(getString(R.string.throttleValveLocationranges));


        obdInfos.add(" ");
        obdInfos.add(" ");
        obdInfos.add(" ");

        obdInfos.add(" ");
        obdInfos.add(" ");
        obdInfos.add(" ");

        obdInfos.add(" ");
        obdInfos.add(" ");
        obdInfos.add(" ");

        obdInfos.add(" ");
        obdInfos.add(" ");
        obdInfos.add(" ");

        // Clears any rows already present so the blank table is not added below an earlier one.
        llObdInfo.removeAllViews();
        View lineView = new View(getActivity());
        lineView.setBackgroundResource(R.color.grey);
        lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
        llObdInfo.addView(lineView);

        // Same triplet stepping as in updateUI, giving the same 24 rows from 72 entries.
        for (int i = 0; i < obdInfos.size(); i++) {
            View child = LayoutInflater.from(
                    this.getActivity()).inflate(
                    R.layout.list_item_obd, null);
            TextView tvContent_ObdName = (TextView) child
                    .findViewById(R.id.tvContent_ObdName);
            TextView tvContent_Obdpar1 = (TextView) child
                    .findViewById(R.id.tvContent_Obdpar1);
            TextView tvContent_Obdpar2 = (TextView) child
                    .findViewById(R.id.tvContent_Obdpar2);
            tvContent_ObdName.setText(obdInfos.get(i));
            tvContent_Obdpar1.setText(obdInfos.get(++i));
            tvContent_Obdpar2.setText(obdInfos.get(++i));
            llObdInfo.addView(child);
        }

    }

}
