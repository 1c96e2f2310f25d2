// Stand-in for the adapter interface of the android-wheel copy in com.wheel.date.widget, written
// from the app's calls: the item texts a WheelView shows.
package com.wheel.date.widget;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
