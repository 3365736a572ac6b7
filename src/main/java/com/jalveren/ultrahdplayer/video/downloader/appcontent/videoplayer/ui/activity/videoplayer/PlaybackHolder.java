/*
 * Holds a PlaybackEngine that is created at construction, with no listener attached.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import app.util.PlaybackEngine;

public class PlaybackHolder {

    private PlaybackEngine player;

    public PlaybackHolder() {
        player = new PlaybackEngine();
    }

}
