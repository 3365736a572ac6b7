package model;

/**
 * One status image (or a saved one) as the status saver lists and pages through them;
 * stored as a JSON list by StatusStorage.
 */
public class MediaItem {

    private String name;
    private String path;
    private long lastModified;
    private String uri;
    private boolean selected;
    private boolean downloaded;

    public MediaItem() {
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
    public void setDate(long date) {
        this.lastModified = date;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
