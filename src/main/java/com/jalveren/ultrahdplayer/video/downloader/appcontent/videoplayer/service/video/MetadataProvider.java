/*
 * Abstraction that turns a player's state into MediaMetadataCompat describing its current item.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import android.support.v4.media.MediaMetadataCompat;

import com.google.android.exoplayer2.Player;

/**
 * PopupProgressController uses a null result to mean a duration of zero.
 */
public interface MetadataProvider {

    MediaMetadataCompat getMetadata(Player player);
}
