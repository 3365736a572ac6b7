/*
 * Requests and gives up audio focus for an ExoPlayer, and reacts to focus changes by pausing,
 * resuming or changing the volume. On API 26 and above it uses an AudioFocusRequest; below that it
 * uses the older stream-based calls. The constructor registers this object as a player listener,
 * and release() abandons focus and removes that listener. resumeOnFocusGain is set only when a
 * transient loss pauses a playing player, and it is cleared by any gain or a permanent loss, so
 * only a transient pause is resumed automatically. Focus is also abandoned when playback reaches
 * the ended state.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {

    private final AudioManager audioManager;
    private final AudioAttributes audioAttributes;
    private final SimpleExoPlayer player;

    private AudioFocusRequest focusRequest;
    /**
     * True only between a transient loss that paused a playing player and the next gain or
     * permanent loss; the gain handler reads it to decide whether to restart playback.
     */
    private boolean resumeOnFocusGain = false;

    public AudioFocusManager(AudioManager audioManager, AudioAttributes audioAttributes, SimpleExoPlayer player) {
        this.audioManager = audioManager;
        this.audioAttributes = audioAttributes;
        this.player = player;
        player.addListener(this);
    }

    /*
     * LEGACY FOCUS MANAGEMENT
     */
    private boolean requestLegacyFocus() {
        // The legacy request is keyed by this listener instance, which is why abandonLegacyFocus
        // passes the same object to give the focus back.
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonLegacyFocus() {
        audioManager.abandonAudioFocus(this);
    }

    /*
     * MODERN FOCUS MANAGEMENT
     */
    private boolean requestFocusRequest() {
        // The request is built once and reused, so abandonFocusRequest hands the system the same
        // object that was granted; if focus was never requested, abandoning does nothing.
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(this)
                    .build();
        }
        int result = audioManager.requestAudioFocus(focusRequest);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonFocusRequest() {
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
    }

    /*
     * OPS FOR PLAYER CONTROL
     */
    private boolean isPlayerPlaying() {
        // Reads the play-when-ready flag rather than the playback state, so a player that is
        // buffering with the flag set still counts as playing.
        return player.getPlayWhenReady();
    }

    private void pausePlayer() {
        player.setPlayWhenReady(false);
    }

    private void resumePlayer() {
        player.setPlayWhenReady(true);
    }

    private void setVolumeFactor(float factor) {
        // Only factors between 0 and 1 are applied
        if (factor >= 0 && factor <= 1) {
            player.setVolume(factor);
        }
    }

    /*
     * API
     */
    public boolean requestFocus() {
        // Oreo is API 26, the first level with AudioFocusRequest; abandonFocus branches on the
        // same check so each path releases what it requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return requestFocusRequest();
        } else {
            return requestLegacyFocus();
        }
    }

    public void abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            abandonFocusRequest();
        } else {
            abandonLegacyFocus();
        }
    }

    /** Gives the focus back and stops listening to the player. */
    public void release() {
        abandonFocus();
        player.removeListener(this);
    }

    /*
     * Focus management
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A player paused by a transient loss is restarted at full volume; a player that
                // is already playing, for example after ducking to 0.2, only gets its volume
                // restored; a player paused by the user stays paused.
                if (resumeOnFocusGain && !isPlayerPlaying()) {
                    resumePlayer();
                    setVolumeFactor(1.0f);
                } else if (isPlayerPlaying()) {
                    setVolumeFactor(1.0f);
                }
                resumeOnFocusGain = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // After a permanent loss, focus is abandoned, so no further focus changes arrive
                // until requestFocus is called again; clearing the flag stops a later gain from
                // restarting playback.
                abandonFocus();
                resumeOnFocusGain = false;
                pausePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // The resume mark is set only if the player was playing at the moment of loss.
                if (isPlayerPlaying()) {
                    resumeOnFocusGain = true;
                    pausePlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking lowers the volume to 20% without pausing, and the next gain sets it back
                // to 1.0.
                setVolumeFactor(0.2f);
                break;
        }
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only STATE_ENDED is handled: finishing the media releases focus, but the player listener
        // stays registered until release().
        switch (playbackState) {
            case Player.STATE_ENDED:
                abandonFocus();
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
