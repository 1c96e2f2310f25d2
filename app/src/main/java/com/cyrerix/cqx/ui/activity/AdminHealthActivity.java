/*
 * Fetches health-score statistics through the shared apiManager and draws them as one bar chart of
 * six score bands inside the layout container. Either callback fills dayOil with the counts and
 * days1 with the band labels. It then calls reflashData, which builds the dataset and renderer and
 * adds a new chart view. On success the y-axis top comes from AdminMaintainActivity.getMaxData;
 * otherwise it keeps its starting value of 100. The exit text only finishes the screen with a
 * slide transition.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.HealthState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class AdminHealthActivity extends Activity implements IApiListener,
		View.OnClickListener {
	private TextView tvExit;
	private LinearLayout layout;
	private XYMultipleSeriesDataset dataset1;
	private GraphicalView chartView;
	private HealthState healthState;
	// 存储从服务器端获取的统计数据
	private List<String[]> x = new ArrayList<String[]>();
	private List<float[]> y = new ArrayList<float[]>();
	/**
	 * Six bar heights, each at the same index as its band label in days1.
	 */
	private float[] dayOil = new float[6];
	private String[] days1 = new String[6];
	private String[] title = new String[] { "" };

	/**
	 * Used as the y-axis top after 20 is added; it stays at 100 when no data arrives.
	 */
	private float MaxYAxis = 100;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_health_table);
		initView();
		addListener();
		// Issued after initView, since either callback ends in reflashData, which adds the chart
		// into layout.
		BaseActivity.apiManager.getHealthState(null, this);
	}

	private void addListener() {
		tvExit.setOnClickListener(this);
	}

	private void initView() {
		tvExit = (TextView) findViewById(R.id.aht_exit);
		layout = (LinearLayout) findViewById(R.id.aht_chartlinear);
	}

	/**
	 * dayOil and days1 must be filled first, because buildDataset reads dayOil for the bar heights
	 * and setChartSettings reads days1 for the x labels.
	 */
	private void reflashData() {
		x.add(days1);
		y.add(dayOil);
		dataset1 = buildDataset(title, x, y);
		int[] colors = new int[] { Color.parseColor("#0066cc"), };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		// The y-axis runs from 0 to MaxYAxis + 20. For example, a getMaxData result of 35 gives a
		// top of 55, so the tallest bar and its value text stay below the chart edge.
		setChartSettings(renderer, "", "", "", 0, MaxYAxis + 20, Color.RED,
				Color.RED);
		chartView = ChartFactory.getBarChartView(this, dataset1, renderer, null);
		layout.addView(chartView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT));
	}

	/**
	 * 功能描述：构建渲染 .
	 * 
	 * @param colors
	 *            控制点，曲线颜色
	 * @param styles
	 *            控制点的风格
	 */
	private XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Builds one SimpleSeriesRenderer per colour, and that count must match the number of
		// series in the dataset, here one.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			// 设置系列的颜色
			r.setColor(colors[i]);
			r.setChartValuesSpacing(0.5f);
			// 添加到XYMultipleSeriesRenderer
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * 功能描述：构建数据集 .
	 * 
	 * @param titles
	 *            每条曲线的名称
	 * @param xValues
	 *            每条曲线的X轴数值
	 * @param yValues
	 *            每条曲线的Y轴数值
	 */
	private XYMultipleSeriesDataset buildDataset(String[] titles,
			List<String[]> xValues, List<float[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			String[] xV = xValues.get(i);
			float[] yV = yValues.get(i);
			// The number of bars follows the label array, so yV needs at least as many values.
			// CategorySeries.toXYSeries then places value k at x = k + 1.
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(yV[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * 功能描述：设置图表属性 .
	 * 
	 * @param renderer
	 *            XYMultipleSeriesRenderer
	 * @param title
	 *            图表标题
	 * @param xTitle
	 *            X轴标题
	 * @param yTitle
	 *            Y轴标题
	 * @param yMin
	 *            Y轴最小值
	 * @param yMax
	 *            Y轴最大值
	 * @param axesColor
	 *            坐标颜色
	 * @param labelsColor
	 *            标签颜色
	 */
	private void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, int yMin,
			double yMax, int axesColor, int labelsColor) {
		// 有关对图表的渲染可参看api文档
		renderer.setMargins(new int[] { 20, 35, 10, 0 });
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		// 全局刻度样式大小
		renderer.setLabelsTextSize(22);
		// 图例文字大小
		renderer.setLegendTextSize(18);
		renderer.setChartTitleTextSize(30);
		// 轴标题文字大小
		renderer.setAxisTitleTextSize(15);

		// X标签文字倾斜角度
		renderer.setXLabelsAngle(-25);

		// 设置有多少个数字x轴
		renderer.setXLabels(7);
		renderer.setYLabels(20);

		renderer.setXLabelsColor(Color.BLACK);// x轴颜色
		renderer.setYLabelsColor(0, Color.BLACK);// y轴颜色
		// This comes after setAxesColor(axesColor), so the black value is the one that is kept.
		renderer.setAxesColor(Color.BLACK);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);

		// 是否显示值
		renderer.setDisplayChartValues(true);
		renderer.setChartValuesTextSize(25);

		renderer.setZoomButtonsVisible(false);
		// 对x轴，y轴尽心缩放
		renderer.setZoomEnabled(false);

		renderer.setBarWidth(50);// width表示柱的宽度，barSpacing表示柱之间的间隔，为柱距/柱宽的比率
		renderer.setBarSpacing(0.2);

		// 是否显示图例
		renderer.setFitLegend(true);

		// x runs from 0 to 7, so the six bars at x = 1 to 6 have an empty slot on each side.
		// setXLabels(0) then replaces the earlier 7, hiding numeric x labels and leaving only the
		// text labels.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(7);
		renderer.setXLabels(0);

		// 是否显示网格
		renderer.setShowGrid(true);
		// 网格颜色
		renderer.setGridColor(Color.parseColor("#adadad"));

		// Puts days1[i - 1] at x = i to match the bar positions. For example, i = 1 labels the
		// first bar with the lowest band.
		for (int i = 1; i < 7; i++)
			renderer.addXTextLabel(i, days1[i - 1]);
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		Log.i("admin_dbg", "Health onsuccess!" + response);
		// A null response draws a chart of zeros with the same labels, and MaxYAxis keeps its
		// current value.
		if (response != null) {
			// Assumes getHealthState delivers a HealthState; any other type throws
			// ClassCastException.
			healthState = (HealthState) response;
			setData();
		} else {
			dayOil[0] = 0;
			dayOil[1] = 0;
			dayOil[2] = 0;
			dayOil[3] = 0;
			dayOil[4] = 0;
			dayOil[5] = 0;
			days1[0] = "60分以下";
			days1[1] = "60-69分";
			days1[2] = "70-79分";
			days1[3] = "80-89分";
			days1[4] = "90-99分";
			days1[5] = "100分";
			reflashData();
			Toast.makeText(this, "服务器端没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The band getters are copied in ascending order, so each count sits at the index of its label
	 * in days1.
	 */
	private void setData() {
		dayOil[0] = healthState.getBelow_sixty();
		dayOil[1] = healthState.getBelow_seventy();
		dayOil[2] = healthState.getBelow_eighty();
		dayOil[3] = healthState.getBelow_ninety();
		dayOil[4] = healthState.getBelow_full();
		dayOil[5] = healthState.getFull_score();
		days1[0] = "60分以下";
		days1[1] = "60-69分";
		days1[2] = "70-79分";
		days1[3] = "80-89分";
		days1[4] = "90-99分";
		days1[5] = "100分";
		MaxYAxis = AdminMaintainActivity.getMaxData(dayOil);
		reflashData();
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		Log.i("admin_dbg", "Health onFail!");
		dayOil[0] = 0;
		dayOil[1] = 0;
		dayOil[2] = 0;
		dayOil[3] = 0;
		dayOil[4] = 0;
		dayOil[5] = 0;
		days1[0] = "60分以下";
		days1[1] = "60-69分";
		days1[2] = "70-79分";
		days1[3] = "80-89分";
		days1[4] = "90-99分";
		days1[5] = "100分";
		reflashData();
		Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aht_exit:
			((TextView) v).setTextColor(Color.BLACK);
			start(RccadminActivity.class);
			break;
		}

	}

	/**
	 * Only finishes this screen. Calling overridePendingTransition right after finish applies the
	 * right_in and right_out animations to this exit.
	 */
	private void start(Class<?> class_) {
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
