/*
 * Shows a list of error codes fetched from the server and lets the user share a watermarked
 * screenshot of the screen. Whenever the fragment becomes visible, through onResume or
 * onHiddenChanged, load asks BaseActivity.apiManager for the codes with this fragment as listener
 * and shows the progress bar. onSuccess and onFail then replace that bar with the list, an
 * empty-state image or a toast. The views are looked up once in onCreateView, so load and both
 * callbacks rely on that having run first.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.ErrorCode;
import com.cyrerix.cqx.pojo.ErrorCodeAdapter;
import com.cyrerix.util.BMapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class IllCheckFragment extends Fragment implements View.OnClickListener,
		IApiListener {

	private TextView rtBackBtn;
	private TextView share;

	private ListView listView;
	private ImageView tvNoIll;
	private View loadingView;

	private void initView(View v) {
		rtBackBtn = (TextView) v.findViewById(R.id.illCheck_Titleback);
		share = (TextView) v.findViewById(R.id.share);

		listView = (ListView) v.findViewById(R.id.illlistviewid);
		tvNoIll = (ImageView) v.findViewById(R.id.noIll);
		loadingView = (ProgressBar) v.findViewById(R.id.loadingBar);

	}

	private void addListener() {
		rtBackBtn.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.illcheck, container, false);
		initView(v);
		addListener();
		return v;

	}

	/**
	 * Runs when a show/hide transaction toggles the fragment, so a fragment that is shown again
	 * fetches again; onResume covers a return to the foreground without any change in hidden
	 * state.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) load();
		Log.i("cqzhong", "RtDataFragment...onHiddenChanged()...hidden="+hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips the request, so only a visible one starts a fetch.
		if(!isHidden()) load();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.illCheck_Titleback:
			back();
			break;
		case R.id.share:
			// The screenshot always uses the same file name under the cache root, so every share
			// goes through one path.
			String screenshotFile = RccApplication.CACHE_PIC_ROOT + "/rccScreenshot.jpg";
			Bitmap wm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.watermark);
			BMapUtil.getScreenHot(getActivity().getWindow().findViewById(android.R.id.content), wm, screenshotFile);
			File file = new File(screenshotFile);
			// The file is checked only after BMapUtil.getScreenHot returns; if it is not there, a
			// long toast shows the expected path instead of opening the chooser.
			if(file.exists()) {
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				intent.putExtra(Intent.EXTRA_TEXT, "如果爱车出现故障，请及时处理！");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Intent.createChooser(intent, "选择分享"));
			} else {
				Toast.makeText(getActivity(), "文件不存在 path = "+screenshotFile, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void back() {
		getActivity().finish();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
		
	private void load() {
		// When LoginActivity.grades equals 4, no request is made and both the progress bar and the
		// empty-state image stay hidden, leaving the list as it was.
		if(LoginActivity.grades != 4) {
			BaseActivity.apiManager.errorCodes(null, this);
			tvNoIll.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			tvNoIll.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSuccess(Map tags, Object obj) {
		// A null result leaves the progress bar visible and the list unchanged.
		if(obj != null) {
			ArrayList<ErrorCode> list = (ArrayList<ErrorCode>)obj;
			ErrorCodeAdapter adapter = new ErrorCodeAdapter(getActivity(), list);
			listView.setAdapter(adapter);
			loadingView.setVisibility(View.GONE);
			// The empty-state image appears only for an empty list while the fragment is visible;
			// a list with items keeps it hidden as load left it.
			if(!isHidden() && list.size() == 0) {
				tvNoIll.setVisibility(View.VISIBLE);
			}
		}
	}
		
	@Override
	public void onFail(Map tags, ApiException ex) {
		// While hidden, neither the toast nor the progress bar changes, so the bar stays visible
		// as load set it.
		if(!isHidden()) {
			Toast.makeText(getActivity(), "服务器端没有数据", Toast.LENGTH_SHORT).show();
			loadingView.setVisibility(View.GONE);
		}
	}
	
	
	
}
