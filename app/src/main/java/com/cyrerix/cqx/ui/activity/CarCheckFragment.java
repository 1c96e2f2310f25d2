/*
 * Runs a timed vehicle health check. Tapping the check image sends a health request and starts a
 * 50 ms ticker on `handler`. The ticker fills the linear bar over about 10 seconds while the round
 * bar shows random values. When the linear bar is full, `myMessageHandler` ends that phase. If the
 * server has answered with a score, it restarts the same ticker to count the round bar up to the
 * score and show a rating. `currProgress`, `score`, `isAction` and `checkResult` are shared by the
 * click handler, the API callback, the ticker and the message handler. The rating text enables
 * sharing a watermarked screenshot, and a stored service number backs the call button.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.ui.view.RoundProgressBar;
import com.cyrerix.util.BMapUtil;
import com.cyrerix.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CarCheckFragment extends Fragment implements View.OnClickListener,
		IApiListener {
	private TextView rtBackBtn;
	private TextView share;
	private TextView btTelNum;
	private ImageView ivCheck;
	/**
	 * Stays null until the first rating is shown, and the share button refuses to act while it is
	 * null.
	 */
	private String checkResult = null;
	private Dialog dialog;
	private SharedPreferences sharedPreferences;
	private String telNum = null;
	private ProgressBar secondbar = null;
	/**
	 * Cleared at the start of each check and set only by onSuccess; if it is still null when the
	 * 10-second phase ends, the check is reported as failed.
	 */
	private Integer score = null;
	/**
	 * Holds the tick count during checking (0 to MAX) and then the round bar's value during the
	 * count-up, so each switch between phases resets it to 0.
	 */
	private int currProgress = 0;
	/**
	 * At one tick per 50 ms, 200 ticks make the checking phase last about 10 seconds.
	 */
	private final int MAX = 200;
	/**
	 * True only during the checking phase; it both stops a second check from starting and tells
	 * the ticker which phase it is in.
	 */
	private Boolean isAction = false;
	private TextView tvShowCheck;
	private final int STOPCHECK = 1;
	private EditText etPhoneNum;
	private static final String STORE_INFO = "storeInfo";
	private LinearLayout llCall;
	private String sUserName;
	private RoundProgressBar mRoundProgressBar;
	Handler handler = new Handler();

	private void initView(View view) {
		rtBackBtn = (TextView) view.findViewById(R.id.carCheck_Titleback);
		share = (TextView) view.findViewById(R.id.share);
		btTelNum = (TextView) view.findViewById(R.id.phone);
		ivCheck = (ImageView) view.findViewById(R.id.check);
		tvShowCheck = (TextView) view.findViewById(R.id.checktext);
		secondbar = (ProgressBar) view.findViewById(R.id.checkprogress);
		mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar1);
		llCall = (LinearLayout) view.findViewById(R.id.call);
		// The logged-in user name is read first because the service number lives in a per-user
		// file named user name plus STORE_INFO. The field is left pointing at that per-user file,
		// which callphone later writes to.
		sharedPreferences = getActivity().getSharedPreferences("login_state",
				Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		sharedPreferences = getActivity().getSharedPreferences(sUserName + STORE_INFO, Context.MODE_PRIVATE);
		telNum = sharedPreferences.getString("serviceNum", "");
		if (StringUtil.isValid(telNum)) {
			btTelNum.setText(telNum);
		}
	}

	private void addListener() {
		rtBackBtn.setOnClickListener(this);
		share.setOnClickListener(this);
		ivCheck.setOnClickListener(this);
		llCall.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.carcheck, container, false);
		initView(view);
		addListener();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call:
			callphone();
			break;
		case R.id.carCheck_Titleback:
			// Stops the ticker before leaving so it does not keep updating views of a finished
			// activity.
			handler.removeCallbacks(runnable);
			getActivity().finish();
			break;
		case R.id.share: {
			if (checkResult == null) {
				Toast.makeText(getActivity(), "请先进行爱车检测！", Toast.LENGTH_LONG)
						.show();
			} else {
				// The screenshot is written to one fixed path and read back from disk, so each
				// share overwrites the previous image.
				String path = RccApplication.CACHE_PIC_ROOT + "/rccScreenshot.jpg";// 设置路径
				Bitmap watermark =  BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.watermark);
				BMapUtil.getScreenHot(getActivity().getWindow().findViewById(
						android.R.id.content),watermark, path);
				File file = new File(path);
				if (!file.exists()) {
					Toast.makeText(getActivity(), "文件不存在 path = " + path, Toast.LENGTH_LONG).show();
					return;
				}
				Intent shareInt = new Intent(Intent.ACTION_SEND);
				shareInt.setType("image/*");
				shareInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				shareInt.putExtra(Intent.EXTRA_TEXT, checkResult + "！");
				shareInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Intent.createChooser(shareInt, "选择分享"));

			}

		}
			break;
		case R.id.check:
			// Users whose grade is 4 only get a prompt to bind a device, and a check already in
			// progress is ignored by the isAction test.
			if (LoginActivity.grades == 4) {
				Toast.makeText(getActivity(), "需要绑定设备才能使用", Toast.LENGTH_SHORT).show();
			} else if(!isAction){
				tvShowCheck.setText("正在检测，请稍后...");
				// A count-up still running from the last check is stopped, so one ticker starts at 0.
				handler.removeCallbacks(runnable);
				currProgress = 0;
				check();
				handler.post(runnable);
				secondbar.setMax(MAX);
				secondbar.setProgress(0);
				isAction = true;
			}
			
			break;

		}

	}

	@Override
	public void onPause() {
		Log.i("rcc_trace", "CarCheckActivity.java.....onPause().....");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void check() {
		// Clearing score means an earlier check's result counts as no answer for this one.
		score = null;
		mRoundProgressBar.setProgress(currProgress);
		mRoundProgressBar.setStTextColor(Color.WHITE);
		mRoundProgressBar.setStText("未知");
		Map<String, String> tags = new HashMap<String, String>();
		tags.put("str", "check");
		// The request is tagged "check" so onSuccess can recognise this response.
		BaseActivity.apiManager.healthService(tags, this);
	}

	private void callphone() {
		// With a saved number the call needs a confirmation; without one the user is asked for a
		// number, which is stored but not dialled.
		if (StringUtil.isValid(telNum)) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.prompts_dialog);
			TextView content = (TextView) dialog
					.findViewById(R.id.tishi_content);
			TextView confirm = (TextView) dialog.findViewById(R.id.confirm_bt);
			TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bt);
			content.setText("确定要拨打预约电话吗？");
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + telNum));
					startActivity(intent);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("RCC_DEBUG", "cancel button");
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			etPhoneNum = new EditText(getActivity());
			new AlertDialog.Builder(getActivity())
					.setTitle("请输入电话")
					.setIcon(android.R.drawable.ic_dialog_info).setView(etPhoneNum)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Invalid input is not saved, so the number stays empty and the prompt
							// appears again on the next tap.
							telNum = etPhoneNum.getText().toString().trim();
							if (StringUtil.isValid(telNum)) {
								btTelNum.setText(telNum);
								SharedPreferences.Editor editor = sharedPreferences
										.edit();
								editor.putString("serviceNum", telNum);
								editor.commit();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}

	}

	@Override
	public void onSuccess(Map tags, Object response) {
		if (null != response) {
			if ("check".equals(tags.get("str"))) {
				// The response is cast to Integer, so a reply of any other type throws here.
				score = (Integer) response;
			}
		} else {
			Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Does nothing, so score stays null and the failure text is shown when the checking phase
	 * ends.
	 */
	@Override
	public void onFail(Map tags, ApiException exception) {
	}

	// While checking, animates the progress bars; afterwards counts the round bar up to the score and shows the rating.
	Runnable runnable = new Runnable() {
		// The next tick is scheduled before any work, so the ticker runs until it is removed,
		// which the STOPCHECK handling does. In the count-up each tick adds 3; for example, a
		// score of 90 takes 30 ticks, about 1.5 seconds.
		public void run() {
			handler.postDelayed(this, 50);
			if (isAction) {
				if (currProgress < MAX) {
					currProgress = currProgress + 1;
					secondbar.setProgress(currProgress);
					// Every fourth tick, about every 200 ms, the round bar jumps to a random value
					// from 1 to 50.
					if (currProgress % 4 == 0) {
						int n = (int) (Math.random() * 50) + 1;
						mRoundProgressBar.setProgress(n);
					}

				} else {
					Message m = new Message();
					m.what = STOPCHECK;
					myMessageHandler.sendMessage(m);
				}
			} else {
				// This branch runs only after STOPCHECK found a non-null score, so score has a
				// value here.
				if (currProgress < score) {
					currProgress = currProgress + 3;
					mRoundProgressBar.setProgress(currProgress);
				} else {
					Message m = new Message();
					m.what = STOPCHECK;
					myMessageHandler.sendMessage(m);
                        int num=score.intValue();
					// Scores of 100, 90–99 and 80–89 show green; 70–79 and below 70 show red. A
					// score above 100 matches no band, so checkResult keeps its previous value.
					if(num==100){
					   checkResult ="非常好";
					   mRoundProgressBar.setStTextColor(Color.GREEN);
					}
					if (num >= 90&&num<100) {
						checkResult ="良好 ";
						mRoundProgressBar.setStTextColor(Color.GREEN);
					}
					if (num >= 80&&num<90 ) {
						checkResult ="尚好 ";
						mRoundProgressBar.setStTextColor(Color.GREEN);
					}
					if (num >= 70&&num<80) {
						checkResult ="一般 ";
						mRoundProgressBar.setStTextColor(Color.RED);
					} 
					if (num<70) {
						checkResult ="较差 ";
						mRoundProgressBar.setStTextColor(Color.RED);
					}
					mRoundProgressBar.setStText(checkResult);
				}
			}

		}
	};

	@SuppressLint("HandlerLeak")
	Handler myMessageHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Ends whichever phase sent the message. After the checking phase (isAction true) it
			// starts the count-up or reports failure. After the count-up, isAction is already
			// false, so it only stops the ticker.
			case STOPCHECK:
				currProgress = 0;
				handler.removeCallbacks(runnable);
				if (isAction == true) {
					isAction = false;
					mRoundProgressBar.setProgress(currProgress);
					if (score != null) {
						handler.post(runnable);
						tvShowCheck.setText("检测完成！");
					} else {
						tvShowCheck.setText("检测失败，请重尝试新检测！");
					}
				}

			}
			super.handleMessage(msg);
		}
	};
}
