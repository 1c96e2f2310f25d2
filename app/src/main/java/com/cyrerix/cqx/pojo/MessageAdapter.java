/*
 * Shows RccMessage items in a list view, one row each with the send date, the content and a delete
 * icon, and unread rows get a gray background. Tapping the icon asks for confirmation and then
 * removes the message from the database through MessageDao and from the adapter's own list before
 * redrawing.
 */
package com.cyrerix.cqx.pojo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.util.DateUtil;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	ArrayList<RccMessage> msgs = null;
	Context context;
	int oldposition;

	public MessageAdapter(Context context, ArrayList<RccMessage> msgs) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_msg, null);
		}
		TextView tvMsgSendTime = (TextView) view
				.findViewById(R.id.tvMsgSendTime);
		TextView tvMsgContent = (TextView) view.findViewById(R.id.tvMsgContent);
		ImageView ivDelIcon = (ImageView) view.findViewById(R.id.ivDeleteIcon);
		final RccMessage msg = msgs.get(position);
		// The stored send time is passed to DateUtil.formatString together with its stored pattern
		// and a date-only target pattern.
		tvMsgSendTime.setText(
				DateUtil.formatString("yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日",
								msg.getSentAt()));
		// Four leading spaces indent the first line of the content.
		tvMsgContent.setText("    " + msg.getContent());

		// Both branches set a color because a recycled row would otherwise keep the background of
		// the message it showed before.
		if (msg.isReaded()) {
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setBackgroundColor(Color.LTGRAY);
		}
		// A new listener is attached each time the row is bound, replacing the one a recycled row
		// had; it captures the message and position from this call.
		ivDelIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage("是否确定删除信息？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("提示")
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        Toast.makeText(context, "消息已删除",
                                                Toast.LENGTH_LONG).show();
                                        
                                        // The row is deleted from the database by msgid first,
                                        // then from the in-memory list at the captured position,
                                        // and notifyDataSetChanged makes the list view rebuild its
                                        // rows.
                                        MessageDao dao = new MessageDao(context);
                                        dao.delete(msg.getMsgid());
                                        msgs.remove(position);
                                        notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton("取消",
                               new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.show();
			}
		});

		return view;
	}

}
