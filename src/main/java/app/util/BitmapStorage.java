package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the player's screenshots are written: a new JPEG file in Pictures/UltraHDPlayer.
 */
public class BitmapStorage {

    private BitmapStorage() {
    }

    public static File getBitmapFile(Context context) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "UltraHDPlayer");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String name = "Screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(folder, name);
    }
}
