package playback;

/**
 * Repeat and shuffle mode the queue sheet asks VideoService to apply (posted through PlaybackController).
 */
public class PlaybackModeState {
    private int repeatMode;
    private int shuffleMode;

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    public boolean isShuffleEnabled() {
        return shuffleMode != 0;
    }
}
