/*
 * Supplies the lifecycle provider with a SetEnterPinPresenter built around a given video data
 * source, since the base factory can only call a no-argument constructor.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import data.VideoDataSource;

public class SetEnterPinPresenterFactory extends ViewModelProvider.NewInstanceFactory {
    private VideoDataSource dataSource;

    public SetEnterPinPresenterFactory(VideoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Every request returns a new SetEnterPinPresenter, whatever class is asked for.
        return (T) new SetEnterPinPresenter(dataSource);
    }
}
