/*
 * Pairs an ExoPlayer with a DataSource.Factory as a PlayerDataComponent. Both are fixed at
 * construction, and no method exposes them.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.ExoPlayer;

public class PlayerDataSource implements PlayerDataComponent {
    private final ExoPlayer player;
    private final DataSource.Factory dataSourceFactory;

    public PlayerDataSource(ExoPlayer player, DataSource.Factory dataSourceFactory) {
        this.player = player;
        this.dataSourceFactory = dataSourceFactory;
    }
}
