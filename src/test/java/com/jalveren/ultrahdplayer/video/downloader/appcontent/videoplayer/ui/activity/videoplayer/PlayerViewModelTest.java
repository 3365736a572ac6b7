/*
 * Checks what PlayerViewModel.cycleRepeatMode posts. The test registers itself on the default
 * EventBus and collects each PlaybackModeState posted. setUp initialises PreferenceStore with the
 * application before building the model, because AppSettings keeps the mode. tearDown unregisters
 * so this instance stops receiving events after the test. With the default posting thread mode,
 * delivery is synchronous, so sent is filled by the time each cycleRepeatMode call returns.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.VideoRepositoryProvider;
import app.util.PreferenceStore;
import playback.PlaybackModeState;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewModelTest {

    private final List<PlaybackModeState> sent = new ArrayList<>();
    private PlayerViewModel model;

    /**
     * Called by EventBus for every PlaybackModeState posted while this test is registered.
     */
    @Subscribe
    public void onMode(PlaybackModeState state) {
        sent.add(state);
    }

    @Before
    public void setUp() {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        model = new PlayerViewModel(VideoRepositoryProvider.getMediaRepository(RuntimeEnvironment.getApplication()));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    // the playlist panel's repeat button: order -> shuffle all -> repeat current -> loop all -> order
    @Test
    public void cycleRepeatModeSendsWhatTheModeSays() {
        // Starting from the stored mode 0, four cycles step through 1, 2, 3 and back to 0. Mode 1
        // posts shuffle on with repeat 0. Modes 2 and 3 post shuffle off with repeat 1 and 2. Mode
        // 0 posts both off. The repeat numbers 0, 1 and 2 equal ExoPlayer's REPEAT_MODE_OFF, ONE
        // and ALL.
        AppSettings.setVideoRepeatMode(0);
        for (int i = 0; i < 4; i++) {
            model.cycleRepeatMode();
        }
        assertEquals(4, sent.size());
        assertTrue(sent.get(0).isShuffleEnabled());
        assertEquals(0, sent.get(0).getRepeatMode());
        assertFalse(sent.get(1).isShuffleEnabled());
        assertEquals(1, sent.get(1).getRepeatMode());
        assertFalse(sent.get(2).isShuffleEnabled());
        assertEquals(2, sent.get(2).getRepeatMode());
        assertFalse(sent.get(3).isShuffleEnabled());
        assertEquals(0, sent.get(3).getRepeatMode());
        assertEquals(0, AppSettings.getVideoRepeatMode());
    }

}
