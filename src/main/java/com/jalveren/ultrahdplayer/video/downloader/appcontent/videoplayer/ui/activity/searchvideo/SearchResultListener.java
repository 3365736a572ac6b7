/*
 * Callback through which a search hands back its keyword and matching videos.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo;

import java.util.List;

import model.VideoItem;

public interface SearchResultListener {
    void onSearchResults(String keyword, List<VideoItem> result);
}
