package model;

/**
 * A status file saved by the app: its name and where it was saved.
 */
public class SavedFileItem {

    private String name;
    private String path;

    public SavedFileItem() {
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
}
