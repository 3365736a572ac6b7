package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

/**
 * What MediaPlaybackService's media session hands on: transport controls go to a ControlDispatcher,
 * prepare requests to a PlaybackPreparer.
 */
public final class PlaybackCallbacks {

    private PlaybackCallbacks() {
    }

    /** Carries out the session's transport controls on the player. */
    public interface ControlDispatcher {
        void onPause(Player player);

        void onPlay(Player player);

        void onStop(Player player);

        void onSetShuffleMode(Player player, int shuffleMode);

        void onSeekTo(Player player, long positionMs);

        void onSetRepeatMode(Player player, int repeatMode);

        /** The PlaybackStateCompat.ACTION_* flags the player allows now. */
        long getSupportedPlaybackActions(Player player);
    }

    /** Loads what the session asks to play. */
    public interface PlaybackPreparer {
        /** The PlaybackStateCompat.ACTION_PREPARE_* / PLAY_FROM_* flags it handles. */
        long getSupportedPrepareActions();

        void onAddQueueItem(MediaSessionCompat.QueueItem queueItem);

        void onPrepareFromMediaId(String mediaId, Bundle extras);
    }
}
