/*
 * Builds FileChooserViewModel with the FileRepository passed to the factory, so the ViewModel
 * provider can create a ViewModel whose constructor needs an argument.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.filechooserdialog;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import repository.FileRepository;

public class FileChooserViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private final FileRepository repository;
    public FileChooserViewModelFactory(FileRepository repository) {
        this.repository = repository;
    }
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not checked, so any request gets a FileChooserViewModel.
        return (T) new FileChooserViewModel(repository);
    }
}
