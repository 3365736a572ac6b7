package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main;

import android.animation.ValueAnimator;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.animation.LinearInterpolator;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.MediaSessionHelper;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.ProgressView;

public class PlaybackProgressTracker implements MediaSessionHelper.MetadataListener, ValueAnimator.AnimatorUpdateListener {
    private long duration;
    private long position;
    private ValueAnimator animator;
    private ProgressView progressView;

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // cancel animator to update new state
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        int positionValue = state != null ? (int) state.q() : 0;
        setPosition(positionValue);

        if (state != null && state.r() == PlaybackStateCompat.STATE_PLAYING) {
            long duration = getDuration() - positionValue;
            int time = (int) (duration / state.o());

            if (time < 0) {
                time = 0;
            }

            animator = ValueAnimator.ofInt(positionValue, (int) getDuration()).setDuration(time);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }

        if (this.progressView != null) {
            this.progressView.setProgress(positionValue);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long position = (int) animation.getAnimatedValue();
        setPosition(position);
        if (this.progressView != null) {
            this.progressView.setProgress(position);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat m) {
        long duration = m != null ? (int) m.q(MediaMetadataCompat.METADATA_KEY_DURATION) : 0L;
        setPosition(0);
        setDuration(duration);
        if (this.progressView != null) {
            this.progressView.setDuration(duration);
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProgressView(ProgressView progressView) {
        this.progressView = progressView;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
