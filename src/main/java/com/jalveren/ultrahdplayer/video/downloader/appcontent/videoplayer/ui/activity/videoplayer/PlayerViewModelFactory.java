/*
 * Every create call returns a new PlayerViewModel built with the one repository given to the
 * factory, whatever modelClass is asked for.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import repository.MediaRepository;

public class PlayerViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private MediaRepository repository;

    public PlayerViewModelFactory(MediaRepository repository){
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T)new PlayerViewModel(repository);
    }
}
