package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.MovedFile;

/**
 * Remembers where each video in the private folder came from (a JSON list in the settings), so
 * unlocking puts it back in its old folder.
 */
public class MovedFileStore {

    private static final String KEY_MOVED_FILES = "moved_files";

    private MovedFileStore() {
    }

    /** Adds the records to the stored ones. */
    public static synchronized void save(List<MovedFile> movedFiles) {
        List<MovedFile> all = loadAll();
        all.addAll(movedFiles);
        write(all);
    }

    public static synchronized List<MovedFile> loadAll() {
        String json = PreferenceStore.getInstance().getString(KEY_MOVED_FILES, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<MovedFile> list = new Gson().fromJson(json, new TypeToken<ArrayList<MovedFile>>() {
        }.getType());
        return list != null ? list : new ArrayList<MovedFile>();
    }

    /** The record of the file now at {@code privatePath}, or null. */
    public static MovedFile find(String privatePath, List<MovedFile> movedFiles) {
        if (privatePath == null || movedFiles == null) {
            return null;
        }
        for (MovedFile movedFile : movedFiles) {
            if (movedFile != null && privatePath.equals(movedFile.getPrivatePath())) {
                return movedFile;
            }
        }
        return null;
    }

    /** Drops the records of the files at the given private paths. */
    public static synchronized void remove(List<String> privatePaths) {
        List<MovedFile> all = loadAll();
        List<MovedFile> kept = new ArrayList<>();
        for (MovedFile movedFile : all) {
            if (movedFile != null && !privatePaths.contains(movedFile.getPrivatePath())) {
                kept.add(movedFile);
            }
        }
        write(kept);
    }

    private static void write(List<MovedFile> movedFiles) {
        PreferenceStore.getInstance().putString(KEY_MOVED_FILES, new Gson().toJson(movedFiles));
    }
}
