/*
 * Checks that ResizeModeToggle links a click on its icon to the PlayerView's resize mode and to
 * the stored aspect-ratio setting. It also checks that setModeIndex clamps out-of-range indices
 * before applying them. PreferenceStore is initialised first because the toggle writes through
 * AppSettings.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.appcompat.widget.AppCompatImageView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppSettings;
import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ResizeModeToggleTest {

    @Test
    public void clickStepsThroughTheModesAndIndexIsClamped() {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView playerView = new PlayerView(activity);
        AppCompatImageView icon = new AppCompatImageView(activity);
        // Constructing the toggle hooks the icon, so a plain performClick drives it.
        ResizeModeToggle toggle = new ResizeModeToggle(activity, playerView, icon);

        // From a fresh store one click goes to index 1, which is fixed width, and stores 1.
        icon.performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, playerView.getResizeMode());
        assertEquals(1, AppSettings.getScreenAspectRatio());

        // 7 is clamped to the last index, 3, which is fill.
        toggle.setModeIndex(7);
        assertEquals(3, toggle.getModeIndex());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, playerView.getResizeMode());
        // -1 is clamped to index 0, which is fit.
        toggle.setModeIndex(-1);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, playerView.getResizeMode());
    }
}
