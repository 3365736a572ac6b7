package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import java.util.List;

public interface VideoHistoryDao {
    List<FolderInfo> getFavoriteMusic();
}
