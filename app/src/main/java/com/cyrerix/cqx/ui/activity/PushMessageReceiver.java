/*
 * Handles Baidu push callbacks. When a notification is tapped, the receiver parses its custom
 * JSON, saves the type in preferences and opens the screen for that type. These are the message
 * search, the notification list with a title, an admin fault or collision list, or a news article.
 * If no token exists for the saved user name, startLogin opens LoginActivity instead and sets the
 * static isUnLoginPush. Pass-through messages starting with "key" are parsed into a UserInfo and
 * logged. onBind sends the push user id to the server, and the API callbacks only log.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.mapapi.map.LocationData;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.api.JsonParser;
import com.cyrerix.cqx.pojo.RequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends FrontiaPushMessageReceiver implements IApiListener {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * startLogin sets this to true whenever it sends a notification tap to LoginActivity.
	 */
	public static boolean isUnLoginPush = false;

	private SharedPreferences sharedPreferences;
	/**
	 * Name of the preferences file that holds "user_name"; MSG_TYPE is the key under which the
	 * last tapped notification type is saved.
	 */
	private static final String LOGIN_STATE = "login_state";
	private static final String MSG_TYPE = "msg_type";
	private String sUserName;
	/**
	 * These codes are matched against the "type" field of a notification's custom content in
	 * onNotificationClicked.
	 */
	public static final int advertising = 0;
	public static final int warning = 1;
	public static final int notification_moving = 10;
	public static final int notification_impact = 12;
	public static final int notification_rollover = 13;
	public static final int notification_voltage = 16;
	public static final int notification_remove = 17;
	public static final int notification_fence = 19;
	public static final int notification_sos = 20;
	public static final int notification_trail = 21;
	public static final int notification_speed = 23;
	public static final int notification_lock_open = 24;
	public static final int notification_light_on = 25;
	public static final int notification_lock_close = 26;
	public static final int notification_door_open = 27;
	public static final int notification_box_open = 28;
	public static final int notification_ecu_open = 29;
	public static final int notification_door_illegal_open = 30;
	public static final int notification_water_temperature_high = 31;
	public static final int notification_ecu_lock = 33;
	
	public static final int notification_news = 101;

	public static final int notification_maintain = 50;
	public static final int notification_insurance = 51;
	public static final int notification_health = 52;
	public static final int notification_inspect = 53;
	
	public static final int admin_reciver_impact = 80;
	public static final int admin_reciver_rollover = 81;
	public static final int admin_reciver_sos = 82;
	public static final int admin_reciver_fault = 83;
	
	/**
	 * Holds screen titles indexed by type code; length 54 covers indexes 0-53, up to
	 * notification_inspect (53). It is filled on every notification tap.
	 */
	public static final String[] titles = new String[54];

	/**
	 * 透传消息
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.i("RCC_DEBUG", messageString);
		
		// A "key" message is a ';'-separated list: msg[0] ends in "accept" or not, and other
		// fields look like "name:A", "data:lat,lng" or "inviter:B". Each field is split on ':' and
		// its second part is stored in userInfo.
		if (message.startsWith("key")) {
			// Locks on this receiver instance while the message is parsed.
			synchronized (this) {
				UserInfo userInfo = new UserInfo();
				String[] msg = TextUtils.split(message, ";");
				boolean isAccept = msg[0].endsWith("accept") ? true : false;
				String[] temp = null;
				for (int i = 0; i < msg.length; i++) {
					if (msg[i].startsWith("name")) {
						temp = msg[i].split(":");
						userInfo.setName(temp[1]);
					} else if (msg[i].startsWith("data")) {
						temp = msg[i].split(":");
						// "data:30.5,114.3" gives latitude 30.5 and longitude 114.3.
						String[] latlng = temp[1].split(",");
						LocationData sgsData = new LocationData();
						sgsData.latitude = Double.valueOf(latlng[0]);
						sgsData.longitude = Double.valueOf(latlng[1]);
						userInfo.setData(sgsData);
					} else if (msg[i].startsWith("inviter")) {
						temp = msg[i].split(":");
						userInfo.setInviterName(temp[1]);
					}
				}
				Log.i("RCC_DEBUG", "test userinfo: "
						+ userInfo.getName() + " "
						+ userInfo.getData().latitude + " "
						+ userInfo.getData().longitude);
			}
		} 
	}

	/**
	 * 通知点击回调处理
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.i("RCC_DEBUG", notifyString);
		
		// Clears indexes 1-53 before refilling the titles, so only the codes set below have
		// titles; index 0 is not touched.
		for (int i = 1; i < titles.length; i ++) {
			titles[i] = null;
		}
		titles[notification_moving] = "车辆启动报警";
		titles[notification_impact] = "严重撞击提醒";
		titles[notification_rollover] = "车辆侧翻提醒";
		titles[notification_voltage] = "低电压报警";
		titles[notification_remove] = "设备拆除报警";
		titles[notification_fence] = "车辆出围栏报警";
		titles[notification_sos] = "SOS报警";
		titles[notification_trail] = "车辆拖吊提醒";
		titles[notification_speed] = "车辆超速提醒";
		titles[notification_lock_open] = "中控锁状态提醒";
		titles[notification_light_on] = "灯光状态提醒";
		titles[notification_lock_close] = "中控锁状态提醒";
		titles[notification_door_open] = "车门状态提醒";
		titles[notification_box_open] = "尾箱状态提醒";
		titles[notification_ecu_open] = "ECU设防状态提醒";
		titles[notification_door_illegal_open] = "车门状态提醒";
		titles[notification_water_temperature_high] = "水温过高提醒";
		titles[notification_ecu_lock] = "ECU设防状态提醒";
		titles[notification_maintain] = "车辆保养提醒";
		titles[notification_insurance] = "车辆保险提醒";
		titles[notification_health] = "车辆健康提醒";
		titles[notification_inspect] = "车辆年审提醒";

		// The token lookups below use the user name saved in "login_state", or "" when none is
		// saved.
		sharedPreferences = context.getSharedPreferences(LOGIN_STATE, Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		
		if (!TextUtils.isEmpty(customContentString)){
			JSONObject customJson = null;
			// If parsing throws, the stack trace is printed and customJson stays null for the
			// reads that follow.
			try {
				customJson = new JSONObject(customContentString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 文字回调处理
			int type = JsonParser.getInt(customJson, "type");
			int informationType = JsonParser.getInt(customJson, "informationType");
			int informationId = JsonParser.getInt(customJson, "informationId");
			
			Log.i("RCC_DEBUG", "push type: "+type);
			
			// commit writes the type synchronously before any screen is started.
			sharedPreferences.edit().putInt(MSG_TYPE, type).commit();
			
			switch (type) {
			case advertising:
			case warning:
				Intent intent;
				// A non-empty token for the saved user means logged in; otherwise the tap goes to
				// login with no extras.
				if (!TextUtils.isEmpty(BaseActivity.apiManager.token(sUserName))) {
					Log.i("RCC_DEBUG", "login in push");
		            intent = new Intent();
		            intent.setClass(context.getApplicationContext(),
		                    MsgSearchActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.getApplicationContext().startActivity(intent);
				} else {
					startLogin(context, new Intent());
				}
	            break;
			case notification_moving:
			case notification_impact:
			case notification_rollover:
			case notification_voltage:
			case notification_remove:
			case notification_fence:
			case notification_sos:
			case notification_trail:
			case notification_speed:
			case notification_lock_open:
			case notification_lock_close:
			case notification_light_on:
			case notification_door_open:
			case notification_box_open:
			case notification_ecu_open:
			case notification_water_temperature_high:
			case notification_door_illegal_open:
			case notification_maintain:
			case notification_insurance:
			case notification_health:
			case notification_inspect:
			case notification_ecu_lock:
				// A fence alarm also calls cancelFence before the normal routing below.
				if (type == notification_fence) {
					//围栏后台停止
					Log.i("RCC_DEBUG", "push type: cancelFence");
					BaseActivity.apiManager.cancelFence(null, this);
				}
				if (!TextUtils.isEmpty(BaseActivity.apiManager.token(sUserName))) {
					Log.i("RCC_DEBUG", "Login in push");
		            intent = new Intent();
		            intent.setClass(context.getApplicationContext(),
		                    NotificationListActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Passes the label from titles and the type code as a String, e.g. type 19
					// gives "19".
					intent.putExtra("title_notification", titles[type]);
					intent.putExtra("types_notification", String.valueOf(type));
		            context.getApplicationContext().startActivity(intent);
				} else {
					startLogin(context, new Intent());
				}
				break;
			case admin_reciver_impact:
			case admin_reciver_rollover:
			case admin_reciver_sos:
			case admin_reciver_fault:
				// An admin alarm carries its record in the custom content. The record joins the
				// console's fault list (83) or collision list (80-82) even when logged out, and the
				// list opens as RccadminActivity opens it.
				RequestInfo info = new RequestInfo();
				info.setDeviceId(JsonParser.getString(customJson, "deviceId"));
				info.setFullName(JsonParser.getString(customJson, "fullName"));
				info.setPhone(JsonParser.getString(customJson, "phone"));
				info.setTime(JsonParser.getLong(customJson, "time"));
				info.setErr_codes(JsonParser.getString(customJson, "err_codes"));
				info.setLocation(JsonParser.getString(customJson, "location"));
				// Code 83 goes to errList and 80-82 go to impactList. The chosen list is created
				// on first use, and the record is added even when the user is logged out.
				boolean fault = type == admin_reciver_fault;
				if (fault && RccadminActivity.errList == null) {
					RccadminActivity.errList = new ArrayList<RequestInfo>();
				} else if (!fault && RccadminActivity.impactList == null) {
					RccadminActivity.impactList = new ArrayList<RequestInfo>();
				}
				(fault ? RccadminActivity.errList : RccadminActivity.impactList).add(info);
				if (!TextUtils.isEmpty(BaseActivity.apiManager.token(sUserName))) {
					Log.i("RCC_DEBUG", "Login in push");
					intent = adminList(context.getApplicationContext(), fault);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(intent);
				} else {
					startLogin(context, new Intent());
				}
				break;
			case notification_news:
				if (!TextUtils.isEmpty(BaseActivity.apiManager.token(sUserName))) {
					Log.i("RCC_DEBUG", "login in push");
					Bundle bundle = new Bundle();
					bundle.putInt("newstype", informationType);
					bundle.putInt("newsid", informationId);
		            intent = new Intent();
		            intent.setClass(context.getApplicationContext(),
		                    NewsDetailsActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtras(bundle);
		            context.getApplicationContext().startActivity(intent);
				} else {
		            // When logged out, LoginActivity gets the news type and id as type_information
		            // and id_information, and opens the article after the login.
					startLogin(context, new Intent().putExtra("type_information", informationType)
							.putExtra("id_information", informationId));
				}
			default:
				break;
			}
		}
	}

	/** The console's fault list (83) or collision list (80-82), opened as RccadminActivity opens it. */
	static Intent adminList(Context context, boolean fault) {
		// Opens FaultListActivity with boolean extra "errList" or ImpactingActivity with
		// "impactList", each set to true.
		return new Intent(context, fault ? FaultListActivity.class : ImpactingActivity.class)
				.putExtra(fault ? "errList" : "impactList", true);
	}

	/**
	 * Opens LoginActivity with the given intent's extras when a click arrives with no token for
	 * the saved user name.
	 */
	private static void startLogin(Context context, Intent intent) {
		Log.i("RCC_DEBUG", "UnLogin in push");
		intent.setClass(context.getApplicationContext(), LoginActivity.class);
		// NEW_TASK is needed because a receiver's context is not an Activity; SINGLE_TOP reuses a
		// LoginActivity already at the top of its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
		isUnLoginPush = true;
	}

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode
				+ " appid=" + appid
				+ " userId=" + userId
				+ " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.i("RCC_DEBUG", responseString);
		// errorCode 0 means the bind succeeded, and only then is the Baidu userId sent to the
		// server.
		if (errorCode == 0) {
			//百度push传递给服务器
			BaseActivity.apiManager.bindBaiDuPushToken(userId, null, this);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags
				+ " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.i("RCC_DEBUG", responseString);
		updateContent(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags
				+ " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.i("RCC_DEBUG", responseString);
		updateContent(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode
				+ " tags=" + tags;
		Log.i("RCC_DEBUG", responseString);
		updateContent(context, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.i("RCC_DEBUG", responseString);
		updateContent(context, responseString);
	}

	private void updateContent(Context context, String content) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onSuccess(Map tags, Object map) {
		// A "key" tag equal to "sid" marks a navigation request; any other answer is logged as the
		// user id update.
		if (tags != null && tags.get("key").equals("sid")) {
			Log.i("RCC_DEBUG","start navigation success ");
		} else {
			Log.i("RCC_DEBUG","update userid success");
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onFail(Map tags, ApiException e) {
		if (tags != null && tags.get("key").equals("sid")) {
			Log.i("RCC_DEBUG","start navigation fail");
		} else {
			Log.i("RCC_DEBUG","update userid fail");
		}
	}
}
