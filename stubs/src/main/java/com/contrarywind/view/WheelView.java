// Stand-in for Android-PickerView's com.contrarywind.view.WheelView, written from the app's calls:
// draws the current item between its neighbours (with an optional label), and a vertical drag or
// fling turns it (com.cyrerix.stub.widget.Wheel); when it comes to rest on another item the
// OnItemSelectedListener is told.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.cyrerix.stub.widget.Wheel;

@SuppressWarnings("rawtypes")
public class WheelView extends Wheel {
    private final float textSize;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int itemAtTouch;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs, true, 0xFF2A2A2A, 0xFFA8A8A8, 0xFFD5D5D5);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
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

    public void setCurrentItem(int index) {
        currentItem = count() > 0 ? Math.max(0, Math.min(index, count() - 1)) : index;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected String text(int index) {
        return String.valueOf(adapter.getItem(index));
    }

    @Override
    protected float textSize() {
        return textSize;
    }

    @Override
    protected void touched() {
        itemAtTouch = currentItem;
    }

    @Override
    protected void settled() {
        if (currentItem != itemAtTouch && listener != null) {
            itemAtTouch = currentItem;
            listener.onItemSelected(currentItem);
        }
    }
}
