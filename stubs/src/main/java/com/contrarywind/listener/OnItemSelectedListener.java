// Stand-in for Android-PickerView's com.contrarywind.listener.OnItemSelectedListener, written
// from the app's calls: told the index a WheelView settles on after the user turns it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
