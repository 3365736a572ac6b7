/*
 * Shows a repository's video list to the UI and passes folder loads, deletes, locks, renames and
 * sorts on to that repository. The constructor subscribes to the repository's LiveData for the
 * ViewModel's whole life and copies each emission into results. onCleared drops that subscription.
 * setSelectedItem and refreshSelection choose the bucket to load from the selected item and the
 * static MainActivity.pendingAction. Whenever the repository emits a new list, results follows.
 * The pending delete and lock lists are only stored here, for callers to read back later.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.folder.video.RenameCallback;
import app.util.AppSettings;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;

import java.util.List;

import repository.VideoRepository;
import model.VideoItem;
import ui.base.BaseViewModel;

public class ListVideoViewModel extends BaseViewModel {
    private VideoRepository repository;

    public MutableLiveData<List<VideoItem>> results;
    private LiveData<List<VideoItem>> sourceLiveData;
    /**
     * Uses postValue, so a list emitted on any thread still reaches results on the main thread.
     */
    private Observer<List<VideoItem>> listObserver = new Observer<List<VideoItem>>() {
        @Override
        public void onChanged(List<VideoItem> videoItems) {
            results.postValue(videoItems);
        }
    };

    private String bucketId;
    private VideoItem selectedItem;

    private List<VideoItem> pendingDeleteVideos;
    private List<VideoItem> pendingLockVideos;


    public ListVideoViewModel(VideoRepository repository) {
        this.repository = repository;

        sourceLiveData = repository.getVideos();
        results = new MutableLiveData<>();

        // observeForever has no lifecycle owner, so this observer stays registered until onCleared
        // removes it.
        sourceLiveData.observeForever(listObserver);
    }



    @Override
    public void onCleared() {
        sourceLiveData.removeObserver(listObserver);
        super.onCleared();
    }

    public void deleteVideos(List<VideoItem> videos) {
        if (videos != null && !videos.isEmpty()) {
            repository.deleteVideos(videos);
        }
    }

    public String getSelectedTitle() {
        // Returns an empty string rather than null when nothing is selected.
        return selectedItem == null ? "" : selectedItem.getBucketDisplayName();
    }


    public LiveData<List<VideoItem>> getVideos() {
        // Returns the repository's own LiveData rather than results, although results receives
        // every list it emits.
        return repository.getVideos();
    }


    public void loadFolderVideos(String bucketId) {

        // When pendingAction is 1, an empty bucket id ends the call before bucketId is stored or
        // anything is loaded. With any other value, an empty id is passed through to the
        // repository.
        if (MainActivity.pendingAction == 1 && TextUtils.isEmpty(bucketId))
            return;

        this.bucketId = bucketId;

        repository.loadFolderVideos(bucketId);
    }

    public void setSelectedItem(VideoItem selectedItem) {
        this.selectedItem = selectedItem;

        // Unless pendingAction is 1, the load always uses an empty bucket id, whichever item is
        // selected.
        String bucketId = "";
        if (MainActivity.pendingAction == 1) {
            // A null item has already been stored at this point, so getSelectedTitle then returns
            // an empty string.
            if (selectedItem == null)
                return;
            bucketId = selectedItem.getBucketId();
        }
        loadFolderVideos(bucketId);
    }

    public void lockVideos(List<VideoItem> videos) {
        if (videos != null && !videos.isEmpty()) {
            repository.lockVideos(videos);
        }
    }


    public void refreshSelection() {
        // Repeats the bucket choice and load for the stored selection, using the current value of
        // pendingAction.
        setSelectedItem(selectedItem);
    }

    public void renameVideo(VideoItem item, String newName, RenameCallback callback) {
        // A null item, or a null or empty name, returns here, so the callback is not passed on for
        // it.
        if (item == null || TextUtils.isEmpty(newName)) {
            return;
        }
        repository.renameVideo(item, newName, callback);
    }
    public void setPendingDeleteVideos(List<VideoItem> pendingDeleteVideos) {
        this.pendingDeleteVideos = pendingDeleteVideos;
    }

    public void setPendingLockVideos(List<VideoItem> pendingLockVideos) {
        this.pendingLockVideos = pendingLockVideos;
    }

    public List<VideoItem> getPendingDeleteVideos() {
        return pendingDeleteVideos;
    }

    public List<VideoItem> getPendingLockVideos() {
        return pendingLockVideos;
    }

    public LiveData<List<VideoItem>> getResults() {
        return results;
    }

    public void sortVideos(List<VideoItem> videos, int sortType) {
        // AppSettings turns the int sort type into a comparator, which goes to the repository
        // together with the list.
        repository.sortVideos(videos, AppSettings.getSortComparator(sortType));
    }

}
