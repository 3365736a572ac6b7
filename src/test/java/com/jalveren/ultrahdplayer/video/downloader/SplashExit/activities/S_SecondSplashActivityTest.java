/*
 * Checks the second splash screen's two ways out: the start button opens MainActivity, and Back
 * opens S_ExitActivity and finishes the splash.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class S_SecondSplashActivityTest {

    @Test
    public void startOpensHomeAndBackOpensExit() {
        S_SecondSplashActivity splash = Robolectric.buildActivity(S_SecondSplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Each getNextStartedActivity call removes the oldest recorded intent, so this check sees
        // the one Back started.
        splash.onBackPressed();
        assertEquals(S_ExitActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
