/*
 * Keeps 4S-shop appointments on the device, as a JSON array string under the key "list" in a
 * preferences file chosen per login user. load parses that array into infos and into a parallel
 * list of rows for the list view. Creating an appointment appends to the stored array, commits it
 * and calls load again. Tapping a row opens that appointment's details.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.SubscribeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 4S店预约：填写预约时间和内容后保存在本机（按登录用户名分文件，同4S店信息），
 * 点击一条预约进入预约详情。
 */
public class Subscribe4sActivity extends BaseActivity implements View.OnClickListener {
	private static final String SUBSCRIBE = "subscribe";
	private SharedPreferences sharedPreferences;
	private EditText etBookAt, etContent;
	private ListView listView;
	private List<SubscribeInfo> infos = new ArrayList<SubscribeInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_4s);
		String sUserName = getSharedPreferences("login_state", Context.MODE_PRIVATE).getString("user_name", "");
		// The file name joins the saved user name and "subscribe", so each user who has logged in
		// on this device sees only their own appointments.
		sharedPreferences = getSharedPreferences(sUserName + SUBSCRIBE, Context.MODE_PRIVATE);
		etBookAt = (EditText) findViewById(R.id.bookat);
		etContent = (EditText) findViewById(R.id.input_text);
		listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.createorder).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Subscribe4sActivity.this, SubscribeDetailActivity.class);
				// infos and the adapter rows are built in the same order in load, so the tapped
				// position picks the matching appointment.
				intent.putExtra("info", infos.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		load();
	}

	/** 读出已保存的预约并显示 */
	private void load() {
		infos.clear();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			// A missing list reads as "[]", so a user with no appointments gets an empty list and
			// no parse error.
			JSONArray array = new JSONArray(sharedPreferences.getString("list", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				SubscribeInfo info = new SubscribeInfo();
				info.setBookAt(object.getString("bookAt"));
				info.setContent(object.getString("content"));
				infos.add(info);
				Map<String, String> row = new HashMap<String, String>();
				row.put("bookAt", info.getBookAt());
				row.put("content", info.getContent());
				rows.add(row);
			}
		} catch (JSONException e) {
			// A malformed entry ends the loop; the entries parsed before it are still shown.
			e.printStackTrace();
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.subscribe_item,
				new String[] { "bookAt", "content" }, new int[] { R.id.tvdate, R.id.tvContent }));
		// The appointments hint is shown only when nothing was loaded.
		findViewById(R.id.appointments).setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.createorder:
			String bookAt = etBookAt.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			// Both fields must be non-empty after trimming.
			if (bookAt.length() == 0 || content.length() == 0) {
				Toast.makeText(this, "请填写预约时间和预约内容", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// The stored array is read fresh and appended to, so earlier appointments stay and
				// the new one goes last, matching its place in the list.
				JSONArray array = new JSONArray(sharedPreferences.getString("list", "[]"));
				array.put(new JSONObject().put("bookAt", bookAt).put("content", content));
				sharedPreferences.edit().putString("list", array.toString()).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			etBookAt.setText("");
			etContent.setText("");
			// Reloading rebuilds infos and the adapter from storage, so the list and the click
			// positions include the new entry.
			load();
			Toast.makeText(this, "预约成功！", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
