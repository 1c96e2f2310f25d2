// Stand-in for AChartEngine's org.achartengine.chart.BarChart, written from the app's calls:
// lays out, draws, pans and hit-tests the bars of a dataset with the renderer's settings. The
// series are drawn side by side; the chart type (the app passes null) changes nothing.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

public class BarChart {
    /**
     * AChartEngine's BarChart.Type also has STACKED, which piles the bars of one x value on top of
     * each other; only DEFAULT exists here.
     */
    public enum Type { DEFAULT }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer r;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.r = renderer;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String format(double v) {
        return new DecimalFormat("0.##").format(v);
    }

    /** Room for a legend line naming the titled series. */
    private float legendHeight() {
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            if (!empty(dataset.getSeriesAt(s).getTitle())) return Math.max(0, r.getLegendTextSize() * 1.8f);
        }
        return 0;
    }

    /** The plot area: the view less the margins and the room for titles, x labels and legend. */
    private RectF plot(int w, int h) {
        int[] m = r.getMargins();
        float top = m[0] + (empty(r.getChartTitle()) ? 0 : r.getChartTitleTextSize() * 1.5f);
        float left = m[1] + (empty(r.getYTitle()) ? 0 : r.getAxisTitleTextSize() * 1.5f);
        float bottom = Math.max(m[2], r.getLabelsTextSize() * 1.8f) + legendHeight()
                + (empty(r.getXTitle()) ? 0 : r.getAxisTitleTextSize() * 1.5f);
        return new RectF(left, top, w - m[3], h - bottom);
    }

    /** {xMin, xMax, yMin, yMax, data xMin, data xMax}; unset axis limits follow the data. */
    private double[] range() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries xy = dataset.getSeriesAt(s);
            for (int i = 0; i < xy.getItemCount(); i++) {
                minX = Math.min(minX, xy.getX(i));
                maxX = Math.max(maxX, xy.getX(i));
                minY = Math.min(minY, xy.getY(i));
                maxY = Math.max(maxY, xy.getY(i));
            }
        }
        if (minX > maxX) {
            minX = maxX = 1;
        }
        double[] v = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax(), minX, maxX };
        if (Double.isNaN(v[0])) v[0] = minX - 0.5;
        if (Double.isNaN(v[1])) v[1] = maxX + 0.5;
        if (Double.isNaN(v[2])) v[2] = minY;
        if (Double.isNaN(v[3])) v[3] = maxY;
        if (v[1] <= v[0]) v[1] = v[0] + 1;
        if (v[3] <= v[2]) v[3] = v[2] + 1;
        return v;
    }

    private static float xPix(double x, RectF p, double[] v) {
        return p.left + (float) ((x - v[0]) / (v[1] - v[0]) * p.width());
    }

    private static float yPix(double y, RectF p, double[] v) {
        return p.bottom - (float) ((y - v[2]) / (v[3] - v[2]) * p.height());
    }

    /** Point i of series s as a rectangle kept inside the plot's height, or null when off the x range. */
    private RectF bar(int s, int i, RectF p, double[] v) {
        XYSeries xy = dataset.getSeriesAt(s);
        int n = dataset.getSeriesCount();
        float unit = (float) (p.width() / (v[1] - v[0]));
        float bw = r.getBarWidth() > 0 ? r.getBarWidth() : (float) (unit / (1 + r.getBarSpacing())) / n;
        float left = xPix(xy.getX(i), p, v) - bw * n / 2 + s * bw;
        if (left + bw < p.left || left > p.right) {
            return null;
        }
        float base = yPix(Math.max(v[2], Math.min(v[3], 0)), p, v);
        float top = Math.max(p.top, Math.min(p.bottom, yPix(xy.getY(i), p, v)));
        return new RectF(left, Math.min(base, top), left + bw, Math.max(base, top));
    }

    private int color(int s) {
        // AChartEngine's ChartFactory throws IllegalArgumentException when the dataset and
        // renderer hold different numbers of series. Here a series without its own renderer is
        // simply drawn in blue, and its values keep 5 pixels of spacing.
        return s < r.getSeriesRenderers().size() ? r.getSeriesRenderers().get(s).getColor() : 0xFF0000FF;
    }

    /** Tick values from min to max at a round step, about count of them. */
    private static double[] ticks(double min, double max, int count) {
        if (count <= 0) return new double[0];
        double raw = (max - min) / count, mag = Math.pow(10, Math.floor(Math.log10(raw))), f = raw / mag;
        double step = (f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10) * mag, first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-9) + 1;
        double[] t = new double[Math.max(0, n)];
        for (int i = 0; i < t.length; i++) t[i] = first + i * step;
        return t;
    }

    private void text(Canvas c, String s, float x, float y, float size, int color, Paint.Align align, float angle) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(align);
        c.save();
        c.rotate(angle, x, y);
        c.drawText(s, x, y, paint);
        c.restore();
    }

    /**
     * AChartEngine's BarChart extends XYChart and draws through draw(canvas, x, y, width, height,
     * paint) at an offset with the caller's paint. This one always draws from the canvas origin
     * with its own paint.
     */
    public void draw(Canvas c, int w, int h) {
        RectF p = plot(w, h);
        double[] v = range();
        paint.setStyle(Paint.Style.FILL);
        if (r.isApplyBackgroundColor()) c.drawColor(r.getBackgroundColor());
        if (r.getMarginsColor() != 0) {
            paint.setColor(r.getMarginsColor());
            c.drawRect(0, 0, w, p.top, paint);
            c.drawRect(0, p.bottom, w, h, paint);
            c.drawRect(0, p.top, p.left, p.bottom, paint);
            c.drawRect(p.right, p.top, w, p.bottom, paint);
        }
        float ls = r.getLabelsTextSize(), yTitleRoom = empty(r.getYTitle()) ? 0 : r.getAxisTitleTextSize() * 1.5f;
        for (double t : ticks(v[2], v[3], r.getYLabels())) {
            float y = yPix(t, p, v);
            if (r.isShowGrid()) line(c, p.left, y, p.right, y, r.getGridColor());
            boolean leftAligned = r.getYLabelsAlign() == Paint.Align.LEFT;
            text(c, format(t), leftAligned ? yTitleRoom + 2 : p.left - 4, y + ls / 3, ls, r.getYLabelsColor(),
                    leftAligned ? Paint.Align.LEFT : Paint.Align.RIGHT, 0);
        }
        for (double t : ticks(v[0], v[1], r.getXLabels())) {
            xLabel(c, format(t), t, p, v);
        }
        for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
            xLabel(c, e.getValue(), e.getKey(), p, v);
        }
        c.save();
        c.clipRect(p.left, 0, p.right, h);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries xy = dataset.getSeriesAt(s);
            float gap = s < r.getSeriesRenderers().size() ? r.getSeriesRenderers().get(s).getChartValuesSpacing() : 5;
            for (int i = 0; i < xy.getItemCount(); i++) {
                RectF b = bar(s, i, p, v);
                if (b == null) continue;
                paint.setColor(color(s));
                c.drawRect(b, paint);
                if (r.isDisplayChartValues()) {
                    text(c, format(xy.getY(i)), b.centerX(), b.top - gap - 2, r.getChartValuesTextSize(),
                            r.getLabelsColor(), Paint.Align.CENTER, 0);
                }
            }
        }
        c.restore();
        line(c, p.left, p.bottom, p.right, p.bottom, r.getAxesColor());
        line(c, p.left, p.top, p.left, p.bottom, r.getAxesColor());
        int[] m = r.getMargins();
        if (!empty(r.getChartTitle())) {
            text(c, r.getChartTitle(), w / 2f, m[0] + r.getChartTitleTextSize(), r.getChartTitleTextSize(),
                    r.getLabelsColor(), Paint.Align.CENTER, 0);
        }
        float ts = r.getAxisTitleTextSize();
        if (!empty(r.getXTitle())) {
            text(c, r.getXTitle(), p.centerX(), p.bottom + ls * 1.8f + ts, ts, r.getLabelsColor(), Paint.Align.CENTER, 0);
        }
        if (!empty(r.getYTitle())) {
            text(c, r.getYTitle(), ts, p.centerY(), ts, r.getLabelsColor(), Paint.Align.CENTER, -90);
        }
        float lg = r.getLegendTextSize(), x = m[1], y = h - legendHeight() / 2;
        // No show-legend setting is read here, so the legend line appears whenever some series has
        // a non-empty title; AChartEngine lets the renderer's showLegend switch it off.
        for (int s = 0; legendHeight() > 0 && s < dataset.getSeriesCount(); s++) {
            String title = dataset.getSeriesAt(s).getTitle();
            if (empty(title)) continue;
            paint.setColor(color(s));
            c.drawRect(x, y - lg * 0.4f, x + lg * 0.8f, y + lg * 0.4f, paint);
            text(c, title, x + lg, y + lg / 3, lg, r.getLabelsColor(), Paint.Align.LEFT, 0);
            x += lg * 2 + paint.measureText(title);
        }
    }

    private void line(Canvas c, float x1, float y1, float x2, float y2, int color) {
        paint.setColor(color);
        c.drawLine(x1, y1, x2, y2, paint);
    }

    private void xLabel(Canvas c, String s, double x, RectF p, double[] v) {
        if (x < v[0] || x > v[1]) return;
        float px = xPix(x, p, v);
        if (r.isShowGrid()) line(c, px, p.top, px, p.bottom, r.getGridColor());
        float ls = r.getLabelsTextSize();
        text(c, s, px, p.bottom + ls * 1.2f, ls, r.getXLabelsColor(), Paint.Align.CENTER, r.getXLabelsAngle());
    }

    /** The bar at (x, y) in a w by h view, counting the selectable buffer around it; null if none. */
    public SeriesSelection selectionAt(float x, float y, int w, int h) {
        RectF p = plot(w, h);
        if (x < p.left || x > p.right) return null;
        double[] v = range();
        float buf = r.getSelectableBuffer();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries xy = dataset.getSeriesAt(s);
            for (int i = 0; i < xy.getItemCount(); i++) {
                RectF b = bar(s, i, p, v);
                if (b != null && x >= b.left - buf && x <= b.right + buf && y >= b.top - buf && y <= b.bottom + buf) {
                    return new SeriesSelection(xy.getX(i), xy.getY(i));
                }
            }
        }
        return null;
    }

    public boolean isPanXEnabled() {
        return r.isPanXEnabled();
    }

    /** Moves the x range by dx pixels of a w by h view, not further than one unit past the data. */
    public void panX(float dx, int w, int h) {
        double[] v = range();
        double shift = -dx / plot(w, h).width() * (v[1] - v[0]);
        // AChartEngine's pan stops only at pan limits set on the renderer and is otherwise
        // unbounded. Here the range always stops with its left edge no lower than one unit below
        // the data's lowest x, and its right edge no higher than one unit above the highest.
        if (shift < 0) shift = Math.max(shift, Math.min(0, v[4] - 1 - v[0]));
        else shift = Math.min(shift, Math.max(0, v[5] + 1 - v[1]));
        r.setXAxisMin(v[0] + shift);
        r.setXAxisMax(v[1] + shift);
    }
}
