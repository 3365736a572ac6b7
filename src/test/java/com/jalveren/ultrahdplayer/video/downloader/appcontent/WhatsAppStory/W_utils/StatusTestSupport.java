/*
 * Shared fixture for the status tests. It points Robolectric's external storage at a new temp
 * directory, clears the shared item lists in Constants, resets a static flag of
 * SavedStatusFragment, and routes AsyncTasks to a PausedExecutorService, so tests choose when
 * background work runs. Tests call setUp first, write files with makeFile into statusDir or
 * savedDir, and call runTasks after each step that starts loading. Viewers opened through
 * openViewer stay in a static list until closeViewers.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.statusviewer.SavedStatusFragment;
import app.video.repository.MediaStoreTestSupport;

/** Test support: mounted storage, status and saved files, and AsyncTasks that wait for runTasks(). */
public final class StatusTestSupport {
    /**
     * A new executor replaces this one on each setUp. Tasks still queued on the old one never run.
     */
    public static PausedExecutorService background;
    /**
     * Static, so it outlives a single test; closeViewers empties it.
     */
    private static final List<ActivityController<?>> viewers = new ArrayList<>();

    /** Fresh mounted storage (DCIM lies in it as on a device), empty lists, paused AsyncTasks. */
    public static void setUp() {
        File root;
        try {
            // A new temp directory on every call keeps one test's files out of the next.
            root = Files.createTempDirectory("storage").toFile();
            MediaStoreTestSupport.forgetFileProviderRoots();
            // needsReload is private and static, so it is reset by reflection. setBoolean with a
            // null target works only for a static field.
            Field needsReload = SavedStatusFragment.class.getDeclaredField("needsReload");
            needsReload.setAccessible(true);
            needsReload.setBoolean(null, false);
        } catch (Exception e) {
            // Wraps checked reflection and IO exceptions so setUp needs no throws clause.
            throw new RuntimeException(e);
        }
        // The storage root and the public directory both point at the same root. DCIM, and so
        // savedDir, therefore sits beside the status folder in one tree.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Constants.imageItems.clear();
        Constants.videoItems.clear();
        Constants.savedItems.clear();
        background = new PausedExecutorService();
        // From here on, AsyncTask work waits in the paused executor until runTasks.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the queued background work, then the main thread's; returns how many tasks ran. */
    public static int runTasks() {
        // Background tasks run first, then the main looper is idled so their results posted to the
        // UI thread are applied. The returned count covers background tasks only.
        int count = background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }

    /** Starts a viewer; closeViewers() takes it down again. */
    public static <T extends Activity> T openViewer(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so closeViewers can take the activity through its lifecycle later.
        viewers.add(controller);
        return controller.get();
    }

    /** Destroys the viewers a test opened: their pagers show the shared lists that the next setUp() clears. */
    public static void closeViewers() {
        for (ActivityController<?> viewer : viewers) {
            // Pause, stop and destroy are called in lifecycle order for each controller.
            viewer.pause().stop().destroy();
        }
        viewers.clear();
    }

    public static File statusDir() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    public static File savedDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "whats status");
    }

    public static File makeFile(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is the file's own name, so no file is empty.
            out.write(name.getBytes());
        }
        // The modified time is in milliseconds. Tests use small values such as 1000 and 2000 only
        // to fix the order between files.
        file.setLastModified(modified);
        return file;
    }

    public static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        // Uses Constants.whatsAppPackage, so the installed package matches the one the tests
        // expect as send target, com.whatsapp.
        info.packageName = Constants.whatsAppPackage;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
