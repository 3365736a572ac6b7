/*
 * Builds the search ViewModel around a given VideoRepository, which the no-argument default
 * factory could not supply as a constructor argument.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import repository.VideoRepository;

public class SearchVideoViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private VideoRepository repository;

    public SearchVideoViewModelFactory(VideoRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked: every request gets a SearchVideoViewModel, cast unchecked to
        // T.
        return (T) new SearchVideoViewModel(repository);
    }
}
