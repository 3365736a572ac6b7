package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import h4.t0_2;

public class PlayPauseHandler implements PlayPauseCallback {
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
    public void play(t0_2 player) {
        if (player != null) {
            player.z(true);
        }
    }

    @Override
    public void pause(t0_2 player) {
        if (player != null) {
            player.z(false);
        }
    }
}
