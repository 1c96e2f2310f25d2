/*
 * Fetches inspection statistics through the shared apiManager and draws them as a two-bar chart,
 * for not due and due, inside the layout container. Either callback fills dayOil and days1 and
 * then calls reflashData. That builds the dataset and renderer and adds a new chart view. On
 * success the y-axis top comes from AdminMaintainActivity.getMaxData. The exit text starts the
 * given activity with CLEAR_TOP and finishes this one.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.cyrerix.cqx.pojo.InspectionState;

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

public class AdminInspectionActivity extends Activity implements IApiListener,
		View.OnClickListener {
	private TextView tView;
	private LinearLayout layout;
	private XYMultipleSeriesDataset chartDataset;
	private GraphicalView chartView;
	private InspectionState inspectionState;
	// 存储从服务器端获取的统计数据
	private List<String[]> x = new ArrayList<String[]>();
	private List<float[]> y = new ArrayList<float[]>();
	/**
	 * Two bar heights: index 0 comes from getBefore_inspection and index 1 from
	 * getNearby_inspection, matching the labels in days1.
	 */
	private float[] dayOil = new float[2];
	private String[] days1 = new String[2];
	private String[] title = new String[] { "" };

	/**
	 * Used as the y-axis top after 20 is added; it stays at 100 when no data arrives.
	 */
	private float MaxYAxis = 100;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_inspection_table);
		initView();
		addListener();
		// Issued after initView, since either callback ends in reflashData, which adds the chart
		// into layout.
		BaseActivity.apiManager.getInspectionState(null, this);
	}

	private void addListener() {
		tView.setOnClickListener(this);
	}

	private void initView() {
		tView = (TextView) findViewById(R.id.ait_exit);
		layout = (LinearLayout) findViewById(R.id.ait_chartlinear);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ait_exit:
			((TextView) v).setTextColor(Color.BLACK);
			start(RccadminActivity.class);
			break;
		}
	}

	/**
	 * dayOil and days1 must be filled first, because buildDataset reads the heights and
	 * setChartSettings reads the labels.
	 */
	private void reflashData() {
		x.add(days1);
		y.add(dayOil);
		chartDataset = buildDataset(title, x, y);
		int[] colors = new int[] { Color.parseColor("#0066cc"), };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		// For example, a getMaxData result of 30 gives an axis from 0 to 50, keeping the value
		// text under the top edge.
		setChartSettings(renderer, "", "", "", 0, MaxYAxis + 20, Color.RED,
				Color.RED);
		chartView = ChartFactory.getBarChartView(this, chartDataset, renderer, null);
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
		// Builds one renderer per colour, matching the single series in the dataset.
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			// 设置系列的颜色
			r.setColor(colors[i]);
			r.setChartValuesSpacing((float) 0.5);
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
			// Two labels give two bars, with values placed by toXYSeries at x = 1 and x = 2.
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

		// 设置有多少个数字x轴
		renderer.setXLabels(7);
		renderer.setYLabels(20);

		renderer.setXLabelsColor(Color.BLACK);// x轴颜色
		renderer.setYLabelsColor(0, Color.BLACK);// y轴颜色
		// This comes after setAxesColor(axesColor), so black is the axes colour that is kept.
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

		// x runs from 0 to 3, so the two bars at x = 1 and 2 have a free slot on each side.
		// setXLabels(0) replaces the earlier 7 and leaves only the text labels.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(3);
		renderer.setXLabels(0);

		// 是否显示网格
		renderer.setShowGrid(true);
		// 网格颜色
		renderer.setGridColor(Color.parseColor("#adadad"));

		// Labels x = 1 with days1[0] and x = 2 with days1[1], matching the bar positions.
		for (int i = 1; i < 3; i++)
			renderer.addXTextLabel(i, days1[i - 1]);
	}

	/**
	 * Starts class_ with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already in the task,
	 * every activity above it is removed. It then finishes this one, and the transition call after
	 * finish animates the exit.
	 */
	private void start(Class<?> class_) {
		 Intent intent = new Intent(this, class_);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		Log.i("admin_dbg", "Inspectiong onsuccess!" + response);
		// A null response draws two zero bars with the usual labels, and MaxYAxis keeps its
		// current value.
		if (response != null) {
			// Assumes getInspectionState delivers an InspectionState; any other type throws
			// ClassCastException.
			inspectionState = (InspectionState) response;
			setData();
		} else {
			dayOil[0] = 0;
			dayOil[1] = 0;
			days1[0] = "未到期";
			days1[1] = "已到期";
			reflashData();
			Toast.makeText(this, "服务器端没有数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The labels are set again on every call, so the order of the two counts must stay matched to
	 * them.
	 */
	private void setData() {
		dayOil[0] = inspectionState.getBefore_inspection();
		dayOil[1] = inspectionState.getNearby_inspection();
		days1[0] = "未到期";
		days1[1] = "已到期";
		MaxYAxis = AdminMaintainActivity.getMaxData(dayOil);
		reflashData();
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		Log.i("admin_dbg", "Inspectiong onFail!");
		dayOil[0] = 0;
		dayOil[1] = 0;
		days1[0] = "未到期";
		days1[1] = "已到期";
		reflashData();
		Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
	}
}
