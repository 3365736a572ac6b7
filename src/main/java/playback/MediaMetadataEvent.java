package playback;

import android.support.v4.media.MediaMetadataCompat;

/**
 * The metadata of the current video, posted by VideoService on every change.
 */
public class MediaMetadataEvent {
    private final MediaMetadataCompat metadata;

    public MediaMetadataEvent(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public MediaMetadataCompat getMetadata() {
        return metadata;
    }
}
