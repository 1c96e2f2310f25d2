// Stand-in for the android-wheel copy's com.wheel.date.widget.WheelView, written from the app's
// calls: draws the current item between its neighbours with an optional label, in TEXT_SIZE
// pixels; a vertical drag or fling turns it. Every change of the current item, by
// setCurrentItem or by the user, is reported to the changing listeners as (wheel, old, new).
package com.wheel.date.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /** Text size of the items in pixels; read on each layout and draw. */
    public int TEXT_SIZE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final int minFling;
    private WheelAdapter adapter;
    private int currentItem, flingY;
    private boolean cyclic, flinging;
    private String label;
    private float offset, lastY;
    private VelocityTracker velocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /** Keeps the current index, moved back inside the new items if they are fewer. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (count() > 0) currentItem = Math.min(currentItem, count() - 1);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Moves straight to index (wrapped when cyclic; ignored when out of range otherwise). */
    public void setCurrentItem(int index, boolean animated) {
        int n = count();
        if (n == 0) return;
        if (cyclic) index = ((index % n) + n) % n;
        else if (index < 0 || index >= n) return;
        if (index != currentItem) {
            offset = 0;
            change(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void change(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return TEXT_SIZE * 2f;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        paint.setTextSize(TEXT_SIZE);
        float w = label == null ? 0 : paint.measureText(label) + TEXT_SIZE / 2f;
        float itemW = 0;
        for (int i = 0; i < count(); i++) itemW = Math.max(itemW, paint.measureText(adapter.getItem(i)));
        setMeasuredDimension(resolveSize((int) (w + itemW + TEXT_SIZE * 2), widthSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float h = itemHeight(), cy = getHeight() / 2f, ts = TEXT_SIZE;
        paint.setTextSize(ts);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelW = label == null ? 0 : paint.measureText(label) + ts / 4;
        float x = (getWidth() - labelW) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int i = currentItem + k;
            if (cyclic) i = ((i % n) + n) % n;
            else if (i < 0 || i >= n) continue;
            float y = cy + k * h + offset;
            paint.setColor(Math.abs(y - cy) < h / 2 ? 0xFF000000 : 0xFF888888);
            canvas.drawText(adapter.getItem(i), x, y + ts / 3, paint);
        }
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        if (label != null) {
            paint.setColor(0xFF000000);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, x + paint.measureText(adapter.getItem(currentItem)) / 2 + ts / 4, cy + ts / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                int vy = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                if (Math.abs(vy) > minFling) {
                    flingY = 0;
                    flinging = true;
                    scroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!flinging) return;
        if (scroller.computeScrollOffset()) {
            scrollBy(scroller.getCurrY() - flingY);
            flingY = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else {
            settle();
        }
    }

    /** Moves the items dy pixels down; each half item passed turns the wheel by one. */
    private void scrollBy(float dy) {
        float h = itemHeight();
        offset += dy;
        while (Math.abs(offset) > h / 2) {
            int step = offset > 0 ? -1 : 1, next = currentItem + step, n = count();
            if (cyclic) {
                next = ((next % n) + n) % n;
            } else if (next < 0 || next >= n) {
                offset = 0;
                scroller.forceFinished(true);
                break;
            }
            offset += step * h;
            change(next);
        }
        invalidate();
    }

    private void settle() {
        flinging = false;
        offset = 0;
        invalidate();
    }
}
