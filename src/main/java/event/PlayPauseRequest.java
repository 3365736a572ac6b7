package event;

/**
 * Asks VideoService to toggle between playing and paused (posted on the EventBus).
 */
public class PlayPauseRequest {
}
