/*
 * Plays or pauses by setting the player's playWhenReady flag and ignores a null player. It also
 * stores fast-forward and rewind step sizes in milliseconds, ten seconds each by default.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.Player;

public class PlayPauseHandler implements PlayPauseCallback {
    /**
     * Kept for subclasses; play and pause never read these.
     */
    protected final long fastForwardIncrementMs;
    protected final long rewindIncrementMs;

    public PlayPauseHandler() {
        this(10000, 10000);
    }

    public PlayPauseHandler(long fastForwardIncrementMs, long rewindIncrementMs) {
        this.fastForwardIncrementMs = fastForwardIncrementMs;
        this.rewindIncrementMs = rewindIncrementMs;
    }

    @Override
    public void play(Player player) {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause(Player player) {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
