/*
 * Control dispatcher that checks seeks against the player's current timeline before applying them,
 * and passes repeat and shuffle changes straight to the player.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultControlDispatcher;

public class PlayerControlDispatcher extends DefaultControlDispatcher {
    @Override
    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        if (player == null) {
            return false;
        }

        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || player.isPlayingAd()) {
            return false;
        }

        int windowCount = timeline.getWindowCount();
        if (windowIndex < 0 || windowIndex >= windowCount) {
            return false;
        }

        player.seekTo(windowIndex, positionMs);
        return true;
    }

    @Override
    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
        if (player != null) {
            player.setRepeatMode(repeatMode);
        }
        // Reports success even when the player is null.
        return true;
    }

    @Override
    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
        if (player != null) {
            player.setShuffleModeEnabled(shuffleModeEnabled);
        }
        return true;
    }

    @Override
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        // Always returns false without touching the player, so play and pause requests sent
        // through this dispatcher change nothing.
        return false;
    }
}
