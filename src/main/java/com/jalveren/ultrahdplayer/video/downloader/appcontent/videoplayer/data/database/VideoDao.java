/*
 * Reads every stored row as a FolderInfo; VideoDaoImpl implements the single query.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import java.util.List;

public interface VideoDao {
    List<FolderInfo> getAll();
}
