/*
 * Room DAO for the HideVideoFolderFromScan table that adds folder rows in bulk and removes them by
 * path.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HideVideoFolderDao {

    /**
     * With REPLACE, an incoming row that collides with an existing row's key or unique constraint
     * overwrites that row instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<HideVideoFolderFromScan> hideVideoFolders);

    /**
     * Room expands :paths into one placeholder per list element, so every row whose path equals
     * any element is deleted.
     */
    @Query("DELETE FROM HideVideoFolderFromScan WHERE path IN (:paths)")
    void deleteByPaths(List<String> paths);

}
