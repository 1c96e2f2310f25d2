// Shared part of the two wheel stand-ins (com.contrarywind.view.WheelView and
// com.wheel.date.widget.WheelView): draws the current item between its neighbours with an optional
// label, and a vertical drag or fling turns it. Each stand-in keeps its own library's API on top.
package com.cyrerix.stub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public abstract class Wheel extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int minFling, textColorOuter, lineColor;
    protected int currentItem, textColorCenter;
    protected boolean cyclic;
    protected float offset;
    private boolean flinging;
    private String label;
    private float lastY;
    private int flingY;
    private VelocityTracker velocity;

    protected Wheel(Context context, AttributeSet attrs, boolean cyclic, int textColorCenter, int textColorOuter,
            int lineColor) {
        super(context, attrs);
        scroller = new Scroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        this.cyclic = cyclic;
        this.textColorCenter = textColorCenter;
        this.textColorOuter = textColorOuter;
        this.lineColor = lineColor;
    }

    protected abstract int count();

    protected abstract String text(int index);

    /** Text size of the items in pixels, read on each layout and draw. */
    protected abstract float textSize();

    /** The user's drag or fling turned the wheel to index. */
    protected void turnTo(int index) {
        currentItem = index;
    }

    /** A touch began. */
    protected void touched() {
    }

    /** The wheel came to rest. */
    protected void settled() {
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

    private float itemHeight() {
        return textSize() * 2;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float textSize = textSize();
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
        float h = itemHeight(), cy = getHeight() / 2f, textSize = textSize();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelW = label == null ? 0 : paint.measureText(label) + textSize / 4;
        float x = (getWidth() - labelW) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int i = currentItem + k;
            if (cyclic) i = ((i % n) + n) % n;
            else if (i < 0 || i >= n) continue;
            // Items sit at even, flat spacing here, while contrarywind's WheelView draws them as
            // on a turning drum, squeezed vertically towards the top and bottom.
            float y = cy + k * h + offset;
            paint.setColor(Math.abs(y - cy) < h / 2 ? textColorCenter : textColorOuter);
            canvas.drawText(text(i), x, y + textSize / 3, paint);
        }
        paint.setColor(lineColor);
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
                touched();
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
            turnTo(next);
        }
        invalidate();
    }

    private void settle() {
        flinging = false;
        offset = 0;
        invalidate();
        settled();
    }
}
