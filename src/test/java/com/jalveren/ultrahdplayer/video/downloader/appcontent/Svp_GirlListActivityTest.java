/*
 * Checks that tapping an entry on the list screen starts the details screen with a zero-based
 * "pos" extra: the third image container sends 2 and the tenth sends 9.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalveren.ultrahdplayer.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Svp_GirlListActivityTest {

    @Test
    public void entriesOpenDetailsAtTheirPosition() {
        Svp_GirlListActivity list = Robolectric.buildActivity(Svp_GirlListActivity.class).setup().get();
        list.findViewById(R.id.ll_img_3).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Svp_Characters_Details.class.getName(), intent.getComponent().getClassName());
        // The -1 default would only come back if the "pos" extra were missing, so any real
        // position, here 2 for ll_img_3, tells the two cases apart.
        assertEquals(2, intent.getIntExtra("pos", -1));

        list.findViewById(R.id.ll_img_10).performClick();
        assertEquals(9, shadowOf(list).getNextStartedActivity().getIntExtra("pos", -1));
    }
}
