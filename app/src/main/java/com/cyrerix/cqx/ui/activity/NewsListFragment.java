/*
 * Fetches the news categories, then builds one menu button and one list page per category inside a
 * ViewPager; each page loads its news the first time it is shown. Every request carries a tag map
 * with a key ("type", "top" or "list") plus a page index and an offset, and onSuccess and onFail
 * route each reply by those values. The category reply leads to addTypes, which requests the
 * recommended items; their reply adds header rows to the matching pages. The static typeList and
 * topList are replaced on each reply.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cache.ImageLoader;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.NewsList;
import com.cyrerix.cqx.pojo.NewsTop;
import com.cyrerix.cqx.pojo.NewsType;
import com.cyrerix.cqx.ui.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯：上方一排资讯类别按钮，下方每个类别一页资讯列表（下拉刷新、上拉加载更多），
 * 推荐资讯显示在其类别列表的顶部；点击资讯进入资讯详情。
 * 类别和推荐资讯保存在typeList和topList中，供资讯详情和管家页使用。
 */
public class NewsListFragment extends Fragment implements IApiListener {

	/** 资讯类别 */
	public static List<NewsType> typeList = new ArrayList<NewsType>();
	/** 推荐资讯 */
	public static ArrayList<NewsTop> topList = new ArrayList<NewsTop>();

	/**
	 * This is also the test for more data: a reply with exactly this many rows turns load-more on.
	 */
	private static final int PAGE_SIZE = 10;	//每次加载的条数

	private View newsView;
	private LinearLayout llMenu;
	private ViewPager mViewPager;
	private ImageLoader mImageLoader;
	/**
	 * There is one entry per category in typeList order, so a page's index equals both its pager
	 * position and its menu button index.
	 */
	private List<NewsPage> pages = new ArrayList<NewsPage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newsView = inflater.inflate(R.layout.news_main, container, false);
		mImageLoader = new ImageLoader(getActivity());
		llMenu = (LinearLayout) newsView.findViewById(R.id.linearLayoutMenu);
		mViewPager = (ViewPager) newsView.findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		//获取资讯类别
		BaseActivity.apiManager.getNewsType(tag("type", 0, 0), this);
		return newsView;
	}

	/**
	 * The index and offset come back with the reply, so a list result finds its page and knows
	 * whether to replace or append. Category and top requests pass zeros.
	 */
	private Map tag(String key, int index, int off) {
		Map map = new HashMap();
		map.put("key", key);
		map.put("index", index);
		map.put("off", off);
		return map;
	}

	/**
	 * 按类别生成菜单按钮和列表页，显示第一页，再获取推荐资讯
	 */
	private void addTypes() {
		// Clearing first lets a repeated category reply rebuild the menu and the pages instead of
		// adding duplicates.
		llMenu.removeAllViews();
		pages.clear();
		for (int i = 0; i < typeList.size(); i++) {
			final int index = i;
			TextView tvMenu = new TextView(getActivity());
			tvMenu.setText(typeList.get(i).getTitle());
			tvMenu.setGravity(Gravity.CENTER);
			tvMenu.setPadding(30, 0, 30, 0);
			tvMenu.setTextSize(16);
			tvMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			llMenu.addView(tvMenu, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			pages.add(new NewsPage(typeList.get(i).getType(), index));
		}
		mViewPager.setAdapter(new NewsPagerAdapter());
		// With no categories the pager stays empty and nothing is selected, but the recommended
		// news is still requested.
		if (pages.size() > 0) {
			selectPage(0);
		}
		BaseActivity.apiManager.getNewsTop(tag("top", 0, 0), this);
	}

	/**
	 * 选中的类别按钮为黄色，其余为白色；该类别第一次显示时加载资讯
	 */
	private void selectPage(int position) {
		for (int i = 0; i < llMenu.getChildCount(); i++) {
			((TextView) llMenu.getChildAt(i)).setTextColor(i == position ? Color.YELLOW : Color.WHITE);
		}
		NewsPage page = pages.get(position);
		// The flag is set before the request, so moving back and forth between pages does not
		// reload. Later loads come only from pull-to-refresh or load-more.
		if (!page.loaded) {
			page.loaded = true;
			page.load(0);
		}
	}

	/**
	 * 推荐资讯加在其类别列表的顶部
	 */
	private void addTops() {
		for (NewsPage page : pages) {
			for (final NewsTop top : topList) {
				// Items are matched by category number, so a page gets one header per matching
				// recommended item. An item whose category has no page is not shown.
				if (top.getTopType() == page.type) {
					View header = getActivity().getLayoutInflater().inflate(R.layout.news_list_top, null);
					// The header is 150 dp tall; on a screen with density 2.0 that is 300 pixels.
					header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							(int) (150 * getResources().getDisplayMetrics().density)));
					((TextView) header.findViewById(R.id.textView1)).setText(top.getTopTitle());
					mImageLoader.DisplayImage(top.getTopImgUrl(), (ImageView) header.findViewById(R.id.imageView1), false);
					header.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDetails(top.getTopType(), top.getTopId());
						}
					});
					page.listView.addHeaderView(header);
				}
			}
		}
	}

	/**
	 * 进入资讯详情
	 */
	private void showDetails(int newstype, int newsid) {
		Bundle bundle = new Bundle();
		bundle.putInt("newstype", newstype);
		bundle.putInt("newsid", newsid);
		Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// A reply can arrive after the fragment has left its activity, when there is no context
		// for views or toasts, so it is dropped.
		if (!isAdded()) {
			return;
		}
		String key = (String) tags.get("key");
		if ("type".equals(key)) {
			typeList.clear();
			typeList.addAll((List<NewsType>) response);
			addTypes();
		} else if ("top".equals(key)) {
			topList.clear();
			topList.addAll((List<NewsTop>) response);
			addTops();
		} else if ("list".equals(key)) {
			// The index picks the page; an offset of 0 replaces its rows, and any other offset
			// appends.
			pages.get((Integer) tags.get("index")).show((Integer) tags.get("off"), (List<NewsList>) response);
		}
	}

	@Override
	public void onFail(Map tags, ApiException apiException) {
		if (!isAdded()) {
			return;
		}
		if ("list".equals(tags.get("key"))) {
			// Sending an empty result through show stops the refresh and load-more indicators and
			// hides the loading text. At offset 0 it also clears the page and shows the no-news
			// text; at a later offset the rows already shown stay.
			pages.get((Integer) tags.get("index")).show((Integer) tags.get("off"), new ArrayList<NewsList>());
		}
		Toast.makeText(getActivity(), "获取数据失败，请稍后尝试！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 一个类别的资讯列表页
	 */
	private class NewsPage implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
		/**
		 * type is the category number sent to the server; index is the page's position, carried in
		 * the tag.
		 */
		final int type;
		final int index;
		final View view;
		final XListView listView;
		final TextView tvNoNews, tvLoading;
		final List<NewsList> items = new ArrayList<NewsList>();
		/**
		 * The adapter shares items, so show only has to change the list and notify.
		 */
		final NewsAdapter adapter = new NewsAdapter(items);
		boolean loaded = false;

		NewsPage(int type, int index) {
			this.type = type;
			this.index = index;
			view = getActivity().getLayoutInflater().inflate(R.layout.news_list, null);
			listView = (XListView) view.findViewById(R.id.newsList);
			tvNoNews = (TextView) view.findViewById(R.id.nonews);
			tvLoading = (TextView) view.findViewById(R.id.newsLoading);
			listView.setAdapter(adapter);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(this);
		}

		/** 从第off条起加载一页 */
		void load(int off) {
			BaseActivity.apiManager.getNewsList(off, PAGE_SIZE, type, tag("list", index, off), NewsListFragment.this);
		}

		/** 从头加载的结果替换列表，其余接在后面；取满一页时才可以加载更多 */
		void show(int off, List<NewsList> news) {
			// Example: with 20 rows shown, a load-more reply at offset 20 holding 10 rows gives 30
			// rows and keeps load-more on. A reply holding 4 rows gives 24 rows and turns it off.
			if (off == 0) {
				items.clear();
			}
			items.addAll(news);
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(news.size() == PAGE_SIZE);
			listView.stopRefresh();
			listView.stopLoadMore();
			tvLoading.setVisibility(View.GONE);
			tvNoNews.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onRefresh() {
			load(0);
		}

		@Override
		public void onLoadMore() {
			// The offset is the number of rows already held, so the next page starts right after
			// them.
			load(items.size());
		}

		@Override
		public void showUpdateTime() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The position counts the list's header rows, and getItemAtPosition resolves it
			// through them. Header rows are not NewsList items and are skipped here; the top
			// headers handle their own clicks.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof NewsList) {
				showDetails(type, ((NewsList) item).getNewsId());
			}
		}
	}

	/**
	 * Each page's view is built once and kept in pages. The adapter only attaches and detaches it,
	 * so a page keeps its rows while off screen.
	 */
	private class NewsPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pages.get(position).view;
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class NewsAdapter extends BaseAdapter {
		private final List<NewsList> news;

		NewsAdapter(List<NewsList> news) {
			this.news = news;
		}

		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view passed back by the list is reused. Every field is set again below, so
			// nothing from its old row remains.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.news_list_item, parent, false);
			}
			NewsList item = news.get(position);
			((TextView) convertView.findViewById(R.id.newstitle)).setText(item.getNewsTitle());
			((TextView) convertView.findViewById(R.id.intro)).setText(item.getNewsIntro());
			((TextView) convertView.findViewById(R.id.time)).setText(item.getPublishTime());
			mImageLoader.DisplayImage(item.getImgUrl(), (ImageView) convertView.findViewById(R.id.imageView), false);
			return convertView;
		}
	}
}
