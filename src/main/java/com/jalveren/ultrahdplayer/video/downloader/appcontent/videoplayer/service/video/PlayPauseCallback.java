/*
 * Strategy for starting and pausing playback on a given player.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.Player;

public interface PlayPauseCallback {
    void play(Player player);
    void pause(Player player);
}
