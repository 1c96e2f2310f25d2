/*
 * Shows goods categories as a two-level expandable list: each parent row shows an icon and a name,
 * and each child row shows a subcategory name. onCreateView inflates the layout, binds views and
 * listeners, asks the API manager for the categories with this fragment as the listener, then
 * installs the adapter. onSuccess swaps in the returned list and tells the adapter to redraw. The
 * adapter reads the groups field on every call, so it sees the new list. Tapping a child opens
 * ShopListActivity for that subcategory, and the back button returns to HomeActivity.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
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

public class ShopClassficationFragment extends Fragment implements View.OnClickListener, IApiListener {
    private View shopclassView;

    private Button btBackHome;
    private ExpandableListView listView;
    private ExpandableListAdapter adapter;
    /**
     * Starts empty, so the adapter reports zero groups until onSuccess replaces this list with the
     * category response.
     */
    private ArrayList<GoodsParent> groups = new ArrayList<GoodsParent>();
    private ImageLoader mLoader;

    /**
     * Set to the group and child positions of the last tapped child; -1 means no child has been
     * tapped yet.
     */
    private int child_groupId = -1;
    private int child_childId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shopclassView = inflater.inflate(R.layout.shopclassfication, container, false);
        // Views must be bound first, because addListener and SetAdapter both use them.
        initView();
        mLoader = new ImageLoader(getActivity());
        addListener();
        // Sends no tags; the reply comes back through onSuccess or onFail below.
        BaseActivity.apiManager.getGoodsCategories(null, this);
        SetAdapter();

        return shopclassView;
    }

    private void initView() {
        btBackHome = (Button) shopclassView.findViewById(R.id.equipmentinfo_backHome);
        listView = (ExpandableListView) shopclassView.findViewById(R.id.sc_lv);
    }

    private void addListener() {
        btBackHome.setOnClickListener(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                child_groupId = groupPosition;
                child_childId = childPosition;
                // ShopListActivity trims all three extras when it starts, so type, id and title
                // must each be present; "classfication" makes it search by category id.
                Intent intent = new Intent(getActivity(), ShopListActivity.class);
                intent.putExtra("type", "classfication");
                // The numeric id is concatenated into a String because the list screen reads it
                // with getStringExtra.
                intent.putExtra("id", "" + groups.get(groupPosition).getChildList().get(childPosition).getId());
                intent.putExtra("title", groups.get(groupPosition).getChildList().get(childPosition).getName());
                startActivity(intent);
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
                return false;
            }

        });
    }

    private void SetAdapter() {
        // Passing null removes the default expand and collapse arrow from parent rows.
        listView.setGroupIndicator(null);
        adapter = new ExpandableAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Reads the fragment's groups field directly, so reassigning that field and calling
     * notifyDataSetChanged is enough to refresh it. Group and child ids are simply their
     * positions.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns only the parent's name, whereas getChild returns the whole child object.
            return groups.get(groupPosition).getName();
        }

        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new parent row on every call without using convertView; ImageLoader fills
            // the icon from the parent's icon URL.
            View view = View.inflate(getActivity(), R.layout.selfhelp_list_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            mLoader.DisplayImage(groups.get(groupPosition).getIconUrl(), img, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(groups.get(groupPosition).getName());
            return view;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.shopclassfication_list_item, null);
            TextView name = (TextView) view.findViewById(R.id.sc_tv1);
            name.setText(groups.get(groupPosition).getChildList().get(childPosition).getName());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回首页
            case R.id.equipmentinfo_backHome:
                start(HomeActivity.class);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    // activity跳转管理
    private void start(Class<?> c) {
        Intent intent = new Intent(getActivity(), c);
        // If HomeActivity is already running in this task, CLEAR_TOP closes the activities above
        // it instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onSuccess(Map tags, Object response) {
        if (response != null) {
            // The cast needs the response to be an ArrayList of GoodsParent; any other type throws
            // ClassCastException here.
            groups = (ArrayList<GoodsParent>) response;
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        } else {
            // isAdded guards the toast because getActivity returns null once the fragment is
            // detached, and the reply can arrive after that.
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
}
