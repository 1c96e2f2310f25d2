/*
 * Opens AccidentGuideActivity with the Intent that AccidentHandleActivityTest.tap gets from a row
 * of the accident handling list, so the screen gets the same extras as in the app. Rows 2 and 4
 * must each fill content_view with their own sections and title.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccidentGuideActivityTest extends AppTestBase {

    private static AccidentGuideActivity open(int row) {
        return Robolectric.buildActivity(AccidentGuideActivity.class, AccidentHandleActivityTest.tap(row)).setup().get();
    }

    @Test
    public void theGuideAndTheClaimsEachShowTheirOwnSections() {
        LinearLayout guide = open(2).findViewById(R.id.content_view);
        // Sections are laid out as alternating TextViews, child 0 a heading and child 1 its text,
        // 12 children in all for the guide.
        assertEquals(12, guide.getChildCount());
        assertEquals("停车保护现场", ((TextView) guide.getChildAt(0)).getText().toString());
        assertEquals("立即停车，打开双闪，在车后放置三角警示牌。", ((TextView) guide.getChildAt(1)).getText().toString());

        AccidentGuideActivity claims = open(4);
        assertEquals("快赔指南", ((TextView) claims.findViewById(R.id.bar_title)).getText().toString());
        assertEquals("报案", ((TextView) ((LinearLayout) claims.findViewById(R.id.content_view)).getChildAt(1)).getText().toString());
    }
}
