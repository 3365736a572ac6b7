/*
 * loadDirectory runs listDirectory on the disk IO executor and posts the list into the LiveData
 * that observeFiles returns. Observers receive it on the main thread, and if several loads finish
 * before that happens, postValue delivers only the last one.
 */
package repository;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists one directory for the file chooser: its visible sub-directories, then the files whose name
 * ends with the wanted extension (all files when none is given), each group sorted by name.
 */
public class FileRepository {

    private final AppExecutors appExecutors;
    private final MutableLiveData<List<File>> files = new MutableLiveData<>();

    public FileRepository(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
    }

    public LiveData<List<File>> observeFiles() {
        return files;
    }

    public void loadDirectory(final String directory, final String extension) {
        appExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                files.postValue(listDirectory(directory, extension));
            }
        });
    }

    static List<File> listDirectory(String directory, String extension) {
        List<File> dirs = new ArrayList<>();
        List<File> matches = new ArrayList<>();
        // An empty or null path, or one that listFiles can't read as a directory, leaves children
        // null and yields an empty list.
        File[] children = TextUtils.isEmpty(directory) ? null : new File(directory).listFiles();
        if (children != null) {
            // Both sides are lower-cased with Locale.ROOT, so the match ignores case in any
            // locale: ".MP4" matches "a.mp4".
            String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                // Directories skip the extension test.
                if (child.isDirectory()) {
                    dirs.add(child);
                } else if (ext.isEmpty() || child.getName().toLowerCase(Locale.ROOT).endsWith(ext)) {
                    matches.add(child);
                }
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(matches, byName);
        // Directories come first: children "b.mp4", "A", "notes.txt" and "a.MP4" with ".mp4" give
        // A, a.MP4, b.mp4.
        dirs.addAll(matches);
        return dirs;
    }
}
