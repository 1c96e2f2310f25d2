/*
 * Shows a list of vehicle administration office names read from a bundled text asset and opens a
 * detail screen for the one tapped. onCreate loads data first, then builds views, then wires
 * listeners; that order matters because the title text and the adapter both read fields that
 * getData fills. The names array is shared by the adapter, which draws one row per entry, and the
 * item click handler, which passes the name at the tapped position as the detail screen's title
 * extra.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.ui.activity.AccidentActivity.ViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 车管所
 * 
 */
public class DMVActivity extends Activity implements OnClickListener {

	private TextView backbtn, title;
	private ListView list;
	private String head;
	private String[] names;// 用于存放各个车管所名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_help);
		getData();
		initView();
		addListener();
	}

	/**
	 * 读取文件获取不同车管所名字
	 */
	private void getData() {
		// The caller's "title" extra becomes the header text; initView applies it after loading.
		head = getIntent().getStringExtra("title");
		InputStream in;
		BufferedReader reader = null;
		try {
			in = getAssets().open("doc/dmv.txt");
			reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String readString = "";
			// Each line read replaces names with its comma-split fields, so only the last line of
			// the asset decides the list; a final line "A,B,C" gives three rows.
			while ((readString = reader.readLine()) != null) {
				names = readString.split(",");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		backbtn = (TextView) findViewById(R.id.backbtn);
		title = (TextView) findViewById(R.id.title);
		title.setText(head);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(new DmvAdapter(this));
	}

	private void addListener() {
		backbtn.setOnClickListener(this);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DMVActivity.this,
						DMVInfoActivity.class);
				// position indexes names directly, matching getCount and getView, so the tapped
				// row's text is the name DMVInfoActivity searches for in its own asset.
				intent.putExtra("title", names[position]);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Adapter over the outer names array; both the item and the id it reports are just the
	 * position.
	 */
	class DmvAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		public DmvAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Only swaps the inflater to one from the new context; it does not notify the list, so
		 * existing rows stay as built.
		 */
		public void refresh(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return names.length;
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
		public View getView(int position, View convert, ViewGroup parent) {
			ViewHolder vh;
			// Rows are inflated once and their child views cached in the tag holder (the
			// ViewHolder type from AccidentActivity), so recycled rows skip the findViewById
			// lookups.
			if (convert == null) {
				vh = new ViewHolder();
				convert = mInflater.inflate(R.layout.selfhelp_list_item, null);
				vh.img = (ImageView) convert.findViewById(R.id.img);
				vh.title = (TextView) convert.findViewById(R.id.title);
				vh.finger = (ImageView) convert.findViewById(R.id.finger);
				convert.setTag(vh);
			} else {
				vh = (ViewHolder) convert.getTag();
			}
			// Icon and arrow are the same for every row; only the text comes from names.
			vh.img.setImageResource(R.drawable.dmv_icon);
			vh.title.setText(names[position]);
			vh.finger.setImageResource(R.drawable.laws_right);
			return convert;
		}

	}

}
