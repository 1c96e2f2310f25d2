/*
 * Shows car goods brands as an expandable list, with an icon and name for each group and a name
 * for each child, and opens a filtered shop list when a child is tapped. onCreateView inflates the
 * layout, finds the views, creates the image loader, attaches listeners, requests the brand list
 * from the shared API manager with this fragment as listener, and installs the adapter. onSuccess
 * swaps in the returned list and refreshes the adapter, which reads the groups field on every
 * call. The back button returns to HomeActivity.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cache.ImageLoader;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.GoodsChild;
import com.cyrerix.cqx.pojo.GoodsParent;

import java.util.ArrayList;
import java.util.Map;

public class ShopBrandFragment extends Fragment implements View.OnClickListener,
		IApiListener {
	private View shopbrandView;
	private Button btBackHome;
	private ExpandableListView listView;
	private ExpandableListAdapter adapter;
	/**
	 * Parent groups, each holding its own child list. onSuccess replaces the whole list, so the
	 * adapter must keep reading this field rather than a copy of it.
	 */
	private ArrayList<GoodsParent> groups=new ArrayList<GoodsParent>();
	private ImageLoader mLoader;
	/**
	 * Group and child positions of the last tapped child; both are -1 until a tap and are written
	 * in onChildClick.
	 */
	private int child_groupId=-1;
	private int child_childId=-1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shopbrandView=inflater.inflate(R.layout.shopbrand,container,false);
		initView();
		// Created before the adapter is installed, because getGroupView uses it for every group
		// icon.
		mLoader=new ImageLoader(getActivity());
		addListener();
		BaseActivity.apiManager.getGoodsBrands(null, this);
		SetAdapter();
		return shopbrandView;
	}

	/** 初始化控件 **/
	private void initView() {
		btBackHome=(Button) shopbrandView.findViewById(R.id.equipmentinfo_backHome);
		listView=(ExpandableListView) shopbrandView
				.findViewById(R.id.sc_lv);
	}

	/** 添加监听器 **/
	private void addListener() {
		btBackHome.setOnClickListener(this);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
            	child_groupId=groupPosition;
            	child_childId=childPosition;
            	Intent intent=new Intent(getActivity(), ShopListActivity.class);
                intent.putExtra("type", "brand");
            	// Example: a child with id 15 is sent as the string extra "15", along with type
            	// "brand" and the child's name as the title.
            	Log.i("ShopDebug", "ShopBrandFragment.java.....onChildClick()....id = "+groups.get(groupPosition).getChildList().get(childPosition).getId());
            	intent.putExtra("id", groups.get(groupPosition).getChildList().get(childPosition).getId()+"");
            	intent.putExtra("title", groups.get(groupPosition).getChildList().get(childPosition).getName());
            	startActivity(intent);
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                // Returning false leaves the click unconsumed, so the list still applies its
                // default child-click handling.
                return false;
            }
        });
	}

	/** 设置适配器 **/
	private void SetAdapter() {
		// Null removes the default expand/collapse arrow from group rows.
		listView.setGroupIndicator(null);
		adapter = new ExpandableAdapter();
		listView.setAdapter(adapter);
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.equipmentinfo_backHome:
			start(HomeActivity.class);
			getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}

	}
	private void start(Class<?> c) {
		Intent intent = new Intent(getActivity(), c);
		// CLEAR_TOP pops the activities above an existing HomeActivity instead of starting a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		if (response!=null) {
			// The unchecked cast requires the response for this call to be an ArrayList of
			// GoodsParent.
			groups=(ArrayList<GoodsParent>) response;
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		}else {
			// The isAdded check avoids showing a toast through getActivity once the fragment has
			// left its activity.
			if (isAdded()) Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		if (isAdded()) Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	private class ExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition).getName();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions: the group index for groups and the child index within its
			// group for children.
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getChildList().size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getChildList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated on each call, and convertView is not reused.
			View convertView1=View.inflate(getActivity(), R.layout.selfhelp_list_item, null);
			ImageView img = (ImageView) convertView1
					.findViewById(R.id.img);
			// Loads the group icon from its URL into the row image.
			mLoader.DisplayImage(groups.get(groupPosition).getIconUrl(), img, false);
			TextView title = (TextView) convertView1
					.findViewById(R.id.title);
			title.setText(groups.get(groupPosition).getName());
			return convertView1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View convertView2=View.inflate(getActivity(), R.layout.shopclassfication_list_item, null);
			TextView name = (TextView) convertView2
					.findViewById(R.id.sc_tv1);
			name.setText(groups.get(groupPosition).getChildList().get(childPosition).getName());

			return convertView2;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
