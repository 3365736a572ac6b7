package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "HideVideoFolderFromScan")
public class HideVideoFolderFromScan {

    @ColumnInfo(name = "bucket_id")
    private String bucketId;
    /**
     * With autoGenerate, Room treats an id of 0 as unset on insert and lets the database assign
     * it.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "path")
    private String path;

    // Getters
    public String getBucketId() { return bucketId; }
    public int getId() { return id; }
    public String getPath() { return path; }
    // Setters
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public void setId(int id) { this.id = id; }
    public void setPath(String path) { this.path = path; }

}
