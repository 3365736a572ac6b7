package event;

/**
 * Asks VideoService to post the player's audio session id as an AudioSessionIdEvent.
 */
public class VideoSessionRequest {
}
