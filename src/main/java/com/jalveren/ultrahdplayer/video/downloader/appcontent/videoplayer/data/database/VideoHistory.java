/*
 * Room entity for the VideoHistory table. Each row records a video id and path together with two
 * long values stored in the duration and seen_duration columns, with the row key generated by the
 * database.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "VideoHistory")
public class VideoHistory {

    /**
     * With autoGenerate, an id of 0 is treated as unset, and the database assigns a value on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "video_id")
    private int videoId;

    @ColumnInfo(name = "video_path")
    private String videoPath;

    /**
     * Both this and seen_duration are long columns. Nothing here ties their units together or
     * bounds one by the other.
     */
    @ColumnInfo(name = "duration")
    private long duration;

    @ColumnInfo(name = "seen_duration")
    private long seenDuration;

    // Getter
    public int getVideoId() { return videoId; }
    public int getId() { return id; }
    public String getVideoPath() { return videoPath; }
    public long getDuration() { return duration; }
    public long getSeenDuration() { return seenDuration; }

    // Setter
    public void setId(int id) { this.id = id; }
    public void setVideoId(int videoId) { this.videoId = videoId; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setSeenDuration(long seenDuration) {
        this.seenDuration = seenDuration;
    }

}
