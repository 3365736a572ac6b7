/*
 * Wraps one FileObserver on the private folder: startWatching creates it, its callback filters
 * events on the observer's thread and posts the work to a main-looper Handler, and stopWatching
 * stops and drops it; the fileObserver field is null whenever nothing is being watched.
 */
package observer;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import app.util.StoragePaths;

/**
 * Watches the private video folder and tells its listener, on the main thread, when a file is moved
 * out of it (FileObserver.MOVED_FROM, 64) or deleted from it (FileObserver.DELETE, 512).
 */
public class VideoContentObserver {
    private static final int EVENTS = FileObserver.MOVED_FROM | FileObserver.DELETE;

    public interface OnVideoChangeListener {
        void onMediaChanged(int changeType, String path);
    }

    private final Handler mainHandler;
    private final File folder = new File(StoragePaths.privateFolderPath);
    private OnVideoChangeListener listener;
    private FileObserver fileObserver;

    public VideoContentObserver(Context context) {
        // A null context falls back to the process main looper, so callbacks land on the main
        // thread either way.
        this.mainHandler = new Handler(context != null ? context.getMainLooper() : Looper.getMainLooper());
    }

    public void setListener(OnVideoChangeListener listener) {
        this.listener = listener;
    }

    public void startWatching() {
        // A second call while watching does nothing; call stopWatching first to start over.
        if (this.fileObserver != null) {
            return;
        }
        this.folder.mkdirs();
        this.fileObserver = new FileObserver(this.folder.getAbsolutePath(), EVENTS) {
            @Override
            public void onEvent(int event, final String path) {
                // Bits outside ALL_EVENTS are masked off, both for the test below and for the
                // value handed to the listener.
                final int changeType = event & FileObserver.ALL_EVENTS;
                if ((changeType & EVENTS) == 0) {
                    return;
                }
                // The observer reports a name relative to the watched folder, or null; "clip.mp4"
                // becomes the folder's absolute path plus "/clip.mp4".
                final String fullPath = path == null ? null : new File(folder, path).getAbsolutePath();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the Runnable runs, not when the event fired,
                        // so one cleared or replaced in between is honoured.
                        OnVideoChangeListener current = VideoContentObserver.this.listener;
                        if (current != null) {
                            current.onMediaChanged(changeType, fullPath);
                        }
                    }
                });
            }
        };
        this.fileObserver.startWatching();
    }

    public void stopWatching() {
        if (this.fileObserver != null) {
            this.fileObserver.stopWatching();
            this.fileObserver = null;
        }
    }
}
