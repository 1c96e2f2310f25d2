/*
 * Lists the liability-judgment cases read from the asset doc/judgment.txt and opens each one in
 * JudgmentInfoActivity. getdata parses each line into a title and an info string "text#aN", stored
 * at the same index in the parallel lists titles and info. JudgmentAdapter shows each row with
 * picture aN, and a tap sends both values on. getdata must finish before initView sets the
 * adapter, because the adapter's count is titles.size(). Back returns to AccidentActivity.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LiabilityJudgmentActivity extends Activity implements
		OnClickListener {

	private ListView list;
	private TextView backbtn;
	private TextView title;
	/**
	 * Raw lines of the asset, used only for parsing.
	 */
	private ArrayList<String> content;
	private ArrayList<String> titles;
	/**
	 * Entries of the form "text#aN"; the part after "#" names the row's drawable.
	 */
	private ArrayList<String> info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_help);

		getdata();
		initView();
		addListener();
	}

	private void getdata() {
		content = new ArrayList<String>();
		titles = new ArrayList<String>();
		info = new ArrayList<String>();
		try {
			InputStream in = getAssets().open("doc/judgment.txt");
			BufferedReader read = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String con;
			while ((con = read.readLine()) != null) {
				content.add(con);
			}
			read.close();
			in.close();

			// Counts only non-blank lines, so blank lines leave no gaps in a1, a2, and so on.
			int j = 0;
			for (int count = 0; count < content.size(); count++) {
				if (content.get(count) == null
						|| "".equals(content.get(count))) {
					continue;
				}
				// Takes the piece between the first and second full-width right parenthesis and
				// splits it at its first full-width colon. The limit of 2 keeps any later colons
				// inside the text. "（1）Rear：Rear car liable" gives title "Rear" and info "Rear car
				// liable#a1". Each non-blank line needs both marks.
				String[] title = content.get(count).split("）")[1]
						.split("\\：", 2);
				titles.add(title[0]);
				info.add(title[1] + "#" + "a" + (j + 1));
				j++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		backbtn = (TextView) findViewById(R.id.backbtn);
		list = (ListView) findViewById(R.id.list);

		JudgmentAdapter adapter = new JudgmentAdapter(this);
		// The adapter is created here, so getdata must already have filled titles and info.
		list.setAdapter(adapter);
		title = (TextView) findViewById(R.id.title);
		title.setText("责任判定");

	}

	private void addListener() {
		backbtn.setOnClickListener(this);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(LiabilityJudgmentActivity.this,
						JudgmentInfoActivity.class);
				// pos indexes both lists directly because getdata filled them together.
				intent.putExtra("title", titles.get(pos));
				intent.putExtra("info", info.get(pos));
				startActivity(intent);
			}
		});
	}

	class JudgmentAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public JudgmentAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void refresh(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return titles.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.liability_judgment_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.finger = (ImageView) convertView
						.findViewById(R.id.finger);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(titles.get(position));
			// The text before "#" becomes the row subtitle; the part after it, e.g. "a1", is
			// looked up as a drawable name each time the row is drawn.
			holder.info.setText(info.get(position).split("#")[0]);
			holder.img.setImageResource(getResources().getIdentifier(
					info.get(position).split("#")[1], "drawable",
					getPackageName()));
			holder.finger.setImageResource(R.drawable.laws_right);
			return convertView;
		}

	}

	/**
	 * Kept in each row's tag so that a reused convertView skips findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView info;
		ImageView finger;
		ImageView img;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			startClass(AccidentActivity.class);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void startClass(Class<?> clazz) {
		Intent intent = new Intent(LiabilityJudgmentActivity.this, clazz);
		// REORDER_TO_FRONT brings an existing AccidentActivity forward, and finish then removes
		// this list.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		finish();
	}
}
