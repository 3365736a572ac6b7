/*
 * Keeps the private video list for the activity. The constructor registers repositoryObserver on
 * the repository's LiveData with observeForever, and onCleared removes it. Each list the observer
 * receives goes into videosLiveData, which the activity observes. The view model also holds the
 * videos waiting for delete or unlock confirmation between showing the dialog and onConfirmed.
 * Load, delete, unlock and sort are all handed to the repository, and delete and unlock skip null
 * or empty lists.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.privatevideos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import ui.base.BaseViewModel;
import model.VideoItem;
import repository.VideoRepository;
import app.util.AppSettings;

import java.util.List;

public class PrivateVideosViewModel extends BaseViewModel {

    private VideoRepository repository;
    private LiveData<List<VideoItem>> repositoryVideos;
    private MutableLiveData<List<VideoItem>> videosLiveData;

    /**
     * Passes each repository list unchanged to videosLiveData with postValue.
     */
    private Observer<List<VideoItem>> repositoryObserver = new Observer<List<VideoItem>>() {
        @Override
        public void onChanged(List<VideoItem> data) {
            videosLiveData.postValue(data);
        }
    };

    /**
     * Set when a confirm dialog is shown and read back in onConfirmed. Each new dialog replaces
     * the stored list, and nothing clears it after use.
     */
    private List<VideoItem> pendingDeleteVideos;
    private List<VideoItem> pendingUnlockVideos;

    public PrivateVideosViewModel(VideoRepository repository) {
        this.repository = repository;
        this.repositoryVideos = this.repository.getVideos();
        this.videosLiveData = new MutableLiveData<>();

        repositoryVideos.observeForever(repositoryObserver);
    }

    @Override
    public void onCleared() {
        repositoryVideos.removeObserver(repositoryObserver);
        super.onCleared();
    }

    @Override
    public void loadData() {
        repository.reload();
    }

    public void deleteVideos(List<VideoItem> videos) {
        if (videos != null && !videos.isEmpty()) {
            repository.deleteVideos(videos);
        }
    }

    public List<VideoItem> getPendingDeleteVideos() {
        return pendingDeleteVideos;
    }

    public List<VideoItem> getPendingUnlockVideos() {
        return pendingUnlockVideos;
    }

    public LiveData<List<VideoItem>> getRepositoryVideos() {
        return repositoryVideos;
    }

    public LiveData<List<VideoItem>> getVideosLiveData() {
        return videosLiveData;
    }

    public void refresh() {
        loadData();
    }

    public void setPendingDeleteVideos(List<VideoItem> pendingDeleteVideos) {
        this.pendingDeleteVideos = pendingDeleteVideos;
    }

    public void setPendingUnlockVideos(List<VideoItem> pendingUnlockVideos) {
        this.pendingUnlockVideos = pendingUnlockVideos;
    }

    /**
     * The int from the sort dialog is turned into a comparator through AppSettings, and the
     * repository sorts the given list with it.
     */
    public void sortVideos(List<VideoItem> videos, int sortType) {
        repository.sortVideos(videos, AppSettings.getSortComparator(sortType));
    }

    public void unlockVideos(List<VideoItem> videos) {
        if (videos != null && !videos.isEmpty()) {
            repository.unlockVideos(videos);
        }
    }
}
