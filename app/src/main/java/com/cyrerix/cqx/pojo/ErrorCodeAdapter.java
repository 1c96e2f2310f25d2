/*
 * Feeds a list of ErrorCode objects to an Android list view, one row per entry, showing the code
 * and the description rendered as HTML so the <br /> breaks that getContent inserts become line
 * breaks on screen.
 */
package com.cyrerix.cqx.pojo;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrerix.cqx.R;

import java.util.ArrayList;

/**
 * 故障码适配器
 *
 */
public class ErrorCodeAdapter extends BaseAdapter {
	
	ArrayList<ErrorCode> errorCode;
	Context context;
	
	public ErrorCodeAdapter(Context context,ArrayList<ErrorCode> errorCode) {
		this.errorCode = errorCode;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the view sees zero rows and later getItem
		// calls work on a real list.
		if(errorCode == null){
			errorCode = new ArrayList<ErrorCode> ();
		}
		return errorCode.size();
	}

	@Override
	public Object getItem(int position) {
		return errorCode.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// New rows are inflated once and their two text views are cached in a ViewHolder tag;
		// recycled rows reuse the cached views instead of looking them up again.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.illchecklistview, null);
			holder.tvErrCode = (TextView) convertView.findViewById(R.id.tvErrCode);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvErrContent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ErrorCode err = errorCode.get(position);
		holder.tvErrCode.setText(err.getCode());
		holder.tvContent.setText(Html.fromHtml(err.getContent()));
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView tvErrCode,tvContent;
	}

}
