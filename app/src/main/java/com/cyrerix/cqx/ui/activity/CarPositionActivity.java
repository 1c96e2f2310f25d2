/*
 * Shows a car's last reported position on a Baidu map and fills in its street address. onCreate
 * makes sure the shared map manager exists, builds the map and the search object, then asks the
 * API for the location of the "device_id" extra. onSuccess places a marker, centres the map and
 * starts a reverse geocode, whose answer arrives in onGetAddrResult. The map view's resume, pause
 * and destroy follow the activity's lifecycle.
 */
package com.cyrerix.cqx.ui.activity;

import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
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
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.AutoGpsInfo;

/**
 * 车辆位置（管理员告警列表进入）：按device_id取车辆最后位置，在地图上标出，并反查地址。
 */
public class CarPositionActivity extends Activity implements IApiListener {

	private MapView mMapView;
	private TextView address;
	private MKSearch mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RccApplication app = RccApplication.getInstance();
		// The manager lives on the application and is created by the first screen that needs it.
		// It is ready before the layout holding the MapView is inflated and before MKSearch.init
		// uses it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new RccApplication.MyGeneralListener());
			app.mBMapManager.start();
		}
		setContentView(R.layout.car_position);
		address = (TextView) findViewById(R.id.car_address);
		mMapView = (MapView) findViewById(R.id.car_position_map);
		mMapView.getController().setZoom(15);
		findViewById(R.id.car_position_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});

		mSearch = new MKSearch();
		// Only the address callback matters here; no other search is started, so the other
		// handlers stay empty.
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error code or a null result shows the unknown-address text instead.
				address.setText(error != 0 || res == null ? "未知地址" : res.strAddr);
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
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

		// The tags are null because this screen makes only one kind of request, so onSuccess has
		// no replies to tell apart.
		BaseActivity.apiManager.getCarLocation(getIntent().getStringExtra("device_id"), null, this);
	}

	@Override
	public void onSuccess(Map caller, Object obj) {
		AutoGpsInfo gps = (AutoGpsInfo) obj;
		// After this check the position becomes a GeoPoint in integer microdegrees, latitude
		// first: a latitude of 39.9 becomes 39900000, and the cast drops any digits past the sixth
		// decimal.
		if (gps == null) {
			address.setText("未获取到车辆位置");
			return;
		}
		// x为经度，y为纬度
		GeoPoint point = new GeoPoint((int) (gps.getY() * 1e6), (int) (gps.getX() * 1e6));
		ItemizedOverlay carOverlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.location_car), mMapView);
		carOverlay.addItem(new OverlayItem(point, "车辆位置", gps.getCreateAt()));
		// Every successful reply adds one more overlay. The refresh makes the marker appear, and
		// the reverse geocode starts from the same point.
		mMapView.getOverlays().add(carOverlay);
		mMapView.getController().setCenter(point);
		mMapView.refresh();
		mSearch.reverseGeocode(point);
	}

	@Override
	public void onFail(Map caller, ApiException e) {
		address.setText("未获取到车辆位置");
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		// The map view gets the same lifecycle calls as the activity, so it stops drawing while
		// hidden and frees its resources on destroy.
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
		mMapView.destroy();
		super.onDestroy();
	}
}
