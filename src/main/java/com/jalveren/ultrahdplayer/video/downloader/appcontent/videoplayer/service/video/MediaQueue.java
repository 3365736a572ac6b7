/*
 * A process-wide singleton that holds the ConcatenatingMediaSource the player plays and a list of
 * VideoItem. The lookup methods expect each source's tag to be a MediaMetadataCompat and skip
 * sources whose tag is anything else. setItems replaces the list contents, re-arms consumeItems
 * and notifies QueueListeners. The custom METADATA_KEY strings name the extra fields that
 * QueueMetadataProvider copies from those tags.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class MediaQueue {
    /**
     * Extra metadata keys stored in source tags, beside the standard MediaMetadataCompat keys.
     */
    public final static String METADATA_KEY_TIME_WATCHED = "key_time_watched";
    public final static String METADATA_KEY_SIZE = "key_size";
    public final static String METADATA_KEY_DATE_ADDED = "key_date_added";
    public final static String METADATA_KEY_DISPLAY_NAME = "key_display_name";
    public final static String METADATA_KEY_BUCKET_ID = "key_bucket_id";
    public final static String METADATA_KEY_BUCKET_DISPLAY_NAME = "key_bucket_display_name";
    public final static String METADATA_KEY_ALBUM_ID = "key_album_id";
    public final static String METADATA_KEY_FILE_TYPE = "key_file_type";
    public final static String METADATA_KEY_MEDIA_TYPE = "key_media_type";
    public final static String METADATA_KEY_RESOLUTION = "key_resolution";
    public final static String METADATA_KEY_NUMBER_OF_VIDEO = "key_number_of_video";
    public final static String METADATA_KEY_FAVORITE = "key_favorite";

    private ConcatenatingMediaSource timeline;
    /**
     * True once consumeItems has handed out the current list. It is reset by each non-empty
     * setItems.
     */
    private boolean itemsConsumed = false;
    private List<VideoItem> items;
    private List<QueueListener> listeners;
    private static final Object lock = new Object();
    private static volatile MediaQueue instance;

    private MediaQueue() {
        timeline = new ConcatenatingMediaSource();
        listeners = new ArrayList<>();
    }

    /** Creates the shared instance at application start. */
    public static void init() {
        getInstance();
    }

    /**
     * Double-checked locking creates the instance only once. The volatile field makes the finished
     * object visible to other threads.
     */
    public static MediaQueue getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MediaQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice.
     */
    public void addListener(QueueListener listener) {
        listeners.add(listener);
    }

    /**
     * Scans the sources in order and returns the index of the first tag whose description media id
     * matches. It returns -1 for an empty id or when nothing matches.
     */
    public int findIndexByMediaId(String mediaId) {
        if (TextUtils.isEmpty(mediaId) || timeline == null) {
            return -1;
        }
        for (int i = 0; i < timeline.getSize();i++) {
            MediaSource source = timeline.getMediaSource(i);
            if (source != null) {
                Object tag = source.getTag();
                if (tag instanceof MediaMetadataCompat) {
                    MediaMetadataCompat metadata = (MediaMetadataCompat) tag;
                    if (mediaId.equals(metadata.getDescription().getMediaId())) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Same scan as findIndexByMediaId, but it matches the METADATA_KEY_MEDIA_URI string of each
     * tag.
     */
    public int findIndexByUri(String uri) {
        if (TextUtils.isEmpty(uri) || timeline == null) {
            return -1;
        }
        for (int i = 0; i < timeline.getSize();i++) {
            MediaSource source = timeline.getMediaSource(i);
            if (source != null) {
                Object tag = source.getTag();
                if (tag instanceof MediaMetadataCompat) {
                    MediaMetadataCompat metadata = (MediaMetadataCompat) tag;
                    metadata.getDescription();
                    if (uri.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    public ConcatenatingMediaSource getTimeline() {
        return timeline;
    }
    /**
     * Returns the live list, which is null until the first non-empty setItems.
     */
    public List<VideoItem> getItems() {
        return items;
    }

    /**
     * Hands the list out once per setItems. For example, setItems followed by two calls returns
     * the list and then null.
     */
    public List<VideoItem> consumeItems() {
        if (itemsConsumed) {
            return null;
        }
        itemsConsumed = true;
        return items;
    }

    /**
     * Null listeners are skipped. items may still be null if setItems never accepted a list.
     */
    public void notifyListeners() {
        for (QueueListener listener : listeners) {
            if (listener != null) {
                listener.onQueueChanged(items);
            }
        }
    }

    public void removeListener(QueueListener listener) {
        listeners.remove(listener);
    }

    public void setTimeline(ConcatenatingMediaSource source) {
        timeline = source;
    }

    /**
     * Null or empty input is ignored, so this method cannot clear the queue. The same list object
     * is refilled, so anyone holding the result of getItems sees the new contents.
     */
    public void setItems(List<VideoItem> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(itemList);
        itemsConsumed = false;
        notifyListeners();
    }

    public interface QueueListener {
        void onQueueChanged(List<VideoItem> items);
    }
}
