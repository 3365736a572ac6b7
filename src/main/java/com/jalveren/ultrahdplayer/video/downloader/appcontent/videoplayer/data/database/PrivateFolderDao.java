/*
 * Room DAO that deletes PrivateFolder rows whose private_path is in a given list.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PrivateFolderDao {

    /**
     * Matches on private_path, not path, so callers must pass the private-side paths.
     */
    @Query("DELETE FROM PrivateFolder WHERE private_path IN (:privatePaths)")
    void deleteByPaths(List<String> privatePaths);

}
