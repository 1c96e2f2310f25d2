/*
 * Runs a nearby place search around a location passed in by intent extras, using either the typed
 * keyword or the label text of one of the preset category TextViews. onCreate makes sure the
 * shared BMapManager on RccApplication exists and is started, reads the coordinates, then
 * initViews wires every button and binds an MKSearch to that manager. A click stores the keyword
 * in keyWord and calls getData, which shows a loading dialog and starts an asynchronous
 * poiSearchNearBy. The answer arrives in onGetPoiResult, which closes the dialog and then either
 * shows a "no results" toast or puts the places in AroundActivity.tmpPois, opens AroundActivity
 * with the keyword and finishes this screen.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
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
import com.cyrerix.cqx.ui.view.LoadingDialog;

public class SearchOthersActivity extends Activity implements View.OnClickListener {
    private TextView backbtn;
    private EditText etSearch;
    private TextView bt_search;
    private MKSearch mSearch;
    private BMapManager mBMapMan;
    /**
     * Written by every search click before getData and read again in onGetPoiResult as the
     * "key_word" extra, so if a second search starts before the first answers, the last click's
     * keyword is the one sent.
     */
    private String keyWord;
    private double locationLat;
    private double locationLon;
    /**
     * Passed unchanged as the radius of every poiSearchNearBy call.
     */
    private int radius = 3000;// 搜索半径
    /**
     * Non-null only while a search is pending: getData creates it and onGetPoiResult dismisses and
     * clears it.
     */
    private Dialog loadingDialog;

    private TextView huoguo;
    private TextView chuancai;
    private TextView xican;
    private TextView kfc;
    private TextView kuaican;
    private TextView haixian;
    private TextView mianguan;

    private TextView cinema;
    private TextView ktv;
    private TextView bar;
    private TextView caffea;
    private TextView internet_bar;
    private TextView sight_spot;

    private TextView beauty;
    private TextView supermarket;
    private TextView drugstore;

    private TextView atm;
    private TextView bank;
    private TextView hospital;

    private TextView wc;
    private TextView market;
    private TextView bus_station;
    private TextView train_station;
    private TextView motor_station;
    private TextView sale_tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	RccApplication app = RccApplication.getInstance();
	// The manager is created lazily and kept on the application singleton so other screens reuse
	// it; init must run before start, and the manager must exist before initViews passes it to
	// MKSearch.init.
	if (app.mBMapManager == null) {
	    app.mBMapManager = new BMapManager(this);
	    app.mBMapManager.init(new RccApplication.MyGeneralListener());
	    app.mBMapManager.start();
	}
	mBMapMan = app.mBMapManager;

	setContentView(R.layout.search_others);
	Intent intent = getIntent();
	if (intent != null) {
	    Bundle data = intent.getExtras();
	    // The keys must match what the sender used; Bundle.getDouble returns 0.0 for a missing
	    // key, so the search would then be centred on point (0, 0).
	    locationLat = data.getDouble("location_lan");
	    locationLon = data.getDouble("location_lon");
	}
	initViews();
    }

    private void initViews() {
	etSearch = (EditText) findViewById(R.id.search);
	bt_search = (TextView) findViewById(R.id.bt_search);
	bt_search.setOnClickListener(this);
	backbtn = (TextView) findViewById(R.id.search_others_back);

	huoguo = (TextView) findViewById(R.id.huoguo);
	chuancai = (TextView) findViewById(R.id.chuancai);
	xican = (TextView) findViewById(R.id.xican);
	kfc = (TextView) findViewById(R.id.kfc);
	kuaican = (TextView) findViewById(R.id.kuaican);
	haixian = (TextView) findViewById(R.id.haixian);
	mianguan = (TextView) findViewById(R.id.mianguan);

	cinema = (TextView) findViewById(R.id.cinema);
	ktv = (TextView) findViewById(R.id.ktv);
	bar = (TextView) findViewById(R.id.bar);
	caffea = (TextView) findViewById(R.id.caffea);
	internet_bar = (TextView) findViewById(R.id.internet_bar);
	sight_spot = (TextView) findViewById(R.id.sight_spot);

	beauty = (TextView) findViewById(R.id.beauty);
	supermarket = (TextView) findViewById(R.id.supermarket);
	drugstore = (TextView) findViewById(R.id.drugstore);

	atm = (TextView) findViewById(R.id.atm);
	bank = (TextView) findViewById(R.id.bank);
	hospital = (TextView) findViewById(R.id.hospital);

	wc = (TextView) findViewById(R.id.wc);
	market = (TextView) findViewById(R.id.market);
	bus_station = (TextView) findViewById(R.id.bus_station);
	train_station = (TextView) findViewById(R.id.train_station);
	motor_station = (TextView) findViewById(R.id.motor_station);
	sale_tickets = (TextView) findViewById(R.id.sale_tickets);

	backbtn.setOnClickListener(this);
	huoguo.setOnClickListener(this);
	chuancai.setOnClickListener(this);
	xican.setOnClickListener(this);
	kfc.setOnClickListener(this);
	kuaican.setOnClickListener(this);
	haixian.setOnClickListener(this);
	mianguan.setOnClickListener(this);

	cinema.setOnClickListener(this);
	ktv.setOnClickListener(this);
	bar.setOnClickListener(this);
	caffea.setOnClickListener(this);
	internet_bar.setOnClickListener(this);
	sight_spot.setOnClickListener(this);

	beauty.setOnClickListener(this);
	supermarket.setOnClickListener(this);
	drugstore.setOnClickListener(this);

	atm.setOnClickListener(this);
	bank.setOnClickListener(this);
	hospital.setOnClickListener(this);

	market.setOnClickListener(this);
	bus_station.setOnClickListener(this);
	train_station.setOnClickListener(this);
	motor_station.setOnClickListener(this);
	sale_tickets.setOnClickListener(this);
	wc.setOnClickListener(this);
	// Of all the listener's callbacks, only onGetPoiResult does anything, since this screen issues
	// only nearby place searches.
	mSearch = new MKSearch();
	mSearch.init(mBMapMan, new MKSearchListener() {
	    public void onGetDrivingRouteResult(MKDrivingRouteResult res, int arg1) {
	    }

	    public void onGetTransitRouteResult(MKTransitRouteResult res, int arg1) {
	    }

	    public void onGetWalkingRouteResult(MKWalkingRouteResult res, int arg1) {
	    }

	    public void onGetAddrResult(MKAddrInfo res, int arg1) {
	    }

	    public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
		// The dialog is closed before the error check so the spinner goes away on failure as well
		// as on success.
		if (loadingDialog != null) {
		    loadingDialog.dismiss();
		    loadingDialog = null;
		}
		// Any nonzero error code or a null result is treated the same way: a centred toast and no
		// navigation.
		if (error != 0 || res == null) {
		    Toast toast = Toast.makeText(SearchOthersActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.show();
		    return;
		}
		// The place list goes to the next screen through this static field, not through the
		// intent; only the keyword travels as an extra.
		AroundActivity.tmpPois = res.getAllPoi();

		Intent intent = new Intent(SearchOthersActivity.this, AroundActivity.class);
		intent.putExtra("key_word", keyWord);
		startActivity(intent);
		// Finishing removes this screen from the back stack, and the slide animation is set right
		// after the finish.
		SearchOthersActivity.this.finish();
		SearchOthersActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	    }

	    public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	    }

	    public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	    }

	    public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	    }

	    public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	    }
	});
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// The back button opens a new AroundActivity with no keyword extra and does not touch tmpPois,
	// then closes this screen.
	case R.id.search_others_back:
	    Intent intent1 = new Intent(SearchOthersActivity.this, AroundActivity.class);
	    startActivity(intent1);
	    this.finish();
	    break;
	case R.id.bt_search:
	    // Trimming makes whitespace-only input count as empty, so it gets the "enter a keyword"
	    // toast instead of a search.
	    this.keyWord = etSearch.getText().toString().trim();
	    Log.i("RCC_DEBUG", "search: " + this.keyWord);
	    if (this.keyWord == null || this.keyWord.equals("")) {
		Toast toast = Toast.makeText(SearchOthersActivity.this, "请输入关键字", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	    } else {
		getData(this.keyWord);
	    }
	    break;
	// Each preset uses its visible label as the query, so changing a label's text in the layout
	// changes what is searched; these labels are not trimmed or checked for emptiness.
	case R.id.huoguo:
	    keyWord = huoguo.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.chuancai:
	    keyWord = chuancai.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.xican:
	    keyWord = xican.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.kfc:
	    keyWord = kfc.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.kuaican:
	    keyWord = kuaican.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.haixian:
		keyWord = haixian.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.mianguan:
	    keyWord = mianguan.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.cinema:
	    keyWord = cinema.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.ktv:
	    keyWord = ktv.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.bar:
	    keyWord = bar.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.caffea:
	    keyWord = caffea.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.internet_bar:
	    keyWord = internet_bar.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.sight_spot:
	    keyWord = sight_spot.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.beauty:
	    keyWord = beauty.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.supermarket:
	    keyWord = supermarket.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.drugstore:
	    keyWord = drugstore.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.atm:
	    keyWord = atm.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.bank:
	    keyWord = bank.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.hospital:
	    keyWord = hospital.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.wc:
	    keyWord = wc.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.market:
	    keyWord = market.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.bus_station:
	    keyWord = bus_station.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.train_station:
	    keyWord = train_station.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.motor_station:
	    keyWord = motor_station.getText().toString();
	    getData(keyWord);
	    break;
	case R.id.sale_tickets:
	    keyWord = sale_tickets.getText().toString();
	    getData(keyWord);
	    break;
	default:
	    break;
	}

    }

    /**
     * Starts one asynchronous search; each call replaces loadingDialog with a new dialog, and
     * cancelable lets the user close it without stopping the search.
     */
    private void getData(String word) {
	loadingDialog = new LoadingDialog().createLoadingDialog(this, "");
	loadingDialog.setCancelable(true);
	loadingDialog.show();
	Log.i("RCC_DEBUG", "key: " + word + " " + radius);
	// GeoPoint takes whole microdegrees: each coordinate is multiplied by 1e6 and truncated by the
	// int cast, e.g. latitude 30.5 and longitude 104.25 become 30500000 and 104250000.
	mSearch.poiSearchNearBy(word, new GeoPoint((int) (locationLat * 1e6), (int) (locationLon * 1e6)), radius);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The hardware back key also returns to a new AroundActivity and finishes this one; the event
	// is then still passed to the superclass.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    Intent intent = new Intent(SearchOthersActivity.this, AroundActivity.class);
	    startActivity(intent);
	    this.finish();
	}
	return super.onKeyDown(keyCode, event);
    }
}
