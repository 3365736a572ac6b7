/*
 * Holds the search screen's state and forwards work to a VideoRepository. It keeps the last
 * trimmed query and the videos waiting for delete or lock confirmation. It screens out null, empty
 * or blank input before calling the repository, and releases the repository when the ViewModel is
 * cleared.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistory;

import java.util.List;

import repository.VideoRepository;
import model.VideoItem;
import ui.base.BaseViewModel;

public class SearchVideoViewModel extends BaseViewModel {
    private VideoRepository repository;
    /**
     * Set only by a search with a non-blank keyword; a blank search leaves the previous query in
     * place.
     */
    private String query;
    /**
     * Held here between showing a confirmation and onConfirmed, and never cleared after use.
     */
    private List<VideoItem> pendingDeleteVideos;
    private List<VideoItem> pendingLockVideos;

    public SearchVideoViewModel(VideoRepository repository) {
        this.repository = repository;
    }

    /**
     * Release all resources before viewModel is destroyed
     */
    @Override
    public void onCleared() {
        releaseResources();
        super.onCleared();
    }

    public void releaseResources() {
        // Runs from onCleared before super, so the repository is released once the owning activity
        // is finished for good.
        this.repository.release();
    }

    public void deleteHistoryItem(SearchVideoHistory item) {
        if (item != null) {
            repository.deleteHistoryItem(item);
        }
    }

    public void deleteVideos(List<VideoItem> items) {
        if (items != null && !items.isEmpty()) {
            repository.deleteVideos(items);
        }
    }

    /**
     * Get search history
     */
    public LiveData<List<SearchVideoHistory>> getSearchHistory() {
        return repository.getSearchHistory();
    }

    public List<VideoItem> getPendingDeleteVideos() {
        return pendingDeleteVideos;
    }

    public List<VideoItem> getPendingLockVideos() {
        return pendingLockVideos;
    }

    public LiveData<List<VideoItem>> getSearchResults() {
        return repository.getSearchResults();
    }

    public String getQuery() {
        return query;
    }

    public void loadMediaVideos() {
        repository.loadData();
    }

    public void lockVideos(List<VideoItem> items) {
        if (items != null && !items.isEmpty()) {
            repository.lockVideos(items);
        }
    }

    public void refreshSearch(String query) {
        // TextUtils.isEmpty is true for null, so null, "" and "   " are all ignored, while " cat "
        // is searched again as "cat".
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim())) {
            repository.refreshSearch(query.trim());
        }
    }

    public void recordQuery(String query) {
        // Unlike refreshSearch, this does not trim; the activity passes in the query that
        // search already trimmed.
        if (!TextUtils.isEmpty(query)) {
            repository.recordQuery(query);
        }
    }

    public void search(String keyword, SearchResultListener listener) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        // The trimmed form is both remembered and searched, so "  cat " becomes "cat".
        query = keyword.trim();
        repository.search(keyword.trim(), listener);
    }

    public void setPendingDeleteVideos(List<VideoItem> pendingDeleteVideos) {
        this.pendingDeleteVideos = pendingDeleteVideos;
    }

    public void setPendingLockVideos(List<VideoItem> pendingLockVideos) {
        this.pendingLockVideos = pendingLockVideos;
    }
}
