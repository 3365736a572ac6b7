/*
 * Declares a single Room query that reads every VideoHistory row, with no filter or ordering.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VideoHistoryDao {

    @Query("SELECT * FROM VideoHistory")
    List<VideoHistory> getAllVideoHistory();

}
