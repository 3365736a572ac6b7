package model;

import android.net.Uri;

import java.io.File;

/**
 * One file the status saver has saved (image or video), as the saved-status list shows it.
 */
public class MediaSource {

    private String name;
    private String path;
    private long lastModified;
    private boolean video;
    private boolean savedByApp;

    public MediaSource() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** The file's date, the same value as {@link #getLastModified()}. */
    public long getDate() {
        return lastModified;
    }

    /** The file's uri, made from its path. */
    public String getUri() {
        return path == null ? null : Uri.fromFile(new File(path)).toString();
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSavedByApp() {
        return savedByApp;
    }

    public void setSavedByApp(boolean savedByApp) {
        this.savedByApp = savedByApp;
    }
}
