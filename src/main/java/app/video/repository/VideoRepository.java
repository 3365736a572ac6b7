/*
 * Acts as the central access point for local videos. It reads video rows from MediaStore and from
 * the private folder on disk, moves, renames and deletes video files, and keeps search history and
 * hidden-folder records in the app database. Most public entry points hand their work to the
 * executor's network IO thread, or the disk IO thread for bitmaps. Results come back through
 * MutableLiveData fields via postValue, EventBus events, local broadcasts or RenameCallback and
 * SearchResultListener callbacks. Each successful move, rename or delete is followed by a
 * MediaScannerConnection scan of the affected paths so MediaStore reflects it, and failure toasts
 * are posted to the main-thread executor.
 */
package app.video.repository;

import static android.provider.MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
import static android.provider.MediaStore.Video.Media.BUCKET_ID;
import static android.provider.MediaStore.Video.Media.DATA;
import static android.provider.MediaStore.Video.Media.DATE_ADDED;
import static android.provider.MediaStore.Video.Media.DISPLAY_NAME;
import static android.provider.MediaStore.Video.Media.DURATION;
import static android.provider.MediaStore.Video.Media.RESOLUTION;
import static android.provider.MediaStore.Video.Media.SIZE;
import static android.provider.MediaStore.Video.Media.TITLE;
import static android.provider.MediaStore.Video.Media._ID;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import app.folder.video.RenameCallback;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.BitmapStorage;
import app.util.LanguageUtils;
import app.util.MovedFileStore;
import app.util.StoragePaths;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppExecutors;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.AppDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.HideVideoFolderDao;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.HideVideoFolderFromScan;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.PrivateFolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistory;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistoryDao;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.VideoHistory;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.VideoHistoryDao;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.VideoService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo.SearchResultListener;

import com.google.gson.Gson;
import model.MovedFile;
import model.VideoItem;
import playback.PlaybackController;
import event.PlayVideosEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VideoRepository {

    /**
     * Held for the life of the singleton and used for preferences, stopping VideoService, media
     * scans, local broadcasts and toasts.
     */
    private final Context context;
    /**
     * Resolver for the MediaStore queries and the title update in renameVideoTitle;
     * queryVideoFolders goes through context.getContentResolver() instead.
     */
    private final ContentResolver resolver;
    /**
     * Supplies the network IO thread that most background work runs on, the disk IO thread used
     * for bitmap saving, and the main-thread executor used for toasts and listener calls.
     */
    private final AppExecutors appExecutors;

    /**
     * Shared instance, created by the first getInstance call.
     */
    private static VideoRepository instance;
    private static final Object instanceLock = new Object();
    private static Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Receives the folder entries built by queryVideoFolders, one VideoItem per MediaStore bucket,
     * rather than individual videos.
     */
    private MutableLiveData<List<VideoItem>> allVideosLive = new MutableLiveData<>();
    /**
     * Cache of the full MediaStore list from queryMediaVideos; searchVideosAndNotify filters its
     * current value instead of querying again.
     */
    private MutableLiveData<List<VideoItem>> mediaVideosLive = new MutableLiveData<>();
    /**
     * Videos of one folder from loadFolderVideos, or the same list re-sorted by sortFolderVideos;
     * it receives null when storage permission is missing.
     */
    private MutableLiveData<List<VideoItem>> folderVideosLive = new MutableLiveData<>();
    private MutableLiveData<List<VideoItem>> sortedVideosLive = new MutableLiveData<>();
    /**
     * Videos found on disk in the private folder by loadPrivateVideos, or the list re-sorted by
     * sortPrivateVideos.
     */
    private MutableLiveData<List<VideoItem>> privateVideosLive = new MutableLiveData<>();
    /**
     * Filtered search results; clearSearchResults posts null here, so observers must accept null.
     */
    private MutableLiveData<List<VideoItem>> searchResultsLive = new MutableLiveData<>();
    /**
     * Source of the DAOs for search history, hidden folders and private-folder records.
     */
    private AppDatabase database = null;
    /**
     * Used by queryMediaVideos to copy saved playback positions onto the videos it reads.
     */
    private VideoHistoryDao videoHistoryDao;


    private VideoRepository(Context context, ContentResolver resolver, AppExecutors executor, AppDatabase appDatabase) {
        this.context = context;
        this.resolver = resolver;
        this.appExecutors = executor;
        this.database = appDatabase;
        this.videoHistoryDao = appDatabase.getHistoryDao();
    }

    /**
     * Returns the shared repository, building it on the first call; once an instance exists, the
     * arguments of later calls are ignored.
     */
    public static VideoRepository getInstance(Context context, ContentResolver resolver,
                                              AppExecutors executor, AppDatabase appDatabase) {
        if (instance == null) {
            synchronized (instanceLock) {
                instance = new VideoRepository(context, resolver, executor, appDatabase);
            }
        }
        return instance;
    }

    public LiveData<List<VideoItem>> getAllVideosLive() {
        return allVideosLive;
    }

    public LiveData<List<VideoItem>> getFolderVideosLive() {
        return folderVideosLive;
    }

    public LiveData<List<VideoItem>> getPrivateVideosLive() {
        return privateVideosLive;
    }

    /**
     * Returns the DAO's LiveData directly rather than a field of this class.
     */
    public LiveData<List<SearchVideoHistory>> getSearchHistoryLive() {
        return database.getSearchVideoHistoryDao().getSearchHistory();
    }

    public LiveData<List<VideoItem>> getSearchResultsLive() {
        return searchResultsLive;
    }


    /** Posts the videos under the folder path as the player's new queue (a VideoListEvent). */
    public void postFolderVideosAsync(String folderPath) {
        // queryVideosInFolders matches by path prefix, so videos in subfolders of folderPath are
        // included in the posted list, unlike playFolderVideosAsync, which keeps only the folder's
        // own bucket.
        appExecutors.getNetworkIO().execute(() -> EventBus.getDefault().post(
                new events.VideoListEvent(queryVideosInFolders(java.util.Collections.singletonList(folderPath)))));
    }

    /**
     * The result arrives through folderVideosLive. The bucket id filters the query only when
     * MainActivity.pendingAction is 1 (see queryVideosInFolder).
     */
    public void loadFolderVideosAsync(String bucketId) {

        appExecutors.getNetworkIO().execute(() -> loadFolderVideos(bucketId));
    }

    /**
     * The synchronized modifier only guards the hand-off; the query itself runs later on the
     * network IO thread under the lock taken by queryPrivateFolderVideos.
     */
    public synchronized void loadPrivateVideosAsync() {
        appExecutors.getNetworkIO().execute(() -> loadPrivateVideos());
    }

    /**
     * Fills mediaVideosLive, the cache that searchVideosInBackground filters.
     */
    public void loadMediaVideosAsync() {
        appExecutors.getNetworkIO().execute(() -> loadMediaVideos());
    }

    /**
     * Empty or null keywords are dropped before any thread work, so no blank entries reach the
     * history table.
     */
    public synchronized void saveSearchHistoryAsync(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        appExecutors.getNetworkIO().execute(() -> saveSearchHistory(keyword));
    }

    /**
     * Re-queries MediaStore and then filters, updating both the media cache and searchResultsLive;
     * searchVideosInBackground reuses the cache instead.
     */
    public synchronized void searchVideosAsync(String keyword) {
        appExecutors.getNetworkIO().execute(() -> searchVideos(keyword));
    }


    /**
     * Filters the last delivered media list without a new query, so results stay empty until
     * loadMediaVideos or searchVideosAsync has posted a list; the listener is called on the main
     * thread.
     */
    public void searchVideosInBackground(String keyword, SearchResultListener listener) {
        appExecutors.getNetworkIO().execute(() -> searchVideosAndNotify(keyword, listener));
    }

    public void clearSearchResults() {
        searchResultsLive.postValue(null);
    }

    /**
     * Sorts the caller's list in place on a background thread and posts that same list object to
     * folderVideosLive.
     */
    public void sortFolderVideosAsync(List<VideoItem> videos, Comparator<VideoItem> comparator) {
        appExecutors.getNetworkIO().execute(() -> sortFolderVideos(videos, comparator));
    }

    public void sortPrivateVideosAsync(List<VideoItem> videos, Comparator<VideoItem> comparator) {

        appExecutors.getNetworkIO().execute(() -> sortPrivateVideos(videos, comparator));
    }

    /**
     * Rebuilds the folder entries with queryVideoFolders, which issues one MediaStore query per
     * bucket, and posts them to allVideosLive.
     */
    public void refreshVideoFolders() {

        appExecutors.getNetworkIO().execute(() -> allVideosLive.postValue(queryVideoFolders()));
    }

    /** Posts the folder's videos in a {@link PlayVideosEvent}, for shuffled background play. */
    public void playFolderVideosAsync(VideoItem folder) {
        // A null folder, or one without a path, posts nothing, so no empty PlayVideosEvent is sent
        // for it.
        if (folder == null || TextUtils.isEmpty(folder.getPath())) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> {
            List<VideoItem> videos = new ArrayList<>();
            // The path-prefix query also returns videos in subfolders; comparing bucket ids keeps
            // only the folder's own videos. Example: folder /sdcard/Movies in bucket A also
            // matches /sdcard/Movies/Old/x.mp4 in bucket B, which is dropped here.
            for (VideoItem video : queryVideosInFolders(Collections.singletonList(folder.getPath()))) {
                if (TextUtils.equals(video.getBucketId(), folder.getBucketId())) {
                    videos.add(video);
                }
            }
            EventBus.getDefault().post(new PlayVideosEvent(videos));
        });
    }

    /**
     * Null is ignored; the deletion, scan and broadcast happen in deleteVideoFile on the network
     * IO thread.
     */
    public synchronized void deleteVideoAsync(VideoItem video) {
        if (video == null) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> deleteVideoFile(video));
    }

    /**
     * Besides deleting the files, deleteVideoFiles removes rows with the deleted paths from the
     * private-folder table.
     */
    public synchronized void deleteVideoFilesAsync(List<VideoItem> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> deleteVideoFiles(videos));
    }

    public synchronized void deleteSearchRecordAsync(SearchVideoHistory history) {
        if (history == null) {
            return;
        }
        // The record is removed by its id.
        appExecutors.getNetworkIO().execute(() -> removeSearchRecord(history));
    }

    /**
     * Each folder is expanded into its videos and handed to moveVideosToPrivateAsync, so every
     * folder becomes one more background task.
     */
    public synchronized void moveFoldersToPrivateAsync(List<VideoItem> folders) {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> moveFoldersToPrivate(folders));
    }

    /**
     * An IOException from the move is only printed; callers get no failure signal through this
     * path.
     */
    public synchronized void moveVideosFromPrivateAsync(List<VideoItem> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> {
            try {
                moveVideosFromPrivate(videos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Failures are printed here. When nothing could be moved, moveVideosToPrivateNow itself shows
     * the lock-failed toast.
     */
    public synchronized void moveVideosToPrivateAsync(List<VideoItem> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> {
            try {
                moveVideosToPrivateNow(videos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each item is treated as a folder, and deleteVideoFilesPermanently deletes the video files
     * directly inside it. Unlike the other delete entry points, an empty list is still submitted;
     * it then does nothing.
     */
    public synchronized void deleteVideosPermanently(List<VideoItem> videos) {
        if (videos == null) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> deleteVideoFilesPermanently(videos));
    }

    /**
     * Each item is a single file; see deleteVideoListNow.
     */
    public synchronized void deleteVideoListAsync(List<VideoItem> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        appExecutors.getNetworkIO().execute(() -> deleteVideoListNow(videos));
    }

    /**
     * initialName is passed on as the new title; an empty one is rejected before any thread work.
     */
    public synchronized void renameVideoAsync(VideoItem video, String initialName, RenameCallback callback) {
        if (video == null || TextUtils.isEmpty(initialName)) {
            return;
        }
        this.appExecutors.getNetworkIO().execute(() -> renameVideo(video, initialName, callback));
    }

    /**
     * Rejects null folders and empty titles; the directory rename and rescan happen in
     * renameFolder.
     */
    public synchronized void renameFolderAsync(VideoItem folder, String title, RenameCallback callback) {
        if (folder == null || TextUtils.isEmpty(title)) {
            return;
        }
        this.appExecutors.getNetworkIO().execute(() -> renameFolder(folder, title, callback));
    }

    /**
     * Reads every MediaStore video except .flv files, sorted by title ignoring case, and attaches
     * saved playback positions from the history table. It returns an empty list without storage
     * permission or when the cursor has no rows. It returns null if the query or the history
     * lookup throws.
     */
    private List<VideoItem> queryMediaVideos() {

        // Shares the repository lock with queryVideosInFolder, queryPrivateFolderVideos and the
        // synchronized entry points, so none of them run at the same time as this query.
        synchronized (this) {
            ArrayList<VideoItem> result = new ArrayList<>();
            if (!AppUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return result;
            }
            HashSet<String> paths = new HashSet<>();

            try {
                // The selection drops rows whose path ends in .flv; the sort is by title,
                // case-insensitive, ascending.
                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        _ID,
                        DATA,
                        DISPLAY_NAME,
                        TITLE,
                        DURATION,
                        RESOLUTION,
                        BUCKET_DISPLAY_NAME,
                        BUCKET_ID,
                        SIZE,
                        DATE_ADDED
                },  DATA + " NOT LIKE ?",
                        new String[]{"%.flv"}, TITLE + " COLLATE NOCASE ASC");
                try {
                    // With no rows, moveToFirst is false and the first getString throws; the catch
                    // below then ends the loop and leaves the list empty. A null cursor also lands
                    // in that catch.
                    cursor.moveToFirst();
                    int pathColumn = cursor.getColumnIndex(DATA);
                    int displayNameColumn = cursor.getColumnIndex(DISPLAY_NAME);
                    int titleColumn = cursor.getColumnIndex(TITLE);
                    int bucketDisplayNameColumn = cursor.getColumnIndex(BUCKET_DISPLAY_NAME);
                    int resolutionColumn = cursor.getColumnIndex(RESOLUTION);
                    int idColumn = cursor.getColumnIndex(_ID);
                    int durationColumn = cursor.getColumnIndex(DURATION);
                    int bucketIdColumn = cursor.getColumnIndex(BUCKET_ID);
                    int sizeColumn = cursor.getColumnIndex(SIZE);
                    int dateAddedColumn = cursor.getColumnIndex(DATE_ADDED);
                    do {

                        String path = cursor.getString(pathColumn);
                        String displayName = cursor.getString(displayNameColumn);
                        String title = cursor.getString(titleColumn);
                        String bucketName = cursor.getString(bucketDisplayNameColumn);
                        String resolution = cursor.getString(resolutionColumn);
                        int id = cursor.getInt(idColumn);
                        long duration = cursor.getLong(durationColumn);
                        String bucketId = cursor.getString(bucketIdColumn);
                        long size = cursor.getLong(sizeColumn);
                        long dateAdded = cursor.getLong(dateAddedColumn);

                        VideoItem video = VideoItem.create();
                        video.setPath(path);
                        video.setDisplayName(displayName);
                        video.setTitle(title);
                        video.setId(id);
                        video.setDuration(duration);
                        video.setResolution(resolution);
                        video.setBucketName(bucketName);
                        video.setBucketId(bucketId);
                        video.setSize(size);
                        video.setDateAdded(dateAdded);
                        result.add(video);

                        paths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                if (videoHistoryDao==null)
                    return result;
                // Matches by MediaStore _id; when several history rows share an id, the last one
                // in the list wins. The nested loop costs the number of videos times the number of
                // history rows.
                List<VideoHistory> videoHistoryList = videoHistoryDao.getAllVideoHistory();
                // Copy the saved playback position onto each matching video
                for (VideoItem videoItem : result) {
                    if (videoItem == null)
                        continue;
                    for (VideoHistory videoHistory : videoHistoryList) {
                        if (videoHistory == null)
                            continue;
                        if (videoItem.getId() == videoHistory.getVideoId()) {
                            videoItem.setBookmark(videoHistory.getSeenDuration());
                        }
                    }
                }

                return result;
            } catch (Throwable th) {
                // Any throwable that escapes the inner handling, such as one from the query call
                // or the DAO, gives null rather than a partial list.
                return null;
            }


        }
    }

    /**
     * Collects only direct children whose names end in .mp4, .gif or .mkv, ignoring case.
     * Subfolders are not searched, and an unreadable folder gives an empty list. Example: a.mp4,
     * b.MKV, c.avi and sub/d.mp4 give [a.mp4, b.MKV].
     */
    public static ArrayList<File> listVideoFiles(File file) {
        ArrayList<File> result = new ArrayList<>();
        File[] files = file.listFiles();
        if (files != null)
            for (File obj : files) {
                if (obj.getName().toLowerCase().endsWith(".mp4") || obj.getName().toLowerCase().endsWith(".gif") || obj.getName().toLowerCase().endsWith(".mkv")) {
                    if (!result.contains(obj)) {
                        result.add(obj);
                    }
                }
            }
        return result;
    }

    /**
     * Does a case-insensitive substring match of the trimmed query against display names and
     * returns fresh copies. Example: query " Cat " becomes "cat" and matches "My_CAT.mp4". An
     * empty query or list gives an empty result, and the bookmark is not copied onto the results.
     */
    private List<VideoItem> filterVideosByName(String query, List<VideoItem> originalList) {
        ArrayList<VideoItem> result = new ArrayList<>();
        if (originalList == null || originalList.isEmpty() || TextUtils.isEmpty(query)) {
            return result;
        }
        for (VideoItem video : originalList) {
            if (video == null || TextUtils.isEmpty(video.getDisplayName())) {
                continue;
            }
            if (video.getDisplayName().toLowerCase(Locale.US).contains(query.trim().toLowerCase(Locale.US))) {
                VideoItem copyVideo = VideoItem.create();

                copyVideo.setPath(video.getPath());
                copyVideo.setDisplayName(video.getDisplayName());
                copyVideo.setTitle(video.getTitle());
                copyVideo.setId(video.getId());
                copyVideo.setDuration(video.getDuration());
                copyVideo.setResolution(video.getResolution());
                copyVideo.setSize(video.getSize());
                copyVideo.setDateAdded(video.getDateAdded());
                copyVideo.setBucketId(video.getBucketId());
                copyVideo.setBucketName(video.getBucketName());
                result.add(copyVideo);
            }
        }
        return result;
    }

    /**
     * Builds items from the files on disk in the private folder rather than from MediaStore,
     * reading each duration with MediaMetadataRetriever, then sorts them with the comparator for
     * the saved list sort type. Only direct children that are files and pass AppUtils.isVideoFile
     * are included.
     */
    private synchronized List<VideoItem> queryPrivateFolderVideos() {
        ArrayList<VideoItem> result = new ArrayList<>();
        if (!AppUtils.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return result;
        }

        MediaMetadataRetriever retriever = null;
        try {
            // listFiles returns null when the folder is missing or unreadable, which leaves the
            // list empty.
            File[] files = new File(StoragePaths.privateFolderPath).listFiles();
            retriever = new MediaMetadataRetriever();

            if (files != null) {
                for (File file : files) {
                    try {
                        if (file != null && file.isFile() && AppUtils.isVideoFile(file)) {
                            retriever.setDataSource(file.getAbsolutePath());
                            long duration = 0;
                            try {
                                // A missing or non-numeric duration leaves 0 rather than dropping
                                // the file.
                                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            VideoItem video = VideoItem.create();
                            video.setPath(file.getAbsolutePath());
                            video.setSize(file.length());
                            // lastModified is in milliseconds; dividing by 1000 gives seconds, the
                            // unit MediaStore uses for DATE_ADDED, so both sources sort alike.
                            // Example: 12345678 ms becomes 12345.
                            video.setDateAdded(file.lastModified() / 1000);
                            video.setBucketName(file.getParentFile().getName());
                            video.setDisplayName(file.getName());
                            video.setDuration(duration);
                            result.add(video);
                        }
                    } catch (Exception e) {
                        // A file the retriever cannot open is skipped, and the loop continues with
                        // the next one.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
        try {
            // One retriever serves all files and is released once here.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(result, AppSettings.getSortComparator(AppSettings.getSortTypeListVideo()));
        return result;
    }

    /**
     * Queries MediaStore with the sort order chosen in settings, including the bookmark column,
     * and keeps only rows whose file still exists. It returns null, not an empty list, without
     * storage permission.
     */
    private List<VideoItem> queryVideosInFolder(String bucketId) {
        synchronized (this) {
            ArrayList<VideoItem> items = new ArrayList<>();

            if (!AppUtils.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return null;
            }

            String[] projection = new String[]{
                    _ID,
                    DATA,
                    DISPLAY_NAME,
                    TITLE,
                    DURATION,
                    RESOLUTION,
                    BUCKET_ID,
                    BUCKET_DISPLAY_NAME,
                    SIZE,
                    DATE_ADDED,
                    "bookmark",
            };
            String sortOrder = DISPLAY_NAME + " COLLATE NOCASE ASC";
            // Sort types 0 to 7 map to name, date added, size and duration, each ascending then
            // descending; unknown values fall back to name ascending. Example: type 5 gives "_size
            // DESC".
            switch (AppSettings.getSortTypeListVideo()) {
                case 0:
                default:
                    break;
                case 1:
                    sortOrder = DISPLAY_NAME + " COLLATE NOCASE DESC";
                    break;
                case 2:
                    sortOrder = DATE_ADDED + " ASC";
                    break;
                case 3:
                    sortOrder = DATE_ADDED + " DESC";
                    break;
                case 4:
                    sortOrder = SIZE + " ASC";
                    break;
                case 5:
                    sortOrder = SIZE + " DESC";
                    break;
                case 6:
                    sortOrder = DURATION + " ASC";
                    break;
                case 7:
                    sortOrder = DURATION + " DESC";
                    break;
            }
            Cursor cursor;
            // The bucket id is applied only when MainActivity.pendingAction is 1; otherwise every
            // non-.flv video is returned and bucketId is not used.
            if (MainActivity.pendingAction == 1) {
                cursor = resolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        BUCKET_ID + " = ? AND " + DATA + " NOT LIKE ?", new String[]{bucketId, "%.flv"}, sortOrder);
            } else {
                cursor = resolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        DATA + " NOT LIKE ?", new String[]{"%.flv"}, sortOrder);
            }
            try {
                // An empty or null cursor throws on the first read and is caught below, so the
                // method then returns the empty list.
                cursor.moveToFirst();
                int dataIdx = cursor.getColumnIndex(DATA);
                int displayNameIdx = cursor.getColumnIndex(DISPLAY_NAME);
                int titleIdx = cursor.getColumnIndex(TITLE);
                int bucketDisplayNameIdx = cursor.getColumnIndex(BUCKET_DISPLAY_NAME);
                int resolutionIdx = cursor.getColumnIndex(RESOLUTION);
                int idIdx = cursor.getColumnIndex(_ID);
                int durationIdx = cursor.getColumnIndex(DURATION);
                int sizeIdx = cursor.getColumnIndex(SIZE);
                int dateAddedIdx = cursor.getColumnIndex(DATE_ADDED);
                int bucketIdIdx = cursor.getColumnIndex(BUCKET_ID);
                int bookmarkIdx = cursor.getColumnIndex("bookmark");
                do {
                    String bucketDisplayName;
                    String data = cursor.getString(dataIdx);
                    String displayName = cursor.getString(displayNameIdx);
                    String title = cursor.getString(titleIdx);
                    if (cursor.getString(bucketDisplayNameIdx) != null) {
                        bucketDisplayName = cursor.getString(bucketDisplayNameIdx);//folder
                    } else {
                        // No bucket name: fall back to the name of the parent of "NewFolder_dd"
                        File file = new File(Environment.getExternalStorageDirectory(), "NewFolder_dd");
                        // Creating the folder is a side effect of this read; if creation fails,
                        // the bucket name stays null.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        if (file.exists()) {
                            // That parent is the external storage directory itself, so the name
                            // used is that directory's last path segment.
                            File lastPathSegment = file.getParentFile();
                            if (lastPathSegment.exists()) {
                                bucketDisplayName = lastPathSegment.getName();

                            } else {
                                bucketDisplayName = null;
                            }
                        } else {
                            bucketDisplayName = null;
                        }
                    }
                    String resolution = cursor.getString(resolutionIdx);// resolution
                    int id = cursor.getInt(idIdx);// id
                    long duration = cursor.getLong(durationIdx);// duration
                    long size = cursor.getLong(sizeIdx);// size
                    long dateAdded = cursor.getLong(dateAddedIdx);// date added
                    String bucketId2 = cursor.getString(bucketIdIdx);
                    long bookmark = cursor.getLong(bookmarkIdx);

                    VideoItem video = VideoItem.create();

                    video.setPath(data);
                    video.setDisplayName(displayName);
                    video.setTitle(title);
                    video.setId(id);
                    video.setDuration(duration);
                    video.setResolution(resolution);
                    video.setBucketName(bucketDisplayName);
                    video.setSize(size);
                    video.setDateAdded(dateAdded);
                    video.setBucketId(bucketId2);
                    video.setBookmark(bookmark);
                    // Rows whose file no longer exists on disk are skipped, so stale MediaStore
                    // entries never reach the list.
                    File file2 = new File(cursor.getString(cursor.getColumnIndex("_data")));
                    if (file2.exists()) {
                        items.add(video);
                    }
                } while (cursor.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return items;
        }
    }

    /**
     * Returns videos whose path starts with any of the given folder paths, including subfolders,
     * sorted by the settings sort type. Empty input or missing permission gives an empty list.
     */
    private List<VideoItem> queryVideosInFolders(List<String> paths) {
        ArrayList<VideoItem> items = new ArrayList<>();
        if (paths == null || paths.isEmpty() || !AppUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return items;
        }

        String[] projection = new String[]{
                _ID,
                DATA,
                DISPLAY_NAME,
                TITLE,
                DURATION,
                RESOLUTION,
                BUCKET_ID,
                BUCKET_DISPLAY_NAME,
                SIZE,
                DATE_ADDED,
                "bookmark"
        };

        String sortOrder = DISPLAY_NAME + " COLLATE NOCASE ASC";
        // No case 0 is needed: the initial value is already name ascending, which also covers
        // unknown types.
        switch (AppSettings.getSortTypeListVideo()) {
            case 1:
                sortOrder = DISPLAY_NAME + " COLLATE NOCASE DESC";
                break;
            case 2:
                sortOrder = DATE_ADDED + " ASC";
                break;
            case 3:
                sortOrder = DATE_ADDED + " DESC";
                break;
            case 4:
                sortOrder = SIZE + " ASC";
                break;
            case 5:
                sortOrder = SIZE + " DESC";
                break;
            case 6:
                sortOrder = DURATION + " ASC";
                break;
            case 7:
                sortOrder = DURATION + " DESC";
                break;
        }

        StringBuilder whereClause = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>();
        // This argument binds the NOT LIKE placeholder that precedes the OR group in the final
        // selection, so it must stay first.
        selectionArgs.add("%.flv");

        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Builds one LIKE per non-empty path, joined by OR. Example: ["/sdcard/A", "",
            // "/sdcard/B"] gives "_data LIKE ? OR _data LIKE ?" with args ["%.flv", "/sdcard/A/%",
            // "/sdcard/B/%"].
            whereClause.append(TextUtils.isEmpty(whereClause) ? DATA + " LIKE ? " : " OR " + DATA + " LIKE ? ");
            selectionArgs.add(path + "/%");
        }

        // Every path was empty, so there is nothing to match.
        if (TextUtils.isEmpty(whereClause)) {
            return items;
        }

        String[] args = selectionArgs.toArray(new String[selectionArgs.size()]);
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                DATA + " NOT LIKE ? AND (" + whereClause.toString() + ")",
                args,
                sortOrder);

        try {
            // Each row is read before moveToNext is checked; an empty or null cursor throws on the
            // first read and the catch keeps whatever was collected.
            cursor.moveToFirst();
            int dataIndex = cursor.getColumnIndex(DATA);
            int displayNameIndex = cursor.getColumnIndex(DISPLAY_NAME);
            int titleIndex = cursor.getColumnIndex(TITLE);
            int bucketDisplayNameIndex = cursor.getColumnIndex(BUCKET_DISPLAY_NAME);
            int resolutionIndex = cursor.getColumnIndex(RESOLUTION);
            int idIndex = cursor.getColumnIndex(_ID);
            int durationIndex = cursor.getColumnIndex(DURATION);
            int sizeIndex = cursor.getColumnIndex(SIZE);
            int dateAddedIndex = cursor.getColumnIndex(DATE_ADDED);
            int bucketIdIndex = cursor.getColumnIndex(BUCKET_ID);
            int bookmarkIndex = cursor.getColumnIndex("bookmark");

            while (true) {
                String path = cursor.getString(dataIndex);
                String displayName = cursor.getString(displayNameIndex);
                String title = cursor.getString(titleIndex);
                String bucketDisplayName = cursor.getString(bucketDisplayNameIndex);
                String resolution = cursor.getString(resolutionIndex);
                int id = cursor.getInt(idIndex);
                long duration = cursor.getLong(durationIndex);
                long size = cursor.getLong(sizeIndex);
                long dateAdded = cursor.getLong(dateAddedIndex);
                String bucketId = cursor.getString(bucketIdIndex);
                long bookmark = cursor.getLong(bookmarkIndex);

                VideoItem video = VideoItem.create();
                video.setPath(path);
                video.setDisplayName(displayName);
                video.setTitle(title);
                video.setId(id);
                video.setDuration(duration);
                video.setResolution(resolution);
                video.setBucketName(bucketDisplayName);
                video.setSize(size);
                video.setDateAdded(dateAdded);
                video.setBucketId(bucketId);
                video.setBookmark(bookmark);
                items.add(video);
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Sorts the given list in place and returns that same object; a null list or comparator
     * returns a new empty list instead.
     */
    private List<VideoItem> sortVideos(List<VideoItem> videos, Comparator<VideoItem> comparator) {
        ArrayList<VideoItem> result = new ArrayList<>();
        if (videos == null || comparator == null) {
            return result;
        }
        Collections.sort(videos, comparator);
        return videos;
    }

    /**
     * Runs the query on the calling thread and posts null when permission is missing.
     */
    public void loadFolderVideos(String bucketId) {
        folderVideosLive.postValue(queryVideosInFolder(bucketId));
    }

    /**
     * Runs the MediaStore query on the calling thread and returns its result directly; it may be
     * null without permission.
     */
    public List<VideoItem> getFolderVideos(VideoItem folder) {
        return queryVideosInFolder(folder.getBucketId());
    }

    public void loadMediaVideos() {
        mediaVideosLive.postValue(queryMediaVideos());
    }

    public void loadPrivateVideos() {
        privateVideosLive.postValue(queryPrivateFolderVideos());
    }

    /**
     * Each folder's videos come from queryVideosInFolder, so the bucket filter depends on
     * MainActivity.pendingAction; a null result is dropped by the async method's empty check.
     */
    public void moveFoldersToPrivate(List<VideoItem> folders) {
        for (VideoItem folder : folders) {
            if (folder != null) {
                moveVideosToPrivateAsync(queryVideosInFolder(folder.getBucketId()));
            }
        }
    }

    /**
     * Renames each video into the private folder under a free name and records each original and
     * private path pair with MovedFileStore so the file can be restored, then rescans both paths.
     * If a video is the one saved under MyRecentInfo, background play is turned off and
     * VideoService is stopped first.
     */
    public void moveVideosToPrivateNow(List<VideoItem> videos) throws IOException {
        ArrayList scannedPaths = new ArrayList();
        ArrayList scanCallback = new ArrayList();
        ArrayList<MovedFile> list = new ArrayList<>();
        for (VideoItem video : videos) {
            if (video != null) {
                // MyRecentInfo holds the last played video as JSON; an empty value parses to null
                // with Gson, which means no match.
                String jsonVideo = PreferenceManager.getDefaultSharedPreferences(context).getString("MyRecentInfo", "");
                VideoItem videoItem = new Gson().fromJson(jsonVideo, VideoItem.class);
                if (videoItem != null && videoItem.getPath().equals(video.getPath())) {
                    Intent startServiceIntent = new Intent(context, VideoService.class);
                    AppSettings.setBackgroundPlay(false);
                    startServiceIntent.putExtra("ext_action", 0);
                    context.stopService(startServiceIntent);
                    // Clears the saved video 100 ms later on the main thread, after the service
                    // stop request has been issued.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MyRecentInfo", "").commit();
                        }
                    }, 100);
                }
                File videoFile = new File(video.getPath());
                File privateFolder = new File(StoragePaths.privateFolderPath);
                if (!privateFolder.exists()) {
                    privateFolder.mkdirs();
                }
                String filePath = videoFile.getPath();
                // A name without a dot keeps its whole name and an empty extension
                int dot = filePath.lastIndexOf(".") > filePath.lastIndexOf("/") ? filePath.lastIndexOf(".") : filePath.length();
                // Example: /sdcard/Movies/clip.mp4 gives name clip and extension .mp4, while
                // /sdcard/a.b/clip has its last dot before the last slash and gives name clip with
                // an empty extension.
                StringBuilder fileName = new StringBuilder(filePath.substring(filePath.lastIndexOf("/") + 1, dot));
                String extension = filePath.substring(dot);
                int suffix = 0;
                // Append a number to the name until it is free in the private folder
                while (true) {
                    File moveFile = new File(StoragePaths.privateFolderPath, fileName + extension);
                    if (!moveFile.exists()) {
                        // When renameTo returns false, the video stays where it is, nothing is
                        // recorded for it, and the loop still ends.
                        if (videoFile.renameTo(moveFile)) {
                            // Both paths are scanned: the new one so MediaStore indexes the file,
                            // the old one so its stale entry is removed.
                            scannedPaths.add(moveFile.getAbsolutePath());
                            scannedPaths.add(videoFile.getAbsolutePath());
                            PrivateFolder record = new PrivateFolder();
                            record.setPath(videoFile.getAbsolutePath());
                            record.setPrivatePath(moveFile.getAbsolutePath());
                            scanCallback.add(record);
                            MovedFile movedFile = new MovedFile();
                            movedFile.setPrivatePath(moveFile.getAbsolutePath());
                            movedFile.setOriginalPath(videoFile.getAbsolutePath());
                            list.add(movedFile);
                        }
                        break;
                    }
                    // Suffixes accumulate instead of replacing: clip.mp4 is tried, then clip0.mp4,
                    // clip01.mp4, clip012.mp4, and so on.
                    fileName.append(suffix);
                    ++suffix;
                }
            }
        }
        // The lock-failed toast appears only when no video at all was moved; partial success shows
        // nothing.
        if (!list.isEmpty()) {
            // Saves the pairs that moveVideosFromPrivate later looks up to restore each file to
            // its original place.
            MovedFileStore.save(list);
        } else {
            appExecutors.getMainThread().execute(new Runnable() {
                @Override
                public final void run() {
                    showLockFailed();
                }
            });
        }
        if (!scannedPaths.isEmpty()) {
            MediaScannerConnection.scanFile(context, (String[]) scannedPaths.toArray(new String[scannedPaths.size()]),
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Runs once per scanned path, so the controller is notified twice for
                            // each moved video.
                            PlaybackController.getInstance().onVideosMoved();
                        }
                    });
        }
    }

    @SuppressLint("WrongConstant")
    public void showDeleteFailed() {
        // Reached through the main-thread executor; the text is looked up for the language
        // returned by LanguageUtils.
        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.can_not_delete_video, LanguageUtils.getLanguage(context)), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    public void showLockFailed() {
        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.can_not_lock_videos, LanguageUtils.getLanguage(context)), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    public void showDeleteFailedLater() {
        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.can_not_delete_video, LanguageUtils.getLanguage(context)), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    public void showFileNameExists() {
        // Uses the context's default resources, not the LanguageUtils language used by the failure
        // toasts.
        Toast.makeText(context, R.string.message_file_name_existed, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    public void showEditFailed() {
        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.can_not_edit_video, LanguageUtils.getLanguage(context)), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    public void showFolderNameExists() {
        Toast.makeText(context, R.string.message_folder_name_existed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Restores videos from the private folder. A video with a MovedFileStore record goes back to
     * its original folder and name; any other video goes to StoragePaths.defaultFolderPath under
     * its current name. Restored paths are removed from the store, and both old and new paths are
     * rescanned.
     */
    public void moveVideosFromPrivate(List<VideoItem> videos) throws IOException {
        List<MovedFile> moves = MovedFileStore.loadAll();
        List<MovedFile> pendingMoves = new ArrayList<>();
        ArrayList scannedPaths = new ArrayList();
        ArrayList removedPaths = new ArrayList();
        for (VideoItem video : videos) {
            if (video != null && !TextUtils.isEmpty(video.getPath())) {
                MovedFile move = MovedFileStore.find(video.getPath(), moves);
                try {
                    File videoFile = new File(video.getPath());
                    String videoPath = videoFile.getAbsolutePath();
                    StringBuilder fileName;
                    String extension;
                    String targetFolder;
                    if (move != null) {
                        String originalPath = move.getOriginalPath();
                        // Both branches need a dot in the path; without one, substring throws and
                        // the catch below skips that video.
                        fileName = new StringBuilder(originalPath.substring(originalPath.lastIndexOf("/") + 1, originalPath.lastIndexOf(".")));
                        extension = originalPath.substring(originalPath.lastIndexOf("."));
                        targetFolder = originalPath.substring(0, originalPath.lastIndexOf("/"));
                    } else {
                        fileName = new StringBuilder(videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf(".")));
                        extension = videoPath.substring(videoPath.lastIndexOf("."));
                        targetFolder = StoragePaths.defaultFolderPath;
                    }
                    File targetFolderFile = new File(targetFolder);
                    if (!targetFolderFile.exists()) {
                        targetFolderFile.mkdirs();
                    }
                    int index = 0;
                    while (true) {
                        File targetFile = new File(targetFolder, fileName + extension);
                        if (!targetFile.exists()) {
                            if (videoFile.renameTo(targetFile)) {
                                scannedPaths.add(targetFile.getAbsolutePath());
                                scannedPaths.add(videoFile.getAbsolutePath());
                                // Records the video's path before the move, the same key used with
                                // MovedFileStore.find above.
                                removedPaths.add(videoPath);
                            }
                            break;
                        }
                        // Same accumulating suffix search as moveVideosToPrivateNow: clip.mp4,
                        // clip0.mp4, clip01.mp4, and so on.
                        fileName.append(index);
                        ++index;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!removedPaths.isEmpty()) {
            // Drops the records of restored videos only; videos that failed to move keep their
            // records.
            MovedFileStore.remove(removedPaths);
        }
        if (!scannedPaths.isEmpty()) {
            MediaScannerConnection.scanFile(context, (String[]) scannedPaths.toArray(new String[scannedPaths.size()]),
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            onFileMovedScanned(path, uri);
                        }
                    });
        }
    }

    static void onFileMovedScanned(String path, Uri uri) {
    }

    /**
     * Renames the file within its folder to the trimmed title plus the old extension, then rescans
     * both paths. The scan of the new path also writes the title into MediaStore and completes the
     * callback. Files without an extension are left untouched, with no toast.
     */
    public void renameVideo(VideoItem video, String newTitle, RenameCallback callback) {
        try {
            File videoFile = new File(video.getPath());
            String extension = AppUtils.getFileExtension(video.getPath());
            if (!TextUtils.isEmpty(extension)) {
                String parentPath = videoFile.getParent();
                String newName = newTitle.trim();
                File newFile = new File(parentPath, newName + extension);
                boolean renamed = false;
                // An existing target counts as handled, so the name-exists toast is shown instead
                // of the generic edit-failed one.
                if (newFile.exists()) {
                    renamed = true;
                    AppExecutors.getInstance().getMainThread()
                            .execute(new Runnable() {
                                @Override
                                public final void run() {
                                    showFileNameExists();
                                }
                            });
                } else if (videoFile.renameTo(newFile)) {
                    renamed = true;
                    // When the new path finishes scanning, renameVideoTitle updates its title and
                    // calls the callback on the thread that delivers the scan result.
                    MediaScannerConnection.scanFile(context,
                            new String[]{newFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public final void onScanCompleted(String path, Uri uri) {
                                    renameVideoTitle(newTitle, callback, path, uri);
                                }
                            });
                    // Scanning the old path, which no longer exists, lets MediaStore drop its
                    // entry.
                    MediaScannerConnection.scanFile(context,
                            new String[]{videoFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    onFileRenameScanned(newTitle, uri);
                                }
                            });
                }
                // Reached only when renameTo returned false.
                if (!renamed) {
                    appExecutors.getMainThread().execute(new Runnable() {
                        @Override
                        public final void run() {
                            showEditFailed();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onFileRenameScanned(String newTitle, Uri uri) {
    }

    /**
     * Takes the MediaStore id from the URI the scan returned and sets TITLE on that row, then
     * completes the callback directly, without posting to the main thread.
     */
    public void renameVideoTitle(String newTitle, RenameCallback callback, String path, Uri uri) {
        // parseId reads the last path segment, so a URI ending in /42 gives 42.
        long id = ContentUris.parseId(uri);
        ContentValues values = new ContentValues();
        values.put(TITLE, newTitle);
        resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, "_id=?",
                new String[]{"" + id});
        if (callback != null) {
            callback.onComplete();
        }
    }

    static void onFileDeleteScanned(String path, Uri uri) {
    }

    @SuppressLint("WrongConstant")
    public void notifyRenameDone(RenameCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Renames a directory within its parent, rescans every video under the old and new paths plus
     * the folder itself, and completes the callback when the folder path's scan result arrives. A
     * name already in use shows a toast; a failed rename or a path that is not a directory does
     * nothing visible.
     */
    public void renameFolder(VideoItem folder, String newTitle, RenameCallback callback) {
        try {
            File folderFile = new File(folder.getPath());
            if (folderFile.isDirectory()) {
                // The trimmed title becomes the name of a sibling directory.
                File newFolder = new File(folderFile.getParent(), newTitle.trim());
                if (newFolder.exists()) {
                    AppExecutors.getInstance().getMainThread()
                            .execute(new Runnable() {
                                @Override
                                public final void run() {
                                    showFolderNameExists();
                                }
                            });
                } else if (folderFile.renameTo(newFolder)) {
                    ArrayList<String> folders = new ArrayList<>();
                    folders.add(folderFile.getAbsolutePath());
                    folders.add(newFolder.getAbsolutePath());

                    // MediaStore may still list the videos under the old path at this point, so
                    // both prefixes are queried and every hit is rescanned.
                    List<VideoItem> videos = queryVideosInFolders(folders);
                    ArrayList<String> scannedPaths = new ArrayList<>();

                    for (VideoItem video : videos) {
                        if (video != null) {
                            scannedPaths.add(video.getPath());
                        } else {
                            return;
                        }
                    }
                    // The folder itself is added to the scan list; its completion is the one
                    // onFolderRenamed waits for.
                    scannedPaths.add(newFolder.getAbsolutePath());

                    MediaScannerConnection.scanFile(context,
                            scannedPaths.toArray(new String[scannedPaths.size()]),
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public final void onScanCompleted(String path, Uri uri) {
                                    onFolderRenamed(newFolder, callback, path, uri);
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion fires for every scanned path. Only the one equal to the renamed folder's absolute
     * path triggers the callback, so it runs once, on the main thread.
     */
    public void onFolderRenamed(File folder, RenameCallback callback, String path, Uri uri) {
        try {
            if (folder.getAbsolutePath().equals(path)) {
                appExecutors.getMainThread().execute(new Runnable() {
                    private final RenameCallback pendingCallback = callback;

                    @Override
                    public final void run() {
                        notifyRenameDone(pendingCallback);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static void onVideosDeletedScanned(String path, Uri uri) {
    }

    public void saveBitmapAsync(Bitmap bitmap) {
        // Null bitmaps and missing permission are rejected before queuing; the write runs on the
        // disk IO thread, and any throwable there is printed.
        if (bitmap == null || !AppUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        appExecutors.getDiskIO().execute(new Runnable() {
            private final Bitmap pendingBitmap = bitmap;

            @Override
            public final void run() {
                try {
                    saveBitmapToFile(pendingBitmap);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to the file given by BitmapStorage, replacing any
     * earlier content. If the stream cannot be opened, the method returns silently.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(BitmapStorage.getBitmapFile(context));
        } catch (Exception e) {
            return;
        }
        try {
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
                outputStream.close();

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } finally {
            try {
                // Closing again after a successful close has no effect on a FileOutputStream; this
                // call matters when compress or flush threw.
                outputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }

    }

    /**
     * Stores the keyword with the current time in milliseconds.
     */
    public void saveSearchHistory(String keyword) {
        SearchVideoHistoryDao dao = database.getSearchVideoHistoryDao();
        SearchVideoHistory history = new SearchVideoHistory();
        history.setSearchKeyWord(keyword);
        history.setTimeAdded(System.currentTimeMillis());
        dao.insert(history);
    }

    /**
     * Runs on the calling thread. The full list is posted to mediaVideosLive first so later
     * searchVideosAndNotify calls can reuse it, and a null query result filters to an empty list.
     */
    public void searchVideos(String keyword) {
        List<VideoItem> mediaVideos = queryMediaVideos();
        mediaVideosLive.postValue(mediaVideos);
        List<VideoItem> filterVideos = filterVideosByName(keyword, mediaVideos);
        searchResultsLive.postValue(filterVideos);
    }

    public void searchVideosAndNotify(String keyword, SearchResultListener listener) {
        // getValue returns the last value delivered on the main thread, so a list just posted may
        // not be visible yet; null yields an empty result.
        List<VideoItem> results = filterVideosByName(keyword, mediaVideosLive.getValue());
        searchResultsLive.postValue(results);
        if (listener != null) {
            appExecutors.getMainThread().execute(new Runnable() {
                private final String pendingKeyword = keyword;
                private final List pendingResults = results;

                @Override
                public final void run() {
                    listener.onSearchResults(pendingKeyword, pendingResults);
                }
            });
        }
    }

    /**
     * restore false hides the folders and true unhides them; see removeFolders.
     */
    public synchronized void removeFoldersAsync(List<VideoItem> folders, boolean restore) {
        if (folders != null && !folders.isEmpty()) {
            appExecutors.getNetworkIO().execute(new Runnable() {
                private final boolean pendingRestore = restore;
                private final List pendingVideos = folders;

                @Override
                public final void run() {
                    removeFolders(pendingRestore, pendingVideos);
                }
            });
        }
    }

    /**
     * Hiding inserts a HideVideoFolderFromScan row for each folder that is an existing directory,
     * and unhiding deletes rows by path. In both cases entries that are not directories are
     * skipped, and the folder list is refreshed only when at least one path qualified.
     */
    public void removeFolders(boolean restore, List<VideoItem> folders) {
        HideVideoFolderDao dao = database.getHideVideoFolderDao();
        if (!restore) {
            ArrayList<HideVideoFolderFromScan> hiddenFolders = new ArrayList<>();
            for (VideoItem folder : folders) {
                if (folder != null) {
                    try {
                        File folderFile = new File(folder.getPath());
                        if (folderFile.isDirectory()) {
                            HideVideoFolderFromScan hiddenFolder = new HideVideoFolderFromScan();
                            hiddenFolder.setBucketId(folder.getBucketId());
                            hiddenFolder.setPath(folder.getPath());
                            hiddenFolders.add(hiddenFolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!hiddenFolders.isEmpty()) {
                dao.insertAll(hiddenFolders);
                refreshVideoFolders();
            }
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (VideoItem folder : folders) {
            if (folder != null) {
                try {
                    File folderFile = new File(folder.getPath());
                    if (folderFile.isDirectory()) {
                        paths.add(folder.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!paths.isEmpty()) {
            dao.deleteByPaths(paths);
            refreshVideoFolders();
        }
    }

    /**
     * Raw types let callers pass any list; sortVideos sorts it in place before it is posted.
     */
    public void sortFolderVideos(List videos, Comparator comparator) {
        folderVideosLive.postValue(sortVideos(videos, comparator));
    }

    public void sortPrivateVideos(List videos, Comparator comparator) {
        privateVideosLive.postValue(sortVideos(videos, comparator));
    }

    /**
     * Builds one folder entry per MediaStore bucket. It first collects bucket ids in cursor order,
     * then for each bucket reads its most recently modified video and copies that video's fields
     * onto a folder item. There is no permission check here.
     */
    public List<VideoItem> queryVideoFolders() {
        Cursor cursorFolder = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"bucket_id"},
                null, null, null);
        List<VideoItem> folders = new ArrayList<VideoItem>();
        if (cursorFolder == null) {
            return folders;
        }
        // LinkedHashSet drops repeated bucket ids while keeping first-seen order, so folders
        // appear in the order the first query returned them.
        Set<String> idSet = new LinkedHashSet<>();
        while (cursorFolder.moveToNext()) {
            String bucketId = cursorFolder.getString(0);
            idSet.add(bucketId);
        }
        cursorFolder.close();
        ArrayList<String> idList = new ArrayList(idSet);
        String[] projection = new String[]{_ID, DATA, DISPLAY_NAME, TITLE, DURATION, RESOLUTION, BUCKET_ID, BUCKET_DISPLAY_NAME, SIZE, DATE_ADDED};
        for (int i = 0; i < idList.size(); i++) {
            Cursor countCursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    BUCKET_ID + " =?",
                    new String[]{idList.get(i)},
                    MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            if (countCursor == null) {
                continue;
            }
            if (countCursor.moveToNext()) {
                VideoItem videoFolder = VideoItem.createFolder();
                // The count comes from the files on disk in that folder with .mp4, .gif or .mkv
                // names, not from the bucket's MediaStore rows, so the two can differ. Example: a
                // folder holding a.mp4, b.mkv and c.avi counts 2.
                videoFolder.setVideoCount(listVideoFiles(new File(countCursor.getString(1)
                        .substring(0, countCursor.getString(1).lastIndexOf("/")))).size());
                videoFolder.setId(countCursor.getInt(0));
                videoFolder.setPath(new File(countCursor.getString(1)).getParent());
                // Column positions follow the projection: 0 _ID, 1 DATA, 3 TITLE, 4 DURATION, 5
                // RESOLUTION, 6 BUCKET_ID, 7 BUCKET_DISPLAY_NAME, 8 SIZE, 9 DATE_ADDED. The
                // display name is the bucket name, and the path is the newest video's parent
                // folder.
                videoFolder.setDisplayName(countCursor.getString(7));
                videoFolder.setTitle(countCursor.getString(3));
                videoFolder.setDuration(countCursor.getLong(4));
                videoFolder.setResolution(countCursor.getString(5));
                videoFolder.setBucketId(countCursor.getString(6));
                videoFolder.setBucketName(countCursor.getString(7));
                videoFolder.setSize(countCursor.getLong(8));
                videoFolder.setDateAdded(countCursor.getLong(9));
                folders.add(videoFolder);
            }
            countCursor.close();
        }
        return folders;
    }

    /**
     * Deletes one regular file, rescans its path so MediaStore drops it, and sends a local
     * broadcast carrying the deleted path under key_path. A path that is not an existing file is
     * ignored silently, and a failed delete shows a toast.
     */
    public void deleteVideoFile(VideoItem video) {
        try {
            File videoFile = new File(video.getPath());
            if (videoFile.isFile() && videoFile.exists()) {
                if (videoFile.delete()) {
                    MediaScannerConnection.scanFile(context,
                            new String[]{videoFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    onFileDeleteScanned(path, uri);
                                }
                            });
                    Intent intent = new Intent("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.delete_current_video");
                    intent.putExtra("key_path", videoFile.getAbsolutePath());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    appExecutors.getMainThread().execute(new Runnable() {
                        @Override
                        public final void run() {
                            showDeleteFailedLater();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each listed file, then removes the private-folder records for the deleted paths and
     * rescans them. Failed deletions are not reported.
     */
    public void deleteVideoFiles(List<VideoItem> videos) {
        ArrayList<String> deletedFiles = new ArrayList<String>();
        for (VideoItem video : videos) {
            if (video != null && !TextUtils.isEmpty(video.getPath())) {
                try {
                    File videoFile = new File(video.getPath());
                    if (videoFile.isFile() && videoFile.exists()) {
                        boolean deleted = videoFile.delete();
                        if (deleted) {
                            deletedFiles.add(videoFile.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!deletedFiles.isEmpty()) {
            database.getPrivateFolderDao().deleteByPaths(deletedFiles);
            MediaScannerConnection.scanFile(context,
                    deletedFiles.toArray(new String[deletedFiles.size()]), null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            onPermanentDeleteScanned(path, uri);
                        }
                    });
        }
    }

    static void onPermanentDeleteScanned(String path, Uri uri) {
    }

    public void removeSearchRecord(SearchVideoHistory history) {
        database.getSearchVideoHistoryDao().deleteById(history.getId());
    }

    /**
     * Treats each item's path as a folder and deletes the video files directly inside it; items
     * that are not directories are skipped after the now-playing check. Deleted paths are
     * rescanned, handed to PlaybackDataHolder and announced by a local broadcast, and any failed
     * delete shows one toast.
     */
    public void deleteVideoFilesPermanently(List<VideoItem> videos) {
        boolean allDeleted = true;
        ArrayList<String> deleted = new ArrayList<String>();
        for (VideoItem video : videos) {
            if (video != null) {
                String jsonVideo = PreferenceManager.getDefaultSharedPreferences(context).getString("MyRecentInfo", "");
                VideoItem videoItem = new Gson().fromJson(jsonVideo, VideoItem.class);
                // The now-playing comparison uses the item's own path, which here is a folder
                // path.
                if (videoItem != null && videoItem.getPath().equals(video.getPath())) {
                    Intent startServiceIntent = new Intent(context, VideoService.class);
                    AppSettings.setBackgroundPlay(false);
                    startServiceIntent.putExtra("ext_action", 0);
                    context.stopService(startServiceIntent);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MyRecentInfo", "").commit();
                        }
                    }, 100);
                }

                try {
                    File videoFile = new File(video.getPath());
                    if (!videoFile.isDirectory()) {
                        continue;
                    }
                    File[] files = videoFile.listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        try {
                            if (file != null && AppUtils.isVideoFile(file) && file.exists()) {
                                boolean success = file.delete();
                                if (success) {
                                    deleted.add(file.getAbsolutePath());
                                } else {
                                    // One failed file marks the whole batch as failed, but the
                                    // remaining files are still attempted.
                                    allDeleted = false;
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!deleted.isEmpty()) {
            MediaScannerConnection.scanFile(context, deleted.toArray(new String[deleted.size()]),
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            onVideosDeletedScanned(path, uri);
                        }
                    });
            PlaybackDataHolder.getInstance().setPlaylists(deleted);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.list_video_deleted"));
        }
        if (!allDeleted) {
            appExecutors.getMainThread().execute(new Runnable() {
                @Override
                public final void run() {
                    showDeleteFailedMessage();
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    public void showDeleteFailedMessage() {
        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.can_not_delete_video, LanguageUtils.getLanguage(context)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes each listed video file, first stopping playback if it is the saved recent video,
     * then rescans, updates PlaybackDataHolder and broadcasts. A single toast reports that at
     * least one delete failed.
     */
    public void deleteVideoListNow(List<VideoItem> videos) {
        boolean allDeleted = true;
        ArrayList<String> deleted = new ArrayList<String>();
        for (VideoItem video : videos) {
            if (video != null) {
                String jsonVideo = PreferenceManager.getDefaultSharedPreferences(context).getString("MyRecentInfo", "");
                VideoItem videoItem = new Gson().fromJson(jsonVideo, VideoItem.class);
                if (videoItem != null && videoItem.getPath().equals(video.getPath())) {
                    Intent startServiceIntent = new Intent(context, VideoService.class);
                    AppSettings.setBackgroundPlay(false);
                    startServiceIntent.putExtra("ext_action", 0);
                    context.stopService(startServiceIntent);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MyRecentInfo", "").commit();
                        }
                    }, 100);
                }

                try {
                    File videoFile = new File(video.getPath());
                    if (videoFile.isFile() && videoFile.exists()) {
                        boolean success = videoFile.delete();
                        if (success) {
                            deleted.add(videoFile.getAbsolutePath());
                        } else {
                            allDeleted = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!deleted.isEmpty()) {
            MediaScannerConnection.scanFile(context, deleted.toArray(new String[deleted.size()]),
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // Called once per scanned path, so deleting several files notifies the
                            // controller several times.
                            PlaybackController.getInstance().onVideosDeleted();
                        }
                    });
            PlaybackDataHolder.getInstance().setPlaylists(deleted);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.list_video_deleted"));
        }
        if (!allDeleted) {
            appExecutors.getMainThread().execute(new Runnable() {
                @Override
                public final void run() {
                    showDeleteFailed();
                }
            });
        }
    }

}
