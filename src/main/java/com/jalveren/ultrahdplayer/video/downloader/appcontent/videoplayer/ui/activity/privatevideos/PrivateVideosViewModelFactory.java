/*
 * Builds PrivateVideosViewModel with the repository passed in, because that view model has no
 * no-argument constructor. create ignores modelClass and always returns this one type, so the
 * factory should only be asked for PrivateVideosViewModel.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.privatevideos;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import repository.VideoRepository;

public class PrivateVideosViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private VideoRepository repository;

    public PrivateVideosViewModelFactory(VideoRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new PrivateVideosViewModel(repository);
    }
}
