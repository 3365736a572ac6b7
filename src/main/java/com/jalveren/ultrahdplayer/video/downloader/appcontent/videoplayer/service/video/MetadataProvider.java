package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import android.support.v4.media.MediaMetadataCompat;

import h4.t0_2;

public interface MetadataProvider {

    MediaMetadataCompat getMetadata(t0_2 player);
}
