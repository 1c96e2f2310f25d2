package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.ui.view.MenuCircle;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoveCarFragmentTest extends AppTestBase {

    @Test
    public void unreadBadgeCountsTheNewNoticesAndTheMenuOpensTheInbox() {
        MsgSearchActivityTest.loginWithNewNotices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("car");
        shadowOf(Looper.getMainLooper()).idle();
        MenuCircle info = home.getSupportFragmentManager().findFragmentByTag("car").getView().findViewById(R.id.menuCircle7);
        waitFor(() -> "2".equals(info.getBadge()));

        info.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MsgSearchActivity.class.getName(), intent.getComponent().getClassName());
    }
}
