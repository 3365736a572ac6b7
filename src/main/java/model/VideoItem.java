/*
 * A mutable record for a single video or a folder of videos, filled through setters. Several
 * methods are aliases that read or write the same field under another name. A new item has id 0,
 * null strings and zero numbers. The folder flag has no setter and is set only by createFolder or
 * by Gson when it reads a stored item.
 */
package model;

import java.io.Serializable;

/**
 * One video (or one video folder) as the lists, the player and the services pass it around.
 * Plain fields so Gson writes and reads it (pref "MyRecentInfo"); Serializable for Bundles and Intents.
 */
public class VideoItem implements Serializable {

    /**
     * The value is fixed so that items serialized into Bundles and Intents stay readable when
     * compatible fields are added.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String path;
    private String displayName;
    private String title;
    private long duration;
    private String resolution;
    private long size;
    private long dateAdded;
    private String bucketId;
    private String bucketName;
    /**
     * bookmark and position are separate fields: getPlayedPosition reads bookmark, while
     * setPosition and setLastPosition write position.
     */
    private long bookmark;
    private int videoCount;
    private long position;
    private String uri;
    private String subtitlePath;
    private String album;
    private String artist;
    private int albumId;
    private String albumArt;
    private boolean folder;

    public VideoItem() {
    }

    /**
     * create and newInstance both return a plain item with folder false.
     */
    public static VideoItem create() {
        return new VideoItem();
    }

    public static VideoItem newInstance() {
        return new VideoItem();
    }

    /**
     * This is the only method here that sets folder to true.
     */
    public static VideoItem createFolder() {
        VideoItem item = new VideoItem();
        item.folder = true;
        return item;
    }

    public boolean isFolder() {
        return folder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Writes the same field as setPath.
     */
    public void setFilePath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns displayName, the same value as getDisplayName.
     */
    public String getFileName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns bucketName, the same value as getBucketName.
     */
    public String getBucketDisplayName() {
        return bucketName;
    }

    public long getBookmark() {
        return bookmark;
    }

    public void setBookmark(long bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * Reads bookmark, not position.
     */
    public long getPlayedPosition() {
        return bookmark;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Writes position, the same field as setPosition.
     */
    public void setLastPosition(long position) {
        this.position = position;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns uri, the same value as getUri.
     */
    public String getUriString() {
        return uri;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }
}
