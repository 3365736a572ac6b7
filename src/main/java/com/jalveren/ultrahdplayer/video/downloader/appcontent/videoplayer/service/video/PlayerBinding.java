/*
 * Holds an ExoPlayer and its paired PlayerDataComponent. bind replaces both at once, while the
 * constructor leaves the component null.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.ExoPlayer;

public class PlayerBinding {
    private ExoPlayer player;
    private PlayerDataComponent component;

    public PlayerBinding(ExoPlayer player) {
        this.player = player;
    }

    public void bind(ExoPlayer player, PlayerDataComponent component) {
        this.player = player;
        this.component = component;
    }
}
