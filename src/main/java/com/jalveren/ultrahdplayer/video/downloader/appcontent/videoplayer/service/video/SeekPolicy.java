package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import h4.t0_2;
import h4.w_2;

public interface SeekPolicy {

    void seekToPrevious(t0_2 player, w_2 controlDispatcher);

    void seekToNext(t0_2 player, w_2 controlDispatcher);

}
