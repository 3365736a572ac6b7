package playback;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The player VideoService owns, posted when it is created and on VideoPlayerRequest.
 */
public class VideoPlayerEvent {
    private final ExoPlayer player;

    public VideoPlayerEvent(ExoPlayer player) {
        this.player = player;
    }

    public ExoPlayer getPlayer() {
        return player;
    }
}
