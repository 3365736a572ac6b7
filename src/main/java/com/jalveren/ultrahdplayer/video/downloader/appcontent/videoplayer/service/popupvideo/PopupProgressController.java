/*
 * Counts down the time left in the current item for a popup player. It runs a linear ValueAnimator
 * from the player's current position to the item's duration, stretched or shrunk by playback
 * speed. attach swaps in the player and time bar listeners, reads the duration from the shared
 * MediaQueue metadata, and then starts the animation. Later player events restart or refresh it. A
 * scrub on the time bar cancels the running animation at its next frame, and every step reports
 * the remaining milliseconds to the ProgressListener.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.popupvideo;

import android.animation.ValueAnimator;
import android.support.v4.media.MediaMetadataCompat;
import android.view.animation.LinearInterpolator;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MetadataProvider;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.QueueMetadataProvider;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class PopupProgressController implements ValueAnimator.AnimatorUpdateListener {
    public ExoPlayer player;
    /**
     * Set and cleared by the time bar's scrub callbacks. While true, onAnimationUpdate cancels the
     * animator. Ending a scrub does not restart it; only a later player event or call to
     * startProgressAnimation does.
     */
    public boolean scrubbing = false;
    private DefaultTimeBar timeBar;
    private ValueAnimator animator;
    /**
     * Last position in milliseconds. It is seeded from the player and then advanced by each
     * animation frame.
     */
    private long position;
    /**
     * Item length in milliseconds, taken from metadata by updateDuration. It is also the end value
     * of every animation.
     */
    private long duration;

    private ProgressListener progressListener;

    @SuppressWarnings("FieldCanBeLocal")
    private TimeBar.OnScrubListener timeBarListener = new TimeBar.OnScrubListener() {
        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            scrubbing = true;
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {

        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            scrubbing = false;
        }
    };

    private PlayerEventListener playerListener = new PlayerEventListener();
    private MetadataProvider metadataProvider = new QueueMetadataProvider(MediaQueue.getInstance());

    public PopupProgressController() {
    }

    /**
     * Unregisters the listeners that attach added, so player events and scrubs stop reaching this
     * controller.
     */
    public void detach() {
        if (player != null) {
            player.removeListener(playerListener);
        }

        if (timeBar != null) {
            timeBar.removeListener(timeBarListener);
        }
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Reads the current item's duration through QueueMetadataProvider, with 0 when no metadata is
     * available. It resets the position to 0 and reports the full duration as time left, so it
     * must run before startProgressAnimation, which animates towards this value.
     */
    public void updateDuration() {
        MediaMetadataCompat metadata = metadataProvider.getMetadata(player);
        int durationMs = 0;
        if (metadata != null) {
            // The cast to int keeps values up to Integer.MAX_VALUE milliseconds. A metadata
            // duration of -1 for an unset length passes through as -1.
            durationMs = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        }
        setPosition(0);
        setDuration(durationMs);
        if (progressListener != null) {
            progressListener.onProgress(durationMs);
        }
    }

    /**
     * Rebuilds the countdown from the player's real position. An animator is created only while
     * the player is ready and set to play, so a paused or buffering player gets a single static
     * report and no animation.
     */
    public void startProgressAnimation() {
        int positionMs = 0;
        // Cancels the previous animator first, so two animators never update the same position and
        // listener.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (this.player != null) {
            positionMs = (int) this.player.getCurrentPosition();
        }
        setPosition(positionMs);
        if (player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady()) {
            // Scales the remaining time by playback speed. With a duration of 60000, a position of
            // 20000 and speed 2.0, the animation lasts 20000 ms and runs from 20000 to 60000.
            int duration = (int) ((getDuration() - positionMs) / player.getPlaybackParameters().speed);
            // A position past the duration gives a negative length, which is clamped to 0 so the
            // animator finishes at once.
            if (duration < 0) {
                duration = 0;
            }

            animator = ValueAnimator.ofInt(positionMs, (int) getDuration())
                    .setDuration(duration);
            // Linear timing keeps the animated value moving at a constant rate, in step with
            // playback.
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this);
            animator.start();
        }
        // Reports even when no animator was started, so the listener still gets the current time
        // left.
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

    /**
     * Detaches from the old player and time bar before storing the new ones, so events from both
     * never arrive together. Null for either argument simply leaves that side unregistered. It
     * ends by refreshing the duration and then starting the countdown, in that order.
     */
    public void attach(ExoPlayer player, DefaultTimeBar timeBar) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }

        this.player = player;
        if (this.player != null) {
            this.player.addListener(playerListener);
        }

        if (this.timeBar != null) {
            this.timeBar.removeListener(timeBarListener);
        }

        this.timeBar = timeBar;
        if (this.timeBar != null) {
            this.timeBar.addListener(timeBarListener);
        }

        updateDuration();
        startProgressAnimation();
    }

    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Stops counting while the user drags the time bar, so the animation does not fight the
        // scrub position.
        if (scrubbing) {
            animation.cancel();
            return;
        }
        // The animator was built with ofInt, so the animated value is always an Integer.
        int val = (Integer) animation.getAnimatedValue();
        setPosition(val);
        if (progressListener != null) {
            progressListener.onProgress(getDuration() - (long) val);
        }
    }

    /**
     * Restarts or refreshes the countdown on player events. lastWindowIndex starts at -1, so the
     * first timeline change or discontinuity counts as moving to a new item.
     */
    private class PlayerEventListener implements Player.EventListener {
        private int lastWindowIndex = -1;
        private int lastPeriodIndex;

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            if (player != null) {
                // periodIndex holds the timeline's window count, so a change in the number of
                // items or in the current window triggers a restart.
                int periodIndex = player.getCurrentTimeline().getWindowCount();
                int windowIndex = player.getCurrentWindowIndex();
                // Always runs, which resets the position and reports the full duration even when
                // no restart follows.
                updateDuration();
                if (lastPeriodIndex != periodIndex || lastWindowIndex != windowIndex) {
                    startProgressAnimation();
                }

                lastWindowIndex = windowIndex;
                lastPeriodIndex = periodIndex;
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Any play, pause or state change restarts from the real position. Pausing therefore
            // cancels the animator without starting a new one.
            startProgressAnimation();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            if (player != null) {
                // A different window means a new item, so the duration is read again before
                // restarting. Within the same window, for example after a seek, only the animation
                // restarts.
                if (lastWindowIndex != player.getCurrentWindowIndex()) {
                    lastWindowIndex = player.getCurrentWindowIndex();

                    updateDuration();
                    startProgressAnimation();
                } else {
                    startProgressAnimation();
                }
            }
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Restarting on an error cancels the animator, because a failed player is no longer
            // ready to play.
            startProgressAnimation();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }

    public interface ProgressListener {
        void onProgress(long timeLeftMillis);
    }
}
