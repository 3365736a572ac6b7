package repository;

import android.graphics.Bitmap;

import model.VideoItem;

/**
 * The player screen's view of {@link app.video.repository.VideoRepository}.
 */
public class MediaRepository {

    private final app.video.repository.VideoRepository videoRepository;
    private String title;

    public MediaRepository(app.video.repository.VideoRepository videoRepository) {
        this.videoRepository = videoRepository;
    }

    /** Deletes the video (the player's delete confirmation). */
    public void deleteItem(VideoItem video) {
        videoRepository.deleteVideoAsync(video);
    }

    /** Loads the videos of the folder; they arrive as a VideoListEvent. */
    public void loadFolderVideos(String folderPath) {
        videoRepository.postFolderVideosAsync(folderPath);
    }

    /** Saves a screenshot of the playing video. */
    public void saveScreenshot(Bitmap bitmap) {
        videoRepository.saveBitmapAsync(bitmap);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
