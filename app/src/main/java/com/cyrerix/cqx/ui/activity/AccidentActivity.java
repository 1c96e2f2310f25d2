/*
 * Shows the accident-handling menu as a list of six rows. Through the inner adapter, each row
 * takes its icon from res and its label from names at the same index. A row tap is dispatched on
 * its position: row 0 opens a camera through an implicit action, and the others open
 * LiabilityJudgmentActivity, InsuranceClaimActivity or CallActivity with extras telling them what
 * to show. The back button and the back key both only finish.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.cyrerix.cqx.R;

/**
 *  自助中心二级事故处理页面
 */
public class AccidentActivity extends Activity implements View.OnClickListener {
	private TextView title, backbtn;
	private ListView list;
	/**
	 * names and res are parallel arrays, and the click handler tests positions 0 to 5 in this same
	 * order. Reordering or adding a row therefore means changing all three together.
	 */
	private String[] names = new String[] { "现场拍照", "责任判定", "事故指南", "紧急救援", "车险理赔", "联系保险公司" };
	private int[] res = new int[] { R.drawable.take_photo, R.drawable.strike, R.drawable.accident_press, R.drawable.accident_pull,
			R.drawable.accident_pay, R.drawable.accident_phone };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.self_help);	
		initView();
		addListener();
	}
	private void addListener()
	{
		Log.i("dengchen", "AccidentActivity.java.....addListener().....enter");
		backbtn.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        // position is the index into names, so position 2 is the guide row. A position above 5
	        // matches no branch and starts nothing.
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
	        	Intent intent = new Intent();
	        	if(position==0)
				{
					// This is an implicit intent, so any installed still-image camera app may
					// answer. If none does, startActivity throws ActivityNotFoundException.
					intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
					startActivity(intent);
				}
	        	else if(position==1)
	        	{
	        		intent.setClass(AccidentActivity.this, LiabilityJudgmentActivity.class);
					startActivity(intent);
	        	}
	        	else if(position==2)
				{
					intent.setClass(AccidentActivity.this, InsuranceClaimActivity.class);
					// Rows 2 and 4 share InsuranceClaimActivity and differ only in the filename
					// and title extras.
					intent.putExtra("filename", "accident");
		        	intent.putExtra("title", "事故指南");
					startActivity(intent);
				}
	        	else if(position==3)
				{
		        	intent.setClass(AccidentActivity.this, CallActivity.class);
		        	// Rows 3 and 5 share CallActivity and are told apart by type 0 or 1.
		        	intent.putExtra("type", 0);
		        	intent.putExtra("title", "紧急救援");
					startActivity(intent);
				}
				else if(position==4)				
					{
						intent.setClass(AccidentActivity.this, InsuranceClaimActivity.class);
						intent.putExtra("filename", "insurance_claims");
						intent.putExtra("title", "车险理赔");
						startActivity(intent);
					}
				else if(position==5)
					{
						intent.setClass(AccidentActivity.this, CallActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("title", "联系保险公司");
						startActivity(intent);
					}
	        }
		});
	}
	private void initView()
	{
		list = (ListView) findViewById(R.id.list);
		title = (TextView)findViewById(R.id.title);
		title.setText("事故处理");
		backbtn = (TextView)findViewById(R.id.backbtn);
		
		selfhelpAdapter adapter = new selfhelpAdapter(this);
		list.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@SuppressLint("NewApi")
	private void startLeft(Class<?> c) {
		finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 判断是否按了返回键
			startLeft(HomeActivity.class);
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			startLeft(HomeActivity.class);
			break;
		}
	}
	/**
	 * 用于获取listview，不可随意更改
	 */
	// 该适配器会获得一个context
	class selfhelpAdapter extends BaseAdapter{
		/**
		 * Not static, because getCount and getView read names and res from the enclosing activity.
		 * The inflater is its only state of its own.
		 */
		private LayoutInflater mInflater = null;
		public selfhelpAdapter(Context context) {
			//初始化
			mInflater = LayoutInflater.from(context);
		}

		
		/**
		 * Swaps in an inflater from the given context. It does not call notifyDataSetChanged, so
		 * rows already shown stay until the list next asks for views.
		 */
		public void refresh(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * The row count comes from names, so res must be at least as long or getView indexes past
		 * its end.
		 */
		@Override
		public int getCount() {
			//名字数组的长度，说明需要生成这么多个ITEM
			return names.length;
			
		}
		/**
		 * Returns the position itself, boxed, since no data object is kept per row.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		// 实现就ITEM内容布局的映射
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates only when the list offers no recycled row. The holder stored as the tag
			// lets a recycled row skip its findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				//定义生成View的ID
				convertView = mInflater.inflate(R.layout.selfhelp_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.finger = (ImageView) convertView.findViewById(R.id.finger);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All three fields are set on every call, so a recycled row never keeps the icon or
			// label of its earlier position.
			holder.img.setImageResource(res[position]);
			holder.title.setText(names[position]);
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
