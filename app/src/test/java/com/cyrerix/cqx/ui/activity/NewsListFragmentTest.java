/*
 * Hosts NewsListFragment in a plain FragmentActivity to check the type menu, the first type's page
 * in the view pager, and opening an item. The page's list has header rows above the news rows, one
 * of them showing the type's top news, and footer rows after them. Positions are counted from
 * getHeaderViewsCount so headers and footers are skipped. Clicking the second news row must start
 * NewsDetailsActivity with that item's type and id.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsListFragmentTest extends AppTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTypesAndTheFirstTypesNewsAndOpensAnItem() {
        login("13800138000", "123456");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the lookups right
        // after.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewsListFragment(), "news").commitNow();
        LinearLayout menu = activity.findViewById(R.id.linearLayoutMenu);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Three conditions together: the pager has its first page, the static top-news list has
        // filled, and that page's loading indicator is gone.
        waitFor(() -> pager.getChildCount() > 0 && !NewsListFragment.topList.isEmpty()
                && pager.getChildAt(0).findViewById(R.id.newsLoading).getVisibility() == View.GONE);

        List<String> types = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            types.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("行业资讯", "用车养车", "交通法规"), types);

        ListView list = pager.getChildAt(0).findViewById(R.id.newsList);
        ListAdapter adapter = list.getAdapter();
        int first = list.getHeaderViewsCount();
        // the type's top news above its list, newest first
        assertEquals("多地启动汽车以旧换新补贴", text(adapter.getView(first - 2, null, list), R.id.textView1));
        List<String> titles = new ArrayList<>();
        // Runs from the first news row to the last one before the footers; with 2 headers, 2 news
        // rows and 1 footer, for example, that is positions 2 and 3.
        for (int i = first; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(text(adapter.getView(i, null, list), R.id.newstitle));
        }
        assertEquals(Arrays.asList("多地启动汽车以旧换新补贴", "新能源汽车渗透率持续提升"), titles);

        // first + 1 is the second news row, so its intent must carry type 1 and id 5, the article
        // NewsDetailsActivityTest opens.
        list.performItemClick(adapter.getView(first + 1, null, list), first + 1, adapter.getItemId(first + 1));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("newstype", 0));
        assertEquals(5, details.getIntExtra("newsid", 0));
    }
}
