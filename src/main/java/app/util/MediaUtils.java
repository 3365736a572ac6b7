package app.util;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import model.VideoItem;

/**
 * Converts between the app's VideoItem, the metadata each media source is tagged with, and the
 * media session's playback states.
 */
public class MediaUtils {
    public static final String KEY_TIME_WATCHED = "key_time_watched";
    public static final String KEY_SIZE = "key_size";
    public static final String KEY_DATE_ADDED = "key_date_added";
    public static final String KEY_DISPLAY_NAME = "key_display_name";
    public static final String KEY_BUCKET_ID = "key_bucket_id";
    public static final String KEY_BUCKET_DISPLAY_NAME = "key_bucket_display_name";
    public static final String KEY_ALBUM_ID = "key_album_id";
    public static final String KEY_RESOLUTION = "key_resolution";
    public static final String KEY_NUMBER_OF_VIDEO = "key_number_of_video";

    public static boolean isPlaying(PlaybackStateCompat state) {
        return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    public static boolean isPaused(PlaybackStateCompat state) {
        return state != null && state.getState() == PlaybackStateCompat.STATE_PAUSED;
    }

    /** Playing, or buffering on the way to playing. */
    public static boolean isPlaybackActive(PlaybackStateCompat state) {
        return state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
    }

    /** The metadata a queue item's media source is tagged with. */
    public static MediaMetadataCompat toMetadata(VideoItem item) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(item.getId()))
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, item.getPath())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, item.getAlbum())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, item.getAlbumArt())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                .putString(KEY_DISPLAY_NAME, item.getDisplayName())
                .putLong(KEY_SIZE, item.getSize())
                .putLong(KEY_DATE_ADDED, item.getDateAdded())
                .putString(KEY_BUCKET_ID, item.getBucketId())
                .putString(KEY_BUCKET_DISPLAY_NAME, item.getBucketName())
                .putLong(KEY_ALBUM_ID, item.getAlbumId())
                .putString(KEY_RESOLUTION, item.getResolution())
                .putLong(KEY_TIME_WATCHED, item.getBookmark())
                .putLong(KEY_NUMBER_OF_VIDEO, item.getVideoCount());
        return builder.build();
    }

    /** A progressive media source of the item's file, tagged with the item's metadata. */
    public static MediaSource createMediaSource(DataSource.Factory dataSourceFactory, VideoItem item) {
        if (dataSourceFactory == null || item == null || TextUtils.isEmpty(item.getPath())) {
            return null;
        }
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(Uri.parse(item.getPath()))
                .setMediaId(String.valueOf(item.getId()))
                .setTag(toMetadata(item))
                .build();
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
    }

    /** The VideoItem the metadata stands for, null without metadata or media id. */
    public static VideoItem getVideoItem(MediaMetadataCompat metadata) {
        if (metadata == null || TextUtils.isEmpty(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
            return null;
        }
        VideoItem item = new VideoItem();
        try {
            item.setId(Integer.parseInt(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)));
        } catch (NumberFormatException e) {
            item.setId(-1);
        }
        item.setPath(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        item.setTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        item.setAlbum(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        item.setArtist(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        item.setAlbumArt(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
        item.setDuration(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        item.setDisplayName(metadata.getString(KEY_DISPLAY_NAME));
        item.setSize(metadata.getLong(KEY_SIZE));
        item.setDateAdded(metadata.getLong(KEY_DATE_ADDED));
        item.setBucketId(metadata.getString(KEY_BUCKET_ID));
        item.setBucketName(metadata.getString(KEY_BUCKET_DISPLAY_NAME));
        item.setAlbumId((int) metadata.getLong(KEY_ALBUM_ID));
        item.setResolution(metadata.getString(KEY_RESOLUTION));
        item.setBookmark(metadata.getLong(KEY_TIME_WATCHED));
        item.setVideoCount((int) metadata.getLong(KEY_NUMBER_OF_VIDEO));
        return item;
    }

    public static VideoItem toVideoItem(MediaMetadataCompat metadata) {
        return getVideoItem(metadata);
    }

    public static VideoItem fromMetadata(MediaMetadataCompat metadata) {
        return getVideoItem(metadata);
    }
}
