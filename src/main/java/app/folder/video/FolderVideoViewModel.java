/*
 * Holds the folder list and the pending selections for the folder screen and passes user actions
 * to FolderRepository. A permanent observer mirrors the repository's folder LiveData into this
 * class's own MutableLiveData, and onCleared removes that observer. The pending delete, hide and
 * lock lists carry the chosen folders from the moment a confirm dialog is shown until its result
 * is handled.
 */
package app.folder.video;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import ui.base.BaseViewModel;
import repository.FolderRepository;
import model.VideoItem;

public class FolderVideoViewModel extends BaseViewModel {

    private FolderRepository repository;
    public MutableLiveData<List<VideoItem>> folders;
    private List<VideoItem> pendingDelete;
    private LiveData<List<VideoItem>> allFolders;
    private List<VideoItem> pendingLock;
    private List<VideoItem> pendingHide;

    /**
     * postValue lets the repository emit from any thread, and the value reaches observers on the
     * main thread.
     */
    private Observer<List<VideoItem>> folderObserver = new Observer<List<VideoItem>>() {
        @Override
        public void onChanged(List<VideoItem> items) {
            folders.postValue(items);
        }
    };

    public FolderVideoViewModel(FolderRepository repository) {
        this.repository = repository;
        allFolders = repository.fetchFolders();
        folders = new MutableLiveData<>();
        // observeForever has no lifecycle, so this observer keeps the view model referenced until
        // onCleared removes it.
        allFolders.observeForever(folderObserver);
    }

    @Override
    public void onCleared() {
        allFolders.removeObserver(folderObserver);
        super.onCleared();
    }

    @Override
    public void loadData() {
        repository.reload();
    }

    public void deleteFolders(List<VideoItem> folders) {
        // Only null is rejected; an empty list still goes to the repository.
        if (folders == null) return;
        repository.delete(folders);
    }

    public LiveData<List<VideoItem>> getAllFolders() {
        // Asks the repository again instead of returning the mirrored folders field.
        return repository.fetchFolders();
    }

    public LiveData<List<VideoItem>> getFolders() {
        return folders;
    }

    public List<VideoItem> getPendingDelete() {
        return pendingDelete;
    }

    public List<VideoItem> getPendingHide() {
        return pendingHide;
    }

    public List<VideoItem> getPendingLock() {
        return pendingLock;
    }

    public void hideFolders(List<VideoItem> folders) {
        if (folders == null||folders.isEmpty()) return;
        repository.hide(folders,false);
    }

    public void playFolderShuffled(VideoItem folder) {
        if (folder == null) return;
        repository.playShuffled(folder);
    }

    public void lockFolders(List<VideoItem> folders) {
        if (folders == null || folders.isEmpty()) return;
        repository.lock(folders);
    }

    public List<VideoItem> getFolderVideos(VideoItem folder) {
        return repository.videosOf(folder);
    }

    public void reloadFolders() {
        this.loadData();
    }

    public void renameFolder(VideoItem folder, String newName, RenameCallback callback) {
        // A null folder or an empty name is dropped without any notice.
        if (folder == null || TextUtils.isEmpty(newName)) return;
        repository.rename(folder, newName, callback);
    }

    public void setPendingDelete(List<VideoItem> pendingDelete) {
        this.pendingDelete = pendingDelete;
    }

    public void setPendingHide(List<VideoItem> pendingHide) {
        this.pendingHide = pendingHide;
    }

    public void setPendingLock(List<VideoItem> pendingLock) {
        this.pendingLock = pendingLock;
    }
}
