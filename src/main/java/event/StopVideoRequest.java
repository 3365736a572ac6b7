package event;

/**
 * Asks VideoService to stop playback and end itself; PopupVideoService ignores it.
 */
public class StopVideoRequest {
}
