package app.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders the repository moves videos between: the hidden private folder, and the folder an
 * unlocked video goes to when its old folder is not known.
 */
public class StoragePaths {

    public static String privateFolderPath =
            new File(Environment.getExternalStorageDirectory(), ".UltraHDPlayer/.PrivateVideos").getAbsolutePath();

    public static String defaultFolderPath =
            new File(Environment.getExternalStorageDirectory(), "UltraHDPlayer").getAbsolutePath();

    private StoragePaths() {
    }
}
