// Stand-in for Android-PickerView's com.contrarywind.view.WheelView, written from the app's calls:
// draws the current item between its neighbours (with an optional label), and a vertical drag or
// fling turns it; when it comes to rest on another item the OnItemSelectedListener is told.
package com.contrarywind.view;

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

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

@SuppressWarnings("rawtypes")
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final float textSize;
    private final int minFling;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem, itemAtTouch, textColorCenter = 0xFF2A2A2A;
    private boolean cyclic = true, flinging;
    private String label;
    private float offset, lastY;
    private int flingY;
    private VelocityTracker velocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Keeps the current index, moved back inside the new items if they are fewer. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (count() > 0) currentItem = Math.min(currentItem, count() - 1);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = count() > 0 ? Math.max(0, Math.min(index, count() - 1)) : index;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * 2;
    }

    private String text(int index) {
        return String.valueOf(adapter.getItem(index));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        paint.setTextSize(textSize);
        float w = label == null ? 0 : paint.measureText(label) + textSize / 2;
        float itemW = 0;
        for (int i = 0; i < count(); i++) itemW = Math.max(itemW, paint.measureText(text(i)));
        setMeasuredDimension(resolveSize((int) (w + itemW + textSize * 2), widthSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float h = itemHeight(), cy = getHeight() / 2f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelW = label == null ? 0 : paint.measureText(label) + textSize / 4;
        float x = (getWidth() - labelW) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int i = currentItem + k;
            if (cyclic) i = ((i % n) + n) % n;
            else if (i < 0 || i >= n) continue;
            float y = cy + k * h + offset;
            paint.setColor(Math.abs(y - cy) < h / 2 ? textColorCenter : 0xFFA8A8A8);
            canvas.drawText(text(i), x, y + textSize / 3, paint);
        }
        paint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        if (label != null) {
            paint.setColor(textColorCenter);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, x + paint.measureText(text(currentItem)) / 2 + textSize / 4, cy + textSize / 3, paint);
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
                itemAtTouch = currentItem;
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
            currentItem = next;
            offset += step * h;
        }
        invalidate();
    }

    private void settle() {
        flinging = false;
        offset = 0;
        invalidate();
        if (currentItem != itemAtTouch && listener != null) {
            itemAtTouch = currentItem;
            listener.onItemSelected(currentItem);
        }
    }
}
