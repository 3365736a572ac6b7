package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.popupvideo;

import android.animation.ValueAnimator;
import android.support.v4.media.MediaMetadataCompat;
import android.view.animation.LinearInterpolator;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.n_2;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MetadataProvider;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.QueueMetadataProvider;

import e5.p0_2;

import h4.b0_2;
import h4.c0_2;
import h4.d1_2;
import h4.q0_2;
import h4.t0_2;

import q5.h_2;

public class PopupProgressController implements ValueAnimator.AnimatorUpdateListener {
    public c0_2 player;
    public boolean scrubbing = false;
    private DefaultTimeBar timeBar;
    private ValueAnimator animator;
    private long position;
    private long duration;

    private ProgressListener progressListener;

    @SuppressWarnings("FieldCanBeLocal")
    private n_2.a_2 timeBarListener = new n_2.a_2() {
        @Override
        public void i(n_2 timeBar, long position) {
            scrubbing = true;
        }

        @Override
        public void a(n_2 timeBar, long position) {

        }

        @Override
        public void b(n_2 timeBar, long position, boolean canceled) {
            scrubbing = false;
        }
    };

    private PlayerEventListener playerListener = new PlayerEventListener();
    private MetadataProvider metadataProvider = new QueueMetadataProvider(MediaQueue.getInstance());

    public PopupProgressController() {
    }

    public void detach() {
        if (player != null) {
            player.w(playerListener);
        }

        if (timeBar != null) {
            timeBar.k(timeBarListener);
        }
    }

    public long getDuration() {
        return duration;
    }

    public void updateDuration() {
        MediaMetadataCompat metadata = metadataProvider.getMetadata(player);
        int durationMs = 0;
        if (metadata != null) {
            durationMs = (int) metadata.q("android.media.metadata.DURATION");
        }
        setPosition(0);
        setDuration(durationMs);
        if (progressListener != null) {
            progressListener.onProgress(durationMs);
        }
    }

    public void startProgressAnimation() {
        player.I();
        int positionMs = 0;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (this.player != null) {
            positionMs = (int) this.player.W();
        }
        setPosition(positionMs);
        // 3 is the ready playback state
        if (player != null && player.I() == 3 && player.j()) {
            int duration = (int) ((getDuration() - positionMs) / player.d().b);
            if (duration < 0) {
                duration = 0;
            }

            animator = ValueAnimator.ofInt(positionMs, (int) getDuration())
                    .setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }
        if (progressListener != null) {
            progressListener.onProgress(getDuration() - positionMs);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void attach(c0_2 player, DefaultTimeBar timeBar) {
        if (this.player != null) {
            this.player.w(playerListener);
        }

        this.player = player;
        if (this.player != null) {
            this.player.r(playerListener);
        }

        if (this.timeBar != null) {
            this.timeBar.k(timeBarListener);
        }

        this.timeBar = timeBar;
        if (this.timeBar != null) {
            this.timeBar.b(timeBarListener);
        }

        updateDuration();
        startProgressAnimation();
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (scrubbing) {
            animation.cancel();
            return;
        }
        int val = (Integer) animation.getAnimatedValue();
        setPosition(val);
        if (progressListener != null) {
            progressListener.onProgress(getDuration() - (long) val);
        }
    }

    private class PlayerEventListener implements t0_2.a_2 {
        private int lastWindowIndex = -1;
        private int lastPeriodIndex;

        @Override
        public void D(d1_2 timeline, Object manifest, int reason) {
            if (player != null) {
                int periodIndex = player.O().p();
                int windowIndex = player.x();
                if (lastPeriodIndex != periodIndex || lastWindowIndex != windowIndex) {
                    startProgressAnimation();
                }

                lastWindowIndex = windowIndex;
                lastPeriodIndex = periodIndex;
                updateDuration();
            }
        }

        @Override
        public void z(boolean playWhenReady, int playbackState) {
            startProgressAnimation();
        }

        @Override
        public void h(int reason) {
            if (player != null) {
                if (lastWindowIndex != player.x()) {
                    lastWindowIndex = player.x();

                    startProgressAnimation();
                    updateDuration();
                } else {
                    startProgressAnimation();
                }
            }
        }

        @Override
        public void v(boolean isLoading) {
        }

        @Override
        public void l(b0_2 error) {
            startProgressAnimation();
        }

        @Override
        public void I0(int playbackSuppressionReason) {

        }

        @Override
        public void f(boolean isPlaying) {

        }

        @Override
        public void R(boolean shuffleModeEnabled) {
            t0_2.a_2.super.R(shuffleModeEnabled);
        }

        @Override
        public void o(d1_2 timeline, int reason) {
            t0_2.a_2.super.o(timeline, reason);
        }

        @Override
        public void c(q0_2 playbackParameters) {

        }

        @Override
        public void L(p0_2 trackGroups, h_2 trackSelections) {

        }

        @Override
        public void d(int repeatMode) {
            t0_2.a_2.super.d(repeatMode);
        }

        @Override
        public void m() {

        }
    }

    public interface ProgressListener {
        void onProgress(long timeLeftMillis);
    }
}
