/*
 * Nearby search screen. It starts the map engine if the application has none, takes one location
 * fix, then searches by keyword around that point. Results appear both as map markers and as a
 * numbered list with distances. The location callback sets the coordinates and the located flag,
 * and every search button checks that flag first. The "other" button passes the coordinates to
 * SearchOthersActivity and finishes; onCreate later shows tmpPois when key_word is present.
 */
package com.cyrerix.cqx.ui.activity;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;

/**
 * 周边：按类别（加油站、酒店、停车场）搜索定位点附近的地点，结果同时显示在地图和列表上。
 * “其他”打开SearchOthersActivity，它把结果放进tmpPois并带着key_word回到这里。
 */
public class AroundActivity extends Activity implements View.OnClickListener {

	/** SearchOthersActivity的搜索结果 */
	public static ArrayList<MKPoiInfo> tmpPois;

	private int radius = 3000;// 搜索半径，与SearchOthersActivity相同
	private MapView mMapView;
	private ListView listView;
	private TextView title;
	private TextView listBtn;
	private LocationClient mLocClient;
	private MKSearch mSearch;
	/**
	 * Kept so the previous result layer can be removed before a new one is added.
	 */
	private ItemizedOverlay poiOverlay;
	/**
	 * Starts empty, so the adapter and the first location callback work before any search.
	 * showPois replaces it with the given list itself, not a copy.
	 */
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private PoiAdapter adapter;
	private double locationLat;
	private double locationLon;
	/**
	 * Set by the first fix and never cleared; searches are refused until then.
	 */
	private boolean located = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RccApplication app = RccApplication.getInstance();
		// The map manager lives on the application object and is created at most once. It is
		// started here, before the layout with the MapView is inflated and before MKSearch.init
		// uses it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new RccApplication.MyGeneralListener());
			app.mBMapManager.start();
		}
		setContentView(R.layout.around);
		title = (TextView) findViewById(R.id.security_title);
		listBtn = (TextView) findViewById(R.id.around_list);
		mMapView = (MapView) findViewById(R.id.around_bmapView);
		mMapView.getController().setZoom(14);
		listView = (ListView) findViewById(R.id.around_listview);
		adapter = new PoiAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.around_back_home).setOnClickListener(this);
		listBtn.setOnClickListener(this);
		findViewById(R.id.around_gas).setOnClickListener(this);
		findViewById(R.id.around_hotel).setOnClickListener(this);
		findViewById(R.id.around_parking).setOnClickListener(this);
		findViewById(R.id.around_other).setOnClickListener(this);

		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A non-zero error or a null result shows a toast and leaves the previous results
				// on screen.
				if (error != 0 || res == null) {
					toast("抱歉，未找到结果");
					return;
				}
				showPois(res.getAllPoi());
			}

			// The remaining callbacks are required by the listener interface and do nothing here.
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			public void onGetShareUrlResult(MKShareUrlResult res, int type, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult res, int error) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		});

		// 从SearchOthersActivity回来：显示它的结果
		String keyWord = getIntent().getStringExtra("key_word");
		// Both values must be present; a direct launch without key_word shows nothing until a
		// search runs.
		if (keyWord != null && tmpPois != null) {
			title.setText(keyWord);
			showPois(tmpPois);
		}

		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll gives coordinates in the same Baidu system that the map and search use, so they
		// are passed on without conversion.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				locationLat = location.getLatitude();
				locationLon = location.getLongitude();
				if (!located && pois.isEmpty()) {
					// GeoPoint takes micro-degrees, scaled by 1e6 and truncated, so 39.915 becomes
					// 39915000. The map is centred only on the first fix, and only when no results
					// are shown, so results already on screen keep the view.
					mMapView.getController().setCenter(new GeoPoint((int) (locationLat * 1e6), (int) (locationLon * 1e6)));
				}
				located = true;
				adapter.notifyDataSetChanged();
				// One fix is enough, so updates stop after the first non-null location.
				mLocClient.stop();
			}

			public void onReceivePoi(BDLocation location) {
			}
		});
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.around_back_home:
			finish();
			break;
		case R.id.around_list:
			// 在地图和列表之间切换
			boolean showList = listView.getVisibility() != View.VISIBLE;
			listView.setVisibility(showList ? View.VISIBLE : View.GONE);
			listBtn.setText(showList ? "地图" : "列表");
			break;
		case R.id.around_gas:
		case R.id.around_hotel:
		case R.id.around_parking:
			// The button's own text is the search keyword, so changing the label changes what is
			// searched.
			String keyWord = ((TextView) v).getText().toString();
			if (!located) {
				toast("定位中，请稍候");
				return;
			}
			title.setText(keyWord);
			// Results arrive later, in onGetPoiResult.
			mSearch.poiSearchNearBy(keyWord, new GeoPoint((int) (locationLat * 1e6), (int) (locationLon * 1e6)), radius);
			break;
		case R.id.around_other:
			if (!located) {
				toast("定位中，请稍候");
				return;
			}
			// 键名与SearchOthersActivity读取的一致；它会重新打开本界面，所以这里结束
			Intent intent = new Intent(this, SearchOthersActivity.class);
			intent.putExtra("location_lan", locationLat);
			intent.putExtra("location_lon", locationLon);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}

	/** 把结果放进列表，并作为一层标注画在地图上 */
	private void showPois(ArrayList<MKPoiInfo> list) {
		// Held by reference; the adapter reads this field on each redraw.
		pois = list;
		adapter.notifyDataSetChanged();
		// Removing the old layer first keeps markers from earlier searches off the map.
		if (poiOverlay != null) {
			mMapView.getOverlays().remove(poiOverlay);
		}
		// Each result becomes one marker with the same icon, its name as title and its address as
		// snippet.
		poiOverlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.mylocation), mMapView);
		for (MKPoiInfo info : list) {
			poiOverlay.addItem(new OverlayItem(info.pt, info.name, info.address));
		}
		mMapView.getOverlays().add(poiOverlay);
		// An empty result clears the markers but leaves the map where it is.
		if (!list.isEmpty()) {
			mMapView.getController().animateTo(list.get(0).pt);
		}
		mMapView.refresh();
	}

	private void toast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected void onResume() {
		// The MapView is resumed, paused and destroyed together with the activity.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stopping here also covers leaving before any fix arrives.
		mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * Reads the activity's current pois field on every call, so replacing that field and notifying
	 * is enough to change the list.
	 */
	private class PoiAdapter extends BaseAdapter {

		public int getCount() {
			return pois.size();
		}

		public Object getItem(int position) {
			return pois.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; every text is set below, so a recycled row shows no stale values.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.around_list_item, parent, false);
			}
			MKPoiInfo info = pois.get(position);
			((TextView) convertView.findViewById(R.id.around_list_name)).setText((position + 1) + ". " + info.name);
			((TextView) convertView.findViewById(R.id.around_list_address)).setText(info.address);
			// Stays blank until located, and also for results without a point.
			String distance = "";
			if (located && info.pt != null) {
				float[] meters = new float[1];
				// Micro-degrees are turned back into degrees, and distanceBetween writes metres
				// into meters[0]. A value of 1234.6 is then rounded to "1235米".
				Location.distanceBetween(locationLat, locationLon, info.pt.getLatitudeE6() / 1e6, info.pt.getLongitudeE6() / 1e6, meters);
				distance = Math.round(meters[0]) + "米";
			}
			((TextView) convertView.findViewById(R.id.around_list_distance)).setText(distance);
			return convertView;
		}
	}
}
