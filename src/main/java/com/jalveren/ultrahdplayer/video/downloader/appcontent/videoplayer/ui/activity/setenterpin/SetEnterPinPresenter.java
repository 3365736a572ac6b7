/*
 * Holds the video data source for the PIN screen and forwards requests to lock folders or single
 * videos to it.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin;

import java.util.List;

import data.VideoDataSource;
import model.VideoItem;
import ui.base.BaseViewModel;

public class SetEnterPinPresenter extends BaseViewModel {
    private VideoDataSource dataSource;

    public SetEnterPinPresenter(VideoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void lockFolders(List<VideoItem> videos) {
        // A null or empty list returns without touching the data source.
        if (videos != null && !videos.isEmpty())
            dataSource.lockFolders(videos);
    }

    public void lockVideos(List<VideoItem> videos) {
        if (videos != null && !videos.isEmpty())
            dataSource.lockVideos(videos);
    }
}
