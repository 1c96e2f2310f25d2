/*
 * Shows the vehicle push-notification switches and keeps them in step with a server-side bit mask.
 * onCreate picks one of three row sets (18, 9 or 13 rows) from LoginActivity.grades and the stored
 * user name. initViews then asks the API for the current mask, unless grades is 4. onSuccess
 * unpacks the mask into stringArr and builds the list, and getView reads each row's state from it
 * until the first toggle. Each toggle packs every mapped row into bState and sends the number;
 * onFail flips the row back. Tapping a row opens NotificationListActivity with its title and type
 * code.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知
 */
public class NotificationServiceActivity extends Activity implements
		IApiListener {
	private String sUserName;
	private SharedPreferences sharedPreferences;
	/**
	 * Outgoing mask, one char per bit: index i is bit i, '0' means on and '1' means off. Only
	 * clicks write it, and bits no row maps to stay '0'.
	 */
	private char[] bState = new char[32];
	/**
	 * Incoming mask from getPushConfig, in the same layout as bState: index i holds bit i of the
	 * server value.
	 */
	private char[] stringArr = new char[32];
	/**
	 * True until the first toggle; while true, getView reloads isTurnOn from stringArr.
	 */
	private boolean isFristin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_service);
		isFristin = true;
		Log.i("OM_DBG", "onCreate---------->>>");
		// The user name also serves as part of each row's local preference file name in getView.
		sharedPreferences = this.getSharedPreferences("login_state",
				Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		// titles, types and imgs are parallel arrays with the same length as isTurnOn, so one
		// position indexes all four.
		if (StringUtil.isValid(sUserName) && LoginActivity.grades == 2) {
			isTurnOn = new boolean[18];
			titles = new String[] { "车辆启动提醒", "车辆拖吊提醒", "车辆保养提醒", "严重碰撞提醒",
					"车辆保险提醒", "车辆侧翻提醒", "车辆出围栏报警", "车辆健康提醒", "车辆年审提醒",
					"车辆超速提醒", "设备拆除报警", "低电压报警", "车门状态提醒", "尾箱状态提醒",
					"灯光状态提醒", "中控锁状态提醒", "ECU设防状态提醒", "水温过高提醒" };
			types = new String[] { "10", "21", "50", "12", "51", "13", "19",
					"52", "53", "23", "17", "16", "27", "28", "25", "24", "29",
					"31" };
			imgs = new int[] { R.drawable.notification_moving_icon,
					R.drawable.notification_trail_icon,
					R.drawable.notification_maintain_icon,
					R.drawable.notification_impact_icon,
					R.drawable.notification_insurance_icon,
					R.drawable.notification_rollover_icon,
					R.drawable.notification_fence_icon,
					R.drawable.notification_health_icon,
					R.drawable.notification_inspect_icon,
					R.drawable.notification_speed_icon,
					R.drawable.notification_remove_icon,
					R.drawable.notification_voltage_icon,
					R.drawable.notification_door, R.drawable.notification_box,
					R.drawable.notification_light,
					R.drawable.notification_lock, R.drawable.notification_ecu,
					R.drawable.notification_water_temperature };
		} else if (LoginActivity.grades == 3) {
			// Grade 3 gets a nine-row subset that leaves out the start, tow and health reminders
			// and the door, trunk, light, lock and ECU rows.
			isTurnOn = new boolean[9];
			titles = new String[] { "车辆保养提醒", "严重碰撞提醒", "车辆保险提醒",
					"车辆侧翻提醒", "车辆出围栏报警", "车辆年审提醒", "车辆超速提醒", "设备拆除报警",
					"低电压报警" };
			types = new String[] { "50", "12", "51", "13", "19", "53", "23",
					"17", "16" };
			imgs = new int[] { R.drawable.notification_maintain_icon,
					R.drawable.notification_impact_icon,
					R.drawable.notification_insurance_icon,
					R.drawable.notification_rollover_icon,
					R.drawable.notification_fence_icon,
					R.drawable.notification_inspect_icon,
					R.drawable.notification_speed_icon,
					R.drawable.notification_remove_icon,
					R.drawable.notification_voltage_icon };
		} else {
			// Any other case gets thirteen rows, including grade 2 with no stored user name.
			isTurnOn = new boolean[13];
			titles = new String[] { "车辆启动提醒", "车辆拖吊提醒", "车辆保养提醒", "严重碰撞提醒",
					"车辆保险提醒", "车辆侧翻提醒", "车辆出围栏报警", "车辆健康提醒", "车辆年审提醒",
					"车辆超速提醒", "设备拆除报警", "低电压报警", "水温过高提醒" };
			types = new String[] { "10", "21", "50", "12", "51", "13", "19",
					"52", "53", "23", "17", "16", "31" };
			imgs = new int[] { R.drawable.notification_moving_icon,
					R.drawable.notification_trail_icon,
					R.drawable.notification_maintain_icon,
					R.drawable.notification_impact_icon,
					R.drawable.notification_insurance_icon,
					R.drawable.notification_rollover_icon,
					R.drawable.notification_fence_icon,
					R.drawable.notification_health_icon,
					R.drawable.notification_inspect_icon,
					R.drawable.notification_speed_icon,
					R.drawable.notification_remove_icon,
					R.drawable.notification_voltage_icon,
					R.drawable.notification_water_temperature };
		}

		// Every row starts on. For grade 4 no mask is loaded, so the rows stay in this state.
		for (int i = 0; i < isTurnOn.length; i++) {
			isTurnOn[i] = true;
		}
		// '0' means on, so both masks start fully enabled.
		for (int i = 0; i < bState.length; i++) {
			bState[i] = '0';
		}
		for (int i = 0; i < stringArr.length; i++) {
			stringArr[i] = '0';
		}
		initViews();
	}

	/**
	 * @Title: initViews
	 * @Description: 执行界面初始化任务
	 * @return void 返回类型
	 */
	private void initViews() {
		TextView back = (TextView) findViewById(R.id.notification_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(HomeActivity.class);
			}
		});
		// Grade 4 builds the list locally. getPushConfig is passed null tags, which is how onFail
		// tells it apart from setPushConfig.
		if (LoginActivity.grades == 4) {
			noShowData();
		} else {
			// 发送请求获取数据
			BaseActivity.apiManager.getPushConfig(null, this);
		}
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// A non-null response is handled as the getPushConfig result; a null one is treated as the
		// setPushConfig reply.
		if (response != null) {
			// 获取用户推送信息配置结果通知调用
			Long getpushconifg = (Long) response;
			Log.i("OM_DBG", "getpushconfig:onSuccess = " + getpushconifg);
			String binary = Long.toBinaryString(Math.abs(getpushconifg));
			Log.i("OM_DBG", "getpushconfig:onSuccess  n = " + binary);
			char[] stringTOCharArr = binary.toCharArray();
			// 二进制串倒序存入 stringArr，低位在前
			for (int i = 0; i < stringTOCharArr.length; i++) {
				// Reverses the digits so bit i lands at index i. Example: response 5 gives "101",
				// so stringArr[0]='1', [1]='0', [2]='1', and the rest keep '0'.
				stringArr[i] = stringTOCharArr[Math.abs(i - (stringTOCharArr.length - 1))];
			}
			Log.i("OM_DBG", "-------------------------->>>>>>>");
			ListView listView = (ListView) findViewById(R.id.notification_list);
			// The list is built only after stringArr is filled, so the first getView calls read
			// the server state.
			listView.setAdapter(new NotificationAdapter(this));
			// listView 条目的点击事件处理
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes titles and types, which run in the same order as the rows.
					Intent intent_message = new Intent(
							NotificationServiceActivity.this,
							NotificationListActivity.class);
					intent_message.putExtra("title_notification",
							titles[position]);
					intent_message.putExtra("types_notification",
							types[position]);
					startActivity(intent_message);
				}
			});
		} else {
			// 设置用户推送信息配置请求的通知调用
			Log.i("OM_DBG", "setpushconfig:onSuccess");
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		Log.i("OM_DBG", "pushconfig:onFail;");
		// A switch whose change was not saved turns back to what the server keeps.
		if (tags != null) {
			int position = (Integer) tags.get("position");
			// "on" is the state that was sent, so its negation is the state before the click.
			isTurnOn[position] = !(Boolean) tags.get("on");
			((BaseAdapter) ((ListView) findViewById(R.id.notification_list)).getAdapter()).notifyDataSetChanged();
		}
		Toast.makeText(this, "服务器忙或网络异常，请稍后再尝试。", Toast.LENGTH_SHORT).show();
	}

	private String[] titles; // 消息通知的名称
	private String[] types; // 消息通知的id
	private int[] imgs; // 消息通知的图片

	protected static final String TITLE = "title";
	protected static final String TYPES = "types";

	/**
	 * Draws one row per title, reading and writing the activity's isTurnOn, bState and stringArr.
	 */
	class NotificationAdapter extends BaseAdapter {
		private Context context;

		public NotificationAdapter(Context context) {
			this.context = context;
		}

		public void refresh(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new row is inflated each time, so every listener is
			// bound to exactly one position.
			View view = LayoutInflater.from(context).inflate(R.layout.notification_list_item, null);
			ImageView iconLeft = (ImageView) view.findViewById(R.id.icon_left);
			TextView text = (TextView) view.findViewById(R.id.text);
			// Each row has its own preference file, named by position and user name, holding one
			// boolean under the same key. It is only used when there is no user name.
			final String SWITCH_STATE = "switch_state" + position + sUserName;
			final SharedPreferences sharedPreferences = getSharedPreferences(
					SWITCH_STATE, Context.MODE_PRIVATE);
			ImageView iView = (ImageView) view.findViewById(R.id.turn_on_off_btn);
			iView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without this, a later redraw would overwrite the local change with the mask
					// loaded at start.
					isFristin = false;
					// Positions 1, 3 and 7 here, and 3, 5 and 10 in the other lists, are the same
					// three alerts: collision, rollover and device removal. Clicks on them return
					// before any state change or request.
					if (LoginActivity.grades == 3) {
						if (position != 1 && position != 3 && position != 7) {
							if (isTurnOn[position]) {
								isTurnOn[position] = false;
								v.setBackgroundResource(R.drawable.slip_bg_off);
							} else {
								isTurnOn[position] = true;
								v.setBackgroundResource(R.drawable.slip_bg_on);
							}
						} else {
							return;
						}
					} else if (position == 3 || position == 5 || position == 10) {
						return;
					} else {
						if (isTurnOn[position]) {
							isTurnOn[position] = false;
							v.setBackgroundResource(R.drawable.slip_bg_off);
						} else {
							isTurnOn[position] = true;
							v.setBackgroundResource(R.drawable.slip_bg_on);
						}
					}
					Log.i("OM_DBG", "enter_onclick:isTurnOn=" + isTurnOn[position]
							+ ";position=" + position);
					// With no user name the state is only kept locally in the row's preference
					// file.
					if (StringUtil.isInvalid(sUserName)) {
						sharedPreferences.edit()
								.putBoolean(SWITCH_STATE,isTurnOn[position]).commit();
					}
					// Each alert keeps the same bit in every list: fence 11, speeding 15, low
					// voltage 8, maintenance 22, insurance 23, annual inspection 25.
					if (LoginActivity.grades == 3) {
						bState[11] = booleanToChar(isTurnOn[4]);
						bState[15] = booleanToChar(isTurnOn[6]);
						bState[8] = booleanToChar(isTurnOn[8]);
						bState[22] = booleanToChar(isTurnOn[0]);
						bState[23] = booleanToChar(isTurnOn[2]);
						bState[25] = booleanToChar(isTurnOn[5]);
					} else {
						// Rows that exist only in the 13- and 18-row lists map to bits too: start
						// 2, tow 13, health 24.
						bState[2] = booleanToChar(isTurnOn[0]);
						bState[13] = booleanToChar(isTurnOn[1]);
						bState[11] = booleanToChar(isTurnOn[6]);
						bState[15] = booleanToChar(isTurnOn[9]);
						bState[8] = booleanToChar(isTurnOn[11]);
						bState[22] = booleanToChar(isTurnOn[2]);
						bState[23] = booleanToChar(isTurnOn[4]);
						bState[24] = booleanToChar(isTurnOn[7]);
						bState[25] = booleanToChar(isTurnOn[8]);
						if (StringUtil.isValid(sUserName)
								&& LoginActivity.grades == 2) {
							// The 18-row list adds door 17, trunk 18, light 19, lock 16 and ECU
							// 20. Water temperature uses bit 31 in both longer lists.
							bState[16] = booleanToChar(isTurnOn[15]);
							bState[19] = booleanToChar(isTurnOn[14]);
							bState[17] = booleanToChar(isTurnOn[12]);
							bState[18] = booleanToChar(isTurnOn[13]);
							bState[20] = booleanToChar(isTurnOn[16]);
							bState[31] = booleanToChar(isTurnOn[17]);
						} else {
							bState[31] = booleanToChar(isTurnOn[12]);
						}
					}
					for (int i = 0; i < bState.length; i++) {
						Log.i("OM_DBG", "bState[" + i + "]=" + bState[i]);
					}
					String strAa = new String(bState);
					Log.i("OM_DBG", "strAa =" + strAa);
					// Reversing puts bState[i] at bit i. Example: only bState[2]='1' gives
					// "…00100" after reversal, so m = 4. Thirty-two binary digits always fit in a
					// long.
					long m = Long.parseLong(reverse(strAa), 2);
					Log.i("OM_DBG", "m =" + m);
					Long setpushconfig = m;
					Log.i("OM_DBG", "enter_onclick:[setpushconfig]=" + setpushconfig);
					// With no user name, or for grade 4, the toggle stays local and nothing is
					// sent.
					if (StringUtil.isInvalid(sUserName) || LoginActivity.grades == 4) {
						return;
					} else {
						Map<String, Object> tag = new HashMap<String, Object>();
						// The tag lets onFail find this row and undo the toggle if the request
						// fails.
						tag.put("position", position);
						tag.put("on", isTurnOn[position]);
						BaseActivity.apiManager.setPushConfig(setpushconfig, tag,NotificationServiceActivity.this);
					}

				}
			});
			// With no user name, a row with no saved value shows as on.
			if (StringUtil.isInvalid(sUserName)) {
				isTurnOn[position] = sharedPreferences.getBoolean(SWITCH_STATE, true);
				Log.i("OM_DBG", "demo :position=" + position + ";isTurnOn ="
						+ isTurnOn[position]);
			} else  if (isFristin){
				if (LoginActivity.grades == 3) {
					isTurnOn[0] = charToBoolean(stringArr[22]);
					isTurnOn[2] = charToBoolean(stringArr[23]);
					isTurnOn[4] = charToBoolean(stringArr[11]);
					isTurnOn[5] = charToBoolean(stringArr[25]);
					isTurnOn[6] = charToBoolean(stringArr[15]);
					isTurnOn[8] = charToBoolean(stringArr[8]);
				} else {
					isTurnOn[0] = charToBoolean(stringArr[2]);
					isTurnOn[1] = charToBoolean(stringArr[13]);
					isTurnOn[2] = charToBoolean(stringArr[22]);
					isTurnOn[4] = charToBoolean(stringArr[23]);
					isTurnOn[6] = charToBoolean(stringArr[11]);
					isTurnOn[7] = charToBoolean(stringArr[24]);
					isTurnOn[8] = charToBoolean(stringArr[25]);
					isTurnOn[9] = charToBoolean(stringArr[15]);
					isTurnOn[11] = charToBoolean(stringArr[8]);
					if (StringUtil.isValid(sUserName)&& LoginActivity.grades == 2) {
						isTurnOn[12] = charToBoolean(stringArr[17]);
						isTurnOn[13] = charToBoolean(stringArr[18]);
						isTurnOn[14] = charToBoolean(stringArr[19]);
						isTurnOn[15] = charToBoolean(stringArr[16]);
						isTurnOn[16] = charToBoolean(stringArr[20]);
						isTurnOn[17] = charToBoolean(stringArr[31]);
					} else {
						isTurnOn[12] = charToBoolean(stringArr[31]);
					}
				}
			}

			// The three fixed rows show the laws_right image in place of the on/off slider,
			// whatever their state.
			if (isTurnOn[position]) {
				if (LoginActivity.grades == 3) {

					if (position == 1 || position == 3 || position == 7) {
						iView.setImageResource(R.drawable.laws_right);
					} else {
						iView.setBackgroundResource(R.drawable.slip_bg_on);
					}
				} else {

					if (position == 3 || position == 5 || position == 10) {
						iView.setImageResource(R.drawable.laws_right);
					} else {
						iView.setBackgroundResource(R.drawable.slip_bg_on);
					}
				}
			} else {
				if (LoginActivity.grades == 3) {
					if (position == 1 || position == 3 || position == 7) {
						iView.setImageResource(R.drawable.laws_right);
					} else {
						iView.setBackgroundResource(R.drawable.slip_bg_off);
					}
				} else {
					if (position == 3 || position == 5 || position == 10) {
						iView.setBackgroundResource(R.drawable.laws_right);
					} else {
						iView.setBackgroundResource(R.drawable.slip_bg_off);
					}

				}
			}
			// imgs and titles share the row index, as set in onCreate.
			iconLeft.setImageResource(imgs[position]);
			text.setText(titles[position]);
			return view;
		}
	}
	private boolean [] isTurnOn;
    // 开启对应 '0'，关闭对应 '1'
    private char booleanToChar(boolean a){
        if(a){
            return '0';
        }else {
            return '1';
        }
    }
    /**
     * Any char other than '0', including '1', reads as off.
     */
    private boolean charToBoolean(char a){
        if(a =='0'){
            return true;
        }else {
            return false;
        }
    }
    /**
     * Reverses the character order, turning bit-first order into the most-significant-first order
     * that parseLong expects.
     */
    private String reverse(String source) {
          return new StringBuffer(source).reverse().toString();
      } 
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// grades is a static on LoginActivity and chooses the row set, so it is saved for when the
		// activity is recreated.
		outState.putInt("grades", LoginActivity.grades);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the restored value affects later checks in clicks and
		// getView, not the arrays already built.
		LoginActivity.grades = savedInstanceState.getInt("grades");
	}

	/**
	 * Builds the list without a server mask, so rows come from the all-on defaults or, with no
	 * user name, from each row's preferences.
	 */
	private void noShowData() {
		ListView listView = (ListView) findViewById(R.id.notification_list);
		listView.setAdapter(new NotificationAdapter(this));

	}

	@SuppressLint("NewApi")
	private void start(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// CLEAR_TOP returns to an existing HomeActivity and clears the activities above it; finish
		// then closes this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means a held back key navigates only once; false is always
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			start(HomeActivity.class);
		}
		return false;
	}
}
