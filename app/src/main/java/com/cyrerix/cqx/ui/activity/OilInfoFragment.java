/*
 * Shows a bar chart of fuel used on each day of the current month, with figures for the latest
 * drive and for its day. onCreateView builds the views and draws a first chart of zeros through
 * reflashData. onResume asks the API manager for drive records, and the reply arrives in
 * onSuccess, which clears the chart container and passes the list to updateUI. updateUI sums
 * distance and litres into 31 day buckets, copies the litres into dayOil and redraws through
 * reflashData, which builds the dataset, renderer and chart view. Tapping a bar opens a dialog for
 * that day, and the share button sends a watermarked screenshot.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.Drives;
import com.cyrerix.util.BMapUtil;
import com.cyrerix.util.DateUtil;
import com.cyrerix.util.StringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class OilInfoFragment extends Fragment implements OnClickListener,IApiListener{
	private static final String TAG = "RCC_Oil";
	private Button btBackHome;
	private TextView tvBeginAT,tvEndAT,tvDistance,tvOil,tvAverageOil,tvDayDistance,tvDayOil,share;
	/**
	 * Two-digit day of the month taken when the view is built, such as "07"; Integer.parseInt
	 * turns it into 7 for the random fill count and the x-axis window.
	 */
	private String CurrOsTime;
	private ArrayList<Drives> drivesList;
	/**
	 * Static, so it holds the size of the most recently processed list for every instance of this
	 * fragment.
	 */
	public static int drivesLength;
	/**
	 * Kilometres per day of month, index 0 for day 1; being Integer objects, entries stay null
	 * until updateUI runs with at least one drive.
	 */
	private Integer[] sumDistance = new Integer[31];
	/**
	 * Despite the name, each entry is a sum of litres, distance × average_oil / 100, for one day
	 * of the month.
	 */
	private float[] sumAverageOil = new float[31];
	/**
	 * The bar heights; the same array instance is handed to the chart each time, so filling it in
	 * place is what changes the bars.
	 */
	private float[] dayOil = new float[31];
	private String[] CurryearTime = new String[1];
	/**
	 * Each reflashData call appends days1 and dayOil again, but buildDataset reads only as many
	 * entries as there are titles (one), and entry 0 is the same pair of arrays, so the chart
	 * shows their current contents.
	 */
	private List<String[]> x = new ArrayList<String[]>();
	private List<float[]> y = new ArrayList<float[]>();
	String[] title = new String[] { "日期（日）"};
	private int selectionValue;

	private XYMultipleSeriesDataset dataset1;
	private String[] days1 = new String[31];
	private SharedPreferences sharedPreferences;
	private LinearLayout layout;
	private String sUserName;
	private View oilinfoView;
	private GraphicalView chartView;
	private CategorySeries series;
	private XYMultipleSeriesRenderer renderer;
	private Dialog searchDialog;
	private SeriesSelection seriesSelection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		oilinfoView = inflater.inflate(R.layout.oilinfo, container, false);
			initView();
			addListener();
		return oilinfoView;
	}

	private void addListener() {
		btBackHome.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	private void initView() {
		tvBeginAT = (TextView) oilinfoView.findViewById(R.id.tv_begin_at_oilinfo);
		tvEndAT = (TextView) oilinfoView.findViewById(R.id.tv_end_at_oilinfo);
		tvDistance = (TextView) oilinfoView.findViewById(R.id.tv_distance_oilinfo);
		tvOil = (TextView) oilinfoView.findViewById(R.id.tv_oil_oilinfo);
		tvAverageOil = (TextView) oilinfoView.findViewById(R.id.tv_averageoil_oilinfo);
		tvDayDistance = (TextView) oilinfoView.findViewById(R.id.tv_daydistance_oilinfo);
		tvDayOil = (TextView) oilinfoView.findViewById(R.id.tv_dayoil_oilinfo);
		btBackHome = (Button) oilinfoView.findViewById(R.id.oilinfo_backHome);
		share = (TextView) oilinfoView.findViewById(R.id.share);

		layout = (LinearLayout) oilinfoView.findViewById(R.id.chartlinear);

		// The stored user name later decides whether an empty reply is shown as random demo bars
		// or as zeros.
		sharedPreferences = getActivity().getSharedPreferences("login_state", Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name","");
		Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ds-digi-webfont.ttf");
		tvBeginAT.setTypeface(fontFace);
		tvEndAT.setTypeface(fontFace);
		tvAverageOil.setTypeface(fontFace);
		tvDayDistance.setTypeface(fontFace);
		tvDayOil.setTypeface(fontFace);
		tvDistance.setTypeface(fontFace);
		tvOil.setTypeface(fontFace);
		
		//获得系统的时间，一月的第一天的值的一个实数,例如："1"
		SimpleDateFormat osTimeFormat = new SimpleDateFormat("dd",Locale.CHINA);
		// Formats now with the pattern "dd", so only the day of the month is kept.
		CurrOsTime = osTimeFormat.format(System.currentTimeMillis());
		Log.i(TAG, "CurrOsTime ="+CurrOsTime);
		
		for ( int i = 1; i < 32; i++) {
			dayOil[i-1] =0.0F;
		}
			
		// Draws the chart before any data arrives, so the container never shows empty while the
		// request is pending.
		reflashData();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("rcc_oil", "请求油耗信息·····");
		// When LoginActivity.grades equals 6 no request is made and the chart keeps whatever it
		// last showed; otherwise the reply comes back through onSuccess or onFail on this
		// fragment.
		if (LoginActivity.grades != 6) {
			BaseActivity.apiManager.oilAnalyze(null, this);
		}
	}
	
	@Override
	public void onSuccess(Map tags, Object response) {
		if (response != null) {
			// Unchecked cast: the listener contract carries the result as Object, and updateUI
			// reads it as a list of Drives.
			drivesList = (ArrayList<Drives>) response;
			// The old chart view must go first, because reflashData adds a new chart view to this
			// container rather than replacing the old one.
			layout.removeAllViews();
			updateUI();
		}else{
			if (isAdded()) Toast.makeText(getActivity(),"服务器端没有数据",Toast.LENGTH_SHORT).show();
		}
	}

	//updateUI
	private void updateUI() {
		// After the fragment is detached getActivity() and getResources() are unavailable, so a
		// late reply is dropped here.
		if (!isAdded())
			return;
		drivesLength = drivesList.size();
		if (drivesLength > 0) {
			Log.i("RCC_Oil", "当天的日期："+ drivesList.get(drivesLength-1).getBegin_at());
			Integer intDistence = drivesList.get(drivesLength-1).getDistance();
			float floAverageOil = drivesList.get(drivesLength-1).getAverage_oil();
			// Average consumption is taken as litres per 100 km, so 120 km at 8.5 gives 120 × 8.5
			// / 100 = 10.2 L.
			float floOil = intDistence * floAverageOil/100;
				
				tvBeginAT.setText(DateUtil.formatString("yyyy-MM-dd HH:mm:ss", "HH:mm", drivesList.get(drivesLength-1).getBegin_at()));
				tvEndAT.setText(DateUtil.formatString("yyyy-MM-dd HH:mm:ss", "HH:mm", drivesList.get(drivesLength-1).getEnd_at()));
				tvDistance.setText(String.valueOf(intDistence));
				tvOil.setText(String.valueOf(round(floOil, 2, BigDecimal.ROUND_HALF_UP)));
				// A zero-distance drive shows "0" instead of whatever average the record carries.
				if (intDistence == 0) {
					tvAverageOil.setText("0");	
				}else{
					tvAverageOil.setText(String.valueOf(floAverageOil));
				}
					
				// All three arrays are cleared so a second reply does not add on top of the first.
				for (int j = 0; j < 31; j++){
					sumAverageOil[j] = 0.0F;
					sumDistance[j] = 0;
					dayOil[j] = 0.0F;
				}

				// Groups drives only by day number, so drives on the 5th of two different months
				// land in the same bucket; a day outside 1 to 31 matches no case and is skipped.
				for ( int i = 0; i < drivesLength; i++) {
					Log.i(TAG, "i="+i+"....getCreate_at="+drivesList.get(i).getCreate_at());
					String strdayTime = DateUtil.formatString("yyyy-MM-dd HH:mm:ss", "dd", drivesList.get(i).getBegin_at());
					Log.i(TAG, "strdayTime："+Integer.parseInt(strdayTime)+";getDistance="+drivesList.get(i).getDistance());
					// Case d writes index d − 1; for example a drive beginning "2024-03-05
					// 08:10:00" formats to "05", parses to 5 and adds to sumDistance[4] and
					// sumAverageOil[4].
					switch (Integer.parseInt(strdayTime)) {
						case 1:
							sumDistance[0] += drivesList.get(i).getDistance();
							sumAverageOil[0] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 2:
							sumDistance[1] += drivesList.get(i).getDistance();
							sumAverageOil[1] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 3:
							sumDistance[2] += drivesList.get(i).getDistance();
							sumAverageOil[2] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 4:
							sumDistance[3] += drivesList.get(i).getDistance();
							sumAverageOil[3] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 5:
							sumDistance[4] += drivesList.get(i).getDistance();
							sumAverageOil[4] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 6:
							sumDistance[5] += drivesList.get(i).getDistance();
							sumAverageOil[5] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 7:
							sumDistance[6] += drivesList.get(i).getDistance();
							sumAverageOil[6] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 8:
							sumDistance[7] += drivesList.get(i).getDistance();
							sumAverageOil[7] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 9:
							sumDistance[8] += drivesList.get(i).getDistance();
							sumAverageOil[8] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 10:
							sumDistance[9] += drivesList.get(i).getDistance();
							sumAverageOil[9] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 11:
							sumDistance[10] += drivesList.get(i).getDistance();
							sumAverageOil[10] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 12:
							sumDistance[11] += drivesList.get(i).getDistance();
							sumAverageOil[11] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 13:
							sumDistance[12] += drivesList.get(i).getDistance();
							sumAverageOil[12] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 14:
							sumDistance[13] += drivesList.get(i).getDistance();
							sumAverageOil[13] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 15:
							sumDistance[14] += drivesList.get(i).getDistance();
							sumAverageOil[14] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 16:
							sumDistance[15] += drivesList.get(i).getDistance();
							sumAverageOil[15] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 17:
							sumDistance[16] += drivesList.get(i).getDistance();
							sumAverageOil[16] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 18:
							sumDistance[17] += drivesList.get(i).getDistance();
							sumAverageOil[17] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 19:
							sumDistance[18] += drivesList.get(i).getDistance();
							sumAverageOil[18] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 20:
							sumDistance[19] += drivesList.get(i).getDistance();
							sumAverageOil[19] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 21:
							sumDistance[20] += drivesList.get(i).getDistance();
							sumAverageOil[20] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 22:
							sumDistance[21] += drivesList.get(i).getDistance();
							sumAverageOil[21] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 23:
							sumDistance[22] += drivesList.get(i).getDistance();
							sumAverageOil[22] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 24:
							sumDistance[23] += drivesList.get(i).getDistance();
							sumAverageOil[23] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 25:
							sumDistance[24] += drivesList.get(i).getDistance();
							sumAverageOil[24] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 26:
							sumDistance[25] += drivesList.get(i).getDistance();
							sumAverageOil[25] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 27:
							sumDistance[26] += drivesList.get(i).getDistance();
							sumAverageOil[26] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 28:
							sumDistance[27] += drivesList.get(i).getDistance();
							sumAverageOil[27] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 29:
							sumDistance[28] += drivesList.get(i).getDistance();
							sumAverageOil[28] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 30:
							sumDistance[29] += drivesList.get(i).getDistance();
							sumAverageOil[29] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;
						case 31:
							sumDistance[30] += drivesList.get(i).getDistance();
							sumAverageOil[30] += drivesList.get(i).getDistance() * drivesList.get(i).getAverage_oil()/100;
							break;

					}
				}
				//当天 日期
				int day = Integer.parseInt(DateUtil.formatString("yyyy-MM-dd HH:mm:ss", "dd", 
						drivesList.get(drivesLength - 1).getBegin_at()));
				Log.i(TAG, "记录日期（日） = "+day);
				// The day comes from the last drive's start, so these totals belong to that day,
				// not necessarily to the current date.
				tvDayDistance.setText(String.valueOf(sumDistance[day-1]));
				tvDayOil.setText(String.valueOf(round(sumAverageOil[day-1],2,BigDecimal.ROUND_HALF_UP)));
				
				// Copied element by element rather than by swapping arrays, because dayOil is the
				// same array instance already given to the y list.
				for (int k = 0; k < 31 ; k++) {
					dayOil[k] = sumAverageOil[k];
				}
				reflashData();		
		}else{
			// With no drives and a user name that StringUtil.isInvalid rejects, days 1 to today
			// get random whole values from 0 to 49; later days stay 0.
			if (StringUtil.isInvalid(sUserName)) {
				Random rom = new Random();
				for (int i = 1; i < Integer.parseInt(CurrOsTime)+1; i++) {
					dayOil[i-1] =rom.nextInt(50);
				}
				
			}else{
				// Otherwise an empty reply shows a flat chart of zeros.
				for (int i = 1; i < 32; i++) {
					dayOil[i-1] =0.0F;
				}

			}
			reflashData();
		}
	
	}

	/**
	 * Builds a new dataset, renderer and chart view from days1 and dayOil and adds it to the
	 * layout; callers that already have a chart in the container must remove it first.
	 */
	private void reflashData() {
		for (int i = 1; i < 32; i++) {
			days1[i-1] = i+" ";
		}

		// days1 must be filled before setChartSettings runs, since it reads days1 for the x-axis
		// text labels.
		x.add(days1);
		
		y.add(dayOil);
		
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年MM月",Locale.CHINA);
		// Month label such as "2024年03月", used as the single series title; the series count equals
		// the length of this one-element array.
		CurryearTime[0] = yearFormat.format(System.currentTimeMillis());
		
		Log.i(TAG, "CurryearTime[0]="+CurryearTime[0]);
		
		dataset1 = buildDataset(CurryearTime, x, y);
		int[] colors = new int[] { getResources().getColor(R.color.blue) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		renderer = buildRenderer(colors, styles, true);
		// Y axis fixed at 0 to 53 litres, so days above 53 L draw past the top of the plot.
		setChartSettings(renderer, "", "", "每天耗油量:(L)", 0,53, Color.WHITE,Color.WHITE);
		
		// No bar type is given (null), so ChartFactory uses its default bar type.
		chartView = ChartFactory.getBarChartView(getActivity(), dataset1, renderer,null);
		
		graphicalViewAddListener();
		
		// FILL_PARENT makes the chart take the whole container.
		layout.addView(chartView,new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
	}

	// renderer 一些数据的设置
	private XYMultipleSeriesRenderer buildRenderer(int[] colors,
             PointStyle[] styles, boolean fill) {
		// One series renderer per colour; there is one colour here, matching the single series
		// from buildDataset.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[i]);
            // Sets the gap between a bar and its value label.
            r.setChartValuesSpacing(0.5f);
            renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
	
	
	// 构建柱状图的数据集
	private XYMultipleSeriesDataset buildDataset(String[] titles,
			List<String[]> xValues, List<float[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Number of series comes from titles; xValues and yValues must hold at least that many
		// entries or get(i) throws.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			series = new CategorySeries(titles[i]);
			String[] xV = xValues.get(i);
			float[] yV = yValues.get(i);
			// The length of the label array, 31, decides how many values are read, so yV must hold
			// at least 31 values.
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(yV[k]);
			}
			// toXYSeries numbers the values from x = 1, so day d sits at x = d, which the text
			// labels and the click handler's index d − 1 rely on.
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
	
	
	//简历的一些东西，标题，标签什么的
	private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, 
			String yTitle, int yMin, double yMax, int axesColor, int labelsColor) {

		// Margins in pixels, in the order top, left, bottom, right.
		renderer.setMargins(new int[] { 20, 50, 10, 20 });
		renderer.setChartTitle(title);// 设置图表 标题
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setLabelsTextSize(18);// 坐标系的标签字体大小
		renderer.setLegendTextSize(20);// 设置点上所注明说明的字体大小
		renderer.setChartTitleTextSize(30);// 设置标题的字体大小
		renderer.setAxisTitleTextSize(25);// 轴标题字体大小
		renderer.setXLabels(7);

		renderer.setYLabels(10);
		renderer.setXLabelsColor(Color.WHITE);// x轴下标签的颜色
		renderer.setYLabelsColor(0, Color.WHITE);
		renderer.setAxesColor(Color.WHITE);
		renderer.setYLabelsAlign(Paint.Align.LEFT);// 左边Y坐标的标签在左边放置
		renderer.setPanEnabled(true, false);//只允许左右拖动，不允许上下拖动

		renderer.setMarginsColor(getResources().getColor(R.color.main_bg));//设置边颜色
		renderer.setBackgroundColor(getResources().getColor(R.color.main_bg));//背景颜色
		renderer.setApplyBackgroundColor(true);// 设置是否有背景色
		renderer.setZoomButtonsVisible(true);// 是否显示缩放按钮
		renderer.setBarSpacing(0.2);// 设置两个柱子之间的间隔
		renderer.setFitLegend(true);//设置图例显示方式

		// Shows about ten days around today. For day 20 the window is 15.4 to 25.4; for day 29 the
		// right edge 34.4 would pass the last bar, so it is held at 31.4; for days 1 to 5 it is 0
		// to 10.4.
		if (Integer.parseInt(CurrOsTime) > 5) {
			renderer.setXAxisMin(Integer.parseInt(CurrOsTime) - 5 +0.4);
			if (Integer.parseInt(CurrOsTime) + 5 < 32) {
				renderer.setXAxisMax(Integer.parseInt(CurrOsTime) + 5 +0.4);
			}else{
				renderer.setXAxisMax(32d -0.6);
			}
			
		}else{
			renderer.setXAxisMin(0d);
			renderer.setXAxisMax(7d+3.4);
		}
		
		// Turns off the automatic numeric labels (the 7 set above is overridden) so only the day
		// text labels added below appear.
		renderer.setXLabels(0);
		renderer.setShowGrid(true); //是否显示方格
		renderer.setGridColor(Color.WHITE);// 背景网格颜色
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(10);//设置显示点击的点的缓冲
			
		// Places label "d " at x = d for each day 1 to 31.
		for (int i = 1; i < 32; i++) {
			renderer.addXTextLabel(i, days1[i-1]);
		}
	}

	
	//在chart图表上加入事件监听
	private void graphicalViewAddListener() {
		chartView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断当前点击的元素是什么,X轴还是Y轴还是其它
				seriesSelection = chartView.getCurrentSeriesAndPoint();
				// Null when the tap did not hit a bar within the selectable buffer, in which case
				// nothing happens.
				if (seriesSelection != null) {
					// The x value is the day of the month, and searchUser uses it minus one as an
					// index.
					selectionValue = (int) seriesSelection.getXValue();
					Log.i(TAG, "seriesSelection.getXValue()="+selectionValue+";series.getItemCount()="+series.getItemCount());
					
					// 重绘图表
					chartView.repaint();
					
					searchUser(); // 弹出所选日期的里程和油耗
				}
			}
		});
	}
	
	/**
	 * Any request failure gets the same short toast, and only while the fragment is attached.
	 */
	@Override
	public void onFail(Map tags, ApiException exception) {
		if (isAdded())
			Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			//获取当前截屏的图片
			String path = RccApplication.CACHE_PIC_ROOT+"/"+"rccScreenshot.jpg";
			//取得  要加入的 watermark
			Bitmap watermark = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.watermark);
			//截屏并加上水印，保存到 path
			BMapUtil.getScreenHot(getActivity().getWindow().findViewById(android.R.id.content),watermark, path);
			// The screenshot is checked on disk before sharing; if it is missing the user sees the
			// path and no share intent is sent.
			File file = new File(path);
			if (!file.exists()) {
				Toast.makeText(getActivity(), "文件不存在 path = "+ path, Toast.LENGTH_LONG).show();
				break;
			}
			
			// Sends the screenshot as an image stream with a caption and lets the user pick the
			// receiving app from a chooser.
			Intent shareInt = new Intent(Intent.ACTION_SEND);
			shareInt.setType("image/*");
			shareInt.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			shareInt.putExtra(Intent.EXTRA_TEXT, "行驶油耗分析，了解爱车每天油耗情况！");
			//Intent.FLAG_ACTIVITY_CLEAR_TOP  目标activity已经被打开着，那么在新intent传递过去之前会将目标activity上面的activity全部结束掉
			shareInt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(Intent.createChooser(shareInt, "选择分享"));
			break;
			
		case R.id.oilinfo_backHome:
			// Through start, this closes the host activity.
			start(HomeActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * The class argument is not read; finishing the host activity is all this does.
	 */
	private void start(Class<?> act) {
		getActivity().finish();
	}
	
	private float round(float v,int scale,int roundingMode) {
		// new BigDecimal(float) keeps the float's exact binary value, so 3.456f gives 3.46, but
		// 2.675f is stored as 2.67499995… and gives 2.67.
		BigDecimal bd = new BigDecimal(v);
		float d = bd.setScale(scale, roundingMode).floatValue();
		
		return d;
	}
	
	private void searchUser() {
		// A new dialog is built for each tap, reusing the searchDialog field so the confirm
		// listener can dismiss it.
		searchDialog = new Dialog(getActivity());
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setContentView(R.layout.prompts_dialog);
		
		TextView curroil = (TextView) searchDialog.findViewById(R.id.tishi_content);
		TextView currdistance = (TextView) searchDialog.findViewById(R.id.tishi_title);
		View divider = searchDialog.findViewById(R.id.divider);
		TextView btn_confirm = (TextView) searchDialog.findViewById(R.id.confirm_bt);
		TextView btn_cancel = (TextView) searchDialog.findViewById(R.id.cancel_bt);
		
		// Only the confirm button stays visible, making this a one-button notice.
		divider.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.LEFT;
		currdistance.setLayoutParams(lp);
		currdistance.setTextSize(16.0f);
		curroil.setTextSize(16.0f);
		// 未加载数据时当天里程尚未赋值，按 0 显示
		currdistance.setText("本月"+selectionValue+"号的行驶里程："+(sumDistance[selectionValue-1] == null ? 0 : sumDistance[selectionValue-1])+" km");
		// The litres shown come from the tapped bar's value, not from sumAverageOil, so random
		// demo bars are reported as they appear.
		curroil.setText("总油耗量："+new DecimalFormat("#0.00").format(seriesSelection.getValue())+" L");
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("RCC_DEBUG", "cancel button");
				searchDialog.dismiss();
			}
		});
		searchDialog.show();
	}
}
