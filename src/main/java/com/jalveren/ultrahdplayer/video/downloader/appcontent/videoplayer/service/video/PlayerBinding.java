package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import h4.c0_2;

public class PlayerBinding {
    private c0_2 player;
    private PlayerDataComponent component;

    public PlayerBinding(c0_2 player) {
        this.player = player;
    }

    public void bind(c0_2 player, PlayerDataComponent component) {
        this.player = player;
        this.component = component;
    }
}
