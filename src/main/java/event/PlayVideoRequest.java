package event;

/**
 * Asks VideoService to play the queue item whose media id is the given video id.
 */
public class PlayVideoRequest {
    private final int videoId;

    public PlayVideoRequest(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }
}
