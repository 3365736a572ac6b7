package event;

/**
 * Asks VideoService to post its current PlaybackStateEvent and MediaMetadataEvent.
 */
public class PlaybackDataRequest {
}
