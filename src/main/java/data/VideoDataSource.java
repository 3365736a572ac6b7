package data;

import java.util.List;

import model.VideoItem;

/**
 * The PIN screen's view of {@link app.video.repository.VideoRepository}: once the PIN is set it
 * moves the folders or videos the user chose to lock into the private folder.
 */
public class VideoDataSource {

    private final app.video.repository.VideoRepository videoRepository;

    public VideoDataSource(app.video.repository.VideoRepository videoRepository) {
        this.videoRepository = videoRepository;
    }

    /** Locks whole folders (handed over by the folder screen). */
    public void lockFolders(List<VideoItem> folders) {
        videoRepository.moveFoldersToPrivateAsync(folders);
    }

    /** Locks single videos (handed over by the list and search screens). */
    public void lockVideos(List<VideoItem> videos) {
        videoRepository.moveVideosToPrivateAsync(videos);
    }
}
