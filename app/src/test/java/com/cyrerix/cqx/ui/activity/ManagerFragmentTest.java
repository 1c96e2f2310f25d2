/*
 * Tests the carousel on HomeActivity's "manager" tab, which is built from
 * NewsListFragment.topList, a static list that the news tab fills. One test lets the news tab load
 * that list. The others fill it by hand through managerOver() and news(). Each test checks the
 * pages in the adapter's mListViews, the dots in viewGroup and which news a click on the shown
 * page opens.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.NewsTop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ManagerFragmentTest extends AppTestBase {

    @Test
    public void showsTheTopNewsTheNewsTabLoadedAndOpensThePageShown() {
        login("13800138000", "123456");
        // topList is static and keeps its contents between tests. Clearing it makes the carousel
        // depend only on what this run loads.
        NewsListFragment.topList.clear(); // a new start: nothing loaded yet
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        // Visiting the news tab is what fills topList; the test waits for that before opening the
        // manager tab.
        tabs.setCurrentTabByTag("application");
        tabs.setCurrentTabByTag("news");
        waitFor(() -> !NewsListFragment.topList.isEmpty());
        tabs.setCurrentTabByTag("manager");
        home.getSupportFragmentManager().executePendingTransactions();

        View manager = home.getSupportFragmentManager().findFragmentByTag("manager").getView();
        ViewPager pager = manager.findViewById(R.id.adv_pager);
        // mListViews holds one page per top news with an image, in list order.
        List<View> pages = ((ManagerFragment.MyPagerAdapter) pager.getAdapter()).mListViews;
        List<String> titles = new ArrayList<>();
        for (View page : pages) titles.add(((TextView) page.findViewById(R.id.textView1)).getText().toString());
        assertEquals(Arrays.asList("多地启动汽车以旧换新补贴", "夏季用车：空调使用的五个误区", "新能源汽车渗透率持续提升"), titles);
        // One dot is expected per page.
        assertEquals(3, ((LinearLayout) manager.findViewById(R.id.viewGroup)).getChildCount());

        // The pager's item index is taken modulo the page count to find the page on screen.
        pages.get(pager.getCurrentItem() % pages.size()).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Both extras come from the news behind the shown page, here type 1 and id 1.
        assertEquals(1, details.getIntExtra("newstype", 0));
        assertEquals(1, details.getIntExtra("newsid", 0));
    }

    private static NewsTop news(int id, boolean image) {
        NewsTop top = new NewsTop();
        top.setTopId(id);
        top.setTopType(1);
        top.setTopTitle("资讯" + id);
        // Only news built with image set to true gets a URL under SERVER.baseUrl(); the others
        // carry a null image URL.
        top.setTopImgUrl(image ? SERVER.baseUrl() + "img/news/" + id + ".jpg" : null);
        return top;
    }

    /** Opens the 管家 tab over the given top news, as the news tab left them. */
    private static HomeActivity managerOver(NewsTop... news) {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The list is replaced after the activity is set up but before the manager tab opens, so
        // the fragment builds its carousel from these entries.
        NewsListFragment.topList.clear();
        NewsListFragment.topList.addAll(Arrays.asList(news));
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("manager");
        home.getSupportFragmentManager().executePendingTransactions();
        return home;
    }

    @Test
    public void aPageOpensItsOwnNewsWhenAnEarlierOneHasNoImage() {
        HomeActivity home = managerOver(news(1, false), news(2, true), news(3, true));
        ViewPager pager = home.getSupportFragmentManager().findFragmentByTag("manager").getView().findViewById(R.id.adv_pager);
        List<View> pages = ((ManagerFragment.MyPagerAdapter) pager.getAdapter()).mListViews;
        // News 1 has no image, so only news 2 and 3 get pages. The click must open id 2, which
        // shows that a page maps to its own news and not to the same position in topList.
        assertEquals(2, pages.size());
        pages.get(pager.getCurrentItem() % pages.size()).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("newsid", 0));
    }

    @Test
    public void newsWithoutImagesBuildNoCarousel() {
        HomeActivity home = managerOver(news(1, false), news(2, false));
        View manager = home.getSupportFragmentManager().findFragmentByTag("manager").getView();
        // With no images at all, no adapter is set and no dots are added.
        assertNull(((ViewPager) manager.findViewById(R.id.adv_pager)).getAdapter());
        assertEquals(0, ((LinearLayout) manager.findViewById(R.id.viewGroup)).getChildCount());
    }
}
