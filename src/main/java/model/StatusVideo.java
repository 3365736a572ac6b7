/*
 * A mutable holder of a status video's name, path and last-modified time. The no-argument
 * constructor leaves the strings null and the time 0 until the setters fill them.
 */
package model;

/**
 * One status video the status saver lists.
 */
public class StatusVideo {

    private String name;
    private String path;
    private long lastModified;

    public StatusVideo() {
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
}
