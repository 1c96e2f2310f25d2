/*
 * Opens the news detail screen for article 5 of type 1 and checks its header and body. The body is
 * built as views inside the content layout, with an image above a block's text where the block has
 * one. For this article the expected order is image, text, text.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsDetailsActivityTest extends AppTestBase {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheArticlesHeaderThenItsImageAndTextBlocks() {
        login("13800138000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class)
                .putExtra("newstype", 1).putExtra("newsid", 5);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.title);
        // The title turns visible once the article has loaded, so its visibility marks the data as
        // ready.
        waitFor(() -> title.getVisibility() == View.VISIBLE);

        String date = null;
        // The expected date is read from the server's news list for id 5 instead of being fixed
        // here; with a duplicate id the last match would win.
        for (JsonElement e : SERVER.data().getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("id").getAsInt() == 5) date = n.get("date").getAsString();
        }
        assertEquals("新能源汽车渗透率持续提升", text(title));
        assertEquals("简介:上月新能源乘用车零售渗透率突破五成。", text(details.findViewById(R.id.intro)));
        assertEquals(date, text(details.findViewById(R.id.time)));

        // the first block has a picture above its text; the second has text only
        LinearLayout content = details.findViewById(R.id.content);
        // Three children: the first block's image and text, then the second block's text only.
        assertEquals(3, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof ImageView);
        assertEquals("数据显示，新能源乘用车零售渗透率已连续多月超过四成。", text(content.getChildAt(1)));
        assertEquals("充电基础设施的完善是推动新能源汽车普及的重要因素。", text(content.getChildAt(2)));
    }
}
