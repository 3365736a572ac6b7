/*
 * Marker type with no methods.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

/**
 * PlayerBinding stores one of these beside its player.
 */
public interface PlayerDataComponent {
}
