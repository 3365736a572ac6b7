package event;

/**
 * Asks VideoService to post its player as a VideoPlayerEvent.
 */
public class VideoPlayerRequest {
}
