/*
 * Lists the laws of one category and opens each of them. getdata finds the category named by the
 * "title" extra in the asset doc/director.txt and takes its file names. initView and addListener
 * then show those names through LawsListAdapter. Tapping a row passes the name, folder and
 * position to LawsInfoActivity. The adapter and the click handler share filenames, which stays
 * null when no line matches, so the list is empty.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class LawsListActivity extends Activity implements OnClickListener {

	private ListView list;
	private TextView backbtn;
	private TextView title;
	private String[] filenames;
	private String name;
	private String src;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_help);
		
		getdata();
		initView();
		addListener();
	}
	private void getdata(){
		Intent intent = getIntent();
		name = intent.getStringExtra("title");
		// Folder for the category's texts, e.g. "x" becomes "doc/x"; LawsInfoActivity then appends
		// "/a<n>.txt".
		src = "doc/" + intent.getStringExtra("src");
		
		try {
			InputStream in = getAssets().open("doc/director.txt");
			BufferedReader read = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String dir;
			while((dir = read.readLine()) != null){
				// Each line reads "name:file1，file2" and is split first at the ASCII colon, then
				// at the full-width comma. With title "A", the line "A:x，y" gives filenames {"x",
				// "y"}.
				String[] n = dir.split(":");
				Log.i("cqxdev", "LawsListActivity.java......getdata()......n[0]"+n[0]);
				// Lines without a colon fail the length check. If several lines match, the last
				// one wins, because the loop reads to the end of the file.
				if(n!=null&&!"".equals(n[0])&&n[0].equals(name) && n.length > 1){
					filenames = n[1].split("，");
					Log.i("cqxdev", "LawsListActivity.java......getdata()......filenames = "+filenames[0]);
				}		
			}
			read.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			// Only finishes, which returns to the screen that started this list.
			finish();
			break;
		}
	}
	private void addListener(){
		backbtn.setOnClickListener(this);
		
		// The adapter is set here, after initView has found the list and getdata has filled
		// filenames.
		list.setAdapter(new LawsListAdapter(this));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LawsListActivity.this,LawsInfoActivity.class);
				// REORDER_TO_FRONT reuses a running LawsInfoActivity rather than stacking copies.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("title", filenames[position]);
				intent.putExtra("src", src);
				// Zero-based; LawsInfoActivity adds one, so the first row opens a1.txt.
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
	}
	private void initView(){
		backbtn = (TextView) findViewById(R.id.backbtn);
		title = (TextView) findViewById(R.id.title);
		list = (ListView) findViewById(R.id.list);
		
		title.setText(name);
	}

	
	class LawsListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		public LawsListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		public void refresh(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		

		@Override
		public int getCount() {
			// Zero rows when getdata found no matching category.
			return (filenames == null || filenames.length == 0)?0:filenames.length;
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
			// Uses SelfHelpActivity's holder type, which holds a title text and a finger image;
			// the holder is kept in the row tag so a reused convertView skips findViewById.
			SelfHelpActivity.ViewHolder holder = null;
			
			if(convertView == null){
				holder = new SelfHelpActivity.ViewHolder();
				convertView = mInflater.inflate(R.layout.singletext_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.finger = (ImageView) convertView.findViewById(R.id.finger);
				convertView.setTag(holder);
			}else{
				holder = (SelfHelpActivity.ViewHolder) convertView.getTag();
			}
		
			holder.title.setText(filenames[position]);
			holder.finger.setImageResource(R.drawable.laws_right);
			return convertView;
		}
		
	}
}
