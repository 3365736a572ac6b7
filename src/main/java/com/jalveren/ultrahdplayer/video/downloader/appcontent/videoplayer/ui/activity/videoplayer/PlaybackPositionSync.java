/*
 * Keeps a preview time bar's position and duration in step with an ExoPlayer. attachTo swaps both
 * listeners in and refreshes the bar, and player events then refresh the duration and position.
 * While the player is playing, a linear ValueAnimator moves the bar from the current position to
 * its max at a rate scaled by playback speed, so nothing polls. Scrubbing sets a flag that cancels
 * the animator, and releasing the thumb seeks to the clamped position.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class PlaybackPositionSync implements TimeBar.OnScrubListener, Player.EventListener, ValueAnimator.AnimatorUpdateListener {
    private PreviewTimeBar timeBar;
    /**
     * lastPeriodIndex holds the last period count; the window index starts at -1, so the first
     * timeline change counts as a window change.
     */
    private int lastPeriodIndex;
    private int lastWindowIndex = -1;
    private ExoPlayer player;
    private boolean scrubbing;
    private ValueAnimator positionAnimator;

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        if (player == null) return;

        // check if duration changed during playback
        int pc = player.getCurrentTimeline().getPeriodCount();
        int wi = player.getCurrentWindowIndex();
        updateDuration();
        // The duration is refreshed on every timeline change, but the position animation restarts
        // only when the period count or window differs from last time.
        if (lastPeriodIndex != pc || lastWindowIndex != wi) {
            updatePosition();
        }
        lastWindowIndex = wi;
        lastPeriodIndex = pc;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        scrubbing = false;
        if (player != null) {
            long duration = player.getDuration();
            // C.TIME_UNSET means the duration is unknown, so there is no upper clamp; a negative
            // position is still raised to 0. Example: a release at 95000 ms on a 90000 ms item
            // seeks to 90000.
            if (duration != C.TIME_UNSET)
                position = Math.min(position, duration);
            player.seekTo(Math.max(position, 0));
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        if(player == null) return;

        // A move into another window needs the new duration before the animation is rebuilt
        // against the bar's max.
        if (lastWindowIndex != player.getCurrentWindowIndex()) {
            lastWindowIndex = player.getCurrentWindowIndex();
            updateDuration();
            updatePosition();
        } else {
            updatePosition();
        }
    }

    public void endScrubbing() {
        scrubbing = false;
    }

    public void updatePosition() {
        if (timeBar == null) return;

        // A running animation is cancelled first so two animators never drive the bar at once.
        if (positionAnimator != null) {
            positionAnimator.cancel();
            positionAnimator = null;
        }

        long position = player != null ? player.getCurrentPosition() : 0;
        timeBar.setPosition(position);

        if (player != null && player.isPlaying()) {
            // Only update the time bar if the player is playing
            PlaybackParameters params = player.getPlaybackParameters();
            float speed = params != null ? params.speed : 1;
            int maxPos = timeBar.getMax();
            long diff = maxPos - position;
            // Example: max 60000, position 20000 and speed 2 give a 20000 ms animation covering
            // the remaining 40000 ms of media. A position past max gives a negative span, clamped
            // to 0.
            int duration = (int)(diff / speed);
            if (duration < 0) duration = 0;

            positionAnimator = ValueAnimator.
                    ofInt((int)position, (int)timeBar.getMax()).
                    setDuration(duration);
            positionAnimator.setInterpolator(new LinearInterpolator());
            positionAnimator.addUpdateListener(this);
            positionAnimator.start();
        }
    }

    public void attachTo(PreviewTimeBar timeBar, ExoPlayer player) {
        // Each old bar and player is unregistered before the new one is registered, so reattaching
        // leaves no duplicate callbacks; passing null detaches.
        if (this.timeBar != null)
            this.timeBar.removeListener(this);
        this.timeBar = timeBar;
        if (timeBar != null)
            timeBar.addListener(this);

        if (this.player != null)
            this.player.removeListener(this);
        this.player = player;
        if (player != null)
            player.addListener(this);

        updateDuration();
        updatePosition();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    public void updateDuration() {
        long duration = player != null ? player.getDuration() : 0;
        if (timeBar != null)
            timeBar.setDuration(duration);
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        scrubbing = true;
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        updatePosition();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void scrubTo(long position, boolean scrubbing) {
        this.scrubbing = scrubbing;
        if (timeBar != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // make sure the position won't continue to animate while user is scrubbing
        if (scrubbing) {
            animation.cancel();
            return;
        }

        int value = (int) animation.getAnimatedValue();
        if (timeBar != null)
            timeBar.setPosition(value);
    }
}
