/*
 * Drives the shop screens against the data held by SERVER: the home screen's banner, the shop's
 * tabs, the category and brand goods lists, search and paging. Helpers log in and build the shop
 * on a chosen tab, read list rows without their header and footer views, and simulate a pull-down
 * drag. Tests that add goods to the shared goods array remove them in a finally block, so later
 * tests see the original catalogue. Each started screen is checked by taking the next started
 * intent from the activity that launched it.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The shop (车品商城): the application tab's banner, the shop's three tabs and the goods lists they open. */
public class DigiShoppingActivityTest extends AppTestBase {

    /**
     * Takes the next intent the activity started, which also removes it from the shadow's queue,
     * and fails unless it targets the given class. The intent is returned so a caller can build
     * the started screen from it.
     */
    private static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The shop as the banner opens it, with the given tab tapped. */
    private static DigiShoppingActivity shop(String tab) {
        login("13800138000", "123456");
        DigiShoppingActivity shop = Robolectric.buildActivity(DigiShoppingActivity.class).setup().get();
        ((TabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        // Runs the main looper's pending work, so whatever the tab switch posted has happened
        // before the caller looks up the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return shop;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so they are subtracted to count
        // goods only; with one header and one footer, an adapter count of 12 gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Positions start after the headers and run for rows(list) entries, so the footer is never
        // read.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            // A null convert view makes the adapter build a fresh row, so rows that are not on
            // screen are read too.
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.sm_tv1));
        }
        return titles;
    }

    private static JsonObject addGoods(int id, int cat) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("title", "新品" + id);
        g.addProperty("desc", "");
        g.addProperty("price", 10);
        g.addProperty("read_num", 0);
        g.addProperty("like_num", 0);
        g.addProperty("cat", cat);
        g.addProperty("brand", 101);
        g.addProperty("showcase", 0);
        // The record goes straight into the server's shared goods array; the caller keeps the
        // returned object to remove it when done.
        SERVER.data().getAsJsonArray("goods").add(g);
        return g;
    }

    /** A finger drawn down the list from its top and lifted. */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Nine moves, 50 pixels apart from y 60 to 460, so the finger ends 450 pixels below where
        // it went down; all events share one time stamp.
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 460, 0));
    }

    @Test
    public void bannerShowsTheLatestGoodsTurnsByItselfAndOpensTheShop() {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("application");
        // The banner's adapter is set only once the goods have arrived, so the wait covers both
        // the view and its adapter.
        waitFor(() -> home.findViewById(R.id.shopInfo) != null
                && ((ViewPager) home.findViewById(R.id.shopInfo)).getAdapter() != null);
        ViewPager banner = home.findViewById(R.id.shopInfo);
        // Pages are read from the adapter's page list rather than the pager's children, so every
        // page's title can be compared in order.
        List<View> pages = ((ApplicationFragment.MyPagerAdapter) banner.getAdapter()).mListViews;
        List<String> titles = new ArrayList<>();
        for (View page : pages) {
            titles.add(text(page, R.id.textView1));
        }
        assertEquals(Arrays.asList("汽车灭火器 1kg", "便携式胎压计", "车载手机支架 出风口款", "汽车座椅靠垫 四季通用"), titles);
        ImageView image = pages.get(0).findViewById(R.id.imageView1);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        // The banner starts at item 400; reaching 401 with no touch shows it turns by itself.
        assertEquals(400, banner.getCurrentItem());
        waitFor(() -> banner.getCurrentItem() == 401);
        pages.get(1).performClick();
        next(home, DigiShoppingActivity.class);
    }

    @Test
    public void shopPagesRefreshesAndSearchesTheGoodsAndOpensOne() {
        DigiShoppingActivity shop = shop("shopmial");
        assertEquals(3, ((ViewGroup) shop.findViewById(R.id.viewGroup)).getChildCount());
        assertEquals(300, ((ViewPager) shop.findViewById(R.id.lv1_shop)).getCurrentItem());

        ListView list = shop.findViewById(R.id.lv2_shop);
        // The first page holds ten goods; the footer's first child asks for the next page.
        waitFor(() -> rows(list) == 10);
        assertEquals("汽车灭火器 1kg", titles(list).get(0));
        ImageView image = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.sm_iv1);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // load more: the footer below the list
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // Thirteen rows mean the second page added three goods below the first ten; the last of
        // them sits at index 12.
        waitFor(() -> rows(list) == 13);
        assertEquals("高泡沫洗车液 2L", titles(list).get(12));
        // pull to refresh brings goods added since
        JsonObject added = addGoods(14, 12);
        // The try makes sure the added record leaves the server data even when the refresh wait or
        // an assertion fails.
        try {
            pullDown(list);
            // The pull brings the one new record, making 14 rows, and it is listed last at index
            // 13.
            waitFor(() -> rows(list) == 14);
            assertEquals("新品14", titles(list).get(13));
        } finally {
            SERVER.data().getAsJsonArray("goods").remove(added);
        }

        // Tapping the search button and then setting the text is enough to start the query;
        // nothing is submitted.
        shop.findViewById(R.id.searchBt).performClick();
        ((EditText) shop.findViewById(R.id.search_address)).setText("记录仪");
        ListView search = shop.findViewById(R.id.lv2_search);
        waitFor(() -> rows(search) == 2);
        assertEquals(Arrays.asList("记录仪专用存储卡 64G", "1080P高清行车记录仪"), titles(search));
        // Item click positions count the list's header, so position 2 is the second result; the
        // detail screen gets a page URL under the server's base URL and the goods title.
        search.performItemClick(null, 2, 0);
        Intent detail = next(shop, WebViewActivity.class);
        assertEquals(SERVER.baseUrl() + "goods/4.html", detail.getStringExtra("web_url"));
        assertEquals("1080P高清行车记录仪", detail.getStringExtra("title"));
    }

    @Test
    public void categoryOpensItsGoodsPagedByTen() {
        DigiShoppingActivity shop = shop("class");
        ExpandableListView tree = shop.findViewById(R.id.sc_lv);
        ExpandableListAdapter groups = tree.getExpandableListAdapter();
        waitFor(() -> groups.getGroupCount() == 3);
        assertEquals("车载电器", groups.getGroup(1));
        tree.expandGroup(0);
        // Flat position 1 is the first child of the expanded group 0, which starts that category's
        // list with id "11".
        tree.performItemClick(null, 1, 0);
        Intent intent = next(shop, ShopListActivity.class);
        assertEquals("11", intent.getStringExtra("id"));

        JsonArray goods = SERVER.data().getAsJsonArray("goods");
        List<JsonObject> added = new ArrayList<>();
        // Ten goods are added to category 11; the list later reaches 12 rows, a first page of 10
        // and a second page of 2.
        for (int id = 101; id <= 110; id++) {
            added.add(addGoods(id, 11));
        }
        try {
            ShopListActivity page = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
            assertEquals("洗车用品", ((TextView) page.findViewById(R.id.title)).getText().toString());
            ListView list = page.findViewById(R.id.lv2_shop);
            waitFor(() -> rows(list) == 10);
            List<String> first = titles(list);
            // scrolled to the bottom: the next page, below the first
            list.setSelection(9);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> rows(list) == 12);
            assertTrue(titles(list).containsAll(Arrays.asList("超细纤维洗车毛巾 3条装", "高泡沫洗车液 2L")));
            // The first ten titles are unchanged, so the next page went below them and not in
            // their place.
            assertEquals(first, titles(list).subList(0, 10));
        } finally {
            for (JsonObject g : added) {
                goods.remove(g);
            }
        }
    }

    @Test
    public void brandOpensItsGoodsAndTheirPages() {
        DigiShoppingActivity shop = shop("brand");
        ExpandableListView tree = shop.findViewById(R.id.sc_lv);
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 2);
        tree.expandGroup(1);
        // With group 0 collapsed, flat positions run group 0 at 0, group 1 at 1 and its children
        // from 2, so position 3 is group 1's second child.
        tree.performItemClick(null, 3, 0);
        ShopListActivity page = Robolectric.buildActivity(ShopListActivity.class, next(shop, ShopListActivity.class)).setup().get();
        assertEquals("车之宝", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ListView list = page.findViewById(R.id.lv2_shop);
        waitFor(() -> rows(list) == 3);
        assertEquals(Arrays.asList("汽车座椅靠垫 四季通用", "车载电动充气泵", "高泡沫洗车液 2L"), titles(list));
        list.performItemClick(null, 1, 0);
        assertEquals(SERVER.baseUrl() + "goods/7.html", next(page, WebViewActivity.class).getStringExtra("web_url"));
    }

    @Test
    public void moreSearchResultsGoBelowTheFirstPage() {
        List<JsonObject> added = new ArrayList<>();
        // Eleven records titled with the search word are added before the shop opens, one more
        // than a page, so the results span two pages.
        for (int id = 101; id <= 111; id++) {
            added.add(addGoods(id, 11));
        }
        try {
            DigiShoppingActivity shop = shop("shopmial");
            shop.findViewById(R.id.searchBt).performClick();
            ((EditText) shop.findViewById(R.id.search_address)).setText("新品");
            ListView search = shop.findViewById(R.id.lv2_search);
            waitFor(() -> rows(search) == 10);
            List<String> first = titles(search);
            ((ViewGroup) search.getAdapter().getView(search.getAdapter().getCount() - 1, null, search)).getChildAt(0).performClick();
            waitFor(() -> rows(search) == 11);
            assertEquals(first, titles(search).subList(0, 10));
        } finally {
            for (JsonObject g : added) {
                SERVER.data().getAsJsonArray("goods").remove(g);
            }
        }
    }

    @Test
    public void aFailedCategoryRequestAfterLeavingTheShopIsDropped() {
        DigiShoppingActivity shop = shop("class");
        ShopClassficationFragment tab = (ShopClassficationFragment) shop.getSupportFragmentManager().findFragmentByTag("class");
        // The tab is left before the callbacks run, so they reach a fragment no longer shown; the
        // test passes as long as neither call throws.
        CentralFragmentTest.leave(shop, "class");
        tab.onFail(null, new ApiException(3)); // as the API manager reports it
        tab.onSuccess(null, null);
    }
}
