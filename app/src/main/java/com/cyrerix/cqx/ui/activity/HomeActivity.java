/*
 * Main screen shown after login. onCreate checks the saved token: if it is invalid, it hands off
 * to SplashActivity and finishes; otherwise it sets up the shared map manager, starts location
 * updates and a version check, and builds the bottom tabs. Each tab is backed by a fragment that
 * the tab listener adds once under its tag, then hides or shows on later switches. The location
 * listener fills the static currCity, longitude and latitude, which the instance-state methods
 * save and restore along with LoginActivity.grades. Pressing back twice within five seconds logs
 * out and ends the process.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.DummyTabContent;
import com.cyrerix.util.StringUtil;
import com.cyrerix.version.VersionUpdate;

import java.util.Map;

/**
 * 首页Activity
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends FragmentActivity implements IApiListener{
	/**
	 * Set only on the logged-in path of onCreate.
	 */
	static HomeActivity home = null;
    private long lastKeyBackAt = 0;
    private TabHost tHost;		//选项卡视图
    public static String currCity; //当前所在城市
    public static double longitude=0.0,latitude=0.0;	//所在经纬度
    //定位相关
    private LocationClient mLocClient;
  	private LocationData locData = null;
  	private MyLocationListenner myListener = new MyLocationListenner();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /**检测token是否存在，
         * 若不存在，进入引导页面
         * 若存在，进入首页并初始化定位和地图
         */
        SharedPreferences login_state_pres = getSharedPreferences("login_state", MODE_PRIVATE);
		//用于接收token_id
		String token_id = login_state_pres.getString("ApiManagerImpl.cur_token", "");
		
		// On this path the rest of setup is skipped, so tHost, mLocClient and the tabs are never
		// created.
		if(StringUtil.isInvalid(token_id)){	//未登录，进入引导页面
			Intent login = new Intent(this,SplashActivity.class);
			login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(login);
			finish();
		}else{	//已登录,跳转首页
			RccApplication app = RccApplication.getInstance();
			home=this;
	        if (app.mBMapManager == null) {
		        // The application context is used, since the manager outlives this activity in
		        // RccApplication.
		        app.mBMapManager = new BMapManager(getApplication());
		        app.mBMapManager.init(new RccApplication.MyGeneralListener());
		        app.mBMapManager.start();
	        }
			setContentView(R.layout.fragment_main);
			/**
		     * 获取经度和纬度
		     */
		    // 开启定位
		    mLocClient = new LocationClient(this);
		    locData = new LocationData();  
		    mLocClient.registerLocationListener(myListener);
		    LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setAddrType("all"); // 设置所在地的街道位置
			// Requests a fix every 5000 ms. The listener stops the client once a valid city
			// arrives.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			// A grades value already set, typically by LoginActivity, wins over the saved one; the
			// saved value is used only when grades is 0.
			if(LoginActivity.grades==0){
				if(savedInstanceState!=null){
					LoginActivity.grades=savedInstanceState.getInt("grades");
				}
			}
			/**
			 * 检查版本更新
			 */
			requestData();
			//选项卡布局
			tHost=(TabHost)findViewById(android.R.id.tabhost);
			// setup() must come before addTab for a TabHost that is not hosted by a TabActivity.
			tHost.setup();
			// The listener is attached before the tabs are added. The first added tab becomes
			// current, so the news fragment is placed through the listener without a click.
			tHost.setOnTabChangedListener(tabChangeListener);
			
			TabHost.TabSpec tSpecNews=tHost.newTabSpec("news");
			tSpecNews.setIndicator("资讯", this.getResources().getDrawable(R.drawable.tab_zixun_bg));
			// The tab content is a placeholder; what is actually shown is the fragment the
			// listener puts into R.id.realtabcontent.
			tSpecNews.setContent(new DummyTabContent(this.getBaseContext()));
			tHost.addTab(tSpecNews);
			
			TabHost.TabSpec tSpecApplication=tHost.newTabSpec("application");
			tSpecApplication.setIndicator("应用", this.getResources().getDrawable(R.drawable.tab_yingyong_bg));
			tSpecApplication.setContent(new DummyTabContent(this.getBaseContext()));
			tHost.addTab(tSpecApplication);
			
			TabHost.TabSpec tSpecCar=tHost.newTabSpec("car");
			tSpecCar.setIndicator("爱车", this.getResources().getDrawable(R.drawable.tab_aiche_bg));
			tSpecCar.setContent(new DummyTabContent(this.getBaseContext()));
			tHost.addTab(tSpecCar);
			// The central-control tab appears only for grades 2. It sits before the manager tab,
			// so the manager tab's index depends on grades.
			if(LoginActivity.grades==2){
				TabHost.TabSpec tSpecCentral=tHost.newTabSpec("central");
				tSpecCentral.setIndicator("中控", this.getResources().getDrawable(R.drawable.tab_zhongkong_bg));
				tSpecCentral.setContent(new DummyTabContent(this.getBaseContext()));
				tHost.addTab(tSpecCentral);
			}
			TabHost.TabSpec tSpecManager=tHost.newTabSpec("manager");
			tSpecManager.setIndicator("管家", this.getResources().getDrawable(R.drawable.tab_manager_bg));
			tSpecManager.setContent(new DummyTabContent(this.getBaseContext()));
			tHost.addTab(tSpecManager);
			
			//为选项卡设置默认显示字体大小和颜色
			updateTab(tHost);
		}
    }
    
    /**
     * 为选项卡设置默认显示字体大小和颜色
     */
    private void updateTab(TabHost tabHost){
    	// Styles every tab: 14 size text on the title-bar colour, yellow for the current tab and
    	// white for the rest. It runs again after each switch.
    	for(int i=0; i<tabHost.getTabWidget().getChildCount(); i++)
    	{
    		View view = tabHost.getTabWidget().getChildAt(i);
    		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
    		tv.setTextSize(14);
    		view.setBackgroundResource(R.color.new_title_bar_color);
    		if(tabHost.getCurrentTab() == i){
    			
    			tv.setTextColor(Color.YELLOW); 
    		}
    		else
    		{
    			tv.setTextColor(Color.WHITE);
    		}
    	}
    }
    
    /**
     * Each fragment's tag equals its tab id. Every existing fragment is hidden first, then the
     * selected one is added or shown, so fragments keep their state across switches instead of
     * being rebuilt.
     */
    TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			FragmentManager fm = getSupportFragmentManager();
			NewsListFragment newsListFragment = (NewsListFragment) fm.findFragmentByTag("news");
			ApplicationFragment applicationFragment = (ApplicationFragment) fm.findFragmentByTag("application");
			LoveCarFragment loveCarFragment = (LoveCarFragment) fm.findFragmentByTag("car");
			CentralFragment centralFragment = (CentralFragment) fm.findFragmentByTag("central");
			ManagerFragment managerFragment = (ManagerFragment) fm.findFragmentByTag("manager");
			
			// 开启Fragment事务
			FragmentTransaction ft = fm.beginTransaction();
			if (null != newsListFragment) {
				ft.hide(newsListFragment);
			}
			if(null != applicationFragment){
				ft.hide(applicationFragment);
			}
			if(null != loveCarFragment){
				ft.hide(loveCarFragment);
			}
			if(null !=  centralFragment){
				ft.hide(centralFragment);
			}
			if(null !=  managerFragment){
				ft.hide(managerFragment);
			}
			
			if(tabId.equalsIgnoreCase("news")) {
				if (null == newsListFragment) {
					// 如果NewsFragment为空，则创建一个并添加到界面上
					ft.add(R.id.realtabcontent, new NewsListFragment(), "news"); // 第三个参数的值即是Tag
				} else {
					// 如果NewsFragment不为空，则直接将它显示出来
					ft.show(newsListFragment);
				}
			}else if(tabId.equalsIgnoreCase("application")) {
				if (null == applicationFragment) {
					// 如果ApplicationFragment为空，则创建一个并添加到界面上
					ft.add(R.id.realtabcontent, new ApplicationFragment(), "application"); // 第三个参数的值即是Tag
				} else {
					// 如果ApplicationFragment不为空，则直接将它显示出来
					ft.show(applicationFragment);
				}
			}else if(tabId.equalsIgnoreCase("car")) {
				if (null == loveCarFragment) {
					// 如果loveCarFragment为空，则创建一个并添加到界面上
					ft.add(R.id.realtabcontent, new LoveCarFragment(), "car"); // 第三个参数的值即是Tag
				} else {
					// 如果loveCarFragment不为空，则直接将它显示出来
					ft.show(loveCarFragment);
				}
			}else if(tabId.equalsIgnoreCase("central")) {
				if (null == centralFragment) {
					// 如果centralFragment为空，则创建一个并添加到界面上
					ft.add(R.id.realtabcontent, new CentralFragment(), "central"); // 第三个参数的值即是Tag
				} else {
					// 如果centralFragment不为空，则直接将它显示出来
					ft.show(centralFragment);
				}
			}else if(tabId.equalsIgnoreCase("manager")) {
				if (null == managerFragment) {
					// 如果managerFragment为空，则创建一个并添加到界面上
					ft.add(R.id.realtabcontent, new ManagerFragment(), "manager"); // 第三个参数的值即是Tag
				} else {
					// 如果managerFragment不为空，则直接将它显示出来
					ft.show(managerFragment);
				}
			}
			// The hide and show steps are applied together in this single commit.
			ft.commit();
			// 选项卡变化时为选项卡标题设置字体大小和颜色
			updateTab(tHost);
		}
	};
    
    
	/**
	 * 检查版本更新
	 */
	private void requestData() {
		VersionUpdate version = new VersionUpdate(HomeActivity.this);
		version.init();
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Saves the location statics and grades so they survive the process being rebuilt;
    	// onRestoreInstanceState reads them back.
    	outState.putString("currCity", currCity);
    	outState.putDouble("longitude", longitude);
    	outState.putDouble("latitude", latitude);
    	outState.putInt("grades", LoginActivity.grades);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	currCity=savedInstanceState.getString("currCity");
    	longitude=savedInstanceState.getDouble("longitude");
    	latitude=savedInstanceState.getDouble("latitude");
    	LoginActivity.grades=savedInstanceState.getInt("grades");
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       boolean res=false;
       if(keyCode==KeyEvent.KEYCODE_BACK){
    	   long time = System.currentTimeMillis();			//获取当前时间
    	   // A press at t followed by one at t+3000 ms exits. A second press at t+6000 ms only
    	   // shows the toast again and restarts the window from that press.
    	   if(time-lastKeyBackAt<5000){		//5秒内再次调用返回键才退出
    		   RccApplication app = (RccApplication)this.getApplication();
    		   if(app.mBMapManager!=null){
    			   // The shared map manager is destroyed and cleared, so the next start builds a
    			   // new one.
    			   app.mBMapManager.destroy();
    			   app.mBMapManager=null;
    		   }
 		   	   SharedPreferences login_state_pres = getSharedPreferences("login_state", MODE_PRIVATE);
 		   	   String sUserName=login_state_pres.getString("user_name", "");
    		   //注销token
    		   BaseActivity.apiManager.logout(sUserName, null, this);
    		   
    		   Intent  intent=new Intent();
    		   intent.setAction("background");
    		   sendBroadcast(intent);
    		   // System.exit ends the process, so the finish call that follows only matters if the
    		   // exit does not happen.
    		   System.exit(0);
				finish(); 
			}else{
				lastKeyBackAt=time;
				Toast.makeText(this, "再按一次将退出"+this.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
			}
    	   // Returning true consumes every back press, so the default back behaviour never runs on
    	   // this screen.
    	   res=true;
        }else{
        	res=super.onKeyDown(keyCode, event);  
        }
        return res;  
     }  
    
    public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			longitude=location.getLongitude();
			latitude=location.getLatitude();
			//获取城市
			currCity=location.getCity();
			if(StringUtil.isValid(currCity)){
				// Drops the last character whenever the name contains 市, so 上海市 is stored as 上海.
				if(currCity.contains("市")){
					currCity=currCity.substring(0, currCity.length()-1);
				}
				// Shared under location_city in the default preferences; commit writes
				// synchronously on the main thread.
				PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit().putString("location_city", currCity).commit();
				//定位成功，停止定位
				if (mLocClient != null && mLocClient.isStarted()) {
					mLocClient.stop();
					mLocClient = null;
				}
			}
			Log.i("rcc_home", "定位成功 "+"城市："+currCity+" 经度："+longitude+"纬度："+latitude+" 编码："+location.getCityCode());
			
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
    }

	@Override
	public void onSuccess(Map tags, Object response) {
		
	}

	@Override
	public void onFail(Map tags, ApiException apiException) {
		
	}
}
