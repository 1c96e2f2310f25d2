// Stand-in for the Baidu Map SDK v2 class PopupClickListener, written from the app's calls.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
