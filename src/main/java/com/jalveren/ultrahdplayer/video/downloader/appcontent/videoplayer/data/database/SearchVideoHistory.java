/*
 * Room entity for the SearchVideoHistory table, holding one search keyword per row with the time
 * it was added.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "SearchVideoHistory")
public class SearchVideoHistory {

    /**
     * An id of 0 means unsaved; the database assigns a key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "search_key_word")
    private String searchKeyWord;
    @ColumnInfo(name = "time_added")
    private long timeAdded;

    // Getters
    public int getId() { return id; }
    public String getSearchKeyWord() { return searchKeyWord; }
    public long getTimeAdded() { return timeAdded; }
    // Setters
    public void setId(int id) { this.id = id; }
    public void setSearchKeyWord(String searchKeyWord) { this.searchKeyWord = searchKeyWord; }
    public void setTimeAdded(long timeAdded) { this.timeAdded = timeAdded; }

}
