/*
 * Lists the goods of one category or brand and loads more as the user scrolls. onCreate reads
 * type, title and id from the launching intent, then requests a first page of 10 at offset 0,
 * tagged "load". When the list comes to rest with its last row visible, the scroll listener asks
 * for the next page from curIndex, tagged "loadMore". onSuccess uses the tag either to replace the
 * list or to append only items whose ids are not yet shown, and then moves curIndex on. Tapping a
 * row opens WebViewActivity with that item's detail URL and title.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cache.ImageLoader;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.GoodsShowcaseList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListActivity extends Activity implements View.OnClickListener, IApiListener {
    private ListView mListView;
    private GroupAdapter adapter;
    /**
     * GroupAdapter reads this field on every call, so onSuccess may replace the reference and the
     * adapter follows it.
     */
    private List<GoodsShowcaseList> showGroups = new ArrayList<GoodsShowcaseList>();
    private ImageLoader mLoader;
    private Button back;
    private TextView title;

    private String type; // classfication or brand
    private String name;
    private String id;
    /**
     * Offset for the next page request, moved on by each page received. Example: a first page of
     * 10 sets it to 10, so the next request starts at 10.
     */
    private int curIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoplist);
        mLoader = new ImageLoader(this);
        adapter = new GroupAdapter(this, showGroups);
        Intent intent = getIntent();
        // All three extras must be present, because trim on a missing extra throws.
        // ShopClassficationFragment sends the type "classfication" along with a category id and
        // name.
        type = intent.getStringExtra("type").trim();
        name = intent.getStringExtra("title").trim();
        id = intent.getStringExtra("id").trim();
        initView();
        addListener();
        Log.i("appdebug", "ShopListActivity.java...onCreate().....type = " + type + " and  id = " + id);
        // Any type other than the two handled here sends no request, which leaves the list empty.
        if ("classfication".equals(type)) {
            Map<String, String> map = new HashMap<>();
            // This tag travels to onSuccess, where "load" makes the response replace the list
            // instead of being appended.
            map.put("key", "load");
            BaseActivity.apiManager.goodsCategorySearch(id, 0, 10, map, this);
        } else if ("brand".equals(type)) {
            Map<String, String> map = new HashMap<>();
            map.put("key", "load");
            BaseActivity.apiManager.goodsBrandSearch(id, 0, 10, map, this);
        }

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv2_shop);
        title = (TextView) findViewById(R.id.title);
        back = (Button) findViewById(R.id.backbtn);
        title.setText(name);

    }

    private void addListener() {
        back.setOnClickListener(this);
        // The adapter is attached here, after initView has found the ListView.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopListActivity.this, WebViewActivity.class);
                // The position maps straight into showGroups, in the same order the adapter draws
                // it.
                intent.putExtra("web_url", showGroups.get(position).getDetailUrl());
                intent.putExtra("title", showGroups.get(position).getTitle());
                startActivity(intent);

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // reached the bottom: request the next page
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            // Example: with 10 rows shown and the last visible position at 9, the
                            // check passes and the request asks for 10 more from curIndex 10.
                            // Coming to rest at the bottom again before the reply arrives repeats
                            // the same request, and onSuccess drops the repeated items.
                            if ("classfication".equals(type)) {
                                Map<String, String> map = new HashMap<>();
                                map.put("key", "loadMore");
                                BaseActivity.apiManager.goodsCategorySearch(id, curIndex, 10, map, ShopListActivity.this);
                            } else if ("brand".equals(type)) {
                                Map<String, String> map = new HashMap<>();
                                map.put("key", "loadMore");
                                BaseActivity.apiManager.goodsBrandSearch(id, curIndex, 10, map, ShopListActivity.this);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.backbtn:
                finish();
                // The animation override comes after finish, so this screen closes with right_in
                // and right_out.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            default:
                break;
        }

    }

    /**
     * Draws each showcase item with its title, description, price and thumbnail, reading
     * showGroups by position; item ids are the positions.
     */
    class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        public GroupAdapter(Context context, List<GoodsShowcaseList> groups) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        // 数据集的条数
        @Override
        public int getCount() {
            return showGroups.size();
        }

        // 某个固定位置的数据
        @Override
        public Object getItem(int position) {
            return showGroups.get(position);
        }

        // 某个固定位置数据的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when the ListView has none to recycle. The holder stored as
            // its tag saves the findViewById lookups when the row is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.shopmail_list_item, null);
                convertView.setTag(viewHolder);

                viewHolder.smTextView1 = (TextView) convertView.findViewById(R.id.sm_tv1);
                viewHolder.smTextView2 = (TextView) convertView.findViewById(R.id.sm_tv2);
                viewHolder.smTextView3 = (TextView) convertView.findViewById(R.id.sm_tv3);
                viewHolder.smImageView1 = (ImageView) convertView.findViewById(R.id.sm_iv1);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.smTextView1.setText(showGroups.get(position).getTitle());
            viewHolder.smTextView2.setText(showGroups.get(position).getDescription());
            viewHolder.smTextView3.setText(showGroups.get(position).getPrice());
            // Requests a resized thumbnail by rewriting the file name, so "a/b.jpg" becomes
            // "a/b_153-112.jpg". Every ".jpg" in the URL is rewritten, and a URL without one is
            // used unchanged.
            String thumburl = showGroups.get(position).getThumbUrl().replace(".jpg", "_153-112.jpg");
            mLoader.DisplayImage(thumburl, viewHolder.smImageView1, false);
            return convertView;
        }

        class ViewHolder {
            TextView smTextView1; // sm_tv1
            TextView smTextView2; // sm_tv2
            TextView smTextView3; // sm_tv3
            ImageView smImageView1; // sm_iv1

        }
    }

    @Override
    public void onSuccess(Map tags, Object response) {
        if (response != null) {
            List<GoodsShowcaseList> groups = new ArrayList<>();
            // The tags are the map built where the request was made; "load" marks the first page.
            if ("load".equals(tags.get("key"))) {
                // Replaces the shown list with the first page. The adapter sees the new list
                // because it reads the field rather than its own copy.
                showGroups = (List<GoodsShowcaseList>) response;
                curIndex = showGroups.size();
                adapter.notifyDataSetChanged();
            } else if ("loadMore".equals(tags.get("key"))) {
                groups = (List<GoodsShowcaseList>) response;
                ArrayList<GoodsShowcaseList> data = new ArrayList<>();
                // keep only items not already shown
                for (int i = 0; i < groups.size(); i++) {
                    // Counts how many shown items share this item's id, and zero means the item is
                    // new. Each incoming item is checked against every shown item, so the work
                    // grows with the product of both list sizes.
                    int count = 0;
                    for (int j = 0; j < showGroups.size(); j++) {
                        if (groups.get(i).getId() == showGroups.get(j).getId()) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        data.add(groups.get(i));
                    }
                }
                if (data.size() != 0) {
                    // New items go to the end of the list. Example: with 10 shown, a page of 10
                    // containing 3 repeats appends 7 and the offset becomes 20.
                    showGroups.addAll(data);
                }
                adapter.notifyDataSetChanged();
                // The offset grows by the whole page, repeats included, so the next bottom scroll
                // asks for the page after it.
                curIndex += groups.size();
            }
            // Runs for either tag, and also when the tag matches neither, in which case nothing
            // has changed.
            adapter.notifyDataSetChanged();
        } else {
            // A null response leaves the list and curIndex unchanged, so only the toast appears.
            Toast.makeText(this, "服务器端没有数据", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFail(Map tags, ApiException exception) {
        // A failure shows the same message as an empty reply and leaves curIndex where it was, so
        // the next bottom scroll asks for the same offset again.
        Toast.makeText(this, "服务器端没有数据", Toast.LENGTH_SHORT).show();
    }

}
