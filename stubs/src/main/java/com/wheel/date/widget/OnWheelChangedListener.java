// Stand-in for the android-wheel copy's com.wheel.date.widget.OnWheelChangedListener, written
// from the app's calls: told each change of a WheelView's current item.
package com.wheel.date.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
