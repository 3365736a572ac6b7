package playback;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * The playback state VideoService posts on every change.
 */
public class PlaybackStateEvent {
    private final PlaybackStateCompat playbackState;

    public PlaybackStateEvent(PlaybackStateCompat playbackState) {
        this.playbackState = playbackState;
    }

    public PlaybackStateCompat getPlaybackState() {
        return playbackState;
    }
}
