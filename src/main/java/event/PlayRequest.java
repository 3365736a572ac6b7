package event;

/**
 * Asks VideoService to start or resume playback (posted on the EventBus).
 */
public class PlayRequest {
}
