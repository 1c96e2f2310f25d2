// Stand-in for AChartEngine's org.achartengine.GraphicalView, written from the app's calls: a View
// that draws its chart, pans it sideways when the renderer allows, and remembers the last touch
// so that a click listener can ask which bar was touched.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.BarChart;
import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {
    private final BarChart chart;
    private final int touchSlop;
    private float touchX = -1, touchY = -1, downX, lastX;
    private boolean panning;

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        this.chart = chart;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, getWidth(), getHeight());
    }

    public void repaint() {
        postInvalidate();
    }

    /** The bar under the last touch, or null when the touch hit no bar. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        return chart.selectionAt(touchX, touchY, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = touchX;
            panning = false;
        } else if (action == MotionEvent.ACTION_MOVE && chart.isPanXEnabled()) {
            if (!panning && Math.abs(touchX - downX) > touchSlop) {
                panning = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel); // a drag is no click
                cancel.recycle();
            }
            if (panning) {
                chart.panX(touchX - lastX, getWidth(), getHeight());
                lastX = touchX;
                invalidate();
            }
        }
        if (panning) return true;
        return super.onTouchEvent(event) || chart.isPanXEnabled();
    }
}
