package app.folder.video;

/** A rename the repository ran in the background has finished. */
public interface RenameCallback {
    void onComplete();
}
