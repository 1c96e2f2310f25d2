/*
 * Follows one photo through the camera round trip. A click on take_photo must start an
 * ACTION_IMAGE_CAPTURE activity for a result. The test answers it with RESULT_OK and an 8 by 8
 * bitmap under the "data" extra. The screen must then show one thumbnail in photo_list and have
 * written one file whose name begins with accident_ under CACHE_PIC_ROOT.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccidentPhotoActivityTest extends AppTestBase {

    @Test
    public void takesAPhotoWithTheCameraAndShowsIt() {
        AccidentPhotoActivity activity = Robolectric.buildActivity(AccidentPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccidentPhotoActivity.class)).setup().get();

        activity.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // receiveResult pairs the result with the request made by that camera Intent, so
        // onActivityResult gets the request code the activity used.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.photo_list)).getChildCount());
        // Only files named accident_ something are counted, so other files in the cache folder do
        // not change the count.
        assertEquals(1, new File(RccApplication.CACHE_PIC_ROOT).list((dir, name) -> name.startsWith("accident_")).length);
    }
}
