/*
 * Shows four dashboard gauges (speed, battery voltage, engine revs, coolant temperature) and a
 * six-digit odometer from OBD readings polled from the server. While the fragment is resumed and
 * visible, a self-reposting Runnable on the fragment's Handler calls
 * BaseActivity.apiManager.obdInfo every 30 seconds; polling is skipped when LoginActivity.grades
 * is 4. onSuccess stores the CarObd and calls updateUI. updateUI turns the readings into needle
 * angles and odometer digits, then calls showPoint, which animates each needle from its last angle
 * to the new one. The share button captures the screen with a watermark and offers the image to
 * other apps through a chooser.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarObd;
import com.cyrerix.util.BMapUtil;
import com.cyrerix.util.StringUtil;

import java.io.File;
import java.util.Map;

/**
 * 车辆实时状态界面
 */
public class RealtimeCarConditionFragment extends Fragment implements View.OnClickListener, IApiListener {

    private TextView rtBackBtn,share;
    private ImageView speedImageView, speedpointImageView;
    private ImageView batteryImageView, batterypointImageView;
    private ImageView engineImageView, enginepointImageView;
    private ImageView coolImageView, coolpointImageView;
    Bitmap speedBitmap, speedpointBitmap;
    Bitmap batteryBitmap, batterypointBitmap;
    Bitmap coolBitmap, coolpointBitmap;
    Bitmap engineBitmap, enginepointBitmap;
    /**
     * Angle each needle was last rotated to. These start at -1, which differs from the initial
     * targets of 0, so the first showPoint call from initView animates every needle from -1 to 0.
     */
    private float ispeedDegree = -1; // 上次速度角度
    private float iVoltageDegree = -1; // 上次电池角度
    private float iEngineRevsDegree = -1; // 上次发动机角度
    private float iWaterTemperatureDegree = -1; // 上次水温角度

    /**
     * Target angles written by updateUI and read by showPoint; the needle moves only when a target
     * differs from the matching last angle above.
     */
    private float ispeedDegreeend = 0; // 速度角度
    private float iVoltageDegreeend = 0; // 电池角度
    private float iEngineRevsDegreeend = 0; // 发动机角度
    private float iWaterTemperatureDegreeend = 0; // 水温角度

    /**
     * Six odometer digit boxes; textkm1 shows the most significant digit and textkm6 the units
     * digit.
     */
    private TextView textkm1, textkm2, textkm3, textkm4, textkm5, textkm6;

    /**
     * Text readouts for voltage, rpm and coolant temperature, filled in by updateUI.
     */
    private TextView batteryVoltage, engineRevs, engineWhater;

    RotateAnimation speedrotateAnimation; // 速度表时针动画
    RotateAnimation coolrotateAnimation; // 水温表时针动画
    RotateAnimation enginerotateAnimation; // 转速表时针动画
    RotateAnimation batteryrotateAnimation; // 电压表时针动画

    /**
     * Latest reading, set in onSuccess; updateUI reads its mileage in both branches.
     */
    private CarObd carobd;

    private SharedPreferences sharedPreferences;
    /**
     * Read once in initView from the login_state preferences; an invalid value makes updateUI show
     * fixed readings instead of carobd values.
     */
    private String sUserName;

    /**
     * Binds every view and loads the user name, then draws the gauges through showPoint.
     * addListener depends on rtBackBtn and share having been bound here first.
     */
    private void initView(View view) {
        Log.i("dengchen", "RealTimeCarConditionActivity.java.....initView().....enter");
        rtBackBtn = (TextView) view.findViewById(R.id.button_Titleback);
        share= (TextView) view.findViewById(R.id.share);
        speedImageView = (ImageView) view.findViewById(R.id.imagespeed);
        speedpointImageView = (ImageView) view.findViewById(R.id.imagespeedpoint);
        batteryImageView = (ImageView) view.findViewById(R.id.battery);
        batterypointImageView = (ImageView) view.findViewById(R.id.batterypoint);
        engineImageView = (ImageView) view.findViewById(R.id.engine);
        enginepointImageView = (ImageView) view.findViewById(R.id.enginepoint);
        coolImageView = (ImageView) view.findViewById(R.id.cool);
        coolpointImageView = (ImageView) view.findViewById(R.id.coolpoint);

        batteryVoltage = (TextView) view.findViewById(R.id.batteryVoltage);
        engineRevs = (TextView) view.findViewById(R.id.engineRevs);
        engineWhater = (TextView) view.findViewById(R.id.engineWhater);
        textkm1 = (TextView) view.findViewById(R.id.textkm1);
        textkm2 = (TextView) view.findViewById(R.id.textkm2);
        textkm3 = (TextView) view.findViewById(R.id.textkm3);
        textkm4 = (TextView) view.findViewById(R.id.textkm4);
        textkm5 = (TextView) view.findViewById(R.id.textkm5);
        textkm6 = (TextView) view.findViewById(R.id.textkm6);

        sharedPreferences = getActivity().getSharedPreferences("login_state", Context.MODE_PRIVATE);
        sUserName = sharedPreferences.getString("user_name", "");

        showPoint();
    }

    /**
     * Both buttons route to onClick, which dispatches on the view id.
     */
    private void addListener() {
        rtBackBtn.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * 显示指针
     */
    private void showPoint() {
        // Reassigns every dial and needle bitmap on each call. It then starts a rotation only for
        // needles whose target differs from the last angle. Each rotation pivots about the view
        // centre, and setFillAfter keeps the needle at its end angle once the animation finishes.
        Log.i("dengchen", "RealTimeCarConditionActivity.java.....showPoint().....enter");
        // 速度
        speedBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.speed)).getBitmap();
        speedpointBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.speedpoint)).getBitmap();
        speedImageView.setImageBitmap(speedBitmap);
        speedpointImageView.setImageBitmap(speedpointBitmap);
        // 电池(蓄电池电压)
        batteryBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery)).getBitmap();
        batterypointBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.batterypoint)).getBitmap();
        batteryImageView.setImageBitmap(batteryBitmap);
        batterypointImageView.setImageBitmap(batterypointBitmap);
        // 发动机转速
        engineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.engine)).getBitmap();
        enginepointBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.enginepoint)).getBitmap();
        engineImageView.setImageBitmap(engineBitmap);
        enginepointImageView.setImageBitmap(enginepointBitmap);
        // 冷却液温度
        coolBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.cool)).getBitmap();
        coolpointBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.coolpoint)).getBitmap();
        coolImageView.setImageBitmap(coolBitmap);
        coolpointImageView.setImageBitmap(coolpointBitmap);

        // 创建动画效果
        if (ispeedDegree != ispeedDegreeend) { // 角度有变化时从上次角度转到当前角度
            speedrotateAnimation = new RotateAnimation(ispeedDegree, ispeedDegreeend, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            speedrotateAnimation.setFillAfter(true);
            // The speed and rev needles take 30 s, the same as the polling period; the battery and
            // coolant needles below take 5 s.
            speedrotateAnimation.setDuration(30 * 1000);// 设置动画持续时间
            speedpointImageView.startAnimation(speedrotateAnimation);
            ispeedDegree = ispeedDegreeend; // 记录当前角度
        }
        if (iVoltageDegree != iVoltageDegreeend) {
            batteryrotateAnimation = new RotateAnimation(iVoltageDegree, iVoltageDegreeend, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            batteryrotateAnimation.setFillAfter(true);
            batteryrotateAnimation.setDuration(5 * 1000);// 设置动画持续时间
            batterypointImageView.startAnimation(batteryrotateAnimation);
            iVoltageDegree = iVoltageDegreeend;
        }
        if (iEngineRevsDegree != iEngineRevsDegreeend) {
            enginerotateAnimation = new RotateAnimation(iEngineRevsDegree, iEngineRevsDegreeend, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            enginerotateAnimation.setFillAfter(true);
            enginerotateAnimation.setDuration(30 * 1000);// 设置动画持续时间
            enginepointImageView.startAnimation(enginerotateAnimation);
            iEngineRevsDegree = iEngineRevsDegreeend; // 记录当前角度
        }
        if (iWaterTemperatureDegree != iWaterTemperatureDegreeend) {
            // 创建动画效果
            coolrotateAnimation = new RotateAnimation(iWaterTemperatureDegree, iWaterTemperatureDegreeend,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            coolrotateAnimation.setFillAfter(true);
            coolrotateAnimation.setDuration(5 * 1000);// 设置动画持续时间
            coolpointImageView.startAnimation(coolrotateAnimation);
            iWaterTemperatureDegree = iWaterTemperatureDegreeend;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops polling. Showing restarts it at once, with the same grades check that
        // onResume uses.
        if (hidden) {
            handler.removeCallbacks(runnable);
        } else {
            if (LoginActivity.grades != 4) {
                handler.post(runnable);
            }
        }
        Log.i("cqzhong", "RealtimeCarConditionFragment...onHiddenChanged()...hidden=" + hidden);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.realtimecarcondition, container, false);
        // The layout is inflated without attaching it to the container; initView must run before
        // addListener.
        initView(view);
        addListener();
        return view;
    }

    /**
     * Created when the fragment object is constructed, so it posts to that thread's looper;
     * runnable and the lifecycle methods all share it.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        public void run() {
            // Reposting before the request keeps the 30 s cycle running whether or not the request
            // succeeds. Only removeCallbacks in onHiddenChanged, onPause and onDestroy stops it.
            handler.postDelayed(this, 30000);
            // The fragment itself is the listener, so results come back through onSuccess or
            // onFail.
            BaseActivity.apiManager.obdInfo(null, RealtimeCarConditionFragment.this);
            Log.i("rcc_realtime", "请求实时OBD数据······");
        }
    };

    /**
     * 获取obd数据成功后更新界面
     */
    private void updateUI() {
        // Responses that arrive while the fragment is not added are dropped; showPoint calls
        // getResources, which needs an attached fragment.
        if (isAdded()) {
            // With no logged-in user, fixed readings are shown. Integer arithmetic gives 12 * 120
            // / 24 = 60 and 6000 * 250 / 10000 = 150 degrees.
            if (StringUtil.isInvalid(sUserName)) {
                batteryVoltage.setText("12V");
                engineRevs.setText("6000rpm");
                engineWhater.setText("60℃");
                ispeedDegreeend = 100;
                iVoltageDegreeend = 12 * 120 / 24;
                iEngineRevsDegreeend = 6000 * 250 / 10000;
                iWaterTemperatureDegreeend = 51;
            } else {
                batteryVoltage.setText(String.valueOf(carobd.getBatteryVoltage()) + "V");
                engineRevs.setText(String.valueOf(carobd.getEngineRevs()) + "rpm");
                engineWhater.setText(String.valueOf(carobd.getEngineWaterTemperature()) + "℃");
                // Real readings scale linearly to degrees: a speed of 100 gives 90, 12 V gives 60,
                // 3000 rpm gives 75, and a coolant temperature of 80 gives 60.
                ispeedDegreeend = carobd.getSpeed() * 9.0f / 10.0f;// 速度绘制到的角度
                iVoltageDegreeend = carobd.getBatteryVoltage() * 120.0f / 24.0f;
                iEngineRevsDegreeend = carobd.getEngineRevs() * 250.0f / 10000.0f;
                iWaterTemperatureDegreeend = carobd.getEngineWaterTemperature() * 120.0f / 160.0f;
            }

            Log.i("realtimecar", "km" + carobd.getCurMileage());
            // The mileage text is copied into mileageDigits from right to left, so index 0 holds
            // the units digit and any place not filled stays '0'.
            String curMilg = String.valueOf(carobd.getCurMileage());
            // 初始化九个字符都设置为0
            char[] mileageDigits = new char[] { '0', '0', '0', '0', '0', '0', '0', '0', '0' };
            for (int i = 0; i < curMilg.length(); i++) {
                mileageDigits[i] = curMilg.charAt(curMilg.length() - 1 - i);
                Log.i("rcc_debug", "rtcar...updateUI()..i=" + i + "...b=" + mileageDigits[i]);
            }
            // Only indices 0 to 5 are shown, with textkm1 taking the highest. For a mileage of
            // 1234, the six boxes read 0 0 1 2 3 4.
            textkm1.setText(String.valueOf(mileageDigits[5]));
            textkm2.setText(String.valueOf(mileageDigits[4]));
            textkm3.setText(String.valueOf(mileageDigits[3]));
            textkm4.setText(String.valueOf(mileageDigits[2]));
            textkm5.setText(String.valueOf(mileageDigits[1]));
            textkm6.setText(String.valueOf(mileageDigits[0]));
            // Animates the needles toward the targets just set above.
            showPoint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts here only when the fragment is visible; a hidden fragment starts polling
        // in onHiddenChanged once it is shown.
        if (!isHidden()) {
            if (LoginActivity.grades != 4) {
                handler.post(runnable);
            }
        }
    }

    @Override
    public void onPause() {
        // A paused fragment makes no requests; onResume posts the runnable again.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the callbacks again so that no queued request outlives the fragment.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onSuccess(Map tags, Object response) {
        Log.i("realtimecarcondition", "onsuccess" + response);
        // A null response keeps the previous carobd and leaves the gauges as they were.
        if (null != response) {
            carobd = (CarObd) response;
            updateUI();
        } else
            Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(Map tags, ApiException exception) {
        // Failures are reported only while the fragment is visible.
        if (!isHidden()) {
            Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置透明度
     * number=100,alpha=255 不透明
     * number=0,alpha=0 完全透明
     */
    public static Bitmap setAlpha(Bitmap sourceImg, int number) {
        // Reads every pixel and replaces its top byte, the alpha, with number scaled from 0-100 to
        // 0-255. It then builds a new ARGB_8888 bitmap; the source bitmap's pixels are only read.
        // For an input of 50, the scaling gives 50 * 255 / 100 = 127.
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());// 获得图片的ARGB值
        number = number * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);// 修改最高2位的值
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Titleback:
                back();
                break;
            case R.id.share:
                // The screenshot path is fixed, so every share targets the same file name under
                // RccApplication.CACHE_PIC_ROOT.
                String imgPath = RccApplication.CACHE_PIC_ROOT + "/rccScreenshot.jpg";
                //把水印需要的 图片转换成Bitmap
                Bitmap  water_mark = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.watermark);
                // Passes the whole activity content view, so the capture covers more than this
                // fragment's layout. The share goes ahead only if a file exists at imgPath
                // afterwards.
                BMapUtil.getScreenHot(getActivity().getWindow().findViewById(android.R.id.content), water_mark,imgPath);
                File file = new File(imgPath);
                if (!file.exists()) {
                    Toast.makeText(getActivity(), "文件不存在 path = " + imgPath, Toast.LENGTH_LONG).show();
                    return;
                }
                // Sends the file as a stream with a caption; the user picks the target app in the
                // chooser.
                Intent shareInt = new Intent(Intent.ACTION_SEND);
                shareInt.setType("image/*");
                shareInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareInt.putExtra(Intent.EXTRA_TEXT, "汽车实时状态，一目了然！");
                shareInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent.createChooser(shareInt, "选择分享"));
                break;
        }

    }

    // 结束当前Activity
    private void back() {
        // Finishes the host activity rather than removing only this fragment.
        getActivity().finish();
    }


}
