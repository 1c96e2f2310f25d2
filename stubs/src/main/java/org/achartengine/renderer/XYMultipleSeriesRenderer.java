// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer, written from
// the app's calls. The setters store; the bar chart reads what it draws with (sizes in pixels,
// margins as top, left, bottom, right). Zoom and click flags are kept but nothing reads them.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Holds chart settings: each setter stores a field that the getter of the same name returns. In
 * AChartEngine zoom, zoom buttons and clicks are read by the chart view; here they have no getter
 * and change nothing.
 */
public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private boolean applyBackgroundColor, displayChartValues, fitLegend, showGrid, clickEnabled;
    private boolean panXEnabled = true, panYEnabled = true, zoomEnabled = true, zoomButtonsVisible;
    private int backgroundColor = Color.BLACK, marginsColor, axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY, gridColor = Color.DKGRAY;
    private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
    private float axisTitleTextSize = 12, chartTitleTextSize = 15, chartValuesTextSize = 10;
    private float labelsTextSize = 10, legendTextSize = 12, barWidth = -1, xLabelsAngle;
    private double barSpacing;
    private double xAxisMin = Double.NaN, xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    private int[] margins = { 20, 30, 10, 20 };
    private int xLabels = 5, yLabels = 5, selectableBuffer = 15;
    private String chartTitle = "", xTitle = "", yTitle = "";
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;

    public void addSeriesRenderer(SimpleSeriesRenderer r) { renderers.add(r); }
    public List<SimpleSeriesRenderer> getSeriesRenderers() { return renderers; }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public TreeMap<Double, String> getXTextLabels() { return xTextLabels; }

    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    /** Colour of the area around the plot; 0 leaves it unpainted. */
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    /** One y scale is drawn, so only scale 0 has a colour. */
    public void setYLabelsColor(int scale, int color) { if (scale == 0) yLabelsColor = color; }
    public int getYLabelsColor() { return yLabelsColor; }

    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public float getAxisTitleTextSize() { return axisTitleTextSize; }
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }
    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public float getLegendTextSize() { return legendTextSize; }
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }
    public boolean isDisplayChartValues() { return displayChartValues; }
    public void setFitLegend(boolean fit) { fitLegend = fit; }

    /** Width of one bar in pixels; unset, the bars share each x unit with the bar spacing. */
    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }
    /** Gap between bars as a ratio of the bar width. */
    public void setBarSpacing(double spacing) { barSpacing = spacing; }
    public double getBarSpacing() { return barSpacing; }

    public void setChartTitle(String title) { chartTitle = title; }
    public String getChartTitle() { return chartTitle; }
    public void setXTitle(String title) { xTitle = title; }
    public String getXTitle() { return xTitle; }
    public void setYTitle(String title) { yTitle = title; }
    public String getYTitle() { return yTitle; }

    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
    public boolean isPanXEnabled() { return panXEnabled; }
    public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }
    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
    public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
    /** Pixels around a bar that still count as a touch on it. */
    public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }
    public int getSelectableBuffer() { return selectableBuffer; }

    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getXAxisMax() { return xAxisMax; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }
    /** About how many numeric x labels to draw; 0 leaves only the text labels. */
    public void setXLabels(int count) { xLabels = count; }
    public int getXLabels() { return xLabels; }
    public void setYLabels(int count) { yLabels = count; }
    public int getYLabels() { return yLabels; }
    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }
    public float getXLabelsAngle() { return xLabelsAngle; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
}
