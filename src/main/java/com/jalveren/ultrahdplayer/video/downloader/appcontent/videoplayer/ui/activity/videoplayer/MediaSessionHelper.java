/*
 * Connects an ExoPlayer to two kinds of listener objects. It registers itself as the player's
 * event listener, turns player events into PlaybackStateCompat and MediaMetadataCompat values, and
 * pushes them to MetadataListener and ModeListener callbacks. Commands such as play, pause, seek,
 * repeat, shuffle and skip go to helper objects (a control dispatcher, a play/pause handler and a
 * seek policy), each called with the current player. Until setPlayer is called, exoPlayer is null
 * and most queries return defaults. lastWindowIndex and lastPeriodCount are shared by the timeline
 * and discontinuity callbacks to spot a change of item, and lastWindowIndex is also reported as
 * the active queue item id.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ControlDispatcher;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.AudioFocusManager;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.DefaultSeekPolicy;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MetadataProvider;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.PlayPauseCallback;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.PlayPauseHandler;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.PlayerControlDispatcher;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.QueueMetadataProvider;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.SeekPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the player by setPlayer. The overrides that do nothing still have to be present
 * to satisfy the listener interface.
 */
public class MediaSessionHelper implements Player.EventListener {

    // playback engine available to send commands
    private ExoPlayer exoPlayer;

    // list of callbacks to call
    private List<MetadataListener> metadataCallbacks = new ArrayList<>();
    /**
     * Created eagerly and recreated by addModeListener if it is ever null, so the null checks
     * before each loop only guard that case.
     */
    private List<ModeListener> modeListeners = new ArrayList<>();

    /**
     * Holds the window count of the player's timeline as seen at the last timeline event, not a
     * period count.
     */
    private int lastPeriodCount;
    /**
     * Starts at -1, so the first timeline event that has any real window index counts as a change.
     * It is also sent as the active queue item id, so states built before that event carry -1.
     */
    private int lastWindowIndex = -1;

    private AudioFocusManager audioFocusManager;

    // dispatches player control commands
    private ControlDispatcher playbackActions = new PlayerControlDispatcher();
    /**
     * Receives the player on every call, so it never holds its own reference to the player.
     */
    private PlayPauseCallback playPauseControl = new PlayPauseHandler();

    // helper to provide metadata from queue
    private MetadataProvider metadataProvider = new QueueMetadataProvider(MediaQueue.getInstance());
    /**
     * Given both the player and playbackActions on each skip, so its seeks go through the same
     * dispatcher as seekTo.
     */
    private SeekPolicy navigationHandler =  new DefaultSeekPolicy();

    // callback to check repeat / shuffle modes
    public interface ModeListener {
        void onShuffleChanged(boolean enabled);
        /**
         * Receives 1 or 2 exactly as the player reported them; any other repeat value arrives as
         * 0.
         */
        void onRepeatChanged(int repeatMode);
    }

    // callback to check playback / metadata changes
    public interface MetadataListener {
        // playback state changed
        void onPlaybackStateChanged(PlaybackStateCompat state);
        // media metadata changed
        void onMetadataChanged(MediaMetadataCompat meta);
    }

    // pushes the player's current repeat / shuffle modes to the mode listeners
    private void updateRepeatAndShuffle() {
        // With no player nothing is sent, and the listeners keep whatever values they had before.
        if (exoPlayer != null) {
            int playbackRepeat = exoPlayer.getRepeatMode();
            int repeatMode = 0;
            // Trace: a player value of 1 gives 1, 2 gives 2, and 0 or anything else leaves the
            // default 0.
            if(playbackRepeat != 1) {
                if(playbackRepeat == 2) {
                    repeatMode = 2;
                }
            } else {
                repeatMode = 1;
            }

            // The shuffle flag is turned into 1 or 0 here and back into a boolean at the call
            // below, so listeners get exactly getShuffleModeEnabled().
            int shuffleMode = exoPlayer.getShuffleModeEnabled() ? 1 : 0;
            if (modeListeners != null) {
                for (ModeListener listener : modeListeners) {
                    if (listener != null) {
                        listener.onRepeatChanged(repeatMode);
                        listener.onShuffleChanged(shuffleMode == 1);
                    }
                }
            }
        }
    }

    // convert exo state into one used by compatibility layer
    private int toPlaybackStateCode(int exoState, boolean playWhenReady) {
        // Only BUFFERING and READY are mapped, so IDLE and ENDED fall through to STATE_NONE.
        // Example: READY with playWhenReady false gives STATE_PAUSED.
        switch (exoState) {
            case Player.STATE_BUFFERING:
                return PlaybackStateCompat.STATE_BUFFERING;
            case Player.STATE_READY:
                return playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        }
        return PlaybackStateCompat.STATE_NONE;
    }

    /**
     * All fields are set in their declarations; the player is attached later through setPlayer.
     */
    public MediaSessionHelper() {

    }

    public void setRepeatMode(int repeatMode) {
        if (playbackActions != null) {
            playbackActions.dispatchSetRepeatMode(exoPlayer, repeatMode);
        }
    }

    public void setShuffleEnabled(boolean enabled) {
        if (playbackActions != null) {
            playbackActions.dispatchSetShuffleModeEnabled(exoPlayer, enabled);
        }
    }

    public void play() {
        if (playPauseControl != null) {
            playPauseControl.play(exoPlayer);
        }
    }

    public void pause() {
        if (playPauseControl != null) {
            playPauseControl.pause(exoPlayer);
        }
    }

    public void skipToPrevious() {
        if (navigationHandler != null) {
            navigationHandler.seekToPrevious(exoPlayer, playbackActions);
        }
    }

    public void skipToNext() {
        if (navigationHandler != null) {
            navigationHandler.seekToNext(exoPlayer, playbackActions);
        }
    }

    public void prepare() {
        // Unlike the other commands, prepare and stop are only dispatched while a player is
        // attached.
        if (playbackActions != null && exoPlayer != null) {
            playbackActions.dispatchPrepare(exoPlayer);
        }
    }

    public void stop() {
        if (playbackActions != null && exoPlayer != null) {
            // Passes false as the reset flag, so the player is stopped without being reset.
            playbackActions.dispatchStop(exoPlayer, false);
        }
    }

    public void seekTo(int windowIndex, long position) {
        if (playbackActions != null) {
            playbackActions.dispatchSeekTo(exoPlayer, windowIndex, position);
        }
    }

    public boolean hasPrevious() {
        // The player returns C.INDEX_UNSET when no window comes before the current one under its
        // repeat and shuffle settings. With no player this is false.
        return exoPlayer == null ? false : exoPlayer.getPreviousWindowIndex() != C.INDEX_UNSET;
    }

    public void unmute() {
        // Volume can only be set on a SimpleExoPlayer; with any other player, or none, mute and
        // unmute do nothing.
        if (exoPlayer instanceof SimpleExoPlayer) {
            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) exoPlayer;
            simpleExoPlayer.setVolume(1.0f);
        }
    }

    public boolean isEnded() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_ENDED;
    }

    public MediaMetadataCompat getMetadata() {
        // Returns null when either the provider or the player is missing.
        if (metadataProvider != null && exoPlayer != null) {
            return metadataProvider.getMetadata(exoPlayer);
        }
        return null;
    }

    /**
     * Builds the same snapshot as updatePlaybackState but only returns it; no listener is
     * notified.
     */
    public PlaybackStateCompat getPlaybackState() {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        if (exoPlayer == null) {
            builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0, 0);
        } else {
            // The player's error is only looked at while it is IDLE, so an error left over from an
            // earlier failure doesn't override READY or BUFFERING.
            ExoPlaybackException error = exoPlayer.getPlaybackState() == Player.STATE_IDLE ? exoPlayer.getPlayerError() : null;
            boolean hasErrors = error != null;

            int state = hasErrors ?
                        PlaybackStateCompat.STATE_ERROR :
                        toPlaybackStateCode(exoPlayer.getPlaybackState(), exoPlayer.getPlayWhenReady());

            Bundle extras = new Bundle();
            // Pitch has no slot in PlaybackStateCompat, so it travels in the extras under
            // "EXO_PITCH".
            extras.putFloat("EXO_PITCH", exoPlayer.getPlaybackParameters().pitch);

            // Position, speed and the elapsedRealtime timestamp together let a receiver work out
            // the current position later without polling.
            builder
                    .setActiveQueueItemId(lastWindowIndex)
                    .setBufferedPosition(exoPlayer.getBufferedPosition())
                    .setState(state, exoPlayer.getCurrentPosition(), exoPlayer.getPlaybackParameters().speed, SystemClock.elapsedRealtime())
                    .setExtras(extras);
        }
        return builder.build();
    }

    public boolean isMuted() {
        SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) exoPlayer;
        // Only a volume of exactly 0, as set by mute(), counts as muted; with no player the result
        // is false.
        if (simpleExoPlayer != null) {
            float currentVolume = simpleExoPlayer.getVolume();
            return currentVolume == 0;
        }
        return false;
    }

    public boolean isPlaying() {
        // Reflects playWhenReady, so it is also true while the player is buffering.
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    public float getSpeed() {
        if (exoPlayer != null) {
            PlaybackParameters parameters = exoPlayer.getPlaybackParameters();
            if (parameters != null) {
                return parameters.speed;
            }
        }
        // Falls back to normal speed 1.0 when there is no player or no parameters.
        return 1.0f;
    }

    public long getCurrentPosition() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    public boolean hasNext() {
        return exoPlayer == null ? false : exoPlayer.getNextWindowIndex() != C.INDEX_UNSET;
    }

    public void mute() {
        if (exoPlayer instanceof SimpleExoPlayer) {
            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) exoPlayer;
            simpleExoPlayer.setVolume(0.0f);
        }
    }

    /**
     * Fetches the metadata once and hands the same object to every listener. Unlike getMetadata it
     * does not require a player, so after setPlayer(null) the provider is called with null.
     */
    public void notifyMetadataChanged() {
        if (metadataCallbacks != null && metadataProvider != null) {
            MediaMetadataCompat md = metadataProvider.getMetadata(exoPlayer);
            for (MetadataListener listener : metadataCallbacks) {
                if (listener != null) {
                    listener.onMetadataChanged(md);
                }
            }
        }
        
    }

    /**
     * The player's shuffle flag is forwarded unchanged; repeat changes are converted first in
     * onRepeatModeChanged.
     */
    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {
        if (modeListeners != null) {
            for (ModeListener listener : modeListeners) {
                if (listener != null)
                    listener.onShuffleChanged(enabled);
            }
        }
    }

    /**
     * A null argument, or a listener that was never added, leaves the list unchanged.
     */
    public void removeCallback(MetadataListener callback) {
        if (metadataCallbacks != null && callback != null) {
            metadataCallbacks.remove(callback);
        }
    }

    /**
     * Does nothing when no player is attached. Otherwise it drops every metadata listener, so
     * later state and metadata updates reach no one until addCallback creates a new list; mode
     * listeners are kept.
     */
    public void release() {
        if (exoPlayer != null) {
            metadataCallbacks = null;
            exoPlayer.removeListener(this);
            exoPlayer = null;
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice. Null entries are
     * allowed and skipped when notifying.
     */
    public void addCallback(MetadataListener callback) {
        if (metadataCallbacks == null) {
            metadataCallbacks = new ArrayList<>();
        }
        metadataCallbacks.add(callback);
    }

    public void setAudioFocusManager(AudioFocusManager audioFocusManager) {
        this.audioFocusManager = audioFocusManager;
    }

    public void addModeListener(ModeListener callback) {
        if (modeListeners == null) {
            modeListeners = new ArrayList<>();
        }
        modeListeners.add(callback);
    }

    // set ref to new player and add listener
    public void setPlayer(ExoPlayer player) {
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
        }

        exoPlayer = player;

        if (exoPlayer != null) {
            exoPlayer.addListener(this);
        }
        notifyMetadataChanged();
        updatePlaybackState();

        updateRepeatAndShuffle();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Reads the player's current timeline rather than the timeline argument.
        if (exoPlayer != null) {
            int newPeriodCount = exoPlayer.getCurrentTimeline().getWindowCount();
            int newWindowIndex = exoPlayer.getCurrentWindowIndex();

            // The state is resent only when the window count or the current index has moved.
            // Example: lastWindowIndex -1 with the player at index 0 triggers an update.
            if (lastPeriodCount != newPeriodCount || lastWindowIndex != newWindowIndex) {
                updatePlaybackState();
            }

            // Stored after the comparison so the next event compares against this one.
            lastWindowIndex = newWindowIndex;
            lastPeriodCount = newPeriodCount;

            // Metadata is resent on every timeline event, even when the index and count are
            // unchanged.
            notifyMetadataChanged();
        }
    }

    // handle changes to repeat mode
    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Same mapping as in updateRepeatAndShuffle: 1 and 2 pass through, and any other value
        // becomes 0.
        int repeat = 0;
        if (repeatMode != 1) {
            if (repeatMode == 2) {
                repeat = 2;
            }
        } else {
            repeat = 1;
        }
        if (modeListeners != null) {
            for (ModeListener modeListener : modeListeners) {
                if (modeListener != null) {
                    modeListener.onRepeatChanged(repeat);
                }
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The resent state shows STATE_ERROR only while the player is IDLE with an error set.
        updatePlaybackState();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters pp) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Fires on any change of playWhenReady or player state, so play/pause and buffering
        // transitions all reach the listeners.
        updatePlaybackState();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        if (reason == 0) {
            new StringBuilder()
                    .append("onPositionDiscontinuity: DISCONTINUITY_REASON_PERIOD_TRANSITION old index / index")
                    .append(lastWindowIndex).append("/").append(exoPlayer.getCurrentWindowIndex());
        }
        // A new window index, for example after moving to the next item, is stored before the
        // state is built so the state carries the new id, and metadata is resent. A seek within
        // the same item only refreshes the state.
        if (exoPlayer != null) {
            if (lastWindowIndex != exoPlayer.getCurrentWindowIndex()) {
                lastWindowIndex = exoPlayer.getCurrentWindowIndex();
                updatePlaybackState();
                notifyMetadataChanged();
            } else {
                updatePlaybackState();
            }
        }
    }

    public void setPlaybackSpeed(float speed) {
        if (exoPlayer != null) {
            // Built with the speed-only constructor, so pitch is not carried over from the current
            // parameters.
            exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        } else {
            new StringBuilder().append("setSpeed: player null ").append(speed);
        }
    }

    public void setRating(int rating) {
        if (playbackActions != null) {
            playbackActions.dispatchSetRepeatMode(exoPlayer, rating);
        }
    }

    /**
     * Builds a fresh state and gives the same object to every metadata listener.
     */
    public void updatePlaybackState() {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        // With no player, listeners get STATE_NONE with zero position, speed and time, and the
        // method returns before touching the player.
        if (exoPlayer == null) {
            builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0, 0);
            if (metadataCallbacks != null) {
                PlaybackStateCompat newState = builder.build();
                for (MetadataListener callback : metadataCallbacks) {
                    if (callback != null) {
                        callback.onPlaybackStateChanged(newState);
                    }
                }
            }
            return;
        }

        // As in getPlaybackState, an error counts only while the player is IDLE.
        ExoPlaybackException error = exoPlayer.getPlaybackState() == Player.STATE_IDLE ? exoPlayer.getPlayerError() : null;
        boolean hasErrors = error != null;

        int state = hasErrors ?
                    PlaybackStateCompat.STATE_ERROR :
                    toPlaybackStateCode(exoPlayer.getPlaybackState(), exoPlayer.getPlayWhenReady());

        Bundle extras = new Bundle();
        extras.putFloat("EXO_PITCH", exoPlayer.getPlaybackParameters().pitch);

        builder
                .setActiveQueueItemId(lastWindowIndex)
                .setBufferedPosition(exoPlayer.getBufferedPosition())
                .setState(state, exoPlayer.getCurrentPosition(), exoPlayer.getPlaybackParameters().speed, SystemClock.elapsedRealtime())
                .setExtras(extras);

        if (metadataCallbacks != null) {
            PlaybackStateCompat newState = builder.build();
            for (MetadataListener callback : metadataCallbacks) {
                if (callback != null) {
                    callback.onPlaybackStateChanged(newState);
                }
            }
        }
    }
}
