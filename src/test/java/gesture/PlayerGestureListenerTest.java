/*
 * Checks PlayerGestureListener's vertical swipes under Robolectric: each test feeds it a DOWN,
 * MOVE and UP sequence through swipe() at one fixed x, then reads back the music stream volume,
 * the window brightness or the callbacks. Swipes at the right side change volume and swipes at the
 * left change brightness. setUp fixes the music stream at 5 of 15, so step counts show up as exact
 * values.
 */
package gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppSettings;
import app.util.PreferenceStore;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerGestureListenerTest {

    private Activity activity;
    private AudioManager audioManager;
    private PlayerGestureListener listener;
    private int width;

    @Before
    public void setUp() {
        // Initialised for each test with the Robolectric application; the brightness test reads
        // its saved value back through AppSettings.
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A maximum of 15 and a start of 5 leave room both ways, so a rise by whole steps shows as
        // an exact value and the locked test can check that 5 stays put.
        shadowOf(audioManager).setStreamMaxVolume(15);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The tests place x at 90% of this width for the right side and at 10% for the left.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        listener = new PlayerGestureListener(activity, null, null, null, null, null);
    }

    /**
     * Every MOVE carries the same time stamp, t + 10, and UP repeats the last target y. At least
     * one target is needed, because with none toY[toY.length - 1] throws.
     */
    private void swipe(float x, float fromY, float... toY) {
        long t = SystemClock.uptimeMillis();
        listener.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (float y : toY) {
            listener.onTouch(null, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        listener.onTouch(null, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY[toY.length - 1], 0));
    }

    // an upward swipe on the right raises the music volume one step per 100 px
    @Test
    public void rightSwipeUpRaisesVolume() {
        final int[] reported = {-1};
        listener.setListener(new GestureCallback() {
            public void onGestureStart() { }
            public void onGestureEnd() { }
            public void onBrightnessChanged(int percent) { }
            public void onVolumeChanged(int volume) { reported[0] = volume; }
        });
        // 250 px up is two and a half steps; the expected 7 shows that the half step is dropped.
        swipe(width * 0.9f, 400, 150);
        assertEquals(7, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7, reported[0]);
    }

    // one drag keeps its volume mode across moves and ends once, when the finger lifts
    @Test
    public void dragEndsOnceWhenLifted() {
        final int[] ends = {0};
        listener.setListener(new GestureCallback() {
            public void onGestureStart() { }
            public void onGestureEnd() { ends[0]++; }
            public void onBrightnessChanged(int percent) { }
            public void onVolumeChanged(int volume) { }
        });
        // 350 px up over two moves gives three steps, 5 to 8, and onGestureEnd is counted only
        // once.
        swipe(width * 0.9f, 400, 300, 50);
        assertEquals(8, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, ends[0]);
    }

    // a downward swipe on the left dims the window by 0.1 per 200 px and keeps it in settings
    @Test
    public void leftSwipeDownDimsAndIsKept() {
        android.view.WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = 0.5f;
        activity.getWindow().setAttributes(attributes);
        // 200 px down gives one 0.1 step from the 0.5 set above.
        swipe(width * 0.1f, 100, 300);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.4f, AppSettings.getScreenBrightness(), 0.001f);
    }

    // while locked the gestures are off
    @Test
    public void lockedListenerIgnoresSwipes() {
        listener.setGesturesEnabled(false);
        swipe(width * 0.9f, 400, 150);
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A disabled listener returns false, so the event is left unconsumed.
        assertFalse(listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
