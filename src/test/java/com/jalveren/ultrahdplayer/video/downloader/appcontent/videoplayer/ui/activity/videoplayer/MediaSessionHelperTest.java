/*
 * Checks that MediaSessionHelper passes repeat, shuffle, stop and prepare to the ExoPlayer
 * attached through setPlayer. Each test builds a player, attaches it, calls the helper, and reads
 * the state back from the player itself. Each test ends by releasing the helper before the player.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.PlayerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaSessionHelperTest {

    // the service hands the menu's repeat and shuffle to the helper: the player gets each as it is
    @Test
    public void repeatAndShuffleReachThePlayerUnswapped() {
        // A bare player with no media: repeat and shuffle can be set and read without a queue.
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        MediaSessionHelper helper = new MediaSessionHelper();
        helper.setPlayer(player);

        helper.setRepeatMode(Player.REPEAT_MODE_ALL);
        helper.setShuffleEnabled(false);
        // The combination is repeat all with shuffle off, so a swap between the two settings would
        // show up as a wrong value.
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        assertFalse(player.getShuffleModeEnabled());

        helper.setRepeatMode(Player.REPEAT_MODE_OFF);
        helper.setShuffleEnabled(true);
        assertEquals(Player.REPEAT_MODE_OFF, player.getRepeatMode());
        assertTrue(player.getShuffleModeEnabled());

        helper.release();
        player.release();
    }

    // stop stops the player on its item and prepare loads it again; neither moves to another item
    @Test
    public void stopAndPrepareKeepTheItem() {
        // A two-item queue, so a move to the next item would show as window index 1.
        SimpleExoPlayer player = PlayerTestSupport.playerWithQueue(2);
        MediaSessionHelper helper = new MediaSessionHelper();
        helper.setPlayer(player);

        helper.stop();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // Still at window 0 after stop, so stop did not move to another item.
        assertEquals(0, player.getCurrentWindowIndex());
        helper.prepare();
        // Buffering rather than idle shows that prepare began loading again on the same item.
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());

        helper.release();
        player.release();
    }
}
