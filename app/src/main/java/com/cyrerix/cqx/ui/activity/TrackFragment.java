/*
 * Tracks a car and the phone on a Baidu map, and can share a snapshot of the screen. The phone's
 * position comes from a LocationClient that reports every 5 s. The car's position comes from
 * apiManager.gpsTrack, which onResume polls through a 1 s Timer that posts message 3 to the
 * handler, counting down 30 ticks between requests. Each car fix in onSuccess moves the car
 * overlay, centres the map, extends a red track line and starts a reverse geocode whose address
 * fills and shows the popup. isLocationClientStop is set in onSaveInstanceState and onDestroy and
 * cleared in onResume, and the asynchronous callbacks check it so they skip their work while the
 * fragment is stopped.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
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
import com.cyrerix.util.BMapUtil;
import com.cyrerix.util.DateUtil;
import com.cyrerix.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TrackFragment extends Fragment implements View.OnClickListener, IApiListener{
	// 30s refresh once
	private static final int REFRESH_TIME = 30;
	/**
	 * The manager belongs to the application object and is shared, not owned by this fragment.
	 */
	private BMapManager mBMapMan = null;
	private MapView mMapView = null;
	private LocationClient mLocClient = null;
	private LocationData locData = null;
	private LocationData carLocData = null;
	MyLocationOverlay myLocationOverlay = null;
	MyLocationOverlay carLocationOverlay = null;
	private MyLocationListenner myListener = new MyLocationListenner();

	private TextView tvRate, tvDate, share, backHome;
	private TextView carName, carState, carAddress;
	private ImageView imagePeople, imageCar;

	/**
	 * True while the map follows the car; it gates polling and showing the popup, and pressing the
	 * phone-location button clears it.
	 */
	protected boolean detectCar = true;
	/**
	 * Set when the user taps the popup away, so address updates do not bring it back until the car
	 * overlay is tapped.
	 */
	private boolean isHide = false;
	private boolean isFirstLoc = false;
	/**
	 * A one-shot request to centre the map on the next phone fix.
	 */
	private boolean isRequest = false;
	/**
	 * Counts down from REFRESH_TIME to 1; a track request goes out on the tick where it equals
	 * REFRESH_TIME.
	 */
	protected int sec = REFRESH_TIME;

	/**
	 * Car fixes in arrival order, as microdegree points, with consecutive duplicates left out; the
	 * track line is drawn through all of them.
	 */
	private ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();

	private View trackView;
	private PopupOverlay popupOverlay;
	private MKMapViewListener mMapListener;
	private MapController mMapController;
	private MKSearch mSearch;
	private GeoPoint gpCarPosition;
	private AutoGpsInfo gpsinfo;

	private SharedPreferences sharedPreferences;
	private String sUserName;

	/**
	 * The timer thread only posts messages, and the view and API work for each tick runs here on
	 * the handler's thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if(detectCar && !isLocationClientStop) {
					tvRate.setText(sec + "");
					// Trace: the tick showing 30 sends a request, ticks 29 to 1 follow, then 1
					// drops to 0 and resets to 30, so one request goes out every 30 ticks.
					if (sec == REFRESH_TIME) {
						Log.i("RCC_DEBUG", "get track");
						BaseActivity.apiManager.gpsTrack(null, TrackFragment.this);
					}
					sec--;
					if (sec <= 0)
						sec = REFRESH_TIME;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Checked by the location, address, track and tick callbacks so they do nothing while the
	 * fragment is saved or destroyed.
	 */
	private boolean isLocationClientStop = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RccApplication app = RccApplication.getInstance();
		// The manager is created and started only once, then reused by every later instance of
		// this fragment.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getActivity());
			app.mBMapManager.init(new RccApplication.MyGeneralListener());
			app.mBMapManager.start();
		}
		mBMapMan = app.mBMapManager;

		trackView = inflater.inflate(R.layout.track,container, false);

		// The order matters: initSetup assigns mMapView and mMapListener for initMap, and
		// createPaopao creates the popup views that the search callback and onSuccess write to.
		initSetup(trackView);
		initMap();
		createPaopao();
		initSearch();

		sharedPreferences = getActivity().getSharedPreferences("login_state", Context.MODE_PRIVATE); 
		// When no user name is stored, onSuccess falls back to a fixed label after its
		// StringUtil.isValid check.
		sUserName = sharedPreferences.getString("user_name", "");
		
		return trackView;
	}
	
	private void initMap() {
		mMapView.regMapViewListener(mBMapMan, mMapListener);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);

		mLocClient = new LocationClient(getActivity());
		locData = new LocationData();
		carLocData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a phone fix every 5000 ms; each fix goes to myListener.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		// The car overlay uses the locationOverlay subclass so that tapping it can bring back a
		// hidden popup.
		carLocationOverlay = new locationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		carLocationOverlay.setData(carLocData);
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.getOverlays().add(carLocationOverlay);
		myLocationOverlay.enableCompass();
		carLocationOverlay.enableCompass();
		mMapView.refresh();
	}

	private void initSetup(View trackView) {
		mMapView = (MapView) trackView.findViewById(R.id.bmapView);
		tvRate = (TextView) trackView.findViewById(R.id.tvRate_Info_Track);
		tvDate = (TextView) trackView.findViewById(R.id.tvDate_Info_Track);
		share = (TextView) trackView.findViewById(R.id.share);
		imagePeople = (ImageView) trackView.findViewById(R.id.location_people);
		imageCar = (ImageView) trackView.findViewById(R.id.location_car);
		backHome = (TextView) trackView.findViewById(R.id.back_home);

		imagePeople.setOnClickListener(this);
		imageCar.setOnClickListener(this);
		backHome.setOnClickListener(this);
		share.setOnClickListener(this);

		mMapListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {

			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				if (mapPoiInfo != null) {
					Toast.makeText(getActivity(), mapPoiInfo.strText,
							Toast.LENGTH_SHORT).show();
					// Centres the map on the tapped point of interest.
					mMapController.animateTo(mapPoiInfo.geoPt);
				}
			}

			@Override
			public void onGetCurrentMap(Bitmap mapBitmap) {
					// Builds the share image. The content view is drawn into a bitmap and merged
					// with mapBitmap, then the watermark is added. The result is written as
					// JPEG at quality 50 to one fixed file, which each share overwrites.
					View vi = getActivity().getWindow().findViewById(android.R.id.content);
					// The bitmap matches the content view's current size, so the snapshot covers
					// the whole visible screen.
					Bitmap bitmap = Bitmap.createBitmap(vi.getWidth(), vi.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas();
					canvas.setBitmap(bitmap);
					vi.draw(canvas);
					bitmap =  BMapUtil.createBitmap(mapBitmap, bitmap);

					Bitmap watermark = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.watermark);
					bitmap =  BMapUtil.createBitmap(bitmap, watermark);
					
					File file = new File(RccApplication.CACHE_PIC_ROOT + "/rccScreenshot.jpg");
					FileOutputStream out;
				try {
					out = new FileOutputStream(file);
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
						out.flush();
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If opening or writing the file failed, the user is told and nothing is shared.
				if (!file.exists()) {
					Toast.makeText(getActivity(),
							"文件不存在 path = " + RccApplication.CACHE_PIC_ROOT , Toast.LENGTH_LONG).show();
					return;
				}
						
				// 发送图片
				Intent shareInt = new Intent(Intent.ACTION_SEND);
				shareInt.setType("image/*");// 分享图片
				shareInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				shareInt.putExtra(Intent.EXTRA_TEXT, "当前我的爱车位置在这里！");// 分享消息内容，若选择邮件时则作为邮件正文
				shareInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Intent.createChooser(shareInt, "选择分享"));
			}

			@Override
			public void onMapAnimationFinish() {

				
			}

			@Override
			public void onMapLoadFinish() {
			}
		};

	}

	private void initSearch() {
		mSearch = new MKSearch();
		mSearch.init(mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Results that arrive after the fragment has stopped are dropped.
				if(isLocationClientStop) {
					return;
				}
				// A nonzero error code is formatted into the track_err string and shown.
				if (error != 0) {
					String str = String.format(getString(R.string.track_err),
							error);
					Toast.makeText(getActivity(), str,
							Toast.LENGTH_LONG).show();
					return;
				}
				// 1: reverse geocode result
				if (res.type == 1) {
					String strInfo = res.strAddr;
					carAddress.setText(strInfo);
					Log.i("RCC_DEBUG", "addr:" + strInfo);
					// Kept for showPopupOverlay, which both this callback and a tap on the car
					// overlay use to place the popup.
					gpCarPosition = res.geoPt;
					// The popup appears only while the car is followed and the user has not
					// dismissed it.
					if(detectCar && !isHide) {
						showPopupOverlay();
					}
					
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}
		});
	}

	private View viewCache = null;
	private void createPaopao() {
		// Inflated once; its text views are updated in place and drawn into a new bitmap each time
		// the popup is shown.
		viewCache = LayoutInflater.from(getActivity()).inflate(R.layout.popview, null);
		carName = (TextView) viewCache.findViewById(R.id.car_name);
		carState = (TextView) viewCache.findViewById(R.id.car_state);
		carAddress = (TextView) viewCache.findViewById(R.id.car_address);

		popupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				// Setting isHide stops later address results from reopening the popup.
				popupOverlay.hidePop();
				isHide = true;
			}
		});
	}
	
	private void showPopupOverlay() {
		// The popup holds a bitmap of viewCache as it is now, so text changes only appear after
		// this is called again.
		popupOverlay.showPopup(BMapUtil.getBitmapFromView(viewCache), gpCarPosition, 8);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stops the callbacks from touching views after state is saved, until onResume clears the
		// flag.
		isLocationClientStop = true;
		mMapView.onSaveInstanceState(outState);
		Log.i("RCC_DEBUG", "track onSaveInstanceState");
	}

	@Override
	public void onDestroy() {
		Log.i("RCC_DEBUG", "track destroy");
		// The timer is cancelled and the flag set before the map is destroyed, so no later tick or
		// fix reaches the destroyed map.
		popupOverlay.hidePop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		isLocationClientStop = true;
		if (mLocClient != null)
			mLocClient.stop();

		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.i("RCC_DEBUG", "track pause");
		popupOverlay.hidePop();
		if (timer != null) {
			// The timer reference is kept here, and refresh() cancels it again and replaces it on
			// resume.
			timer.cancel();
		}
		mMapView.onPause();
		super.onPause();	
	}

	@Override
	public void onResume() {
		Log.i("RCC_DEBUG", "track resume");
		isLocationClientStop = false;
		mMapView.onResume();
		// Resetting the count makes the first tick after resuming request the track at once.
		sec = REFRESH_TIME;
		// With grades equal to 4 no timer starts, so the car position is only fetched when the car
		// button is pressed.
		if (LoginActivity.grades != 4) {
			refresh();
		}
		super.onResume();
	}

	private Timer timer;

	private void refresh() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first tick runs with no delay, then once every 1000 ms.
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = handler.obtainMessage();
				message.what = 3;
				message.sendToTarget();
			}
		}, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			// The snapshot arrives later through onGetCurrentMap, which builds the image and
			// shares it.
			mMapView.getCurrentMap();
			break;
		case R.id.back_home:
			getActivity().finish();
			break;
		case R.id.location_people:
			if (mLocClient != null) {
				// This stops following the car, which pauses polling and the popup, and asks for
				// the next phone fix to centre the map.
				detectCar = false;
				isRequest = true;
				mLocClient.requestLocation();
			}
			break;
		case R.id.location_car:
			// Fetches the car position now, and following again lets the countdown resume its
			// polling.
			BaseActivity.apiManager.gpsTrack(null, this);
			detectCar = true;
			break;
		default:
			break;
		}

	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isLocationClientStop) {
				return;
			}
			// locData is the object the phone overlay shows, so it is updated in place and then
			// set again.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			if (isRequest || isFirstLoc) {
				// GeoPoint takes integer microdegrees, so a latitude of 39.915 becomes 39915000.
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				// The request is cleared once the map has been centred, so later fixes do not move
				// the map.
				isRequest = false;
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// The popup reappears only if the user dismissed it; a tap on a visible popup changes
			// nothing.
			if (isHide) {
				isHide = false;
				showPopupOverlay();
			}
			return super.dispatchTap();
		}

	}


	public void modifyLocationOverlayIcon(Drawable marker) {
		// Only the phone marker changes; the car overlay keeps its icon.
		myLocationOverlay.setMarker(marker);
		mMapView.refresh();
	}


	public void onSuccess(Map tags, Object response) {
		gpsinfo = (AutoGpsInfo) response;
		if (gpsinfo != null && !isLocationClientStop) {
			// The service's Y is latitude and X is longitude.
			carLocData.latitude = gpsinfo.getY(); // latitude
			carLocData.longitude = gpsinfo.getX(); // longitude
			// A fixed accuracy radius is used because the response carries none.
			carLocData.accuracy = 80.0f;
			carLocData.direction = gpsinfo.getDirection();
			Log.i("RCC_DEBUG", "y,x: " + locData.latitude + "," + locData.longitude + " " + locData.direction);
			carLocationOverlay.setData(carLocData);
			mMapView.refresh();
			GeoPoint ptCenter = new GeoPoint((int) (carLocData.latitude * 1e6),
					(int) (carLocData.longitude * 1e6));
			// The reverse geocode runs asynchronously, and its address reaches onGetAddrResult.
			mSearch.reverseGeocode(ptCenter);
			mMapController.animateTo(ptCenter);
			carState.setText(gpsinfo.getSpeed() + "Km/h");
			if (StringUtil.isValid(sUserName)) {
				carName.setText(sUserName);
			} else {
				carName.setText("demo");
			}
			// Converts createAt from the yyyy-MM-dd HH:mm:ss pattern to yyyy/MM/dd HH:mm for
			// display.
			tvDate.setText(DateUtil.formatString("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm",
					gpsinfo.getCreateAt()));
			// The first point is only stored; from then on, each point other than the last stored
			// one adds a new overlay holding a line through every stored point.
			if (pointList.size() > 0) {
				GeoPoint lastPoint = pointList.get(pointList.size() - 1);
				// Points are compared as exact microdegree integers, so a parked car that reports
				// the same fix adds nothing.
				if (lastPoint.getLatitudeE6() != ptCenter.getLatitudeE6()
						|| lastPoint.getLongitudeE6() != ptCenter.getLongitudeE6()) {
					pointList.add(ptCenter);
					drawTrack();
				}
			} else {
				pointList.add(ptCenter);
			}
		} else {
			Log.i("RCC_DEBUG", "null gps: " + isLocationClientStop);
		}
	}

	private void drawTrack() {
		// Each call adds a new overlay with the full line, and earlier overlays remain on the map
		// beneath it.
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay);
		graphicsOverlay.setData(drawLine());
		mMapView.refresh();
	}

	private Graphic drawLine() {
		Geometry lineGeometry = new Geometry();
		// setPolyLine takes an array, so the list is copied in order.
		GeoPoint[] linePoints = new GeoPoint[pointList.size()];
		for (int i = 0; i < pointList.size(); i++) {
			linePoints[i] = pointList.get(i);
		}
		lineGeometry.setPolyLine(linePoints);
		Symbol lineSymbol = new Symbol();
		// 设置线样式
		Symbol.Color lineColor = lineSymbol.new Color();
		// Opaque red, drawn 4 wide by setLineSymbol below.
		lineColor.red = 255;
		lineColor.green = 0;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 4);

		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	@Override
	public void onFail(Map tags, ApiException exception) {

	}

}
