// Stand-in for Android-PickerView's com.contrarywind.adapter.WheelAdapter, written from the app's
// calls: the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
