/*
 * Checks how AudioFocusManager drives a SimpleExoPlayer as focus changes arrive. setUp builds a
 * player, requests focus for media usage and starts playback. Each test then feeds
 * onAudioFocusChange directly and reads playWhenReady and volume. A transient loss followed by a
 * gain resumes, a full loss stays paused through a later gain, and ducking lowers volume until the
 * gain.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {
    private SimpleExoPlayer player;
    private AudioFocusManager focus;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        player = new SimpleExoPlayer.Builder(context).build();
        focus = new AudioFocusManager((AudioManager) context.getSystemService(Context.AUDIO_SERVICE),
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build(), player);
        // The request must be granted, so every test starts with the manager holding focus and the
        // player set to play.
        assertTrue(focus.requestFocus());
        player.setPlayWhenReady(true);
    }

    @After
    public void tearDown() {
        // Both are released after each test, so no focus request or player carries over.
        focus.release();
        player.release();
    }

    /** A short loss pauses the player and the gain after it resumes it. */
    @Test
    public void transientLossPausesAndGainResumes() {
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.getPlayWhenReady());
    }

    /** A lasting loss pauses for good: a later gain does not resume. */
    @Test
    public void lossPausesWithoutResume() {
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.getPlayWhenReady());
    }

    /** Ducking lowers the volume to 0.2 and the gain brings it back to full. */
    @Test
    public void duckLowersVolumeUntilGain() {
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // The 0.001 tolerance absorbs float rounding, and playback stays on while ducked.
        assertEquals(0.2f, player.getVolume(), 0.001f);
        assertTrue(player.getPlayWhenReady());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player.getVolume(), 0.001f);
    }
}
