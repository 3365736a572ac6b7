/*
 * Tests the equalizer screen under Robolectric: the on/off switch, the preset list, the band seek
 * bars and the bass and virtualizer knobs. Each control is checked through what AppSettings holds
 * afterwards, which is what VideoService reads. The test object also subscribes itself to EventBus
 * to count PlayRequest posts, and posts AudioSessionIdEvent values to watch the activity swap its
 * effects. setUp initialises preferences and the video repository, turns the equalizer on and
 * binds the playback service helper, so every screen opens with the effects enabled.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.AudioEffect;
import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;

import com.jalveren.ultrahdplayer.video.downloader.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import app.video.repository.MediaStoreTestSupport;
import app.util.AppSettings;
import app.util.VideoRepositoryProvider;
import app.util.PreferenceStore;
import event.PlayRequest;
import model.EqualizerSettings;
import playback.AudioSessionIdEvent;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UR_EqualizerActivityTest {
    /**
     * Counts the PlayRequest events posted while this test object is registered on the default
     * EventBus.
     */
    private int plays;

    @Subscribe
    public void onPlay(PlayRequest request) {
        plays++;
    }

    @Before
    public void setUp() {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        VideoRepositoryProvider.init(RuntimeEnvironment.getApplication());
        AppSettings.setEqualizerEnabled(true);
        MediaStoreTestSupport.bindMediaPlaybackService();
    }

    private UR_EqualizerActivity open() {
        UR_EqualizerActivity activity = Robolectric.buildActivity(UR_EqualizerActivity.class).setup().get();
        // The preset list is measured and laid out by hand at 4000 by 200, so its child views
        // exist and can be clicked by index.
        activity.presetList.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        activity.presetList.layout(0, 0, 4000, 200);
        // Runs work posted during layout before the test clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // the switch turns the effects off, is kept under the key VideoService reads, and disables the presets
    @Test
    public void switchOffIsKeptAndDisablesControls() {
        UR_EqualizerActivity activity = open();
        activity.equalizerToggle.performClick();
        assertFalse(AppSettings.isEqualizerEnabled());
        assertFalse(AppSettings.hasEqualizer());
        // After switching off, clicking a preset saves nothing, so no preset is selected.
        activity.presetList.getChildAt(1).performClick();
        assertEquals(null, AppSettings.getSelectedPreset(activity));
    }

    // a preset sets the five bands; moving a band makes the custom preset and keeps it
    @Test
    public void presetSetsBandsAndBandMoveKeepsCustom() {
        UR_EqualizerActivity activity = open();
        // Child 1 is the classical preset, which sets band 1 to 500 and band 3 to -200.
        activity.presetList.getChildAt(1).performClick();
        EqualizerSettings bands = activity.equalizerView.getEqualizerModel();
        assertEquals(500, bands.getBand1Level());
        assertEquals(-200, bands.getBand3Level());
        assertEquals(activity.getString(R.string.eq_preset_classical), AppSettings.getSelectedPreset(activity).getName());

        activity.equalizerView.seekBar2.setValueProgress(900);
        // Setting progress alone saves nothing; releasing with ACTION_UP saves the current bands
        // as the custom preset. That preset has band 2 at 900 and keeps band 1 at 500 from the
        // classical preset.
        activity.equalizerView.seekBar2.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        EqualizerSettings custom = AppSettings.getCustomPreset();
        assertEquals(900, custom.getBand2Level());
        assertEquals(500, custom.getBand1Level());
        assertTrue(AppSettings.getEqualizer(activity).isCustom());
    }

    // the bass and virtualizer knobs, once released, are kept under the names VideoService reads
    @Test
    public void knobsAreKeptForTheService() {
        UR_EqualizerActivity activity = open();
        activity.bassBoostButton.setProgress(50);
        // Same as the bands: each knob value is saved only once its ACTION_UP touch arrives.
        activity.bassBoostButton.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        activity.virtualizerButton.setProgress(25);
        activity.virtualizerButton.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(50, AppSettings.getBassBooster());
        assertEquals(25, AppSettings.getVirtualizer());
    }

    // coming back to the screen leaves the playing video as it is; a new session id replaces the effects
    @Test
    public void resumeKeepsPlaybackAndNewSessionReplacesEffects() throws Exception {
        ActivityController<UR_EqualizerActivity> controller = Robolectric.buildActivity(UR_EqualizerActivity.class).setup();
        // Registered only across the pause and resume, so a PlayRequest posted while coming back
        // would be counted; a count of zero means none was.
        EventBus.getDefault().register(this);
        controller.pause().resume();
        EventBus.getDefault().unregister(this);
        assertEquals(0, plays);
        EventBus.getDefault().post(new AudioSessionIdEvent(7));
        // The equalizer field is private, so it is read by reflection once session 7 has created
        // the first effects.
        Field field = UR_EqualizerActivity.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        AudioEffect first = (AudioEffect) field.get(controller.get());
        EventBus.getDefault().post(new AudioSessionIdEvent(8));
        // Session 8 released the first Equalizer, so calling it now throws IllegalStateException.
        assertThrows(IllegalStateException.class, first::getEnabled);
        controller.pause().stop().destroy();
    }
}
