package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import e5.p0_2;

import h4.b0_2;
import h4.c0_2;
import h4.c1_2;
import h4.d1_2;
import h4.q0_2;
import h4.s0_2;
import h4.t0_2;
import h4.w_2;

import q5.h_2;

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

public class MediaSessionHelper implements t0_2.a_2 {

    // playback engine available to send commands
    private c0_2 exoPlayer;

    // list of callbacks to call
    private List<MetadataListener> metadataCallbacks = new ArrayList<>();
    private List<ModeListener> modeListeners = new ArrayList<>();

    private int lastPeriodCount;
    private int lastWindowIndex = -1;

    private AudioFocusManager mediaSession;

    // dispatches player control commands
    private w_2 playbackActions = new PlayerControlDispatcher();
    private PlayPauseCallback skipControl = new PlayPauseHandler();

    // helper to provide metadata from queue
    private MetadataProvider metadataProvider = new QueueMetadataProvider(MediaQueue.getInstance());
    private SeekPolicy navigationHandler =  new DefaultSeekPolicy();

    // callback to check repeat / shuffle modes
    public interface ModeListener {
        void onShuffleChanged(boolean enabled);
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
        if (exoPlayer != null) {
            int playbackRepeat = exoPlayer.N0();
            int repeatMode = 0;
            if(playbackRepeat != 1) {
                if(playbackRepeat == 2) {
                    repeatMode = 2;
                }
            } else {
                repeatMode = 1;
            }

            int shuffleRepeat = exoPlayer.Q() ? 1 : 0;
            if (modeListeners != null) {
                for (ModeListener listener : modeListeners) {
                    if (listener != null) {
                        listener.onRepeatChanged(repeatMode);
                        listener.onShuffleChanged(shuffleRepeat == 1);
                    }
                }
            }
        }
    }

    // convert exo state into one used by compatibility layer
    private int toPlaybackStateCode(int exoState, boolean playWhenReady) {
        switch (exoState) {
            case 2:
                return PlaybackStateCompat.STATE_BUFFERING;
            case 3:
                return playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        }
        return PlaybackStateCompat.STATE_NONE;
    }

    public MediaSessionHelper() {

    }

    public void setRepeatMode(int repeatMode) {
        if (playbackActions != null) {
            boolean enabled = repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE || repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL;
            playbackActions.c(exoPlayer, enabled);
        }
    }

    public void skipToPrevious() {
        if (skipControl != null) {
            skipControl.skipToPrevious(exoPlayer);
        }
    }

    public void skipToNext() {
        if (skipControl != null) {
            skipControl.skipToNext(exoPlayer);
        }
    }

    public void prepare() {
        if (navigationHandler != null) {
            navigationHandler.seekToPrevious(exoPlayer,playbackActions);
        }
    }

    public void stop() {
        if (navigationHandler != null) {
            navigationHandler.seekToNext(exoPlayer,playbackActions);
        }
    }

    public void seekTo(int i, long position) {
        if (playbackActions != null) {
            playbackActions.b(exoPlayer, i, position);
        }
    }

    public boolean hasPrevious() {
        return exoPlayer == null ? false : exoPlayer.J() != -1;
    }

    public void unmute() {
        if (exoPlayer instanceof c1_2) {
            c1_2 simpleExoPlayer = (c1_2) exoPlayer;
            simpleExoPlayer.O0(1.0f);
        }
    }

    public boolean isEnded() {
        return exoPlayer != null && exoPlayer.I() == 4;
    }

    public MediaMetadataCompat getMetadata() {
        if (metadataProvider != null && exoPlayer != null) {
            return metadataProvider.getMetadata(exoPlayer);
        }
        return null;
    }

    public PlaybackStateCompat getPlaybackState() {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        if (exoPlayer == null) {
            builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0, 0);
        } else {
            b0_2 error = exoPlayer.I() == 1 ? exoPlayer.n() : null;
            boolean hasErrors = error != null;

            int state = hasErrors ?
                        PlaybackStateCompat.STATE_ERROR :
                        toPlaybackStateCode(exoPlayer.I(), exoPlayer.j());

            Bundle extras = new Bundle();
            extras.putFloat("EXO_PITCH", exoPlayer.d().c);

            builder
                    .c(lastWindowIndex)
                    .d(exoPlayer.D())
                    .setState(state, exoPlayer.W(), exoPlayer.d().b, SystemClock.elapsedRealtime())
                    .setExtras(extras);
        }
        return builder.build();
    }

    public boolean isMuted() {
        c1_2 simpleExoPlayer = (c1_2) exoPlayer;
        if (simpleExoPlayer != null) {
            float currentVolume = simpleExoPlayer.D0();
            return currentVolume == 0;
        }
        return false;
    }

    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.j();
    }

    public float getSpeed() {
        if (exoPlayer != null) {
            q0_2 parameters = exoPlayer.d();
            if (parameters != null) {
                return parameters.b;
            }
        }
        return 1.0f;
    }

    public long getCurrentPosition() {
        return exoPlayer == null ? 0 : exoPlayer.W();
    }

    public boolean hasNext() {
        return exoPlayer == null ? false : exoPlayer.C() != -1;
    }

    public void mute() {
        if (exoPlayer instanceof c1_2) {
            c1_2 simpleExoPlayer = (c1_2) exoPlayer;
            simpleExoPlayer.O0(0.0f);
        }
    }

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

    @Override
    public void v(boolean enabled) {
        if (modeListeners != null) {
            for (ModeListener listener : modeListeners) {
                if (listener != null)
                    listener.onShuffleChanged(enabled);
            }
        }
    }

    public void removeCallback(MetadataListener callback) {
        if (metadataCallbacks != null && callback != null) {
            metadataCallbacks.remove(callback);
        }
    }

    public void release() {
        if (exoPlayer != null) {
            metadataCallbacks = null;
            exoPlayer.w(this);
            exoPlayer = null;
        }
    }

    public void addCallback(MetadataListener callback) {
        if (metadataCallbacks == null) {
            metadataCallbacks = new ArrayList<>();
        }
        metadataCallbacks.add(callback);
    }

    public void setMediaSession(AudioFocusManager mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void addModeListener(ModeListener callback) {
        if (modeListeners == null) {
            modeListeners = new ArrayList<>();
        }
        modeListeners.add(callback);
    }

    // set ref to new player and add listener
    public void setPlayer(c0_2 player) {
        if (exoPlayer != null) {
            exoPlayer.w(this);
        }

        exoPlayer = player;

        if (exoPlayer != null) {
            exoPlayer.r(this);
        }
        notifyMetadataChanged();
        updatePlaybackState();

        updateRepeatAndShuffle();
    }

    @Override
    public void R(boolean isLoading) {
        s0_2.a(this,isLoading);
    }

    @Override
    public void f(boolean playWhenReady) {
    }

    @Override
    public void D(d1_2 timeline, Object manifest, int reason) {
        if (exoPlayer != null) {
            int newPeriodCount = exoPlayer.O().p();
            int newWindowIndex = exoPlayer.x();

            if (lastPeriodCount != newPeriodCount || lastWindowIndex != newWindowIndex) {
                updatePlaybackState();
            }

            lastWindowIndex = newWindowIndex;
            lastPeriodCount = newPeriodCount;

            notifyMetadataChanged();
        }
    }

    @Override
    public void d(int state) {
        s0_2.d(this,state);
    }

    @Override
    public void o(d1_2 timeline, int reason) {
        s0_2.j(this,timeline,reason);
    }

    // handle changes to repeat mode
    @Override
    public void I0(int repeatMode) {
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
    public void L(p0_2 trackGroupArray, h_2 trackSelectionArray) {

    }

    @Override
    public void m() {

    }

    @Override
    public void l(b0_2 error) {
        updatePlaybackState();
    }

    @Override
    public void c(q0_2 pp) {
    }

    @Override
    public void z(boolean playWhenReady, int state) {
        updatePlaybackState();
    }

    @Override
    public void h(int reason) {
        if (reason == 0) {
            new StringBuilder()
                    .append("onPositionDiscontinuity: DISCONTINUITY_REASON_PERIOD_TRANSITION old index / index")
                    .append(lastWindowIndex).append("/").append(exoPlayer.x());
        }
        if (exoPlayer != null) {
            if (lastWindowIndex != exoPlayer.x()) {
                lastWindowIndex = exoPlayer.x();
                updatePlaybackState();
                notifyMetadataChanged();
            } else {
                updatePlaybackState();
            }
        }
    }

    public void setPlaybackSpeed(float speed) {
        if (exoPlayer != null) {
            exoPlayer.e(new q0_2(speed));
        } else {
            new StringBuilder().append("setSpeed: player null ").append(speed);
        }
    }

    public void setRating(int rating) {
        if (playbackActions != null) {
            playbackActions.a(exoPlayer, rating);
        }
    }

    public void updatePlaybackState() {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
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

        b0_2 error = exoPlayer.I() == 1 ? exoPlayer.n() : null;
        boolean hasErrors = error != null;

        int state = hasErrors ?
                    PlaybackStateCompat.STATE_ERROR :
                    toPlaybackStateCode(exoPlayer.I(), exoPlayer.j());

        Bundle extras = new Bundle();
        extras.putFloat("EXO_PITCH", exoPlayer.d().c);

        builder
                .c(lastWindowIndex)
                .d(exoPlayer.D())
                .setState(state, exoPlayer.W(), exoPlayer.d().b, SystemClock.elapsedRealtime())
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
