/*
 * Room DAO with a single read that returns every MusicInPlayList row belonging to one playlist id.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MusicInPlayListQueryDao {

    /**
     * There is no ORDER BY, so callers must not rely on row order.
     */
    @Query("SELECT * FROM MusicInPlayList WHERE playlist_id = :playListId")
    List<MusicInPlayList> getMusicByPlaylistId(int playListId);

}
