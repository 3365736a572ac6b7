package playback;

/**
 * Whether the player shuffles, after a change.
 */
public class ShuffleModeEvent {
    private final boolean shuffleEnabled;

    public ShuffleModeEvent(boolean shuffleEnabled) {
        this.shuffleEnabled = shuffleEnabled;
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }
}
