/*
 * Keeps the most recently captured bitmap in a static field and writes it as a PNG under the app's
 * Pictures directory. The result is either the new file's absolute path or a short error text.
 * setLastCapture must run before saveScreenshot. A successful save clears the stored bitmap, so
 * saving again without a new capture returns "Bitmap null".
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.AppContextHolder;

/**
 * Saves the last frame the player captured (AppUtils.captureViewBitmap) as a PNG in the app's
 * Pictures folder.
 */
public class ScreenshotStorage {
    private static Bitmap lastCapture;

    public static void setLastCapture(Bitmap bitmap) {
        lastCapture = bitmap;
    }

    /** Saves the last capture; returns the saved file's path, or what went wrong. */
    public static String saveScreenshot() {
        Bitmap bitmap = lastCapture;
        if (bitmap == null) {
            return "Bitmap null";
        }
        Context context = AppContextHolder.context;
        if (context == null) {
            return "No context";
        }
        // getExternalFilesDir can return null when external storage is unavailable, and then a
        // Pictures folder inside the internal files directory is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return "Can not create " + dir.getAbsolutePath();
        }
        // The millisecond part of the timestamp keeps several captures within one second from
        // sharing a name.
        File file = new File(dir, "screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return e.getMessage();
        }
        lastCapture = null;
        return file.getAbsolutePath();
    }
}
