/*
 * Shows a fixed list of five roadside self-help topics, each row built from the names and res
 * arrays at the same index. Tapping a row opens EmergencyActivity with the row position and its
 * title; the back button just finishes. The inner adapter reads the outer arrays directly and
 * recycles row views through ViewHolder tags.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.R;

public class SelfHelpActivity extends Activity implements View.OnClickListener {
	private ListView list;
	/**
	 * names and res are parallel by position; getCount uses names.length, so res needs at least as
	 * many entries or getView fails with an index error.
	 */
	private String[] names = {"搭电","换胎","拖车","检查机油位","检查冷却液位"};
	private int[] res = {R.drawable.self_help_voltage,R.drawable.self_help_whell,R.drawable.self_help_pull,R.drawable.self_help_watertemperature,R.drawable.self_help_water};
	private String[]pic={"vilige","change","pushcar","oillevel","liquidlevel"};
	private TextView  backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_help);
		initView();
		addListener();
		
	}

	private void addListener() {
		backbtn.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 Intent intent=new Intent(SelfHelpActivity.this,EmergencyActivity.class);
				 // EmergencyActivity gets both the position and a title; the titles repeat the
				 // names entries, and any position past 4 would get no title extra.
				 intent.putExtra("position", position);
				 switch (position) {
				case 0:
	                     intent.putExtra("title", "搭电");
					break;
				case 1:
                     intent.putExtra("title", "换胎");
				break;
				case 2:
                     intent.putExtra("title", "拖车");
				break;
				case 3:
                     intent.putExtra("title", "检查机油位");
				break;
				case 4:
					 intent.putExtra("title", "检查冷却液位");
				break;

				default:
					break;
				}
				 startActivity(intent);

		    }
	    });
	}

	private void initView() {
		list=(ListView)findViewById(R.id.list);
		backbtn = (TextView)findViewById(R.id.backbtn);
		selfhelpAdapter selfhelpAd=new selfhelpAdapter(SelfHelpActivity.this);
		list.setAdapter(selfhelpAd);



	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;
		}
		
	}


	/**
	 * Non-static inner class so it can read names and res from the enclosing activity.
	 */
	class selfhelpAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;

		public selfhelpAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Only replaces the inflater; it does not call notifyDataSetChanged, so existing rows are
		 * not redrawn.
		 */
		public void refresh(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return names.length;
		}

		/**
		 * Returns the boxed position itself, as no separate item objects exist.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
	    	// A new row is inflated and its child lookups cached in the tag only when there is no
	    	// recycled view; reused rows skip findViewById.
	    	if (convertView == null) {
	    		holder = new ViewHolder();
	    		convertView = mInflater.inflate(R.layout.selfhelp_list_item, null);
	    		holder.img = (ImageView)convertView.findViewById(R.id.img);
	    		holder.title = (TextView)convertView.findViewById(R.id.title);
	    		holder.finger = (ImageView)convertView.findViewById(R.id.finger);
	    		convertView.setTag(holder);
	    	} else {
	    		holder = (ViewHolder)convertView.getTag();
	    	}
	    	holder.img.setImageResource(res[position]);
			holder.title.setText(names[position]);
			// Every row gets the same arrow image, regardless of position.
			holder.finger.setImageResource(R.drawable.laws_right);
			return convertView;
		}
		
	}
	static class ViewHolder {
		ImageView img;
		TextView title;
		ImageView finger;
	}

}
