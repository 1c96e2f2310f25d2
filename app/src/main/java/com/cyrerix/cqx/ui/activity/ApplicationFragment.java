/*
 * Shows a menu of seven circle buttons that each open another activity, and a banner of goods
 * pages that scrolls on its own. On creation it requests a goods showcase list from the API, and
 * onSuccess turns the entries into pages for a ViewPager. A Timer ticks on a background thread and
 * posts ACTION_UPDATE to viewHandler, which moves the pager one page forward. The flag isContinue
 * gates those ticks and is shared by the timer, lifecycle callbacks and the touch listener. The
 * adapter reports a near-endless count and maps each position onto the page list modulo its size,
 * so the banner cycles.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cache.ImageLoader;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.GoodsShowcaseList;
import com.cyrerix.cqx.ui.view.MenuCircle;
import com.cyrerix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationFragment extends Fragment implements OnClickListener,
		IApiListener {

	private View applicationView;
	private MenuCircle mcGaoJing;
	private MenuCircle mcLuKuang;
	private MenuCircle mcTianQi;
	private MenuCircle mcDaohang;
	private MenuCircle mcWeiZhang;
	private MenuCircle mcZhouBian;
	private MenuCircle mc4S;
	private int iViewId;
	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		applicationView = inflater.inflate(R.layout.application, container,
				false);
		initView();
		addListener();
		// Issued after initView so that mViews and mViewPager already exist when onSuccess builds
		// the banner from the response.
		BaseActivity.apiManager.getGoodsTimeLineList(0, 4, null, this);
		return applicationView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("cqzhong", "ApplicationFragment...onStart()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the ticks; showing restarts them only when banner pages exist, so an empty
		// banner never starts a timer.
		if (hidden) {
			isContinue = false;
			cancelTimer();
		} else {
			if (mViews.size() != 0) {
				isContinue = true;
				startTimer(delay, period);
			}
		}
		Log.i("cqzhong", "ApplicationFragment...onHiddenChanged()..." + "hidden="+hidden);
	}

	private void initView() {
		mImageLoader = new ImageLoader(getActivity());
		mViews = new ArrayList<View>();

		mViewPager = (ViewPager) applicationView.findViewById(R.id.shopInfo);

		mcDaohang = (MenuCircle) applicationView.findViewById(R.id.menuCircle1);

		mc4S = (MenuCircle) applicationView.findViewById(R.id.menuCircle2);

		mcWeiZhang = (MenuCircle) applicationView.findViewById(R.id.menuCircle3);

		mcGaoJing = (MenuCircle) applicationView.findViewById(R.id.menuCircle4);

		mcTianQi = (MenuCircle) applicationView.findViewById(R.id.menuCircle5);

		mcZhouBian = (MenuCircle) applicationView.findViewById(R.id.menuCircle6);

		mcLuKuang = (MenuCircle) applicationView.findViewById(R.id.menuCircle7);
	}

	private void addListener() {
		mcDaohang.setOnClickListener(this);
		mc4S.setOnClickListener(this);
		mcWeiZhang.setOnClickListener(this);
		mcGaoJing.setOnClickListener(this);
		mcTianQi.setOnClickListener(this);
		mcZhouBian.setOnClickListener(this);
		mcLuKuang.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menuCircle1:
			start(NavigationActivity.class);
			break;
		case R.id.menuCircle2:
			start(Car4sActivity.class);
			break;
		case R.id.menuCircle3:
			start(IllegalActivity.class);
			break;
		case R.id.menuCircle4:
			// When LoginActivity.grades equals 4 a dialog is shown first, and its confirm button
			// opens the same activity by dispatching on iViewId.
			if (LoginActivity.grades == 4) {
				iViewId = R.id.menuCircle4;
				warningDialog().show();
			} else {
				start(NotificationServiceActivity.class);// 高警
			}
			break;
		case R.id.menuCircle5:
			// The weather screen opens only once HomeActivity.currCity is valid; otherwise a short
			// toast is shown instead.
			if (StringUtil.isValid(HomeActivity.currCity)) {
				start(DaysWeatherActivity.class);
			}else {
				Toast.makeText(getActivity(), "定位中，暂时无法获取天气情况", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.menuCircle6:
			start(AroundActivity.class);
			
			break;
		case R.id.menuCircle7:
			start(ShowTrafficActivity.class);
			break;
		default:
			break;
		}
	}
	private void start(Class<?> c) {
		Intent intent = new Intent(getActivity(), c);
		// REORDER_TO_FRONT brings an existing instance of the target activity to the front instead
		// of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		// 执行banner第一组图片的滚动
		if (!isHidden() && !isContinue) {
			if (mViews.size() != 0) {
				isContinue = true;
				startTimer(delay, period);
			}
		}
		Log.i("cqzhong", "ApplicationFragment...onResume()");
	}

	@Override
	public void onPause() {
		Log.i("cqzhong", "ApplicationFragment...onPause()");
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

	// banner 的定时滚动
	private Timer timer = null;

	/**
	 * Cancelling first keeps at most one Timer alive. The Timer thread must not touch views, so it
	 * only posts a message to viewHandler. With delay and period both 5000, the first advance
	 * comes 5 s after the call and then every 5 s.
	 */
	private void startTimer(long delay, long period) {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (isContinue) {
					Message msg = viewHandler.obtainMessage();
					msg.what = ACTION_UPDATE;
					viewHandler.sendMessage(msg);
				}
			}
		}, delay, period);
	}

	/**
	 * Nulling the field makes repeated calls harmless and lets startTimer always begin from a
	 * fresh Timer.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Builds a new dialog on every call, hides its cancel button, and has the confirm button
	 * dismiss the dialog before starting the activity chosen by iViewId.
	 */
	private Dialog warningDialog() {
		
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.prompts_dialog);
		TextView content = (TextView) dialog.findViewById(R.id.tishi_content);
		TextView confirmBT = (TextView) dialog.findViewById(R.id.confirm_bt);
		TextView cancleBT = (TextView) dialog.findViewById(R.id.cancel_bt);

		cancleBT.setVisibility(View.GONE);
		content.setText("此功能需要绑定设备方可使用!");
		confirmBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("RCC_DEBUG", "cancel button");
				dialog.dismiss();
				switch (iViewId) {
				case R.id.menuCircle4:
					start(NotificationServiceActivity.class);
					break;
				}
			}
		});
		return dialog;

	}

	/**
	 * Starts empty so the banner code can test its size before any response has arrived.
	 */
	private List<GoodsShowcaseList> showGroups = new ArrayList<GoodsShowcaseList>();

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Map tags, Object response) {
		// A null response is ignored and the banner keeps its current pages; a non-null one is
		// assumed to be a list of GoodsShowcaseList.
		if (response != null) {
			showGroups = (List<GoodsShowcaseList>) response;
			showShopAdvertising();
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {

	}

	// -----------------------以下是数码商家广告区域
	private ImageLoader mImageLoader;
	private ArrayList<View> mViews;
	private ViewPager mViewPager;
	private MyPagerAdapter adapter;
	// banner滚动开启、关闭控制
	private boolean isContinue = true;
	private long delay = 5000;// 启动延迟时间
	private long period = 5000;// 滚动间隔时间
	private final static int ACTION_UPDATE = 1;// 切换图片界面消息

	@SuppressLint("InflateParams")
	private void showShopAdvertising() {

		// Pages are built only while mViews is empty, so later responses only restart the timer.
		// Entries whose thumb URL is 4 characters or shorter are skipped, and the rest get a sized
		// variant, e.g. "a/b.jpg" becomes "a/b_153-112.jpg".
		if (mViews.size() == 0) {
			if (showGroups.size() != 0) {
				for (int i = 0; i < showGroups.size(); i++) {
					if (showGroups.get(i).getThumbUrl().length() > 4) {
						// 将.jpg 换成 _153-112.jpg
						String url = showGroups.get(i).getThumbUrl();
						url = url.replace(".jpg", "_153-112.jpg");
						View view = new View(getActivity());
						view = getActivity().getLayoutInflater().inflate(R.layout.news_list_top, null);
						TextView tvTitle = new TextView(getActivity());
						tvTitle = (TextView) view.findViewById(R.id.textView1);
						ImageView img = new ImageView(getActivity());
						img = (ImageView) view.findViewById(R.id.imageView1);
						mImageLoader.DisplayImage(url, img, false);
						String title = showGroups.get(i).getTitle();
						tvTitle.setText(title);
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								
								start(DigiShoppingActivity.class);
							}
						});
						mViews.add(view);
					}
				}
			}
			// The adapter is created only with at least one page, which keeps its modulo by the
			// list size from dividing by zero.
			if (mViews.size() != 0) {
				adapter = new MyPagerAdapter(mViews);
				mViewPager.setAdapter(adapter);

				// With 4 pages the start item is 400, which maps to page 0 (400 % 4) and leaves
				// 400 positions to swipe toward the left.
				mViewPager.setCurrentItem(mViews.size() * 100);// 设置初始位置，否则一开始向左滑动不起作用

				mViewPager.setOnTouchListener(new OnTouchListener() {

					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Down and move pause the auto-scroll. Up and any other action (such as
						// cancel) resume it with a fresh timer, so the next advance comes a full
						// delay after release. Returning false lets the ViewPager still handle the
						// swipe.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							isContinue = false;
							break;
						case MotionEvent.ACTION_UP:
							isContinue = true;
							startTimer(delay, period);
							break;
						case MotionEvent.ACTION_MOVE:
							isContinue = false;
							break;
						default:
							isContinue = true;
							startTimer(delay, period);
							break;
						}
						return false;
					}
				});
			}
		}
		// Runs on every successful response, so each refresh restarts the countdown to the next
		// advance.
		if (mViews.size() != 0) {
			isContinue = true;
			startTimer(delay, period);
		}
	}

	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_UPDATE:
				// Moves one position forward; the adapter wraps it, e.g. position 401 with 4 pages
				// shows index 1.
				int currentPage = mViewPager.getCurrentItem();
				mViewPager.setCurrentItem(currentPage + 1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE makes the pager appear endless; instantiateItem picks the real
			// page by position modulo the list size.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The object returned by instantiateItem is the page view itself, so identity is
			// enough to match them.
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Each view serves every position with the same remainder, e.g. with 4 pages positions
			// 3, 7 and 403 all use index 3. Any exception from addView is caught, and the view is
			// still returned as the page key.
			try {
				((ViewPager) container).addView(
						mListViews.get(position % mListViews.size()), 0);
			} catch (Exception e) {
			}
			return mListViews.get(position % mListViews.size());
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (position >= mListViews.size()) {
				int k = position % mListViews.size();
				position = k;
			}
			if (position < 0) {
				int k = -position;
			}
		}
	}
	
}
