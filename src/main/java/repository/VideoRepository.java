package repository;

import androidx.lifecycle.LiveData;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistory;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo.SearchResultListener;

import java.util.Comparator;
import java.util.List;

import app.folder.video.RenameCallback;
import model.VideoItem;

/**
 * The list, private-videos and search screens' view of {@link app.video.repository.VideoRepository}.
 * Each screen gets its own instance: the list screen's videos are one folder's videos, the private
 * screen's are the videos in the private folder.
 */
public class VideoRepository {

    public static final int SCREEN_LIST = 0;
    public static final int SCREEN_PRIVATE = 1;
    public static final int SCREEN_SEARCH = 2;

    private final app.video.repository.VideoRepository videoRepository;
    private final int screen;

    public VideoRepository(app.video.repository.VideoRepository videoRepository, int screen) {
        this.videoRepository = videoRepository;
        this.screen = screen;
    }

    public LiveData<List<VideoItem>> getVideos() {
        if (screen == SCREEN_PRIVATE) {
            return videoRepository.getPrivateVideosLive();
        }
        return videoRepository.getFolderVideosLive();
    }

    public void reload() {
        if (screen == SCREEN_PRIVATE) {
            videoRepository.loadPrivateVideosAsync();
        } else {
            videoRepository.loadMediaVideosAsync();
        }
    }

    public void loadFolderVideos(String bucketId) {
        videoRepository.loadFolderVideosAsync(bucketId);
    }

    /** Renames the video (the list screen's rename dialog). */
    public void renameVideo(VideoItem video, String newName, RenameCallback callback) {
        videoRepository.renameVideoAsync(video, newName, callback);
    }

    public void sortVideos(List<VideoItem> videos, Comparator<VideoItem> comparator) {
        if (screen == SCREEN_PRIVATE) {
            videoRepository.sortPrivateVideosAsync(videos, comparator);
        } else {
            videoRepository.sortFolderVideosAsync(videos, comparator);
        }
    }

    public void deleteVideos(List<VideoItem> videos) {
        videoRepository.deleteVideoListAsync(videos);
    }

    public void unlockVideos(List<VideoItem> videos) {
        videoRepository.moveVideosFromPrivateAsync(videos);
    }

    public void lockVideos(List<VideoItem> videos) {
        videoRepository.moveVideosToPrivateAsync(videos);
    }

    public void loadData() {
        videoRepository.loadMediaVideosAsync();
    }

    public void search(String keyword, SearchResultListener listener) {
        videoRepository.searchVideosInBackground(keyword, listener);
    }

    public LiveData<List<VideoItem>> getSearchResults() {
        return videoRepository.getSearchResultsLive();
    }

    public LiveData<List<SearchVideoHistory>> getSearchHistory() {
        return videoRepository.getSearchHistoryLive();
    }

    /** Saves the query of a result the user opened. */
    public void recordQuery(String keyword) {
        videoRepository.saveSearchHistoryAsync(keyword);
    }

    /** Runs the query again after videos were deleted or locked, so the results refresh. */
    public void refreshSearch(String keyword) {
        videoRepository.searchVideosAsync(keyword);
    }

    public void deleteHistoryItem(SearchVideoHistory history) {
        videoRepository.deleteSearchRecordAsync(history);
    }

    /** Drops the results the search screen held. */
    public void release() {
        videoRepository.clearSearchResults();
    }
}
