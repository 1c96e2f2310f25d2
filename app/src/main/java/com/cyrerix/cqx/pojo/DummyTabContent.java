/*
 * Gives TabHost a new empty View each time a tab's content is requested. The tag is ignored, so
 * every tab gets the same kind of placeholder.
 */
package com.cyrerix.cqx.pojo;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 选项卡的空内容：每个选项卡只显示一个空View，真正的内容由页面自己放入的Fragment显示
 */
public class DummyTabContent implements TabHost.TabContentFactory {

    private Context context;

    public DummyTabContent(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(context);
    }
}
