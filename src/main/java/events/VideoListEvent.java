package events;

import java.util.List;

import model.VideoItem;

/**
 * Videos the player screen takes as its new queue.
 */
public class VideoListEvent {
    private final List<VideoItem> videos;

    public VideoListEvent(List<VideoItem> videos) {
        this.videos = videos;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
