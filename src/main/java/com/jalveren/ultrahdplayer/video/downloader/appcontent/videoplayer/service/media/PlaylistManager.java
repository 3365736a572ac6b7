package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

import model.VideoItem;

/**
 * The queue of MediaPlaybackService: the items asked for (setQueue), the media source they were
 * loaded into, and the item the player is on now.
 */
public class PlaylistManager {
    private static PlaylistManager instance;

    private List<VideoItem> pendingQueue;
    private List<VideoItem> lastQueue;
    private ConcatenatingMediaSource mediaSource;
    private Player player;
    private final CurrentItem current = new CurrentItem();

    private PlaylistManager() {
    }

    public static synchronized PlaylistManager getInstance() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
        return instance;
    }

    /** The items the next prepare loads. */
    public void setQueue(List<VideoItem> items) {
        pendingQueue = items == null ? null : new ArrayList<>(items);
        if (pendingQueue != null) {
            lastQueue = pendingQueue;
        }
    }

    /** The items not loaded yet, null once they are. */
    public List<VideoItem> getQueue() {
        return pendingQueue;
    }

    /** The last queue asked for, to reload it when the player has stopped. */
    public List<VideoItem> getDefaultQueue() {
        return lastQueue;
    }

    /** The source the queue was loaded into; the pending queue counts as loaded. */
    public void setMediaSource(ConcatenatingMediaSource source) {
        this.mediaSource = source;
        this.pendingQueue = null;
        current.refresh();
    }

    public ConcatenatingMediaSource getMediaSource() {
        return mediaSource;
    }

    public void setPlayer(Player player) {
        this.player = player;
        current.refresh();
    }

    /** Index of the source tagged with this media id, -1 if none. */
    public int getIndex(String mediaId) {
        if (TextUtils.isEmpty(mediaId) || mediaSource == null) {
            return -1;
        }
        for (int i = 0; i < mediaSource.getSize(); i++) {
            MediaMetadataCompat metadata = metadataAt(i);
            if (metadata != null && mediaId.equals(metadata.getDescription().getMediaId())) {
                return i;
            }
        }
        return -1;
    }

    /** The item playing now, null without a loaded queue. */
    public CurrentItem getCurrent() {
        if (mediaSource == null || player == null) {
            return null;
        }
        return current;
    }

    private MediaMetadataCompat metadataAt(int index) {
        if (mediaSource == null || index < 0 || index >= mediaSource.getSize()) {
            return null;
        }
        MediaSource source = mediaSource.getMediaSource(index);
        Object tag = source == null ? null : source.getTag();
        return tag instanceof MediaMetadataCompat ? (MediaMetadataCompat) tag : null;
    }

    /** The player's current window and the metadata its source is tagged with. */
    public class CurrentItem {
        private int index = -1;
        private MediaMetadataCompat metadata;

        /** Reads the player's current window again. */
        public void refresh() {
            if (player == null || mediaSource == null) {
                index = -1;
                metadata = null;
                return;
            }
            index = player.getCurrentWindowIndex();
            metadata = metadataAt(index);
        }

        public int getIndex() {
            return index;
        }

        public MediaMetadataCompat getMetadata() {
            return metadata;
        }
    }
}
