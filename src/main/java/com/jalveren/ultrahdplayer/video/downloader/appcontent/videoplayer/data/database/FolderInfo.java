/*
 * Plain mutable holder for a folder's name, path, size, item count and cover image path, filled
 * through setters and read through getters, with no Room annotations on it.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

public class FolderInfo {
    private String name;
    private String path;
    private int size;
    private int count;
    /**
     * Like the other fields it starts as null (or 0 for the int fields) until a setter is called,
     * so readers must allow for an unset value.
     */
    private String coverPath;
    // Getter
    public String getName() { return name; }
    public String getPath() { return path; }
    public int getSize() { return size; }
    public int getCount() { return count; }
    public String getCoverPath() { return coverPath; }
    // Setter
    public void setName(String name) { this.name = name; }
    public void setPath(String path) { this.path = path; }
    public void setSize(int size) { this.size = size; }
    public void setCount(int count) { this.count = count; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
}
