/*
 * Prepares each repository test: storage permissions, the media provider registered in the test,
 * cleared singletons, and private and default folders under the test's own storage. It also offers
 * helpers that write a video with its media row, wait for LiveData or a condition while idling the
 * main looper, and bind the playback service. setUp should run before the others, because they
 * rely on the paths and fresh instances it sets.
 */
package app.video.repository;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.media.MediaBrowserServiceCompat;
import androidx.lifecycle.Observer;

import com.android.providers.media.MediaProvider;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.AppDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.util.PreferenceStore;
import app.util.StoragePaths;

/** Test support: storage permission, the media-provider stand-in, fresh singletons, waiting on LiveData. */
public final class MediaStoreTestSupport {

    /** Android's scanner as the stand-in provider sees it: each path scanned, then the callback. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        /**
         * Replaces the platform scan with a direct call into the provider for each path, so
         * scanned files get rows without a real scanner.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // Directories get no row and are reported with a null Uri; files are inserted
                // under the external video table.
                Uri uri = new File(path).isDirectory() ? null
                        : MediaProvider.scanFile(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
                // The callback runs once per path, right after that path's scan, and can be null.
                if (callback != null) callback.onScanCompleted(path, uri);
            }
        }
    }

    /**
     * With mediaProvider false, no provider is registered by this call. The singletons are still
     * cleared and the folder paths still set.
     */
    public static Context setUp(boolean mediaProvider) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceStore.getInstance().init(app);
        // The repository and database singletons are reset so the next call builds them against
        // this test's application and storage instead of an earlier test's.
        clearStatic(VideoRepository.class, "instance");
        clearStatic(AppDatabase.class, "instance");
        forgetFileProviderRoots();
        if (mediaProvider) Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Both folders sit under this test's external storage, so lock and default moves stay
        // inside the sandbox.
        StoragePaths.privateFolderPath = new File(Environment.getExternalStorageDirectory(), ".private").getPath();
        StoragePaths.defaultFolderPath = new File(Environment.getExternalStorageDirectory(), "Default").getPath();
        return app;
    }

    /** Writes a file of {@code size} bytes in external/{folder} and adds its row, as the scanner would. */
    public static File addVideo(String folder, String name, int size, long duration, long dateAdded) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Runs {@code action}, then waits (idling the main looper) for the next value {@code live} gets. */
    public static <T> T next(LiveData<T> live, Runnable action) throws InterruptedException {
        // One-element arrays give the lambda mutable holders, since it can only capture
        // effectively final locals.
        final Object[] box = new Object[1];
        final boolean[] got = new boolean[1];
        final boolean[] primed = new boolean[1];
        Observer<T> observer = value -> {
            // observeForever delivers any value already set at once; primed is false during that
            // call, so only values arriving after action count.
            if (primed[0]) {
                box[0] = value;
                got[0] = true;
            }
        };
        live.observeForever(observer);
        primed[0] = true;
        action.run();
        // The wait gives up after 5 s, then fails with "no value posted" instead of hanging.
        long end = System.currentTimeMillis() + 5000;
        while (!got[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post their result between idles of
            // the main looper.
            Thread.sleep(5);
        }
        // The observer is removed before the result is checked, so it never lingers into a later
        // call.
        live.removeObserver(observer);
        if (!got[0]) throw new AssertionError("no value posted");
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    /** Idles the main looper until {@code condition} holds (5 s at most). */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(5);
        }
        return false;
    }

    /** Binds MediaPlaybackService as Android would, for the screens' MediaServiceConnector. */
    public static void bindMediaPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        // The binder comes from a created service's onBind with the media browser interface
        // action. A bind to that component name then receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class),
                Robolectric.buildService(MediaPlaybackService.class).create().get()
                        .onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /** FileProvider keeps the roots of the first sandbox it saw; each test has its own storage. */
    public static void forgetFileProviderRoots() throws Exception {
        // Replacing the static sCache map with an empty one makes FileProvider resolve its roots
        // again for this test's storage.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        cache.set(null, new java.util.HashMap<>());
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Setting the static field to null leaves it to the class to create a new instance on next
        // use.
        field.set(null, null);
    }
}
