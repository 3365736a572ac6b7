/*
 * Robolectric tests that build each player widget on its own against the application context and
 * check one rule per widget. The rules are clamping to max, the value-to-progress mapping, touch
 * handling, the equalizer band round trip, the draggable lock, and show and hide with and without
 * animation. touch() makes the single-pointer events the touch tests feed straight into
 * onTouchEvent.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jalveren.ultrahdplayer.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import model.EqualizerSettings;

// the widgets the player screens use, on their own
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10 because only y matters to the vertical bar; both timestamps are the
        // current uptime and meta state is 0.
        return MotionEvent.obtain(now, now, action, 10f, y, 0);
    }

    @Test
    public void goalProgressBarClampsToMax() {
        GoalProgressBar bar = new GoalProgressBar(context, null);
        bar.setMax(15);
        // A progress of 20 past a max of 15 is expected to clamp to 15.
        bar.setProgress(20);
        assertEquals(15, bar.getProgress());
    }

    @Test
    public void verticalSeekBarMapsValueToProgressAndFollowsTouch() {
        VerticalSeekBar bar = new VerticalSeekBar(context, null);
        bar.setValueMin(-1500);
        bar.setValueMax(1500);
        bar.setValueProgress(0);
        // Value 0 sits midway in -1500..1500, since (0 + 1500) / 3000 = 0.5, so progress runs 0 to
        // 100 and reads 50.
        assertEquals(50f, bar.getProgress(), 0.01f);
        assertEquals(0f, bar.getCurrentValue(), 0.5f);
        bar.layout(0, 0, 40, 200);
        // On a 200 px tall bar, a press 5 px from the top must give progress above 90, so the top
        // is the high end.
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5f));
        assertTrue(bar.getProgress() > 90f);
    }

    @Test
    public void physicControlButtonKeepsProgress() {
        PhysicControlButton button = new PhysicControlButton(context, null);
        button.setProgress(50);
        assertEquals(50, button.getProgress());
    }

    @Test
    public void equalizerViewShowsAndReturnsItsBands() {
        EqualizerView view = new EqualizerView(context, null);
        view.setEqualizerData(new EqualizerSettings("x", 1, 300, -300, 0, 600, -1500));
        EqualizerSettings model = view.getEqualizerModel();
        // The returned model takes the custom name from resources whatever name came in, while
        // band levels pass through unchanged.
        assertEquals(context.getString(R.string.custom), model.getName());
        assertEquals(300, model.getBand1Level());
        assertEquals(-1500, model.getBand5Level());
        // A band 1 level of 300 appears as "3 dB", so the label shows the level divided by 100.
        assertEquals("3 dB", view.topLabel1.getText().toString());
    }

    @Test
    public void seekBarDraggableSwallowsTouchesWhenNotDraggable() {
        SeekBarDraggable bar = new SeekBarDraggable(context, null);
        bar.setMax(100);
        bar.setProgress(10);
        bar.layout(0, 0, 200, 40);
        bar.setDraggable(false);
        // The press is consumed even while not draggable; a touch at x 10 of 200 would otherwise
        // move progress far from 10.
        assertTrue(bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20f)));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 20f));
        assertEquals(10, bar.getProgress());
    }

    @Test
    public void showHideLayoutShowsAndHides() {
        ShowHideLayout layout = new ShowHideLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.visibility, "gone").build());
        assertFalse(layout.isShowing());
        layout.show(true);
        assertTrue(layout.isShowing());
        assertEquals(View.VISIBLE, layout.getVisibility());
        layout.hide(true);
        // With animation, isShowing turns false at once, but the view only becomes GONE after the
        // main looper has run for a second.
        assertFalse(layout.isShowing());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, layout.getVisibility());
        layout.show(false);
        assertEquals(View.VISIBLE, layout.getVisibility());
    }
}
