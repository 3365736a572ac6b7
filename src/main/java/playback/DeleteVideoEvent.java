package playback;

/**
 * Posted after deleted videos have been scanned out of the media store.
 */
public class DeleteVideoEvent {
}
