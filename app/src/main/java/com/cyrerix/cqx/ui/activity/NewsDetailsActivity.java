/*
 * Shows one news article. The news id and type arrive as intent extras, and a details request goes
 * out through the shared apiManager while a cancelable loading dialog is shown. The screen title
 * is taken from the matching entry in NewsListFragment.typeList. This activity is the request's
 * listener: onSuccess hides the dialog, reveals the title, intro, time and divider that initViews
 * hid, and appends views for each body item to the content layout, while onFail hides the dialog
 * and shows a toast. The back button and the hardware back key both return to HomeActivity.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cache.ImageLoader;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.NewsBody;
import com.cyrerix.cqx.pojo.NewsDetails;
import com.cyrerix.cqx.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

public class NewsDetailsActivity extends BaseActivity implements
		View.OnClickListener, IApiListener {

	private TextView tvBackBtn, tvNewsTitle, tvNewsIntro, tvNewsTime, tvTitle;
	private LinearLayout llContentLayout;
	private Dialog loadingDialog = null;
	private ImageLoader mImageLoader;
	private View lineView;
	private NewsDetails newsDetails;
	/**
	 * News type from the "newstype" extra, used only to pick the header title from
	 * NewsListFragment.typeList.
	 */
	private int type;

	private void initViews() {
		Bundle extras = new Bundle();
		// The extras replace the empty Bundle made above; getInt returns 0 for a missing key, so
		// an absent id or type is requested and matched as 0.
		extras = getIntent().getExtras();
		type = extras.getInt("newstype");
		int id = extras.getInt("newsid");
		Log.i("RCC_DEBUG", "详细新闻列表：type=" + type + ";id=" + id);
		// The result comes back through onSuccess or onFail on this activity, and both of those
		// use the views and dialog set up below.
		apiManager.getNewsDetails(id, null, this);

		loadingDialog = new LoadingDialog().createLoadingDialog(
				NewsDetailsActivity.this, "页面加载中...");
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		loadingDialog.show();
		llContentLayout = (LinearLayout) findViewById(R.id.content);
		lineView = findViewById(R.id.divider);
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvNewsTitle = (TextView) findViewById(R.id.title);
		tvNewsIntro = (TextView) findViewById(R.id.intro);
		tvNewsTime = (TextView) findViewById(R.id.time);
		tvTitle = (TextView) findViewById(R.id.titleName);

		// The header fields stay hidden until onSuccess has data for them, so a failed load shows
		// only the page title.
		tvNewsTitle.setVisibility(View.GONE);
		tvNewsIntro.setVisibility(View.GONE);
		tvNewsTime.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);

		// Every entry is checked, so if several share the type the last one's title wins; with no
		// match the title keeps its layout text.
		for (int i = 0; i < NewsListFragment.typeList.size(); i++) {
			if (type == NewsListFragment.typeList.get(i).getType()) {
				tvTitle.setText(NewsListFragment.typeList.get(i).getTitle());
			}
		}

	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		mImageLoader = new ImageLoader(NewsDetailsActivity.this);
		initViews();
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(HomeActivity.class);
			break;

		default:
			break;
		}

	}

	/**
	 * 页面跳转
	 */
	@SuppressLint("NewApi")
	private void start(Class<?> mClass) {
		Intent intent = new Intent(NewsDetailsActivity.this, mClass);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and removes
		// the activities above it, and finish() then closes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onSuccess(Map tags, Object object) {
		// Nulling the field after dismiss lets onFail and onDestroy tell that the dialog is
		// already gone.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (object != null) {
			newsDetails = (NewsDetails) object;

			tvNewsTitle.setVisibility(View.VISIBLE);
			tvNewsIntro.setVisibility(View.VISIBLE);
			tvNewsTime.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);

			tvNewsTitle.setText(newsDetails.getNewsTitle());
			tvNewsIntro.setText("简介:" + newsDetails.getNewsIntro());
			String sendAt = newsDetails.getNewsTime();
			Log.i("dev_debug", "NewsDetailsActivity.java.....onSuccess().....newstime = "
					+ newsDetails.getNewsTime());
			tvNewsTime.setText(sendAt);

			// 下面是对新闻编辑内容的实现
			ArrayList<NewsBody> newsBodyList = new ArrayList<NewsBody>();
			// Each body item adds, in order, an optional image followed by its text, so an image
			// appears directly above its paragraph.
			for (int i = 0; i < newsDetails.getNewsBody().size(); i++) {
				newsBodyList.add(newsDetails.getNewsBody().get(
						i));

				// 新闻详细内容
				String content = newsDetails.getNewsBody().get(i)
						.getNewsContent();
				TextView tvContent = new TextView(NewsDetailsActivity.this);
				tvContent.setPadding(0, 5, 0, 5);
				tvContent.setTextColor(Color.BLACK);
				tvContent.setText(content);
				tvContent.setTextSize(16);
				// 行间距，属性：行加号计数，行乘号计数
				tvContent.setLineSpacing(5, 1.2F);

				// 加载图片
				String imgurl = null;
				String url = newsDetails.getNewsBody().get(i)
						.getNewsImgurl();
				if (url != null) {
					// The last four characters are treated as the extension: "a/b.jpg" splits into
					// "a/b" and ".jpg", giving "a/b_600-400.jpg". A URL of four characters or
					// fewer leaves imgurl null, so no image is added.
					if (url.length() > 4) {
						String stem = url.substring(0,
								url.length() - 4);
						String extension = url.substring(url.length() - 4,
								url.length());
						// 在扩展名前插入尺寸后缀 _600-400
						imgurl = stem + "_" + "600" + "-" + "400" + extension;
					}
					if (imgurl != null) {
						// 控制图片在手机屏幕中的比例
						// 先设置显示图片出显示宽高
						ImageView imageView = new ImageView(this);

						DisplayMetrics mDisplayMetrics = new DisplayMetrics();
						float W, H;
						getWindowManager().getDefaultDisplay()
								.getMetrics(mDisplayMetrics);
						// 取得分辨率
						W = mDisplayMetrics.widthPixels;
						H = mDisplayMetrics.heightPixels;
						// 取得分辨率之后就可以根据比例去设置控件实际大小

						// 获得图片后图片在当前手机屏幕下的显示大小
						int width = (int) (W / 720 * 600);
						int height = (int) (H / 1280 * 400);

						// 手动设置图片的宽高
						ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(width, height);
						imageView.setLayoutParams(para);

						imageView.setPadding(0, 5, 0, 5);
						// The default icon stays in place until the loader fills the view with the
						// fetched image.
						imageView.setImageResource(R.drawable.default_app_icon);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						mImageLoader.DisplayImage(imgurl, imageView, false);
						llContentLayout.addView(imageView);

					}
				}
				llContentLayout.addView(tvContent);
			}
		}
		return;
	}

	@Override
	public void onFail(Map tags, ApiException e) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		Toast.makeText(NewsDetailsActivity.this, "获取数据失败，请稍后尝试！",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity when it is destroyed before
		// the request answers.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down acts, so holding the key does not start HomeActivity again
			// and again; returning false leaves the event unconsumed.
			if (event.getRepeatCount() == 0) {
				start(HomeActivity.class);
			}
			break;
		}
		return false;
	}
}
