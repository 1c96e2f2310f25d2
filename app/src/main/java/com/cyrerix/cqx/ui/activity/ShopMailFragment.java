/*
 * Shows a shop screen with an auto-scrolling three-page banner, a timeline list of goods and a
 * keyword search list, all fed by the shared BaseActivity.apiManager. Every request carries a tag
 * map whose "key" entry ("TimeLine", "keyword" or their "_loadMore" forms) tells onSuccess and
 * onFail whether to replace or append to showGroups or searchGroups, which paging offset to update
 * and which list's loading state to end. onCreateView builds the views and sends the first
 * timeline request. onResume builds the banner pages and starts a Timer whose ticks reach the main
 * thread through viewHandler; onPause and onDestroy cancel it.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cache.ImageLoader;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.GoodsShowcaseList;
import com.cyrerix.cqx.ui.view.XListView;
import com.cyrerix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click handler for the header buttons, as the callback for every API request it sends,
 * and as the pull-to-refresh listener for both XListViews.
 */
public class ShopMailFragment extends Fragment implements View.OnClickListener,
		IApiListener, XListView.IXListViewListener {

	private View shopMailView;
	private Button btBackHome;
	/**
	 * Offset of the next timeline page: always set to showGroups.size() after a reply, so
	 * load-more continues after the last item held.
	 */
	private int curIndex = 0;
	/**
	 * Same role as curIndex, for the search list.
	 */
	private int cursearchIndex = 0;
	private GroupAdapter adapter;
	private SearchAdapter searchAdapter;
	/**
	 * Main-thread handler that onRefresh and onLoadMore post their request runnables to.
	 */
	private Handler mHandler;
	private EditText address;
	/**
	 * onSuccess may replace this field with a new list, so both adapters read the field itself,
	 * not the list passed to their constructors.
	 */
	private List<GoodsShowcaseList> showGroups = new ArrayList<GoodsShowcaseList>();
	private List<GoodsShowcaseList> searchGroups = new ArrayList<GoodsShowcaseList>();
	private ViewPager fabuListView;
	private XListView tejiListView, searchlist;
	private TextView search, tv2_shop;
	private ImageView cancel;
	private LinearLayout layout_search;
	private FrameLayout page;
	private ImageLoader mLoader;
	private ArrayList<View> mViews;
	private MyPagerAdapter pageadapter;
	private LinearLayout lvPicIndicator;
	/**
	 * Latest text from the search box; a "keyword" reply is only shown if its "word" tag still
	 * equals this.
	 */
	private String str;
	/**
	 * Checked by the timer task on every tick; false skips the advance without cancelling the
	 * timer.
	 */
	private boolean isContinue = true;
	/**
	 * Both values are in milliseconds: five seconds before the first advance, then five seconds
	 * between advances.
	 */
	private long delay = 5 * 1000;
	private long period = 5 * 1000;
	private Timer timer = null;
	// Advances the banner pager by one page on each timer tick
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int currentItem = fabuListView.getCurrentItem();
				// getCount is Integer.MAX_VALUE, so adding one never reaches an end in practice;
				// the page shown is this index modulo the three views.
				fabuListView.setCurrentItem(currentItem + 1);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("shopMail", "onCreate");
		shopMailView = inflater
				.inflate(R.layout.shopmail, container, false);
		// ADJUST_PAN moves the window up when the keyboard opens for the search box instead of
		// resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mLoader = new ImageLoader(getActivity());
		adapter = new GroupAdapter(getActivity(), showGroups);
		searchAdapter = new SearchAdapter(getActivity(), searchGroups);
		mHandler = new Handler();
		initView();
		addListener();
		Map map = new HashMap();
		map.put("key", "TimeLine");
		// Offset 0, page size 10; the "TimeLine" key makes onSuccess replace showGroups rather
		// than merge into it.
		BaseActivity.apiManager.getGoodsTimeLineList(0, 10, map, this);
		return shopMailView;
	}

	private void initView() {
		Log.i("shopMail", "initView");
		btBackHome = (Button) shopMailView.findViewById(R.id.equipmentinfo_backHome);
		fabuListView = (ViewPager) shopMailView.findViewById(R.id.lv1_shop);
		tejiListView = (XListView) shopMailView.findViewById(R.id.lv2_shop);
		// Both lists allow pulling up, which calls onLoadMore on this fragment.
		tejiListView.setPullLoadEnable(true);
		searchlist = (XListView) shopMailView.findViewById(R.id.lv2_search);
		searchlist.setPullLoadEnable(true);
		search = (TextView) shopMailView.findViewById(R.id.searchBt);
		cancel = (ImageView) shopMailView.findViewById(R.id.cancel);
		layout_search = (LinearLayout) shopMailView
				.findViewById(R.id.layout_search);

		page = (FrameLayout) shopMailView.findViewById(R.id.page);
		lvPicIndicator = (LinearLayout) shopMailView
				.findViewById(R.id.viewGroup);
		mViews = new ArrayList<View>();
		tv2_shop = (TextView) shopMailView.findViewById(R.id.tv2_shop);
		address = (EditText) shopMailView.findViewById(R.id.search_address);

	}

	private void addListener() {
		Log.i("shopMail", "addListener");
		tejiListView.setXListViewListener(this);
		searchlist.setXListViewListener(this);
		btBackHome.setOnClickListener(this);
		search.setOnClickListener(this);
		cancel.setOnClickListener(this);
		address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends a new first-page search, so several replies can be in flight;
				// onSuccess keeps only the one matching str.
				str = s.toString();
				if (StringUtil.isValid(str)) {
					Map map = new HashMap();
					map.put("key", "keyword");
					// The typed word travels in the tag map so the reply can be matched to the
					// text that produced it.
					map.put("word", str);
					BaseActivity.apiManager.goodsKeywordSearch(str, 0, 10, map,
							ShopMailFragment.this);
				}
			}
		});
		tejiListView.setAdapter(adapter);
		tejiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("devtrace",
						"SHopMainFragment.java.....onItemClick()...position = "
								+ position);
				// Position 0 is the list header
				if (position == 0) {
					return;
				} else if (showGroups == null || showGroups.size() == 0) {
					return;
				}
				// Rows are shifted by the header, e.g. tapping position 3 opens showGroups.get(2).
				int index = position - 1;
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				// WebViewActivity receives the calling class name, the goods detail URL and the
				// title as extras.
				intent.putExtra("class", ShopMailFragment.class.toString());
				intent.putExtra("web_url", showGroups.get(index).getDetailUrl());
				intent.putExtra("title", showGroups.get(index).getTitle());
				startActivity(intent);
			}
		});
		searchlist.setAdapter(searchAdapter);
		searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same header shift as the timeline list.
				if (position == 0) {
					return;
				} else if (searchGroups == null || searchGroups.size() == 0) {
					return;
				}
				int index = position - 1;
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("class", ShopMailFragment.class.toString());
				intent.putExtra("web_url", searchGroups.get(index).getDetailUrl());
				intent.putExtra("title", searchGroups.get(index).getTitle());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Log.i("shopMail", "onClick");
		switch (v.getId()) {
		case R.id.equipmentinfo_backHome:
			// CLEAR_TOP brings an existing HomeActivity forward and closes the activities above
			// it.
			start(HomeActivity.class);
			break;
		case R.id.searchBt:
			showView(true);
			Log.i("shopMail", "search");
			break;
		case R.id.cancel:
			// Leaving search mode also clears the search box, which fires afterTextChanged again.
			showView(false);
			Log.i("shopMail", "cancel");
		default:
			break;
		}

	}

	/**
	 * Swaps between search mode and shop mode; the visibility of tejiListView set here is what
	 * onRefresh and onLoadMore test to pick the request to send.
	 */
	private void showView(boolean isShow) {
		Log.i("shopMail", "showView " + isShow);
		if (isShow) {
			layout_search.setVisibility(View.VISIBLE);
			searchlist.setVisibility(View.VISIBLE);
			page.setVisibility(View.GONE);
			tv2_shop.setVisibility(View.GONE);
			tejiListView.setVisibility(View.GONE);
		} else {
			layout_search.setVisibility(View.GONE);
			searchlist.setVisibility(View.GONE);
			address.setText("");
			page.setVisibility(View.VISIBLE);
			tv2_shop.setVisibility(View.VISIBLE);
			tejiListView.setVisibility(View.VISIBLE);
		}
	}

	private void start(Class<?> c) {
		Intent intent = new Intent(getActivity(), c);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The groups argument is not stored; every method reads the searchGroups field.
	 */
	class SearchAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflater;

		public SearchAdapter(Context context, List<GoodsShowcaseList> groups) {
			mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return searchGroups.size();
		}

		@Override
		public Object getItem(int arg0) {
			return searchGroups.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolder {
			TextView smTextView1;
			TextView smTextView2;
			TextView smTextView3;
			ImageView smImageView1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("shopMail", "position = " + position);
			Log.i("shopMail", "getView searchGroups");
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated only when no old one is given, and its
			// ViewHolder is kept in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.shopmail_list_item,
						null);
				convertView.setTag(viewHolder);

				viewHolder.smTextView1 = (TextView) convertView
						.findViewById(R.id.sm_tv1);
				viewHolder.smTextView2 = (TextView) convertView
						.findViewById(R.id.sm_tv2);
				// The description view is hidden, so only title, price and image show.
				viewHolder.smTextView2.setVisibility(View.GONE);
				viewHolder.smTextView3 = (TextView) convertView
						.findViewById(R.id.sm_tv3);
				viewHolder.smImageView1 = (ImageView) convertView
						.findViewById(R.id.sm_iv1);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Titles are parsed as HTML, so markup in a title is rendered, not shown as text.
			viewHolder.smTextView1.setText(Html.fromHtml(searchGroups.get(
					position).getTitle()));
			viewHolder.smTextView2
					.setText(searchGroups.get(position).getDescription());
			viewHolder.smTextView3.setText(searchGroups.get(position)
					.getPrice());
			// Every ".jpg" in the URL is replaced, e.g. "x/a.jpg" becomes "x/a_153-112.jpg"; URLs
			// without ".jpg" pass through unchanged.
			String thumburl = searchGroups.get(position).getThumbUrl()
					.replace(".jpg", "_153-112.jpg");
			mLoader.DisplayImage(thumburl, viewHolder.smImageView1, false);
			return convertView;
		}
	}

	/**
	 * Same bindings as SearchAdapter, but over showGroups, and getView inflates a fresh row on
	 * every call instead of reusing convertView.
	 */
	class GroupAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflater;

		public GroupAdapter(Context context, List<GoodsShowcaseList> groups) {
			mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return showGroups.size();
		}

		@Override
		public Object getItem(int arg0) {
			return showGroups.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolder {
			TextView smTextView1;
			TextView smTextView2;
			TextView smTextView3;
			ImageView smImageView1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("shopMail", "getView showGroups");
			Log.i("shopMail", "position = " + position);
			ViewHolder viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.shopmail_list_item, null);
			viewHolder.smTextView1 = (TextView) convertView
					.findViewById(R.id.sm_tv1);
			viewHolder.smTextView1.setText(Html.fromHtml(showGroups
					.get(position).getTitle()));
			viewHolder.smTextView2 = (TextView) convertView
					.findViewById(R.id.sm_tv2);
			viewHolder.smTextView2
					.setText(showGroups.get(position).getDescription());
			viewHolder.smTextView2.setVisibility(View.GONE);
			viewHolder.smTextView3 = (TextView) convertView
					.findViewById(R.id.sm_tv3);
			viewHolder.smTextView3
					.setText(showGroups.get(position).getPrice());
			viewHolder.smImageView1 = (ImageView) convertView
					.findViewById(R.id.sm_iv1);
			String thumburl = showGroups.get(position).getThumbUrl()
					.replace(".jpg", "_153-112.jpg");
			mLoader.DisplayImage(thumburl, viewHolder.smImageView1, false);
			return convertView;
		}
	}

	@Override
	public void onSuccess(Map tags, Object bean) {
		if (bean != null) {
			Log.i("shopMail", "onSuccess.." + tags.get("key"));
			// Collects the load-more items that are not already listed.
			List<GoodsShowcaseList> data = new ArrayList<GoodsShowcaseList>();
			if ("TimeLine".equals(tags.get("key"))) {
				// A first-page reply replaces the list, and curIndex then points just past it.
				showGroups = (List<GoodsShowcaseList>) bean;
				curIndex = showGroups.size();
				adapter.notifyDataSetChanged();
			} else if ("keyword".equals(tags.get("key")) && str.equals(tags.get("word"))) {
				// A reply for text typed earlier is dropped, so the list follows the text shown.
				searchGroups = (List<GoodsShowcaseList>) bean;
				cursearchIndex = searchGroups.size();
				searchAdapter.notifyDataSetChanged();
			} else if ("TimeLine_loadMore".equals(tags.get("key"))) {
				List<GoodsShowcaseList> groups = (List<GoodsShowcaseList>) bean;
				// Keep only the items that are not already shown
				for (int i = 0; i < groups.size(); i++) {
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
					showGroups.addAll(data);
				}
				adapter.notifyDataSetChanged();
				curIndex = showGroups.size();
				Log.i("devtrace", "ShopMailFragment.java....onSuccess()....out");
				// Ends the timeline list's refresh and load-more indicators whether or not any
				// item was new.
				onLoad(true);
			} else if ("keyword_loadMore".equals(tags.get("key"))) {
				List<GoodsShowcaseList> groups = (List<GoodsShowcaseList>) bean;
				for (int i = 0; i < groups.size(); i++) {
					int count = 0;
					Log.i("devtrace",
							"ShopMailFragment.java...onSuccess().....group.id = "
									+ groups.get(i).getId());
					for (int j = 0; j < searchGroups.size(); j++) {
						if (groups.get(i).getId() == searchGroups.get(j)
								.getId()) {
							Log.i("devtrace",
									"ShopMailFragment.java...onSuccess().....group.id = "
											+ searchGroups.get(j).getId());
							count++;
						}
					}
					if (count == 0) {
						data.add(groups.get(i));
					}
				}
				if (data.size() != 0) {
					// As in the timeline, new search results go after the existing ones.
					searchGroups.addAll(data);
				}
				// Set after the merge so the next search page starts after every result held,
				// including ones merged from a refresh.
				cursearchIndex = searchGroups.size();
				searchAdapter.notifyDataSetChanged();
				Log.i("devtrace", "ShopMailFragment.java....onSuccess()....out");
				onLoad(false);
			}
		} else {
			if ("TimeLine_loadMore".equals(tags.get("key"))) {
				Log.i("devtrace", "ShopMailFragment.java....onSuccess()....out");
				onLoad(true);
			} else if ("keyword_loadMore".equals(tags.get("key"))) {
				Log.i("devtrace", "ShopMailFragment.java....onSuccess()....out");
				onLoad(false);
			}
			// isAdded guards the Toast, since a reply can arrive after the fragment is detached
			// and getActivity would then be null.
			if (isAdded()) Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFail(Map tags, ApiException error) {
		// Every failure shows the same message as an empty reply.
		if (isAdded()) Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
		// Stops the list that the request came from.
		onLoad(String.valueOf(tags.get("key")).startsWith("TimeLine"));
	}

	/**
	 * Maps the near-endless position range onto the three banner views by modulo, e.g. position
	 * 300 gives view 0 and 301 gives view 1.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;

		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Only the local index is normalised; no view is removed, so the three pages stay
			// children of the pager.
			if (arg1 >= mListViews.size()) {
				int ss = arg1 % mListViews.size();
				arg1 = ss;
			}
			if (arg1 < 0) {
				arg1 = -arg1;
			}

		}

		@Override
		public int getCount() {
			// Practically endless so the banner can loop
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// As the three views are reused for every position, a view may already be attached;
			// addView then throws, the catch ignores it, and the same view is returned either way.
			try {

				((ViewPager) arg0).addView(
						mListViews.get(arg1 % mListViews.size()), 0);

			} catch (Exception e) {
			}

			return mListViews.get(arg1 % mListViews.size());

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match.
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so after recreation the banner starts again from onResume.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	/**
	 * Keeps the indicator dots in step with the banner page.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Log.i("zj", "position=" + arg0);
			// Example: selecting position 301 with three dots gives 301 % 3 = 1, so the second dot
			// is focused and the rest are normal.
			int appearCount = arg0
					% (lvPicIndicator.getChildCount());
			for (int i = 0; i < lvPicIndicator.getChildCount(); i++) {
				if (i == appearCount) {
					((ImageView) lvPicIndicator.getChildAt(i))
							.setImageResource(R.drawable.home_focused);
				} else {
					((ImageView) lvPicIndicator.getChildAt(i))
							.setImageResource(R.drawable.home_normal);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// mViews is created anew in initView, so the pages and dots are built once per created
		// view and reused on later resumes.
		if (mViews.size() == 0) {
			for (int i = 0; i < 3; i++) {
				// These 30-by-30 weighted params are the ones addView applies, replacing the
				// WRAP_CONTENT params set just below.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30, 1f);
				ImageView iv = new ImageView(getActivity());
				iv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				if (i == 0) {
					iv.setImageResource(R.drawable.home_focused);
				} else {
					iv.setImageResource(R.drawable.home_normal);
				}
				lvPicIndicator.addView(iv, lp);
				View view = new View(getActivity());
				view = getActivity().getLayoutInflater().inflate(
						R.layout.news_list_top, null);
				TextView tv = new TextView(getActivity());
				tv = (TextView) view.findViewById(R.id.textView1);
				tv.setVisibility(View.GONE);
				ImageView imageView = new ImageView(getActivity());
				imageView = (ImageView) view.findViewById(R.id.imageView1);
				// Each page shows the drawable named "toutiao" plus its number, 1 to 3, looked up
				// by name at run time.
				imageView.setImageResource(getResources().getIdentifier(
						"toutiao" + (i + 1), "drawable",
						getActivity().getPackageName()));
				mViews.add(view);
			}
			if (mViews.size() != 0) {
				pageadapter = new MyPagerAdapter(mViews);
				fabuListView.setAdapter(pageadapter);
				// Starting at 300, a multiple of three, shows the first page with the first dot
				// focused and leaves room to swipe backwards.
				fabuListView.setCurrentItem(mViews.size() * 100);
				fabuListView.setOnPageChangeListener(new MyPagerOnPageChangeListener());
				// The listener returns false, so the pager still receives every touch and scrolls
				// normally.
				fabuListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						// Pause auto-scrolling while the user touches the pager
						switch (arg1.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							ShopMailFragment.this.isContinue = false;
							break;
						case MotionEvent.ACTION_UP:
							ShopMailFragment.this.isContinue = true;
							// Restarting the timer on release makes the next auto-advance wait the
							// full delay after the finger lifts.
							ShopMailFragment.this.startTimer(delay, period);
							break;
						default:
							ShopMailFragment.this.isContinue = true;
							ShopMailFragment.this.startTimer(delay, period);
							break;
						}
						return false;
					}
				});
			}
		}
		// The timer is started on every resume, paired with the cancel in onPause.
		if (mViews.size() != 0) {
			isContinue = true;
			startTimer(delay, period);
		}

	}

	@Override
	public void onPause() {
		// Clearing the flag first means a tick already running does not send another advance.
		isContinue = false;
		cancelTimer();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		isContinue = false;
		cancelTimer();
		super.onDestroy();
	}

	private void startTimer(long delay, long period) {
		// Cancelling first keeps only one timer running; a fresh Timer is needed because a
		// cancelled java.util.Timer cannot take new tasks.
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only sends a message and lets viewHandler
				// move the pager.
				if (isContinue) {
					Message msg = viewHandler.obtainMessage();
					msg.what = 1;
					viewHandler.sendMessage(msg);
				}
			}
		}, delay, period);

	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (tejiListView.getVisibility() == View.VISIBLE) {
					Map map = new HashMap();
					map.put("key", "TimeLine_loadMore");
					BaseActivity.apiManager.getGoodsTimeLineList(0, 10, map,
							ShopMailFragment.this);
				} else {
					if (StringUtil.isValid(str)) {
						Map map = new HashMap();
						map.put("key", "keyword_loadMore");
						BaseActivity.apiManager.goodsKeywordSearch(str, 0, 10,
								map, ShopMailFragment.this);
					} else {
						// With no valid search text there is nothing to request, so the search
						// list's spinner is stopped at once.
						onLoad(false);
					}
				}
			}
		}, 0);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (tejiListView.getVisibility() == View.VISIBLE) {
					Map map = new HashMap();
					map.put("key", "TimeLine_loadMore");
					BaseActivity.apiManager.getGoodsTimeLineList(curIndex, 10, map,
							ShopMailFragment.this);
				} else if (StringUtil.isValid(str)) {
					Map map = new HashMap();
					map.put("key", "keyword_loadMore");
					BaseActivity.apiManager.goodsKeywordSearch(str, cursearchIndex, 10, map,
							ShopMailFragment.this);
				} else {
					onLoad(false);
				}
			}
		}, 0);

	}

	private void onLoad(boolean timeLine) {
		// The caller names the list its request came from, so a reply that arrives after the user
		// switches between shop and search still ends its own list's loading state.
		if (timeLine) {
			tejiListView.stopRefresh();
			tejiListView.stopLoadMore();
			// The refresh-time label is always set to the same fixed text, not to a clock time.
			tejiListView.setRefreshTime("刚刚");
		} else {
			searchlist.stopRefresh();
			searchlist.stopLoadMore();
			searchlist.setRefreshTime("刚刚");
		}
	}

	@Override
	public void showUpdateTime() {

	}


}
