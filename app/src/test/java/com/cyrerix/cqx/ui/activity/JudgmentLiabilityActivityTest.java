/*
 * Launches the case list with the intent from AccidentHandleActivityTest.tap(1). It checks that
 * the RecyclerView adapter holds 38 entries and that the last entry carries its own number and the
 * judgment_38 picture.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.bean.JudgmentEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JudgmentLiabilityActivityTest extends AppTestBase {

    @Test
    public void listsEveryCaseWithItsPicture() {
        JudgmentLiabilityActivity cases = Robolectric.buildActivity(JudgmentLiabilityActivity.class,
                AccidentHandleActivityTest.tap(1)).setup().get();
        assertEquals(38, ((RecyclerView) cases.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Index 37 is the 38th entry. Its content numbering starts at one, which is why it begins
        // with （38）.
        JudgmentEntity last = cases.getEntities().get(37);
        assertTrue(last.getContent().startsWith("（38）双方过错："));
        assertEquals(R.mipmap.judgment_38, last.getImageId());
    }
}
