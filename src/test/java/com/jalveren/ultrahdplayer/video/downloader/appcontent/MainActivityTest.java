/*
 * Checks the home screen: the banner is visible, and the player and guide entries each store a
 * pending action in a static field and start their screen. The back icon finishes the activity.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo.UR_ListVideoActivity2;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main.UR_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String next(MainActivity home) {
        // If nothing was started the intent is null and this throws, which fails the test.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsBannerOpensPlayerAndGuideAndBackFinishes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lt_banner).getVisibility());

        home.findViewById(R.id.ll_player).performClick();
        // pendingAction is static, so the tap's value, 1 for the player and 2 for the guide, is
        // read straight from the class.
        assertEquals(1, MainActivity.pendingAction);
        assertEquals(UR_MainActivity.class.getName(), next(home));

        home.findViewById(R.id.ll_guide).performClick();
        assertEquals(2, MainActivity.pendingAction);
        assertEquals(UR_ListVideoActivity2.class.getName(), next(home));

        home.findViewById(R.id.ivBack).performClick();
        assertTrue(home.isFinishing());
    }
}
