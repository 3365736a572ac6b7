package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video moved into the private folder: where it came from and where it is now.
 */
@Entity(tableName = "PrivateFolder")
public class PrivateFolder {

    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "path")
    private String path;
    @ColumnInfo(name = "private_path")
    private String privatePath;

    // Getters
    public int getId() { return id; }
    public String getPath() { return path; }
    public String getPrivatePath() { return privatePath; }
    // Setters
    public void setId(int id) { this.id = id; }
    public void setPath(String path) { this.path = path; }
    public void setPrivatePath(String privatePath) { this.privatePath = privatePath; }

}
