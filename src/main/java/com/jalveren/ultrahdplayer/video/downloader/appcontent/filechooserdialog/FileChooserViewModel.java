/*
 * Holds the file chooser's state: the current directory path as LiveData, and the file list that
 * the repository publishes. loadDirectory posts the new path first. It then asks the repository to
 * load that directory, and the result arrives through the files LiveData.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.filechooserdialog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.List;

import repository.FileRepository;

public class FileChooserViewModel extends ViewModel {
    private final MutableLiveData<String> currentPath = new MutableLiveData<>();
    private FileRepository repository = null;
    private LiveData<List<File>> files = null;

    public FileChooserViewModel(FileRepository repository){
        this.repository = repository;
        // The files LiveData is fetched only once, here, so every later loadDirectory result has
        // to come through this same object.
        this.files = repository.observeFiles();
    }

    public LiveData<String> getCurrentPath() {
        return currentPath;
    }

    public LiveData<List<File>> getFiles() {
        return files;
    }
    public void loadDirectory(String directory, String extFilter){
        currentPath.postValue(directory);
        repository.loadDirectory(directory, extFilter);
    }

}
