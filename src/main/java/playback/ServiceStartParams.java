/*
 * Mutable holder of the popup handoff values with plain getters and setters. Several setters are
 * aliases that write the same field: setMediaUri and setVideoPath, setMuted and setMute,
 * setPauseTimerWhenVideoPause and setTimerPauseWhenVideoPause, and setSubtitleVideoUri and
 * setVideoPathHasSubtitle are interchangeable.
 */
package playback;

/**
 * What the popup player needs to go on from the full screen player: video, position, speed, mute,
 * sleep timer and subtitle. VideoService fills it on PopupDataRequest; the player screen passes it
 * on to PopupVideoService as extras.
 */
public class ServiceStartParams {
    private String videoPath;
    private long position;
    /**
     * Normal speed unless the sender sets another.
     */
    private float speed = 1F;
    private boolean mute;
    /**
     * Stays -1 unless setTimer is called.
     */
    private long timer = -1;
    private boolean pauseTimerWhenVideoPause;
    private String subtitlePath;
    /**
     * Kept apart from videoPath, so it can name a different video than the one being handed over.
     */
    private String videoPathHasSubtitle;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setMediaUri(String mediaUri) {
        // Stores the string into videoPath as it is; nothing is parsed.
        setVideoPath(mediaUri);
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setMuted(boolean muted) {
        setMute(muted);
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public boolean isPauseTimerWhenVideoPause() {
        return pauseTimerWhenVideoPause;
    }

    public void setTimerPauseWhenVideoPause(boolean pauseTimerWhenVideoPause) {
        this.pauseTimerWhenVideoPause = pauseTimerWhenVideoPause;
    }

    public void setPauseTimerWhenVideoPause(boolean pauseTimerWhenVideoPause) {
        setTimerPauseWhenVideoPause(pauseTimerWhenVideoPause);
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    /** The video the subtitle path belongs to. */
    public String getVideoPathHasSubtitle() {
        return videoPathHasSubtitle;
    }

    public void setVideoPathHasSubtitle(String videoPathHasSubtitle) {
        this.videoPathHasSubtitle = videoPathHasSubtitle;
    }

    public void setSubtitleVideoUri(String videoUri) {
        setVideoPathHasSubtitle(videoUri);
    }
}
