package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import h4.d1_2;
import h4.t0_2;
import h4.w_2;

public class PlayerControlDispatcher implements w_2 {
    @Override
    public boolean b(t0_2 player, int windowIndex, long positionMs) {
        if (player == null) {
            return false;
        }

        d1_2 timeline = player.O();
        if (timeline.q() || player.f()) {
            return false;
        }

        int windowCount = timeline.p();
        if (windowIndex < 0 || windowIndex >= windowCount) {
            return false;
        }

        player.h(windowIndex, positionMs);
        return true;
    }

    @Override
    public boolean a(t0_2 player, int repeatMode) {
        if (player != null) {
            player.d0(repeatMode);
        }
        return true;
    }

    @Override
    public boolean c(t0_2 player, boolean shuffleModeEnabled) {
        if (player != null) {
            player.l(shuffleModeEnabled);
        }
        return true;
    }

    @Override
    public boolean d(t0_2 player, boolean playWhenReady) {
        return false;
    }
}
