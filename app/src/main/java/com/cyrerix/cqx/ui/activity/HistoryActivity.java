/*
 * Plays back a recorded vehicle track on a Baidu map. The caller puts the points in the static
 * autoGpsInfos, and onCreate turns them into GeoPoints. initSetup then draws the whole route as a
 * line, puts a car marker on the first point and wires up the buttons. The play button starts a
 * Timer that posts message 2 every playbackSpeed ms; the handler moves the marker one point per
 * message, updates the speed, time and progress readouts, and pans the map when the marker nears
 * an edge. The share button asks the map for a snapshot, which onGetCurrentMap saves as a JPEG and
 * passes to a share chooser.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.pojo.AutoGpsInfo;
import com.cyrerix.util.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HistoryActivity extends Activity {
	/**用来传递参数*/
	public static ArrayList<AutoGpsInfo> autoGpsInfos=null;
	
	private String playbackDate;
	private int playbackSpeed;
	private  ArrayList<AutoGpsInfo> gpsInfos;//用于画轨迹的数据
	private ImageView ivPlay;
	private SeekBar seekBar;
	private TextView tvSpeed,tvDate,tvTime;
	private TextView tvBackhome;
	private TextView share;
    protected Thread playbackThread;
    protected Timer playTimer;
    /**
     * Position of the marker in linePoints. The play button sets it to -1 for a replay, so the
     * handler's first increment lands on point 0.
     */
    private int index = 0;
    protected boolean isPlayComplete = false;
    protected boolean isPlay = false;
    
    private MapView mapView;
	private BMapManager mBMapMan;
	//地图事件监听，用于截图分享
	private MKMapViewListener mMapListener;
	private CarOverlay carOverlay;
	private OverlayItem item;
	private GeoPoint[] linePoints;
	
	/**
	 * For example, on a 720-pixel-wide map with scope 200, the marker stays put only while its x
	 * lies strictly between 200 and 520.
	 */
	private int scope=200;	//车标距地图边缘的最小像素距离，小于该值时移动地图
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Keeps the screen on while this activity's window is visible, so a long playback is not
    	// cut off by the screen timing out.
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON  ,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	RccApplication app = RccApplication.getInstance();
        Log.i("dengchen",
			"HistoryActivity.java......onCreate().......enter");
        // The map manager is shared through the application instance and built only once; this
        // runs before setContentView inflates the layout's MapView.
        if (app.mBMapManager == null) {
	        app.mBMapManager = new BMapManager(this);
	        app.mBMapManager.init(new RccApplication.MyGeneralListener());
	        app.mBMapManager.start();
        }
        mBMapMan = app.mBMapManager;
		
        setContentView(R.layout.history);
        Intent intent = getIntent();
        if(intent != null){
        	Bundle bundle= intent.getExtras();
        	playbackDate =bundle.getString("playback_date");
        	playbackSpeed=bundle.getInt("playback_speed");
        }
        if(autoGpsInfos==null){
        	// After a configuration change the track comes from the instance this one replaces.
        	autoGpsInfos=(ArrayList<AutoGpsInfo>) getLastNonConfigurationInstance();
        }
        if(autoGpsInfos!=null){
	        Log.i("dengchen",
					"HistoryActivity.java......onCreate()......."
							+ "autogpsInfos.size = "+autoGpsInfos.size());
        	// The static list is read once and then cleared. initSetup reads linePoints[0], so the
        	// caller must set a non-empty list before each start of this activity; a recreated
        	// activity keeps the list through onRetainNonConfigurationInstance.
        	gpsInfos=autoGpsInfos;
        	//取用一次后置空
        	autoGpsInfos=null;
        	//记录画线的数据
        	linePoints=new GeoPoint[gpsInfos.size()];
        	for(int i=0;i<gpsInfos.size();i++){
        		// GeoPoint takes latitude then longitude in integer microdegrees. getY is used as
        		// latitude and getX as longitude, and the cast truncates: 31.2304567 becomes
        		// 31230456.
        		linePoints[i]=new GeoPoint((int)( gpsInfos.get(i).getY()* 1E6),(int)( gpsInfos.get(i).getX() * 1E6));
    	        Log.i("dengchen",
						"HistoryActivity.java......onCreate()......."
								+ "autogpsInfos.x = "+gpsInfos.get(i).getX());
    	        Log.i("dengchen",
						"HistoryActivity.java......onCreate()......."
								+ "autogpsInfos.x = "+gpsInfos.get(i).getCreateAt());
        	}
        }
        initSetup();
        Log.i("dengchen",
			"HistoryActivity.java......onCreate().......out");
    }
    
    private void initSetup() {
        Log.i("dengchen",
			"HistoryActivity.java......initSetup().......enter");
    	ivPlay=(ImageView) findViewById(R.id.ivPlay);
    	seekBar=(SeekBar)findViewById(R.id.seekBar1);
    	tvSpeed=(TextView)findViewById(R.id.tvSpeed);
    	tvDate=(TextView)findViewById(R.id.tvDate_Info_History);
    	tvTime=(TextView)findViewById(R.id.tvTime_History);
    	tvBackhome=(TextView)findViewById(R.id.back_home);
    	share=(TextView)findViewById(R.id.share);
    	if(playbackDate!=null){
    		tvDate.setText(playbackDate);
    	}
    	
    	seekBar.setEnabled(false);
    	
    	//返回首页
    	tvBackhome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				finish();
			}
		});
    	
    	//分享
    	share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No bitmap comes back here; the snapshot arrives later in onGetCurrentMap of the
				// listener registered at the end of initSetup.
				mapView.getCurrentMap();
			}
		});
    	
		//播放按钮的监听
		    	ivPlay.setOnClickListener(new View.OnClickListener(){
		    		 
		    		@Override
		    		public void onClick(View v) {
		    			// A finished playback leaves isPlayComplete set, so the next press
		    			// restarts from the first point instead of staying on the last one.
		    			if(isPlayComplete){
		    				//如果播放完重新播放，则将下标置-1，准备重新绘制轨迹以及车标
		    				index=-1;
		    				isPlayComplete=false;
		    			}
		    			isPlay=!isPlay;
		    			if(isPlay){
		    				((ImageView)v).setImageResource(R.drawable.play_pause_normal);
		    				//播放需使用定时器控制播放间隔时间
		    				playTimer=new Timer();
		    				// Each resume creates a new Timer; pausing cancels it, and
		    				// Timer.schedule throws if playbackSpeed is not positive. The task
		    				// runs on the Timer's own thread, so it only posts a message and
		    				// leaves all view changes to the handler on the main thread.
		    				playTimer.schedule(new TimerTask() {
								
								@Override
								public void run() {
            						Message msg = handler.obtainMessage();
            						msg.what = 2;	//播放所需消息
            						handler.sendMessage(msg);		
								}
							}, 0, playbackSpeed);
		    			}else{
		    				((ImageView)v).setImageResource(R.drawable.play_play_normal);
		    				if(playTimer!=null){
		    					playTimer.cancel();
		    				}
		    			}
		    		}
		    	});
		    	
				mapView = (MapView)findViewById(R.id.bmapView_History);   
			    mapView.getController().setCenter(linePoints[0]);
			    mapView.getController().setZoom(13); 
			    mapView.getController().enableClick(true);
		        //隐藏内置缩放控件
		        mapView.setBuiltInZoomControls(false);
			    //关闭实时路况
			    mapView.setTraffic(false);
			    //图层1
					GraphicsOverlay  graphicsOverlay = new GraphicsOverlay(mapView);
			        mapView.getOverlays().add(graphicsOverlay);
			        // The route layer is added before the car layer, so the marker is drawn above
			        // the line.
			        graphicsOverlay.setData(drawLine());
			        //图层2,设置车标
					Drawable mark = this.getResources().getDrawable(R.drawable.mylocation);
					carOverlay = new CarOverlay(mark, mapView);
					item = new OverlayItem(linePoints[0], " "," ");
					carOverlay.addItem(item);
					mapView.getOverlays().add(carOverlay);
					mapView.refresh();

			        mMapListener=new MKMapViewListener() {
						
						@Override
						public void onMapMoveFinish() {
							
						}
						
						@Override
						public void onClickMapPoi(MapPoi mapPoiInfo) {
							
						}
						
						@Override
						public void onGetCurrentMap(Bitmap mapBitmap) {
							File  pic = new File(RccApplication.CACHE_PIC_ROOT+"/rccScreenshot.jpg");
							boolean res=false;
							// try-with-resources closes the stream on every path. A
							// FileNotFoundException leaves res false, which leads to the failure
							// toast below.
							try (FileOutputStream out = new FileOutputStream(pic)) {
								res=mapBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
								if(res){
									out.flush();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								res=false;
								e.printStackTrace();
							}
							if(!res){
								//截图保存失败
								Toast.makeText(HistoryActivity.this, "文件不存在 path = "+RccApplication.CACHE_PIC_ROOT, Toast.LENGTH_LONG).show();
							}else{
								
								Intent shareInt=new Intent(Intent.ACTION_SEND);
								shareInt.setType("image/*");
								shareInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pic));
								shareInt.putExtra(Intent.EXTRA_TEXT, "这是爱车在"+playbackDate+"的行驶轨迹！");
								// Needed because the share chooser is started from inside the map
								// callback.
								shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(shareInt, "选择分享"));
							}
						}
						
						@Override
						public void onMapAnimationFinish() {
							
						}
						
						@Override
						public void onMapLoadFinish() {
							
						}
					};
			        
					// Without this registration the share button's getCurrentMap call would never
					// reach onGetCurrentMap.
					mapView.regMapViewListener(mBMapMan, mMapListener);
        Log.i("dengchen",
				"HistoryActivity.java......initSetup().......out");
    }
	
	@Override
	protected void onResume() {
		// Each lifecycle call is forwarded to the MapView before the superclass call.
		mapView.onResume();
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, so the handler is not driven against a destroyed map.
		if(playTimer!=null){
			playTimer.cancel();
		}
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mapView.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The recreated activity reads this list back in onCreate through
		// getLastNonConfigurationInstance.
		return gpsInfos;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
    
    /**
     * Builds one opaque red polyline, 5 wide, through every point in linePoints, in recorded
     * order.
     */
    public Graphic drawLine(){
		Geometry geometry  = new Geometry();
        //设置折线点坐标
        geometry.setPolyLine(linePoints);
        //设定样式
        Symbol lineSymbol = new Symbol();
        Symbol.Color lineColor = lineSymbol.new Color();
        lineColor.red = 0xff;
        lineColor.green = 0;
        lineColor.blue = 0;
        lineColor.alpha = 0xff;
        lineSymbol.setLineSymbol(lineColor, 5);
        //生成Graphic对象
        Graphic line = new Graphic(geometry,lineSymbol);
        return line;
		
	}
    
	/**
	 * Holds the single car marker item; the handler moves it with updateItem.
	 */
	class CarOverlay  extends ItemizedOverlay{

		public CarOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}
	}
	
    private Handler handler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			switch(msg.what){
			//轨迹数据更新 
			case 2:
				// Messages that arrive after playTimer is set but with no track are ignored and
				// only logged.
				if(playTimer!=null&&linePoints!=null&&linePoints.length>0){
					index++;
					//设置进度条，实际进度需考虑段数
					seekBar.setProgress(linePoints.length>1 ? index*100/(linePoints.length-1) : 100);
					// Running past the end clamps index to the last point, stops the timer and
					// flags the playback as complete. This tick shows the final point again.
					if(index>=linePoints.length){
						//更换播放按钮为播放，并取消定时器
						index=linePoints.length-1;
						playTimer.cancel();
						ivPlay.setImageResource(R.drawable.play_play_normal);
						//完成播放
    					isPlay=false;
    					isPlayComplete=true;
					}
					//设置瞬时速度显示，以及瞬时时间
					tvSpeed.setText(gpsInfos.get(index).getSpeed()+"km/h");
					Log.i("rcc_debug", "time="+gpsInfos.get(index).getCreateAt());
					// Reformats the record's createAt from "yyyy-MM-dd HH:mm:ss" to "HH:mm" for
					// display.
					tvTime.setText(DateUtil.formatString("yyyy-MM-dd HH:mm:ss", "HH:mm", gpsInfos.get(index).getCreateAt()));
 					//更新车标位置
					item.setGeoPoint(linePoints[index]);
					carOverlay.updateItem(item);
	                mapView.refresh();
	                //判断车的位置是否靠近地图边缘，如果越界则以动画移动地图
	                Point point=new Point();
	                mapView.getProjection().toPixels(linePoints[index], point);
	                // If the marker's pixel position falls within scope pixels of any edge, or off
	                // the map, the map animates so the marker is centred again.
	                if(!(point.x<(mapView.getWidth()-scope)&&point.x>scope&&point.y<(mapView.getHeight()-scope)&&point.y>scope)){
			        	//平移动画移动到车标位置
	                	mapView.getController().animateTo(linePoints[index]);
	                }
				}else{
					Log.i("RCC_DEBUG", "history handler");
				}
				break;

			}
		}            
	};
}
