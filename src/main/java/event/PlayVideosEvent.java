package event;

import java.util.List;

import model.VideoItem;

/**
 * Videos the folder screen plays shuffled in the background.
 */
public class PlayVideosEvent {
    private final List<VideoItem> videos;

    public PlayVideosEvent(List<VideoItem> videos) {
        this.videos = videos;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
