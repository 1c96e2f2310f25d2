/*
 * List adapter for SetInfo rows that uses the platform single-choice row layout, where at most one
 * row is ticked. setSelectItem stores the position and calls notifyDataSetChanged. That redraws
 * the visible rows, so getView ticks only the row whose position equals the stored value.
 */
package com.cyrerix.cqx.pojo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * 设置项列表，选中的一行打勾
 */
public class SetAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SetInfo> setInfos;
    /**
     * -1 means nothing is ticked; a position past the end of the list also ticks nothing.
     */
    private int selectItem = -1;

    public SetAdapter(Context context, ArrayList<SetInfo> setInfos) {
        this.context = context;
        this.setInfos = setInfos;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return setInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return setInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast straight to CheckedTextView, the root of the platform layout, so
        // only the text and the check state are reset.
        CheckedTextView tv = (CheckedTextView) convertView;
        if (tv == null) {
            tv = (CheckedTextView) LayoutInflater.from(context).inflate(
                    android.R.layout.simple_list_item_single_choice, parent, false);
        }
        tv.setText(setInfos.get(position).getName());
        tv.setChecked(position == selectItem);
        return tv;
    }
}
