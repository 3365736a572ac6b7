/*
 * Holds no state beyond the wrapped repository: each method forwards its arguments to a single
 * VideoRepository call and returns what that call returns.
 */
package repository;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.folder.video.RenameCallback;
import model.VideoItem;

/**
 * The folder screen's view of {@link app.video.repository.VideoRepository}.
 */
public class FolderRepository {

    private final app.video.repository.VideoRepository videoRepository;

    public FolderRepository(app.video.repository.VideoRepository videoRepository) {
        this.videoRepository = videoRepository;
    }

    public LiveData<List<VideoItem>> fetchFolders() {
        // The folder list comes from the same live data as all videos, not from a folder-specific
        // source.
        return videoRepository.getAllVideosLive();
    }

    public void reload() {
        videoRepository.refreshVideoFolders();
    }

    public void delete(List<VideoItem> folders) {
        videoRepository.deleteVideosPermanently(folders);
    }

    public void hide(List<VideoItem> folders, boolean restore) {
        videoRepository.removeFoldersAsync(folders, restore);
    }

    public void lock(List<VideoItem> folders) {
        videoRepository.moveFoldersToPrivateAsync(folders);
    }

    public void rename(VideoItem folder, String newName, RenameCallback callback) {
        videoRepository.renameFolderAsync(folder, newName, callback);
    }

    public List<VideoItem> videosOf(VideoItem folder) {
        // The only method here that returns data directly; it is called on the caller's thread.
        return videoRepository.getFolderVideos(folder);
    }

    /** Plays the folder's videos shuffled in the background (menu action "shuffle all"). */
    public void playShuffled(VideoItem folder) {
        // Only forwards the folder; the shuffling and playing happen in the delegate.
        videoRepository.playFolderVideosAsync(folder);
    }
}
