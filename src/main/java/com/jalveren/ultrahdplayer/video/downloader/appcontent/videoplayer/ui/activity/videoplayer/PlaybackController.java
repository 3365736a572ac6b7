/*
 * Runs a countdown on a PlaybackEngine. start stores a duration and restarts the engine, and each
 * onPositionChanged from the engine subtracts the elapsed position from that duration, sending a
 * tick or the finish to the listener. The same engine also takes plain play, pause, seek and stop
 * commands, and onSeekCompleted clears the pending flag that seekTo sets. The constructor
 * registers this object as the engine's listener, and release removes it.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import app.util.PlaybackEngine;

public class PlaybackController implements PlaybackEngine.PlaybackEngineListener {

    private PlaybackEngine player;
    private PlaybackEngine.PlaybackEngineListener listener;

    private boolean playWhenReady;
    private boolean seekPending;

    // sleep timer: the engine's clock counts the time gone since start()
    private long timerDuration;
    /**
     * True only from start until cancel, the countdown reaching zero, or release;
     * onPositionChanged ignores engine events while it is false.
     */
    private boolean running;
    private boolean pauseWhenVideoPause;

    public PlaybackController() {
        player = new PlaybackEngine();
        player.setListener(this);
    }

    @Override
    public void onPositionChanged(long positionMs) {
        if (!running)
            return;
        // Example: a duration of 60000 at position 45000 sends a tick of 15000, while position
        // 60000 or more stops the engine and reports the finish once, because running is cleared
        // first.
        long remaining = timerDuration - positionMs;
        if (remaining <= 0) {
            running = false;
            player.stop();
            if (listener != null)
                listener.onTimerFinished();
        } else if (listener != null) {
            listener.onTimerTick(remaining);
        }
    }

    // counts down the given time; the listener hears each tick and the end
    public void start(long timeMs, boolean pauseWhenVideoPause) {
        this.timerDuration = timeMs;
        this.pauseWhenVideoPause = pauseWhenVideoPause;
        this.running = true;
        player.stop();
        player.play();
    }

    /**
     * Only a timer that is still running is restarted; after cancel or finish this does nothing.
     */
    public void resume() {
        if (running)
            player.play();
    }

    public void cancel() {
        running = false;
        player.stop();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPauseWhenVideoPause() {
        return pauseWhenVideoPause;
    }

    public long getRemainingTime() {
        // Clamped so it never goes below 0, and 0 whenever the timer isn't running.
        return running ? Math.max(0, timerDuration - player.getPosition()) : 0;
    }

    public long getTime() {
        return getRemainingTime();
    }

    @Override
    public void onSeekCompleted() {
        seekPending = false;
        if (listener != null)
            listener.onSeekCompleted();
    }

    public boolean isSeekPending() {
        return seekPending;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public long getPosition(){
        // Returns -1 when there is no engine.
        if (player == null)
            return -1;
        return player.getPosition();
    }

    /**
     * Detaches this object from the engine before stopping it, so no tick or finish follows the
     * release, and the listener is dropped as well.
     */
    public void release(){
        if(player != null){
            player.setListener(null);
            player.stop();
        }
        running = false;
        listener = null ;
    }

    public void play() {
        if(player != null)
            player.play();
    }

    public void pause() {
        if (player != null)
            player.pause();
    }

    public void setListener(PlaybackEngine.PlaybackEngineListener listener) {
        this.listener = listener;
    }


    /**
     * A negative position is ignored and leaves both playWhenReady and seekPending unchanged.
     * seekPending stays true until the engine reports onSeekCompleted.
     */
    public void seekTo(long pos,boolean playWhenReady) {
        if (pos < 0)
            return;
        this.playWhenReady = playWhenReady;
        if (player != null) {
            player.seekTo(pos);
            this.seekPending = true;
        }
    }

    public void stop() {
        if(player != null)
            player.stop();
    }

}
