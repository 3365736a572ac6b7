package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import h4.d1_2;
import h4.t0_2;
import h4.w_2;

public class DefaultSeekPolicy implements SeekPolicy {
    private final d1_2.c_2 window;

    public DefaultSeekPolicy() {
        window = new d1_2.c_2();
    }

    @Override
    public void seekToPrevious(t0_2 player, w_2 controlDispatcher) {
        if (player == null || controlDispatcher == null) {
            return;
        }

        d1_2 timeline = player.O();
        if (timeline.q() || player.f()) {
            return;
        }

        int windowIndex = player.x();
        int previousWindowIndex = player.J();
        // -1 means no previous window; the unset time seeks to the window's default position
        if (previousWindowIndex != -1) {
            controlDispatcher.b(player, previousWindowIndex, -9223372036854775807L);
        } else if (timeline.n(windowIndex, window).h) {
            controlDispatcher.b(player, windowIndex, -9223372036854775807L);
        }
    }

    @Override
    public void seekToNext(t0_2 player, w_2 controlDispatcher) {
        if (player == null || controlDispatcher == null) {
            return;
        }

        d1_2 timeline = player.O();
        if (timeline.q() || player.f()) {
            return;
        }

        int windowIndex = player.x();
        timeline.n(windowIndex, window);
        int nextWindowIndex = player.C();
        if (nextWindowIndex != -1) {
            controlDispatcher.b(player, nextWindowIndex, -9223372036854775807L);
        } else {
            controlDispatcher.b(player, windowIndex, 0);
        }
    }
}
