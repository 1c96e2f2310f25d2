// Stand-in for the android-wheel copy's com.wheel.date.widget.WheelView, written from the app's
// calls: draws the current item between its neighbours with an optional label, in TEXT_SIZE
// pixels; a vertical drag or fling turns it (com.cyrerix.stub.widget.Wheel). Every change of the
// current item, by setCurrentItem or by the user, is reported to the changing listeners as
// (wheel, old, new).
package com.wheel.date.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cyrerix.stub.widget.Wheel;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends Wheel {
    /** Text size of the items in pixels; read on each layout and draw. */
    public int TEXT_SIZE;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelAdapter adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs, false, 0xFF000000, 0xFF888888, 0xFFCCCCCC);
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
    }

    /** Keeps the current index, moved back inside the new items if they are fewer. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (count() > 0) currentItem = Math.min(currentItem, count() - 1);
        requestLayout();
        invalidate();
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
            turnTo(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void turnTo(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
    }

    @Override
    protected int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected String text(int index) {
        return adapter.getItem(index);
    }

    @Override
    protected float textSize() {
        return TEXT_SIZE;
    }
}
