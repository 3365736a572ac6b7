package playback;

/**
 * Posted after videos moved into the private folder have been scanned.
 */
public class PrivateLockEvent {
}
