/*
 * Binds a list of Rules records to rows of a list view, each row showing a running number, then
 * the time, place, act, points, fine and code of one entry.
 */
package com.cyrerix.cqx.pojo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrerix.cqx.R;

import java.util.ArrayList;

public class IllegalAdapter extends BaseAdapter {

	ArrayList<Rules> msgs = null;
	Context context;
	int oldposition;

	public IllegalAdapter(Context context, ArrayList<Rules> msgs) {
		this.context = context;
		this.msgs = msgs;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void showSelectedPos(int position) {
		Log.i("RCC_DEBUG", "showSelectedPos");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; the text views are looked up again on every call
		// because no holder is cached.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_illegal, null);
		}
		TextView tvMsgid = (TextView) view.findViewById(R.id.tvMsgId);
		TextView tvTime = (TextView) view.findViewById(R.id.tvIllegalTime);
		TextView tvAdress = (TextView) view.findViewById(R.id.tvAdressDts);
		TextView tvBehavior = (TextView) view.findViewById(R.id.tvBehaviorDts);
		TextView tvPoints = (TextView) view.findViewById(R.id.tvPointsDts);
		TextView tvMoney = (TextView) view.findViewById(R.id.tvFineDts);
		TextView tvCode = (TextView) view.findViewById(R.id.tvCodeDts);
		TextView tvManage = (TextView) view.findViewById(R.id.tvManageDts);
		final Rules msg = msgs.get(position);
		// Row numbers count from 1, so position 0 shows "1"; the StringBuilder turns the int into
		// text, since setText with a bare int would be read as a resource id.
		tvMsgid.setText(new StringBuilder().append(position + 1).toString());
		tvTime.setText("违章时间："+msg.getTime());
		tvAdress.setText(msg.getArea());
		tvBehavior.setText(msg.getAct());
		tvPoints.setText(new StringBuilder().append(msg.getFen()).toString());
		tvMoney.setText(new StringBuilder().append(msg.getMoney()).toString());
		tvCode.setText(msg.getCode());
		// Cleared explicitly so a recycled row never keeps text from the entry it showed before.
		tvManage.setText("");

		return view;
	}

}
