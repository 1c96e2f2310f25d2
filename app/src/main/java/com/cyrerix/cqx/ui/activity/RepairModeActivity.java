/*
 * Lets a user switch a vehicle device's repair mode on or off by sending an SMS command to the
 * device's SIM number. That number arrives asynchronously from apiManager.getUserInfo through
 * onSuccess. State is kept in a per-user preferences file named after the user name plus
 * "repairMode": elec_btn restores the switch on creation, and factoryModelEndDate holds when the
 * mode lapses, 30 minutes after it is turned on. While the activity is resumed, a Timer checks
 * every 30 seconds whether that time has passed and sets the switch through handler. Toggles are
 * refused unless StringUtil accepts both the user name and the SIM number.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarUserInfo;
import com.cyrerix.cqx.ui.view.OnChangedListener;
import com.cyrerix.cqx.ui.view.SlipButton;
import com.cyrerix.util.StringUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置维修模式
 */
public class RepairModeActivity extends InterceptKeyBackActivity implements View.OnClickListener, OnChangedListener, IApiListener {

    private TextView tvBackBtn;
    private SlipButton sbModeChg;
    private Dialog dialog;
    private SharedPreferences sharedPreferences;
    /**
     * deSim stays null until onSuccess delivers user info; OnChanged checks it with
     * StringUtil.isInvalid before any SMS is sent.
     */
    private String sUserName, NowChoose, deSim;
    /**
     * Recreated in each onResume and cancelled in onPause.
     */
    private Timer timer;
    /**
     * Moves switch updates from the Timer thread onto the thread that created the activity.
     */
    private Handler handler = new Handler();

    // 初始化界面控件方法
    private void settingView() {
        // The user name read here also names the repairMode preferences file that every read and
        // write in this class uses.
        sharedPreferences = getSharedPreferences("login_state", Context.MODE_PRIVATE);
        sUserName = sharedPreferences.getString("user_name", "");
        SharedPreferences share = getSharedPreferences(sUserName + "repairMode", Activity.MODE_PRIVATE);
        NowChoose = share.getString("elec_btn", "");
        tvBackBtn = (TextView) findViewById(R.id.backBtn);
        sbModeChg = (SlipButton) findViewById(R.id.repair_btn);
        Log.i("slipInt", "开关状态初始化" + NowChoose);
        // Only the exact string "true" turns the switch on. An empty or missing value leaves it
        // off until the timer's first run sets it from factoryModelEndDate.
        if ("true".equals(NowChoose)) {
            sbModeChg.setNowChoose(true);
        } else {
            sbModeChg.setNowChoose(false);
        }

    }

    // 初始化控件监听
    private void addListener() {
        tvBackBtn.setOnClickListener(this);
        // When grades is 4, the switch gets no listener and no user info is requested, so deSim is
        // never set.
        if (LoginActivity.grades != 4) {
            sbModeChg.SetOnChangedListener(this);
            apiManager.getUserInfo(null, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repairmode);
        settingView();
        addListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.backBtn:
                start(HomeActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Called with the switch's new state after the user flips it. Every path either asks for
     * confirmation in a dialog or puts the switch back.
     */
    @SuppressLint("NewApi")
    @Override
    public void OnChanged(boolean CheckState) {
        // 游客账户或SIM卡号无效时屏蔽按键
        if (StringUtil.isInvalid(sUserName) || StringUtil.isInvalid(deSim)) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.prompts_dialog);
            TextView tishi_content = (TextView) dialog.findViewById(R.id.tishi_content);
            TextView confirm_bt = (TextView) dialog.findViewById(R.id.confirm_bt);
            TextView cancel_bt = (TextView) dialog.findViewById(R.id.cancel_bt);
            // The SIM message takes precedence, so when both values are invalid the user is told
            // to complete their personal info.
            if (StringUtil.isInvalid(deSim)) {
                tishi_content.setText("设备SIM卡号码无效，请完善个人信息！");
            } else {
                tishi_content.setText("游客账户，无此操作权限！");
            }
            cancel_bt.setVisibility(View.GONE);
            confirm_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Reverts the flip, returning the switch to the state it had before CheckState.
            sbModeChg.setNowChoose(CheckState ? false : true);
        } else {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.prompts_dialog);
            TextView tishi_content = (TextView) dialog.findViewById(R.id.tishi_content);
            TextView confirm_bt = (TextView) dialog.findViewById(R.id.confirm_bt);
            TextView cancel_bt = (TextView) dialog.findViewById(R.id.cancel_bt);
            if (CheckState) {
                tishi_content.setText("确定向车载设备下发维修模式命令吗？");
                confirm_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("RCC_DEBUG", "cancel button");
                        dialog.dismiss();
                        SharedPreferences share = getSharedPreferences(sUserName + "repairMode", Activity.MODE_PRIVATE);
                        // The mode lapses 30 minutes from now: 30 * 60 * 1000 = 1,800,000 ms is
                        // added to the current time, which the onResume timer compares against.
                        long t = System.currentTimeMillis() + 30 * 60 * 1000;
                        Log.i("info", "value===" + t);
                        SharedPreferences.Editor editor = share.edit();
                        // Preferences are committed only once the SMS has gone out. If sending
                        // throws, the switch goes back off and the user is told.
                        editor.putLong("factoryModelEndDate", t);
                        Log.i("elec_btn", "设置为开");
                        editor.putString("elec_btn", "true");
                        try {
                            //创建短信管理器
                            SmsManager manager = SmsManager.getDefault();
                            //跳转动作 目前不需要这个操作
                            Intent intent = new Intent();
                            // Wraps an empty Intent and is passed to sendTextMessage as the
                            // sent-status intent.
                            PendingIntent mPI = PendingIntent.getBroadcast(RepairModeActivity.this, 0, intent, 0);
                            //发送短信
                            manager.sendTextMessage(deSim, null, "#100#1#30##", mPI, null);
                            editor.commit();
                        } catch (Exception e) {
                            Log.i("msgFail", "信息发送失败");
                            sbModeChg.setNowChoose(false);
                            Toast.makeText(RepairModeActivity.this, "指令发送失败！", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
                cancel_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("RCC_DEBUG", "cancel button");
                        dialog.dismiss();
                        // Cancelling an "on" request turns the switch back off.
                        sbModeChg.setNowChoose(false);
                    }
                });

            } else {
                tishi_content.setText("确定向车载设备下发取消维修模式命令吗？");
                confirm_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SharedPreferences share = getSharedPreferences(sUserName + "repairMode", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        // An end date of 0 lies before the current time, so the timer keeps
                        // showing the switch off.
                        editor.putLong("factoryModelEndDate", 0L);
                        Log.i("elec_btn", "设置为关");
                        editor.putString("elec_btn", "false");
                        try {
                            //创建短信管理器
                            SmsManager manager = SmsManager.getDefault();
                            //跳转动作 目前不需要这个操作
                            Intent intent = new Intent();
                            PendingIntent mPI = PendingIntent.getBroadcast(RepairModeActivity.this, 0, intent, 0);
                            //发送短信
                            manager.sendTextMessage(deSim, null, "#100#0##", mPI, null);
                            // Committed only once the SMS has gone out; a failed send keeps the
                            // switch and the saved state on.
                            editor.commit();
                        } catch (Exception e) {
                            Log.i("msgFail", "信息发送失败");
                            sbModeChg.setNowChoose(true);
                            Toast.makeText(RepairModeActivity.this, "指令发送失败！", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                });
                cancel_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("RCC_DEBUG", "cancel button");
                        dialog.dismiss();
                        // Cancelling an "off" request turns the switch back on.
                        sbModeChg.setNowChoose(true);
                    }
                });
            }
            dialog.show();
        }

    }

    @SuppressLint("NewApi")
    private void start(Class<?> activity) {
        // The class argument is not used; the call only finishes this activity.
        finish();

    }

    @Override
    public void onSuccess(Map tags, Object response) {
        if (null != response) {
            CarUserInfo user = (CarUserInfo) response;
            // Stores the SIM number that later SMS commands are sent to.
            deSim = user.getSim_num();
        }
    }

    @Override
    public void onFail(Map tags, ApiException exception) {
        // deSim stays unset, so the user is told that the info did not load.
        Toast.makeText(this, "未获取到用户信息！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back press, with a repeat count of 0, finishes the activity; held-key
            // repeats do nothing here.
            start(HomeActivity.class);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Timer is made on each resume and runs at once, then every 30 s. Its task runs on
        // the Timer's own thread, so switch updates go through handler.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 获取储存的时间
                SharedPreferences share = getSharedPreferences(sUserName + "repairMode", Activity.MODE_PRIVATE);
                long fModeEndDate = share.getLong("factoryModelEndDate", 0);
                Log.i("RCC_DEBUG", "定时器时间：" + fModeEndDate);
                long cDate = System.currentTimeMillis();
                // A value of lDate >= 0 means the end date has been reached or passed, which turns
                // the switch off. For example, an end date 60,000 ms ahead gives -60,000 and keeps
                // the switch on.
                long lDate = cDate - fModeEndDate;
                if (lDate >= 0) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            sbModeChg.setNowChoose(false);
                        }
                    });
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            sbModeChg.setNowChoose(true);
                        }
                    });

                }

            }
        }, 0, 30 * 1000);
    }

    @Override
    protected void onPause() {
        // Stops background checks while paused. onResume makes a fresh Timer, since a cancelled
        // Timer cannot be scheduled again.
        timer.cancel();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the cancel from onPause; Timer.cancel has no effect on a timer that is already
        // cancelled.
        timer.cancel();
    }
}
