package playback;

/**
 * The audio session id of VideoService's player.
 */
public class AudioSessionIdEvent {
    private final int sessionId;

    public AudioSessionIdEvent(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }
}
