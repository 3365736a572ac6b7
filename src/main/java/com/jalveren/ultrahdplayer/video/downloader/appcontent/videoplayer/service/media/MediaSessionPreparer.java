/*
 * Prepares an ExoPlayer from the shared PlaylistManager queue when the media session asks to
 * prepare or play by media id, and appends items that are added to the session queue.
 * onPrepareFromMediaId builds a ConcatenatingMediaSource from the queue's VideoItems and stores it
 * in PlaylistManager so onAddQueueItem can extend it later. It then restarts the player on that
 * source, seeks to the requested item, and applies the play-when-ready, repeat and shuffle
 * settings from extras.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

import model.VideoItem;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import app.util.MediaUtils;

public class MediaSessionPreparer implements PlaybackCallbacks.PlaybackPreparer {

    private final ExoPlayer player;
    private final MediaSessionCompat mediaSession;
    private final DataSource.Factory dataSourceFactory;

    public MediaSessionPreparer(ExoPlayer exoPlayer, DataSource.Factory dataSourceFactory, MediaSessionCompat mediaSession) {
        this.player = exoPlayer;
        this.mediaSession = mediaSession;
        this.dataSourceFactory = dataSourceFactory;
    }


    @Override
    public long getSupportedPrepareActions() {
        // Only preparing or playing by media id is advertised, so the session will not offer
        // prepare-from-search or prepare-from-uri.
        return PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
    }

    @Override
    public void onAddQueueItem(MediaSessionCompat.QueueItem queueItem) {
        // appends the item's media to the end of the loaded queue
        MediaDescriptionCompat description = queueItem.getDescription();
        // The description is rebuilt as metadata with only id, uri and title, which is the form
        // MediaUtils.getVideoItem converts; a missing uri stays null.
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.getMediaId())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, description.getMediaUri() == null ? null : description.getMediaUri().toString())
                .putText(MediaMetadataCompat.METADATA_KEY_TITLE, description.getTitle())
                .build();
        MediaSource source = MediaUtils.createMediaSource(dataSourceFactory, MediaUtils.getVideoItem(metadata));
        ConcatenatingMediaSource queue = PlaylistManager.getInstance().getMediaSource();
        // The item is dropped silently unless onPrepareFromMediaId has already stored a queue
        // source and a media source could be created for it.
        if (queue != null && source != null) {
            queue.addMediaSource(source);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPrepareFromMediaId(String mediaId, Bundle extras) {
        if (player != null) {
            boolean playWhenReady = false;
            List<VideoItem> queue = PlaylistManager.getInstance().getQueue();
            // The default queue is used only for an idle player with no queue; a player that is
            // not idle and has no queue skips the rebuild and only seeks within its current media.
            if (player.getPlaybackState() == Player.STATE_IDLE && queue == null) {
                queue = PlaylistManager.getInstance().getDefaultQueue();
            }
            if (queue != null && !queue.isEmpty()) {
                ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
                for (VideoItem item : queue) {
                    // Null items and items without a media source add no window, so each skipped
                    // item moves the later windows down by one index.
                    if (item == null) continue;
                    MediaSource source = MediaUtils.createMediaSource(dataSourceFactory, item);
                    if (source != null) {
                        concatenatingMediaSource.addMediaSource(source);
                    }
                }

                // The source is stored before preparing, so onAddQueueItem appends to the same
                // source the player is about to play.
                PlaylistManager.getInstance().setMediaSource(concatenatingMediaSource);

                // Stopping first halts the previous media before the new concatenated source is
                // prepared.
                player.stop();

                player.prepare(concatenatingMediaSource);
            }

            // Any negative index from getIndex is clamped to 0, so playback then starts at the
            // first window; the position within the window is always 0.
            int initialWindowIndex = PlaylistManager.getInstance().getIndex(mediaId);
            player.seekTo(Math.max(initialWindowIndex, 0), 0);

            if (extras != null) {
                // Defaults to false, so without extras or this key the player prepares paused; the
                // flag is applied at the end in every case.
                playWhenReady = extras.getBoolean("extra_play_when_ready", false);
                if (extras.containsKey("extra_repeat_mode")) {
                    int repeatModeCompat = extras.getInt("extra_repeat_mode");
                    int repeatMode = player.getRepeatMode();
                    // This is the same compat-to-ExoPlayer mapping as
                    // DefaultControlDispatcher.onSetRepeatMode, but with no enabled-mode mask:
                    // GROUP becomes ALL, and NONE or unknown values turn repeat off, which always
                    // overwrites the current mode read above.
                    switch (repeatModeCompat) {
                        case PlaybackStateCompat.REPEAT_MODE_ONE:
                            repeatMode = Player.REPEAT_MODE_ONE;
                            break;
                        case PlaybackStateCompat.REPEAT_MODE_ALL:
                        case PlaybackStateCompat.REPEAT_MODE_GROUP:
                            repeatMode = Player.REPEAT_MODE_ALL;
                            break;
                        case PlaybackStateCompat.REPEAT_MODE_NONE:
                        default:
                            repeatMode = Player.REPEAT_MODE_OFF;
                            break;
                    }
                    player.setRepeatMode(repeatMode);
                }
                if (extras.containsKey("extra_shuffle_mode")) {
                    int shuffleModeCompat = extras.getInt("extra_shuffle_mode");
                    // Group shuffle counts as shuffle on, and any other value turns it off,
                    // matching DefaultControlDispatcher.onSetShuffleMode.
                    boolean shuffleMode = shuffleModeCompat == PlaybackStateCompat.SHUFFLE_MODE_ALL
                            || shuffleModeCompat == PlaybackStateCompat.SHUFFLE_MODE_GROUP;
                    player.setShuffleModeEnabled(shuffleMode);
                }
            }
            player.setPlayWhenReady(playWhenReady);
        }
    }
}
