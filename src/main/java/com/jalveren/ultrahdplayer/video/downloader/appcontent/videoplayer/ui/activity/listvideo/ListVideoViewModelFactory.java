/*
 * Supplies ViewModelProvider with ListVideoViewModel instances that all share the one
 * VideoRepository given to the constructor.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import repository.VideoRepository;

public class ListVideoViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private VideoRepository repository;

    public ListVideoViewModelFactory(VideoRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored and the cast is unchecked, so requesting any other ViewModel class
        // fails with a ClassCastException where the result is used.
        return (T) new ListVideoViewModel(this.repository);
    }
}
