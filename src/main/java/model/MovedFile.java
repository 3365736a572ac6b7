package model;

import java.io.Serializable;

/**
 * A video moved into the private folder: the path it had and the path it has there.
 */
public class MovedFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalPath;
    private String privatePath;

    public MovedFile() {
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getPrivatePath() {
        return privatePath;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }
}
