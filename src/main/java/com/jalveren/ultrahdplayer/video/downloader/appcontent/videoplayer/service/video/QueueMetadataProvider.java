package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import android.support.v4.media.MediaMetadataCompat;

import e5.a0_2;
import e5.s_2;

import h4.t0_2;

public class QueueMetadataProvider implements MetadataProvider {
    private MediaQueue queueManager;

    public QueueMetadataProvider(MediaQueue queueManager) {
        this.queueManager = queueManager;
    }

    @Override
    public MediaMetadataCompat getMetadata(t0_2 player) {
        if (player == null || player.O() == null || player.O().q() || queueManager == null)
            return null;

        MediaMetadataCompat.b_2 builder = new MediaMetadataCompat.b_2();
        if (player.f()) {
            builder.c(MediaMetadataCompat.METADATA_KEY_ADVERTISEMENT, 1);
        }
        // an unset duration is reported as -1
        builder.c(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration() == -9223372036854775807L ? -1 : player.getDuration());
        int index = player.x();
        s_2 timeline = queueManager.getTimeline();
        a0_2 source = null;
        if (timeline != null) {
            if (index >= 0 && index < timeline.U()) {
                source = timeline.Q(index);
            }
            if (source != null) {
                Object tag = source.W();
                if (tag instanceof MediaMetadataCompat) {
                    MediaMetadataCompat source_metadata = (MediaMetadataCompat)tag;
                    builder.d(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, source_metadata.s(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                    builder.d(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, source_metadata.s(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));

                    builder.d(MediaMetadataCompat.METADATA_KEY_ALBUM, source_metadata.s(MediaMetadataCompat.METADATA_KEY_ALBUM));
                    builder.d(MediaMetadataCompat.METADATA_KEY_ARTIST, source_metadata.s(MediaMetadataCompat.METADATA_KEY_ARTIST));

                    builder.c(MediaMetadataCompat.METADATA_KEY_DURATION, source_metadata.q(MediaMetadataCompat.METADATA_KEY_DURATION));
                    builder.d(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, source_metadata.s(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
                    builder.d(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, source_metadata.s(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
                    builder.d(MediaMetadataCompat.METADATA_KEY_TITLE, source_metadata.s(MediaMetadataCompat.METADATA_KEY_TITLE));


                    builder.c(MediaQueue.METADATA_KEY_TIME_WATCHED, source_metadata.q(MediaQueue.METADATA_KEY_TIME_WATCHED));
                    builder.c(MediaQueue.METADATA_KEY_SIZE, source_metadata.q(MediaQueue.METADATA_KEY_SIZE));
                    builder.c(MediaQueue.METADATA_KEY_DATE_ADDED, source_metadata.q(MediaQueue.METADATA_KEY_DATE_ADDED));
                    builder.d(MediaQueue.METADATA_KEY_DISPLAY_NAME, source_metadata.s(MediaQueue.METADATA_KEY_DISPLAY_NAME));
                    builder.d(MediaQueue.METADATA_KEY_BUCKET_ID, source_metadata.s(MediaQueue.METADATA_KEY_BUCKET_ID));
                    builder.d(MediaQueue.METADATA_KEY_BUCKET_DISPLAY_NAME, source_metadata.s(MediaQueue.METADATA_KEY_BUCKET_DISPLAY_NAME));
                    builder.c(MediaQueue.METADATA_KEY_ALBUM_ID, source_metadata.q(MediaQueue.METADATA_KEY_ALBUM_ID));

                    builder.c(MediaQueue.METADATA_KEY_FILE_TYPE, source_metadata.q(MediaQueue.METADATA_KEY_FILE_TYPE));
                    builder.c(MediaQueue.METADATA_KEY_MEDIA_TYPE, source_metadata.q(MediaQueue.METADATA_KEY_MEDIA_TYPE));
                    builder.d(MediaQueue.METADATA_KEY_RESOLUTION, source_metadata.s(MediaQueue.METADATA_KEY_RESOLUTION));
                    builder.c(MediaQueue.METADATA_KEY_NUMBER_OF_VIDEO, source_metadata.q(MediaQueue.METADATA_KEY_NUMBER_OF_VIDEO));
                    builder.c(MediaQueue.METADATA_KEY_FAVORITE, source_metadata.q(MediaQueue.METADATA_KEY_FAVORITE));
                }
            }
        }
        return builder.a();
    }
}
