/*
 * Exercises the playback helpers against a three-window player from PlayerTestSupport.
 * PlayerControlDispatcher carries seeks into the player, DefaultSeekPolicy picks next and previous
 * targets and seeks through that dispatcher, and PlayPauseHandler drives play-when-ready. Each
 * test gets a fresh player that tearDown releases, while the dispatcher and the policy are fields
 * created once per test instance.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekPolicyTest {
    private SimpleExoPlayer player;
    private final PlayerControlDispatcher dispatcher = new PlayerControlDispatcher();
    private final DefaultSeekPolicy policy = new DefaultSeekPolicy();

    @Before
    public void setUp() {
        // Windows 0 to 2, with window 0 current at the start.
        player = PlayerTestSupport.playerWithQueue(3);
    }

    @After
    public void tearDown() {
        player.release();
    }

    /** The dispatcher seeks only to windows the timeline has. */
    @Test
    public void dispatcherSeeksOnlyInsideTheTimeline() {
        assertTrue(dispatcher.dispatchSeekTo(player, 2, 0));
        assertEquals(2, player.getCurrentWindowIndex());
        // Index 3 is one past the last of three windows, and -1 is before the first. Both are
        // refused and leave the window at 2.
        assertFalse(dispatcher.dispatchSeekTo(player, 3, 0));
        assertFalse(dispatcher.dispatchSeekTo(player, -1, 0));
        assertEquals(2, player.getCurrentWindowIndex());
    }

    /** Next and previous move one window and stay in the queue at both ends. */
    @Test
    public void nextAndPreviousStopAtTheEnds() {
        policy.seekToNext(player, dispatcher);
        assertEquals(1, player.getCurrentWindowIndex());
        policy.seekToNext(player, dispatcher);
        // From window 1 the first call reaches window 2; the second has no next window, and the
        // window stays at 2.
        policy.seekToNext(player, dispatcher);
        assertEquals(2, player.getCurrentWindowIndex());
        // The extra next at the last window does not move the position inside it either.
        assertEquals(0, player.getCurrentPosition());

        policy.seekToPrevious(player, dispatcher);
        assertEquals(1, player.getCurrentWindowIndex());
        policy.seekToPrevious(player, dispatcher);
        // The mirror case: the first call goes from 1 to 0, and the second at window 0 stays
        // there.
        policy.seekToPrevious(player, dispatcher);
        assertEquals(0, player.getCurrentWindowIndex());
    }

    /** PlayPauseHandler plays and pauses through play-when-ready. */
    @Test
    public void playPauseHandlerSetsPlayWhenReady() {
        PlayPauseHandler handler = new PlayPauseHandler();
        handler.play(player);
        assertTrue(player.getPlayWhenReady());
        handler.pause(player);
        assertFalse(player.getPlayWhenReady());
    }
}
