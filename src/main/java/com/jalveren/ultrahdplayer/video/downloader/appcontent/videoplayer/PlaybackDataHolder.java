/*
 * Keeps lists of video items and strings in one process-wide instance so screens can share them.
 * getInstance creates the instance lazily under a lock, and init only forces that creation early.
 * Folders, playlists and search results have setters. The other lists are only read here and stay
 * null unless set elsewhere in this class.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer;

import java.util.List;

import model.VideoItem;

public class PlaybackDataHolder {
    private List<String> titles;
    private List<String> paths;
    private List<VideoItem> folders;
    private List<VideoItem> recent;
    private List<VideoItem> favorites;
    private List<String> subtitles;
    private List<String> playlists;
    private List<VideoItem> searchResults;

    private static volatile PlaybackDataHolder instance;
    private static final Object lock = new Object();
    private boolean loaded = false;

    private PlaybackDataHolder(){

    }

    /** Creates the shared instance at application start. */
    public static void init() {
        getInstance();
    }

    /**
     * The volatile field makes a fully built object visible to other threads. The second null
     * check stops two threads that both passed the first check from creating two instances.
     */
    public static PlaybackDataHolder getInstance(){
        if (instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new PlaybackDataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter returns the stored list itself, so a change made by one caller is seen by every
     * other user of the holder.
     */
    public List<String> getTitles() {
        return titles;
    }

    public List<String> getPaths() {
        return paths;
    }

    public List<VideoItem> getFolders() {
        return folders;
    }

    public List<VideoItem> getRecent() {
        return recent;
    }

    public List<VideoItem> getFavorites() {
        return favorites;
    }

    public List<String> getSubtitles() {
        return subtitles;
    }

    public List<String> getPlaylists() {
        return playlists;
    }

    public List<VideoItem> getSearchResults() {
        return searchResults;
    }

    public void setFolders(List<VideoItem> folders) {
        this.folders = folders;
    }

    public void setPlaylists(List<String> playlists) {
        this.playlists = playlists;
    }

    public void setSearchResults(List<VideoItem> searchResults) {
        this.searchResults = searchResults;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
