/*
 * Room DAO for search history: it adds or overwrites an entry, deletes one by id, and exposes the
 * full history as observable data, newest time_added first.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SearchVideoHistoryDao {

    /**
     * An entry whose id matches an existing row replaces that row. An entry with id 0 is added as
     * a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchVideoHistory searchVideoHistory);

    /**
     * Returns LiveData, so observers receive a fresh list whenever the table changes while they
     * are observing.
     */
    @Query("SELECT * FROM SearchVideoHistory ORDER BY time_added DESC")
    LiveData<List<SearchVideoHistory>> getSearchHistory();

    @Query("DELETE FROM SearchVideoHistory WHERE id = :id")
    void deleteById(int id);

}
