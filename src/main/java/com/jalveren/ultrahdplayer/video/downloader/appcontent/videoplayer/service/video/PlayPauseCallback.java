package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import h4.t0_2;

public interface PlayPauseCallback {
    void play(t0_2 player);
    void pause(t0_2 player);
}
