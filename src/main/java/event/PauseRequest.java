package event;

/**
 * Asks VideoService to pause the player (posted on the EventBus).
 */
public class PauseRequest {
}
