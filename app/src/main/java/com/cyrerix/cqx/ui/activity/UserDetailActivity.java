/*
 * Shows the owner details for a device by searching the admin screen's static fault list, then its
 * impact list, for the "device_id" extra. The name, phone, device id and formatted time go into a
 * two-column list, and the location line is filled only when the record has one.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.RequestInfo;
import com.cyrerix.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户详情：按"device_id"在管理平台的故障、碰撞报警列表中查找车主信息。
 */
public class UserDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);
		findViewById(R.id.user_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
		String deviceId = getIntent().getStringExtra("device_id");
		// The fault list is searched first, so a device found in both lists shows its fault
		// record.
		RequestInfo info = find(RccadminActivity.errList, deviceId);
		if (info == null) {
			info = find(RccadminActivity.impactList, deviceId);
		}
		if (info == null) {
			// With no record the list stays empty and only this toast explains why.
			Toast.makeText(this, "未找到该设备的用户信息", Toast.LENGTH_SHORT).show();
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		addRow(rows, "用户名：", info.getFullName());
		addRow(rows, "电话：", info.getPhone());
		addRow(rows, "设备ID：", info.getDeviceId());
		addRow(rows, "时间：", DateUtil.convertTime(info.getTime()));
		((ListView) findViewById(R.id.user_detail_list)).setAdapter(new SimpleAdapter(this, rows,
				R.layout.user_detail_table_item, new String[] { "key", "value" },
				new int[] { R.id.user_item_key, R.id.user_item_value }));
		if (info.getLocation() != null) {
			((TextView) findViewById(R.id.user_detail_location)).setText("当前位置：" + info.getLocation());
		}
	}

	private static RequestInfo find(ArrayList<RequestInfo> list, String deviceId) {
		if (list != null) {
			for (RequestInfo info : list) {
				// The first match wins. A missing device_id extra matches nothing, since
				// equals(null) is false.
				if (info.getDeviceId() != null && info.getDeviceId().equals(deviceId)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Each row maps "key" to the label and "value" to the text, the two names the SimpleAdapter
	 * binds to the item views.
	 */
	private static void addRow(List<Map<String, String>> rows, String key, String value) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("key", key);
		row.put("value", value);
		rows.add(row);
	}
}
