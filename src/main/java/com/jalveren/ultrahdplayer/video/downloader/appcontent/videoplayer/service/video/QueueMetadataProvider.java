/*
 * Builds MediaMetadataCompat for the player's current item. It combines player state with the tag
 * of the matching source in MediaQueue's timeline. The ad flag and duration come from the player
 * first. If the source at the current window index has a metadata tag, its standard and custom
 * fields are copied in, and its duration replaces the player's. It returns null only when there is
 * no player, no queue or an empty timeline.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import android.support.v4.media.MediaMetadataCompat;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public class QueueMetadataProvider implements MetadataProvider {
    private MediaQueue queueManager;

    public QueueMetadataProvider(MediaQueue queueManager) {
        this.queueManager = queueManager;
    }

    @Override
    public MediaMetadataCompat getMetadata(Player player) {
        // With nothing to describe it returns null, and PopupProgressController then uses a
        // duration of 0.
        if (player == null || player.getCurrentTimeline() == null || player.getCurrentTimeline().isEmpty() || queueManager == null)
            return null;

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if (player.isPlayingAd()) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_ADVERTISEMENT, 1);
        }
        // an unset duration is reported as -1
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration() == C.TIME_UNSET ? -1 : player.getDuration());
        // The player's window index is used directly as an index into the queue's
        // ConcatenatingMediaSource. The two match only when the player is playing that same
        // source.
        int index = player.getCurrentWindowIndex();
        ConcatenatingMediaSource timeline = queueManager.getTimeline();
        MediaSource source = null;
        if (timeline != null) {
            // An index outside the queue leaves source null, so the result carries only the ad
            // flag and the player's duration.
            if (index >= 0 && index < timeline.getSize()) {
                source = timeline.getMediaSource(index);
            }
            if (source != null) {
                Object tag = source.getTag();
                if (tag instanceof MediaMetadataCompat) {
                    MediaMetadataCompat sourceMetadata = (MediaMetadataCompat)tag;
                    builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sourceMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, sourceMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));

                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, sourceMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sourceMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

                    // Overwrites the player's duration. A tag without a duration yields 0 from
                    // getLong, so a player duration of 90000 would become 0.
                    builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, sourceMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, sourceMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, sourceMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
                    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, sourceMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));


                    // The custom fields are copied the same way. Missing longs come through as 0
                    // and missing strings as null.
                    builder.putLong(MediaQueue.METADATA_KEY_TIME_WATCHED, sourceMetadata.getLong(MediaQueue.METADATA_KEY_TIME_WATCHED));
                    builder.putLong(MediaQueue.METADATA_KEY_SIZE, sourceMetadata.getLong(MediaQueue.METADATA_KEY_SIZE));
                    builder.putLong(MediaQueue.METADATA_KEY_DATE_ADDED, sourceMetadata.getLong(MediaQueue.METADATA_KEY_DATE_ADDED));
                    builder.putString(MediaQueue.METADATA_KEY_DISPLAY_NAME, sourceMetadata.getString(MediaQueue.METADATA_KEY_DISPLAY_NAME));
                    builder.putString(MediaQueue.METADATA_KEY_BUCKET_ID, sourceMetadata.getString(MediaQueue.METADATA_KEY_BUCKET_ID));
                    builder.putString(MediaQueue.METADATA_KEY_BUCKET_DISPLAY_NAME, sourceMetadata.getString(MediaQueue.METADATA_KEY_BUCKET_DISPLAY_NAME));
                    builder.putLong(MediaQueue.METADATA_KEY_ALBUM_ID, sourceMetadata.getLong(MediaQueue.METADATA_KEY_ALBUM_ID));

                    builder.putLong(MediaQueue.METADATA_KEY_FILE_TYPE, sourceMetadata.getLong(MediaQueue.METADATA_KEY_FILE_TYPE));
                    builder.putLong(MediaQueue.METADATA_KEY_MEDIA_TYPE, sourceMetadata.getLong(MediaQueue.METADATA_KEY_MEDIA_TYPE));
                    builder.putString(MediaQueue.METADATA_KEY_RESOLUTION, sourceMetadata.getString(MediaQueue.METADATA_KEY_RESOLUTION));
                    builder.putLong(MediaQueue.METADATA_KEY_NUMBER_OF_VIDEO, sourceMetadata.getLong(MediaQueue.METADATA_KEY_NUMBER_OF_VIDEO));
                    builder.putLong(MediaQueue.METADATA_KEY_FAVORITE, sourceMetadata.getLong(MediaQueue.METADATA_KEY_FAVORITE));
                }
            }
        }
        return builder.build();
    }
}
