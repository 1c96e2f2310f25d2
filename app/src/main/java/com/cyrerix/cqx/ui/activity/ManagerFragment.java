/*
 * Builds a home screen with seven menu circles that each open an activity, and a carousel of up to
 * five top news items that turns by itself. addNewsTop builds the carousel pages once. An adapter
 * with an effectively endless count shows them and maps each position back onto a real page by
 * modulo. A java.util.Timer fires every five seconds on a background thread and posts a message to
 * viewHandler, which turns the page on the main thread. The lifecycle callbacks, the touch
 * listener and the timer task share the isContinue flag and the single timer field to stop and
 * restart scrolling.
 */
package com.cyrerix.cqx.ui.activity;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerix.cache.ImageLoader;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.NewsTop;
import com.cyrerix.cqx.ui.view.MenuCircle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ManagerFragment extends Fragment implements View.OnClickListener {
    private View managerView;

    private MenuCircle mcSelfSave;
    private MenuCircle mcAccident;
    private MenuCircle mcMvBusiness;
    private MenuCircle mcMembers;
    private MenuCircle mcSettings;
    private MenuCircle mcLaws;
    private MenuCircle mcFeedBack;

    private ViewPager mViewPager;
    private ArrayList<View> mViews;
    private LinearLayout lvPicIndicator;
    private MyPagerAdapter adapter;
    private ImageLoader mImageLoader;

    /**
     * Checked by the timer task on each tick; while false, ticks send nothing, so scrolling pauses
     * even before the timer is cancelled.
     */
    private boolean isContinue = true;
    /**
     * Milliseconds before the first automatic page turn after each startTimer call.
     */
    private long delay = 5000;
    /**
     * Milliseconds between later automatic page turns.
     */
    private long period = 5000;
    private Timer timer = null;
    /**
     * Built with no looper argument, so it runs on the thread that creates the fragment; this lets
     * the timer thread turn pages without touching the pager itself.
     */
    private final Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int currentItem = mViewPager.getCurrentItem();
                    // Always moving to the next virtual position keeps scrolling rightwards; the
                    // adapter maps it back onto a real page, e.g. with 5 pages item 504 shows page
                    // 4.
                    mViewPager.setCurrentItem(currentItem + 1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        managerView = inflater.inflate(R.layout.manager, container, false);
        initView();
        addListener();
        // Pages come from whatever news is already in NewsListFragment.topList; a list without
        // an image leaves the pager without an adapter or timer.
        addNewsTop(NewsListFragment.topList);
        return managerView;
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        mImageLoader = new ImageLoader(getActivity());
        mViews = new ArrayList<View>();
        mViewPager = (ViewPager) managerView.findViewById(R.id.adv_pager);
        lvPicIndicator = (LinearLayout) managerView.findViewById(R.id.viewGroup);
        mcSelfSave = (MenuCircle) managerView.findViewById(R.id.menuCircle1);
        mcAccident = (MenuCircle) managerView.findViewById(R.id.menuCircle2);
        mcMvBusiness = (MenuCircle) managerView.findViewById(R.id.menuCircle3);
        mcMembers = (MenuCircle) managerView.findViewById(R.id.menuCircle4);
        mcSettings = (MenuCircle) managerView.findViewById(R.id.menuCircle5);
        mcLaws = (MenuCircle) managerView.findViewById(R.id.menuCircle6);
        mcFeedBack = (MenuCircle) managerView.findViewById(R.id.menuCircle7);
    }

    /**
     * 添加监听事件
     */
    private void addListener() {
        mcSelfSave.setOnClickListener(this);
        mcAccident.setOnClickListener(this);
        mcMvBusiness.setOnClickListener(this);
        mcMembers.setOnClickListener(this);
        mcSettings.setOnClickListener(this);
        mcLaws.setOnClickListener(this);
        mcFeedBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each circle id leads to one destination; only the vehicle-business circle also passes a
        // title extra.
        switch (view.getId()) {
            case R.id.menuCircle2://事故理赔
                startClass(AccidentActivity.class);
                break;
            case R.id.menuCircle3://车管业务
                Intent intent1 = new Intent(getActivity(), DMVActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent1.putExtra("title", "车管业务");
                startActivity(intent1);
                break;
            case R.id.menuCircle4://个人信息
                startClass(PersonalInfoActivity.class);
                break;
            case R.id.menuCircle5://设置
                startClass(SettingActivity.class);
                break;
            case R.id.menuCircle6://法律依据
                startClass(TrafficLawsActivity.class);
                break;
            case R.id.menuCircle7://留言反馈
                startClass(FeedbackActivity.class);
                break;
            case R.id.menuCircle1://自救互救
                startClass(SelfHelpActivity.class);
                break;

            default:
                break;
        }
    }

    private void startClass(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward instead
        // of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 隐藏，显示时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment can be hidden or shown by a transaction without onPause running, so the timer
        // is stopped and restarted here too.
        if (hidden) {
            isContinue = false;
            cancelTimer();
        } else {
            // Restarts only if the carousel was built; with no pages there is no adapter to
            // advance.
            if (mViews.size() != 0) {
                isContinue = true;
                startTimer(delay, period);
            }
        }
        Log.i("cqzhong", "ManagerFragment...onHiddenChanged()...hidden=" + hidden);
    }

    /**
     * @function:添加活动新闻
     * @param newstop
     */
    public void addNewsTop(final ArrayList<NewsTop> newstop) {
        // Builds the carousel only once. An empty list, or pages that already exist, leaves
        // everything unchanged, so repeat calls add no duplicate pages or dots.
        if (newstop.size() == 0 || mViews.size() != 0) {
            return;
        }
        for (int i = 0; i < newstop.size(); i++) {
            final NewsTop newsTop = newstop.get(i);
            String title = newsTop.getTopTitle();
            String url = newsTop.getTopImgUrl();
            Log.i("rcc_debug", "app...onResume...url=" + url + "..id=" + newsTop.getTopId());
            // Items without an image URL are skipped and get neither a page nor an indicator dot.
            if (url != null) {
                // The last four characters are taken as the extension and a size suffix goes in
                // front of them, e.g. img/a.jpg becomes img/a_600-400.jpg; the URL needs at least
                // four characters.
                String urlStart = url.substring(0, url.length() - 4);
                String urlend = url.substring(url.length() - 4, url.length());
                String urlhigh = "600";
                String urllow = "400";
                url = urlStart + "_" + urlhigh + "-" + urllow + urlend;

                // 最多显示5个轮播页
                if (mViews.size() < 5) {
                    // Each page gets one 30 by 30 dot with weight 1, added in the same order as
                    // the page, so dot j matches page j; the first dot starts focused.
                    LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
                            30, 30, 1);
                    ImageView mImageView = new ImageView(getActivity());
                    mImageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    if (mViews.size() == 0) {
                        mImageView.setImageResource(R.drawable.home_focused);
                    } else {
                        mImageView.setImageResource(R.drawable.home_normal);
                    }
                    lvPicIndicator.addView(mImageView, menuLinerLayoutParames);
                    View pager = new View(getActivity());
                    pager = getActivity().getLayoutInflater().inflate(R.layout.news_list_top, null);
                    TextView tvTitle = new TextView(getActivity());
                    tvTitle = (TextView) pager.findViewById(R.id.textView1);
                    ImageView img = new ImageView(getActivity());
                    img = (ImageView) pager.findViewById(R.id.imageView1);
                    mImageLoader.DisplayImage(url, img, false);
                    // Appending an empty string turns a null title into the text null.
                    tvTitle.setText(title + "");
                    pager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each page opens the news it shows.
                            int id = newsTop.getTopId();

                            // The type and id reach NewsDetailsActivity as the int extras newstype
                            // and newsid.
                            int newstype = newsTop.getTopType();
                            Bundle bundle = new Bundle();
                            bundle.putInt("newstype", newstype);
                            bundle.putInt("newsid", id);
                            Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    mViews.add(pager);
                }
            }
        }
        if (mViews.size() == 0) {
            return;
        }
        // The adapter holds the same list object as mViews.
        adapter = new MyPagerAdapter(mViews);
        mViewPager.setAdapter(adapter);
        // Starting at a multiple of the page count leaves room to swipe backwards and still shows
        // the first page: with 3 pages the pager opens at 300, and 300 % 3 = 0.
        mViewPager.setCurrentItem(mViews.size() * 100);
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        // Touching stops automatic turning. Lifting the finger, or any other action such as
        // cancel, restarts the timer, so the next automatic turn comes a full delay later.
        // Returning false leaves the swipe itself to the ViewPager.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        startTimer(delay, period);
                        break;
                    default:
                        isContinue = true;
                        startTimer(delay, period);
                        break;
                }
                return false;
            }
        });
        isContinue = true;
        startTimer(delay, period);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the fragment is visible, scrolling was stopped and the carousel
        // exists; a hidden fragment waits for onHiddenChanged.
        if (!isHidden() && (!isContinue) && mViews.size() != 0) {
            isContinue = true;
            startTimer(delay, period);
        }
        Log.i("cqzhong", "ManagerFragment...onResume()");
    }

    @Override
    public void onPause() {
        Log.i("cqzhong", "ManagerFragment...onPause()");
        // Both the flag and the timer are cleared, so nothing turns the pager while the fragment
        // is not in front.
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

    /**
     * @function:定时任务
     * @param delay 第一次执行延迟delay
     * @param period 之后定时执行周期为period
     */
    private void startTimer(long delay, long period) {
        // Keeps at most one timer: the old one is cancelled first, and a fresh Timer is created
        // because a cancelled one cannot schedule again.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Runs on the timer's own thread, so it only sends message 1 to viewHandler and
                // leaves the page change to the main thread.
                if (isContinue) {
                    Message message = viewHandler.obtainMessage();
                    message.what = 1;
                    viewHandler.sendMessage(message);
                }
            }
        }, delay, period);
    }

    /**
     * @function:关闭定时器
     */
    private void cancelTimer() {
        // Can be called repeatedly; a null timer means none is running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps the indicator dots in step with the visible page.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int i) {
            Log.i("zj", "position=" + i);
            // Maps the virtual position onto a dot: with 4 dots, position 402 lights dot 2 and
            // dims the rest.
            int current = i % lvPicIndicator.getChildCount();
            for (int j = 0; j < lvPicIndicator.getChildCount(); j++) {
                if (j == current) {
                    ImageView currentImageView = (ImageView) lvPicIndicator.getChildAt(j);
                    currentImageView.setImageResource(R.drawable.home_focused);
                } else {
                    ImageView selectImageView = (ImageView) lvPicIndicator.getChildAt(j);
                    selectImageView.setImageResource(R.drawable.home_normal);
                }
            }
        }
    }

    /**
     * 适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position >= mListViews.size()) {
                int number = position % mListViews.size();
                position = number;
            }
            if (position < 0) {
                int y = -position;
            }
        }

        @Override
        public int getCount() {
            // Reports an effectively endless count so the pager can keep moving right;
            // instantiateItem wraps positions by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // One real page View serves every position with the same remainder, e.g. with 5 pages,
            // positions 500 and 505 both use page 0; any exception from addView is ignored and the
            // view is still returned.
            try {
                ((ViewPager) container).addView(mListViews.get(position % mListViews.size()), 0);
            } catch (Exception e) {
            }
            return mListViews.get(position % mListViews.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page View itself as the key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
