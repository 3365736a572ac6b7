/*
 * Room entity for the MusicInPlayList table. Each row ties a playlist id to a music id and records
 * that item's file path and art path.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "MusicInPlayList")
public class MusicInPlayList {

    /**
     * With autoGenerate, an id of 0 counts as unset, and the database assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Rows are selected and deleted by this column in the DAO implementation, so it groups the
     * entries of one playlist.
     */
    @ColumnInfo(name = "playlist_id")
    private int playlistId;
    @ColumnInfo(name = "music_id")
    private int musicId;
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "art_path")
    private String artPath;

    // Getters
    public String getArtPath() { return artPath; }
    public int getId() { return id; }
    public int getMusicId() { return musicId; }
    public String getPath() { return path; }
    public int getPlaylistId() { return playlistId; }

    // Setters
    public void setArtPath(String artPath) { this.artPath = artPath; }
    public void setId(int id) { this.id = id; }
    public void setMusicId(int musicId) { this.musicId = musicId; }
    public void setPath(String path) { this.path = path; }
    public void setPlaylistId(int playlistId) { this.playlistId = playlistId; }

}
