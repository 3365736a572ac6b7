package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.upstream.l_2;

import h4.c0_2;

public class PlayerDataSource implements PlayerDataComponent {
    private final c0_2 player;
    private final l_2.a_2 dataSourceFactory;

    public PlayerDataSource(c0_2 player, l_2.a_2 dataSourceFactory) {
        this.player = player;
        this.dataSourceFactory = dataSourceFactory;
    }
}
