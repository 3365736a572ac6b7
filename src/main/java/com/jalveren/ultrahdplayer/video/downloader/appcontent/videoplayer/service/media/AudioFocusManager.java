package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import player.ExoPlaybackException;
import player.PlaybackParameters;
import player.Player;
import player.SimpleExoPlayer;
import player.Timeline;

import source.TrackGroupArray;

import trackselection.TrackSelectionArray;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {

    private final AudioManager audioManager;
    private final AudioAttributes audioAttributes;
    private final SimpleExoPlayer player;

    private AudioFocusRequest focusRequest;
    private boolean resumeOnFocusGain = false;

    public AudioFocusManager(AudioManager audioManager, AudioAttributes audioAttributes, SimpleExoPlayer player) {
        this.audioManager = audioManager;
        this.audioAttributes = audioAttributes;
        this.player = player;
        player.r(this);
    }

    /*
     * LEGACY FOCUS MANAGEMENT
     */
    private boolean requestLegacyFocus() {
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
        return player.j();
    }

    private void pausePlayer() {
        player.z(false);
    }

    private void resumePlayer() {
        player.z(true);
    }

    private void setVolumeFactor(float factor) {
        // Only factors between 0 and 1 are applied
        if (factor >= 0 && factor <= 1) {
            player.O0(factor);
        }
    }

    /*
     * API
     */
    public boolean requestFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            return requestFocusRequest();
        } else {
            return requestLegacyFocus();
        }
    }

    public void abandonFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            abandonFocusRequest();
        } else {
            abandonLegacyFocus();
        }
    }

    /*
     * Focus management
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (resumeOnFocusGain && !isPlayerPlaying()) {
                    resumePlayer();
                } else if (isPlayerPlaying()) {
                    setVolumeFactor(1.0f);
                }
                resumeOnFocusGain = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                abandonFocus();
                resumeOnFocusGain = false;
                pausePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlayerPlaying()) {
                    resumeOnFocusGain = true;
                    pausePlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                setVolumeFactor(0.2f);
                break;
        }
    }

    @Override
    public void R(boolean isLoading) {
        Player.EventListener.super.R(isLoading);
    }

    @Override
    public void m() {
    }

    @Override
    public void v(boolean isPlaying) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int step) {
        switch (step) {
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
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void h(int shuffleModeEnabled) {
    }

    @Override
    public void I0(int shuffleModeEnabled) {
    }

    @Override
    public void f(boolean shuffleModeEnabled) {
    }

    @Override
    public void d(int repeatMode) {
        Player.EventListener.super.d(repeatMode);
    }
}
