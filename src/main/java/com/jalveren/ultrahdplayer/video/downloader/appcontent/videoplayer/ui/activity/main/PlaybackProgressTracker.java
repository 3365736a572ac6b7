/*
 * Keeps a progress view's position moving between media session updates. Each playback state
 * change cancels any running animation and reports the given position. While the state is playing,
 * it also starts a linear ValueAnimator from that position to the known duration, timed by the
 * playback speed. Each frame of that animation reports the animated position. Metadata changes
 * reset the position and report the new duration. The animator always targets whatever duration
 * the last metadata set, which is 0 before any metadata arrives.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main;

import android.animation.ValueAnimator;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.animation.LinearInterpolator;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.MediaSessionHelper;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.TimeChangeListener;

public class PlaybackProgressTracker implements MediaSessionHelper.MetadataListener, ValueAnimator.AnimatorUpdateListener {
    private long duration;
    private long position;
    private ValueAnimator animator;
    private TimeChangeListener progressView;

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // cancel animator to update new state
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        int positionValue = state != null ? (int) state.getPosition() : 0;
        setPosition(positionValue);

        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // This is the remaining media time. For example, position 10000, duration 60000 and
            // speed 2.0 give 50000 remaining and a time of 25000, so the animation reaches 60000
            // after 25000 ms.
            long duration = getDuration() - positionValue;
            int time = (int) (duration / state.getPlaybackSpeed());

            // A position past the duration gives a negative time, and it is clamped because
            // ValueAnimator.setDuration rejects negative values.
            if (time < 0) {
                time = 0;
            }

            animator = ValueAnimator.ofInt(positionValue, (int) getDuration()).setDuration(time);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }

        if (this.progressView != null) {
            // Reported in every state, so a paused or stopped state moves the view straight to the
            // given position.
            this.progressView.onPositionChanged(positionValue);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long position = (int) animation.getAnimatedValue();
        setPosition(position);
        if (this.progressView != null) {
            this.progressView.onPositionChanged(position);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat m) {
        // Null metadata gives a duration of 0.
        long duration = m != null ? (int) m.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0L;
        // The position resets to 0 for the new item, but only the duration is sent to the view
        // here.
        setPosition(0);
        setDuration(duration);
        if (this.progressView != null) {
            this.progressView.onDurationChanged(duration);
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProgressListener(TimeChangeListener progressView) {
        this.progressView = progressView;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
