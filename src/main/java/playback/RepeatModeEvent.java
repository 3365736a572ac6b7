package playback;

/**
 * The player's repeat mode (Player.REPEAT_MODE_*) after a change.
 */
public class RepeatModeEvent {
    private final int repeatMode;

    public RepeatModeEvent(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }
}
