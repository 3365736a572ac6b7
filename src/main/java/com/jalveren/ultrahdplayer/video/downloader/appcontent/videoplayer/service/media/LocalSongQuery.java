/*
 * Looks up audio entries in the device MediaStore and turns each row into a VideoItem. It picks
 * which files to ask for from one of four sources: folder entries stored in the app database, the
 * entries of a stored playlist, one folder path, or a list of folder paths. The first two build an
 * exact-path IN filter. The last two build a pair of LIKE patterns per folder that keeps only
 * files directly inside it, and apply a sort order read from AppSettings. Every query method
 * checks the storage permission first, then reads the same eleven columns row by row into a new
 * list, locking the shared instance so calls run one at a time.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util.AppSettings;
import app.util.AppUtils;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppExecutors;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.AppDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.FolderInfo;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.MusicInPlayList;

import model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalSongQuery {
    /**
     * Monitor held while getInstance creates the shared instance.
     */
    private static final Object lock = new Object();
    private static LocalSongQuery instance;

    private static Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Used in the shown code only for the storage permission checks.
     */
    private final Context context;
    /**
     * Runs every MediaStore query made by this class.
     */
    private final ContentResolver resolver;
    private final AppExecutors settings;
    /**
     * Source of the stored folder entries and playlist entries that supply file paths for the
     * exact-path lookups.
     */
    private final AppDatabase database;

    private LocalSongQuery(Context context, ContentResolver resolver,
                           AppExecutors settings, AppDatabase database) {
        this.context = context;
        this.resolver = resolver;
        this.settings = settings;
        this.database = database;
    }

    /**
     * Returns the shared instance, building it from these arguments only while none exists. Once
     * it is set, the arguments of later calls are ignored and the existing object comes back.
     */
    public static LocalSongQuery getInstance(Context context, ContentResolver resolver,
                                             AppExecutors settings, AppDatabase database) {
        if (instance == null) {
            synchronized (lock) {
                instance = new LocalSongQuery(context, resolver, settings, database);
            }
        }

        return instance;
    }

    /**
     * Returns the MediaStore audio rows whose file path equals a non-empty cover path of a folder
     * entry stored in the app database, sorted by display name ignoring case. It gives an empty
     * list without the storage permission, and null when the database has no entries or none with
     * a cover path, so callers must handle both.
     */
    public synchronized List<VideoItem> getSavedSongs() {
        // The synchronized modifier and this block lock the same instance monitor; the lock is
        // re-entrant, so the nesting adds no second wait.
        synchronized (this) {
            List<VideoItem> videoItems = new ArrayList<>();
            if (!AppUtils.hasPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return videoItems;
            }
            // A null result from the DAO is treated the same as an empty table.
            List<FolderInfo> displayFolders = database.getVideoDao().getAll();
            if (displayFolders == null || displayFolders.isEmpty()) {
                return null;
            }
            List<String> useBucket = new ArrayList<>();
            // Null entries and blank cover paths are skipped, so they never become empty-string
            // arguments in the query.
            for (FolderInfo info : displayFolders) {
                if (info != null && !TextUtils.isEmpty(info.getCoverPath())) {
                    useBucket.add(info.getCoverPath());
                }
            }
            if (useBucket.isEmpty()) {
                return null;
            }

            String[] args = useBucket.toArray(new String[useBucket.size()]);
            // One placeholder per path keeps the paths out of the SQL text. With three paths this
            // yields DATA IN (?,?,?), and args holds the three paths in the same order.
            String questionMarks = TextUtils.join(",", Collections.nCopies(args.length, "?"));
            String selection = MediaStore.Audio.Media.DATA + " IN (" + questionMarks + ")";
            // Requests eleven columns from external audio, matching each path exactly and sorting
            // case-insensitively by display name, so b.mp3 still comes after A.mp3.
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.AudioColumns.TITLE,
                            MediaStore.Audio.AudioColumns.DURATION,
                            MediaStore.Audio.AudioColumns.ALBUM_ID,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.AudioColumns.SIZE,
                            MediaStore.Audio.Media.DATE_ADDED,
                            MediaStore.Audio.AudioColumns.BOOKMARK
                    },
                    selection,
                    args,
                    MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE ASC");
            try {
                if (cursor != null) {
                    // The result of moveToFirst is not checked. With zero rows the first read
                    // below throws, and the outer catch returns the still-empty list.
                    cursor.moveToFirst();
                    int dataId = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int displayNameId = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int titleId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    int idId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int durationId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                    int sizeId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE);
                    int dateAddedId = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                    int bookmarkId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.BOOKMARK);
                    // Unlike the indexes above, these three throw if the column is absent; that
                    // also lands in the outer catch and yields an empty list, where getColumnIndex
                    // would give -1 instead.
                    int artistId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                    int albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                    int albumArtId = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);

                    // Each pass reads the current row and adds exactly one item, stopping once
                    // moveToNext reports no further row.
                    while (true) {
                        // These reads sit before the per-row try, so a failure here skips that
                        // catch and goes to the outer one.
                        String data = cursor.getString(dataId);
                        String displayName = cursor.getString(displayNameId);
                        String title = cursor.getString(titleId);
                        int id = cursor.getInt(idId);
                        long duration = cursor.getLong(durationId);
                        long size = cursor.getLong(sizeId);
                        long dateAdded = cursor.getLong(dateAddedId);
                        long bookmark = cursor.getLong(bookmarkId);
                        String artist = cursor.getString(artistId);
                        String album = cursor.getString(albumId);
                        long albumArtIdNum = cursor.getLong(albumArtId);
                        String albumArt = ContentUris.withAppendedId(albumArtUri, albumArtIdNum).toString();
                        try {
                            VideoItem videoItem = VideoItem.create();
                            videoItem.setFilePath(data);
                            videoItem.setDisplayName(displayName);
                            videoItem.setTitle(title);
                            videoItem.setId(id);
                            videoItem.setDuration(duration);
                            videoItem.setSize(size);
                            videoItem.setDateAdded(dateAdded);
                            videoItem.setBookmark(bookmark);
                            videoItem.setArtist(artist);
                            // The album id is narrowed from long to int for the item, while the
                            // album art URI above uses the full long value.
                            videoItem.setAlbumId((int) albumArtIdNum);
                            videoItem.setAlbum(album);
                            videoItem.setAlbumArt(albumArt);

                            videoItems.add(videoItem);

                            String bucketId = "";

                            new StringBuilder().append("file path: ").append(data);
                            new StringBuilder().append("duration: ").append(duration);
                            new StringBuilder().append("id: ").append(id);
                            new StringBuilder().append("display name: ").append(displayName);
                            new StringBuilder().append("title: ").append(title);
                            new StringBuilder().append("bucketId: ").append(bucketId);
                            new StringBuilder().append("artist: ").append(artist);
                            // The normal exit: the list is returned right after the last row is
                            // added.
                            if (!cursor.moveToNext()) {
                                return videoItems;
                            }
                        } catch (Exception e) {
                            // A failure while filling one item prints the trace and returns the
                            // rows already collected, dropping the rest.
                            e.printStackTrace();
                            return videoItems;
                        }
                    }
                }
            } catch (Exception e) {
                // Any read error outside the per-row try, including the empty-result case, ends
                // here with the rows collected so far.
                return videoItems;
            } finally {
                // Runs before any of the returns above completes, so the cursor is closed on every
                // path that opened one.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }

            // Reached only when the query returned a null cursor, since a non-null cursor always
            // leaves through a return inside the try; the result is then an empty list.
            return videoItems;
        }
    }

    /**
     * Same lookup as getSavedSongs, but the exact paths come from the entries stored for this
     * playlist id. It gives an empty list without the permission, and null when the playlist has
     * no entries or none with a non-empty path.
     */
    public synchronized List<VideoItem> getSongsByPlaylist(int id) {
        synchronized (this) {
            List<VideoItem> videoItems = new ArrayList<>();
            if (!AppUtils.hasPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return videoItems;
            }
            // A stored path with no matching MediaStore row is simply absent from the result.
            List<MusicInPlayList> currentFolders = database.getMusicInPlayListDao().getMusicByPlaylistId(id);
            if (currentFolders == null || currentFolders.isEmpty()) {
                return null;
            }
            List<String> useBucket = new ArrayList<>();
            for (MusicInPlayList info : currentFolders) {
                // Null entries and blank paths are skipped. Two entries with the same path add two
                // placeholders, but the row is still returned once, since IN matches each row at
                // most once.
                if (info != null && !TextUtils.isEmpty(info.getPath())) {
                    useBucket.add(info.getPath());
                }
            }
            if (useBucket.isEmpty()) {
                return null;
            }
            String[] args = useBucket.toArray(new String[useBucket.size()]);
            String questionMarks = TextUtils.join(",", Collections.nCopies(args.length, "?"));
            String selection = MediaStore.Audio.Media.DATA + " IN (" + questionMarks + ")";
            // Same projection and name-based ordering as getSavedSongs, so the order of the
            // database entries is not kept; results come back sorted by display name.
            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.AudioColumns.TITLE,
                            MediaStore.Audio.AudioColumns.DURATION,
                            MediaStore.Audio.AudioColumns.ALBUM_ID,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.AudioColumns.SIZE,
                            MediaStore.Audio.Media.DATE_ADDED,
                            MediaStore.Audio.AudioColumns.BOOKMARK
                    },
                    selection,
                    args,
                    MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE ASC");
            try {
                if (cursor != null) {
                    // As in getSavedSongs, an empty result makes the first read throw into the
                    // outer catch, returning an empty list.
                    cursor.moveToFirst();
                    int dataId = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int displayNameId = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int titleId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    int idId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int durationId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                    int sizeId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE);
                    int dateAddedId = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                    int bookmarkId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.BOOKMARK);
                    int artistId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                    int albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                    int albumArtId = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);

                    while (true) {
                        String data = cursor.getString(dataId);
                        String displayName = cursor.getString(displayNameId);
                        String title = cursor.getString(titleId);
                        int videoId = cursor.getInt(idId);
                        long duration = cursor.getLong(durationId);
                        long size = cursor.getLong(sizeId);
                        long dateAdded = cursor.getLong(dateAddedId);
                        long bookmark = cursor.getLong(bookmarkId);
                        String artist = cursor.getString(artistId);
                        String album = cursor.getString(albumId);
                        long albumArtIdNum = cursor.getLong(albumArtId);
                        String albumArt = ContentUris.withAppendedId(albumArtUri, albumArtIdNum).toString();
                        try {
                            VideoItem videoItem = VideoItem.create();
                            videoItem.setFilePath(data);
                            videoItem.setDisplayName(displayName);
                            videoItem.setTitle(title);
                            videoItem.setId(videoId);
                            videoItem.setDuration(duration);
                            videoItem.setSize(size);
                            videoItem.setDateAdded(dateAdded);
                            videoItem.setBookmark(bookmark);
                            videoItem.setArtist(artist);
                            videoItem.setAlbumId((int) albumArtIdNum);
                            videoItem.setAlbum(album);
                            videoItem.setAlbumArt(albumArt);

                            videoItems.add(videoItem);

                            String bucketId = "";

                            new StringBuilder().append("file path: ").append(data);
                            new StringBuilder().append("duration: ").append(duration);
                            new StringBuilder().append("id: ").append(videoId);
                            new StringBuilder().append("display name: ").append(displayName);
                            new StringBuilder().append("title: ").append(title);
                            new StringBuilder().append("bucketId: ").append(bucketId);
                            new StringBuilder().append("artist: ").append(artist);
                            // The loop ends once no row follows the one just added.
                            if (!cursor.moveToNext()) {
                                return videoItems;
                            }
                        } catch (Exception e) {
                            // A failure while filling one item returns only the items gathered
                            // before it.
                            e.printStackTrace();
                            return videoItems;
                        }
                    }
                }
            } catch (Exception e) {
                return videoItems;
            } finally {
                // Closes the cursor on every exit path, including the early returns inside the
                // loop.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Only reached for a null cursor, giving an empty list.
            return videoItems;
        }
    }

    /**
     * Returns the audio files lying directly in folderPath, not in its subfolders, in the order
     * chosen by the music sort setting. Unlike the other lookups, a missing permission returns
     * null rather than an empty list; a null or empty folderPath also returns null.
     */
    public synchronized List<VideoItem> getSongsInFolder(String folderPath) {
        synchronized (this) {
            List<VideoItem> videoItems = new ArrayList<>();
            if (!AppUtils.hasPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return null;
            }

            if (TextUtils.isEmpty(folderPath)) {
                return null;
            }
            String selection;
            String[] args;
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.BOOKMARK
            };

            String orderBy;
            // Maps the stored sort code to an ORDER BY clause: 1 is name Z to A, and 2 and 3 are
            // date added oldest and newest first. 4 and 5 are size smallest and largest first, 6
            // and 7 are duration shortest and longest first. Any other value, including 0, falls
            // back to name A to Z ignoring case.
            switch (AppSettings.getSortTypeListMusic()) {
                case 1:
                    orderBy = MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE DESC";
                    break;
                case 2:
                    orderBy = MediaStore.Audio.Media.DATE_ADDED + " ASC";
                    break;
                case 3:
                    orderBy = MediaStore.Audio.Media.DATE_ADDED + " DESC";
                    break;
                case 4:
                    orderBy = MediaStore.Audio.Media.SIZE + " ASC";
                    break;
                case 5:
                    orderBy = MediaStore.Audio.Media.SIZE + " DESC";
                    break;
                case 6:
                    orderBy = MediaStore.Audio.Media.DURATION + " ASC";
                    break;
                case 7:
                    orderBy = MediaStore.Audio.Media.DURATION + " DESC";
                    break;
                default:
                    orderBy = MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";
                    break;
            }

            new StringBuilder().append("getMusicInFolder: folderPath = ").append(folderPath);
            // The first pattern takes every path under the folder, and the second removes those
            // with another slash after it. For /sdcard/Music, /sdcard/Music/a.mp3 is kept, while
            // /sdcard/Music/Rock/b.mp3 matches both patterns and is left out. A trailing slash in
            // folderPath would give /sdcard/Music//%, which needs a double slash in the stored
            // path.
            selection = MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?";
            args = new String[]{
                    folderPath + "/%",
                    folderPath + "/%/%"
            };

            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    args,
                    orderBy);
            try {
                if (cursor != null) {
                    // The result of moveToFirst is ignored; with no rows the first read throws,
                    // and the outer catch returns the empty list.
                    cursor.moveToFirst();

                    int dataId = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int displayNameId = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int titleId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    int idId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int durationId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                    int sizeId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE);
                    int dateAddedId = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                    int bookmarkId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.BOOKMARK);
                    int artistId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                    int albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                    int albumArtId = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);

                    // Ends when reading past the last row throws, which returns the collected list
                    while (true) {
                        String data = cursor.getString(dataId);
                        String displayName = cursor.getString(displayNameId);
                        String title = cursor.getString(titleId);
                        int id = cursor.getInt(idId);
                        long duration = cursor.getLong(durationId);
                        long size = cursor.getLong(sizeId);
                        long dateAdded = cursor.getLong(dateAddedId);
                        long bookmark = cursor.getLong(bookmarkId);
                        String artist = cursor.getString(artistId);
                        String album = cursor.getString(albumId);
                        long albumArtIdNum = cursor.getLong(albumArtId);
                        String albumArt = ContentUris.withAppendedId(albumArtUri, albumArtIdNum).toString();

                        try {
                            VideoItem videoItem = VideoItem.create();
                            videoItem.setFilePath(data);
                            videoItem.setDisplayName(displayName);
                            videoItem.setTitle(title);
                            videoItem.setId(id);
                            videoItem.setDuration(duration);
                            videoItem.setSize(size);
                            videoItem.setDateAdded(dateAdded);
                            videoItem.setBookmark(bookmark);
                            videoItem.setArtist(artist);
                            videoItem.setAlbumId((int) albumArtIdNum);
                            videoItem.setAlbum(album);
                            videoItem.setAlbumArt(albumArt);

                            videoItems.add(videoItem);

                            String bucketId = "";

                            new StringBuilder().append("file path: ").append(data);
                            new StringBuilder().append("duration: ").append(duration);
                            new StringBuilder().append("id: ").append(id);
                            new StringBuilder().append("display name: ").append(displayName);
                            new StringBuilder().append("title: ").append(title);
                            new StringBuilder().append("bucketId: ").append(bucketId);
                            new StringBuilder().append("artist: ").append(artist);
                            cursor.moveToNext();
                        } catch (Exception e) {
                            // Errors while filling an item print the trace and return the items
                            // already built.
                            e.printStackTrace();
                            return videoItems;
                        }

                    }
                }
            } catch (Exception e) {
                // Also the normal way out of the loop: the read past the last row sits outside the
                // per-row try, so it lands here and returns the full list without printing a stack
                // trace.
                return videoItems;
            } finally {
                // Closes the cursor on every exit, including the returns inside the loop and the
                // catch blocks.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            // Reached only when the query returns a null cursor; the result is then an empty list.
            return videoItems;
        }
    }

    /**
     * Returns the audio files lying directly in any of the given folders, ordered by the music
     * sort setting. A missing permission gives an empty list and a null or empty folders list
     * gives null. A list holding only null or empty paths gives an empty list.
     */
    public synchronized List<VideoItem> getSongsInFolders(List<String> folders) {
        synchronized (this) {
            List<VideoItem> videoItems = new ArrayList<>();
            if (!AppUtils.hasPermission(this.context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return videoItems;
            }

            if (folders == null || folders.isEmpty()) {
                return null;
            }
            String orderBy;
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.BOOKMARK
            };

            // Same sort-code-to-ORDER-BY mapping as getSongsInFolder.
            switch (AppSettings.getSortTypeListMusic()) {
                case 1:
                    orderBy = MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE DESC";
                    break;
                case 2:
                    orderBy = MediaStore.Audio.Media.DATE_ADDED + " ASC";
                    break;
                case 3:
                    orderBy = MediaStore.Audio.Media.DATE_ADDED + " DESC";
                    break;
                case 4:
                    orderBy = MediaStore.Audio.Media.SIZE + " ASC";
                    break;
                case 5:
                    orderBy = MediaStore.Audio.Media.SIZE + " DESC";
                    break;
                case 6:
                    orderBy = MediaStore.Audio.Media.DURATION + " ASC";
                    break;
                case 7:
                    orderBy = MediaStore.Audio.Media.DURATION + " DESC";
                    break;
                default:
                    orderBy = MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";
                    break;
            }

            // Builds one LIKE / NOT LIKE pair per non-empty folder, joined with OR and never
            // parenthesized; SQL binds AND tighter than OR, so each pair still applies to its own
            // folder.
            StringBuilder selectionBuilder = new StringBuilder();
            List<String> argsBuilder = new ArrayList<>();
            // A folder listed twice adds a second identical pair, but each file still appears
            // once, since the OR only filters rows.
            for (String path : folders) {
                if (!TextUtils.isEmpty(path)) {
                    // An empty builder marks the first clause, which gets no leading OR.
                    if (TextUtils.isEmpty(selectionBuilder)) {
                        selectionBuilder.append(MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?");
                    } else {
                        selectionBuilder.append(" OR " + MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?");
                    }

                    // For folders /a and /b the selection becomes DATA LIKE ? AND DATA NOT LIKE ?
                    // OR DATA LIKE ? AND DATA NOT LIKE ?, with args /a/%, /a/%/%, /b/%, /b/%/%.
                    // The args stay in step with the placeholders because each pair adds exactly
                    // two.
                    argsBuilder.add(path + "/%");
                    argsBuilder.add(path + "/%/%");
                }
            }
            // Every path was null or empty, so no clause exists, and the empty list is returned
            // before any query is made.
            if (TextUtils.isEmpty(selectionBuilder)) {
                return videoItems;
            }
            String selection = selectionBuilder.toString();
            String[] args = argsBuilder.toArray(new String[argsBuilder.size()]);

            Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    args,
                    orderBy);
            try {
                if (cursor != null) {
                    // With no matching rows the first read below throws, and the outer catch
                    // returns the empty list.
                    cursor.moveToFirst();

                    int dataId = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int displayNameId = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int titleId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    int idId = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int durationId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                    int sizeId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE);
                    int dateAddedId = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                    int bookmarkId = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.BOOKMARK);
                    int artistId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                    int albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                    int albumArtId = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID);

                    // Ends when reading past the last row throws, which returns the collected list
                    while (true) {
                        String data = cursor.getString(dataId);
                        String displayName = cursor.getString(displayNameId);
                        String title = cursor.getString(titleId);
                        int id = cursor.getInt(idId);
                        long duration = cursor.getLong(durationId);
                        long size = cursor.getLong(sizeId);
                        long dateAdded = cursor.getLong(dateAddedId);
                        long bookmark = cursor.getLong(bookmarkId);
                        String artist = cursor.getString(artistId);
                        String album = cursor.getString(albumId);
                        long albumArtIdNum = cursor.getLong(albumArtId);
                        String albumArt = ContentUris.withAppendedId(albumArtUri, albumArtIdNum).toString();

                        try {
                            VideoItem videoItem = VideoItem.create();
                            videoItem.setFilePath(data);
                            videoItem.setDisplayName(displayName);
                            videoItem.setTitle(title);
                            videoItem.setId(id);
                            videoItem.setDuration(duration);
                            videoItem.setSize(size);
                            videoItem.setDateAdded(dateAdded);
                            videoItem.setBookmark(bookmark);
                            videoItem.setArtist(artist);
                            videoItem.setAlbumId((int) albumArtIdNum);
                            videoItem.setAlbum(album);
                            videoItem.setAlbumArt(albumArt);

                            videoItems.add(videoItem);

                            String bucketId = "";

                            new StringBuilder().append("file path: ").append(data);
                            new StringBuilder().append("duration: ").append(duration);
                            new StringBuilder().append("id: ").append(id);
                            new StringBuilder().append("display name: ").append(displayName);
                            new StringBuilder().append("title: ").append(title);
                            new StringBuilder().append("bucketId: ").append(bucketId);
                            new StringBuilder().append("artist: ").append(artist);
                            cursor.moveToNext();
                        } catch (Exception e) {
                            // A failure while filling an item returns only the items collected
                            // before it.
                            e.printStackTrace();
                            return videoItems;
                        }

                    }
                }
            } catch (Exception e) {
                // Also the normal way out of the loop: the read past the last row throws outside
                // the per-row try, so it ends here with the full list and no printed stack trace.
                return videoItems;
            } finally {
                // Closes the cursor on each way out of the try, including the returns inside it.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

            }
            // Only hit when resolver.query gives back null, yielding an empty list.
            return videoItems;
        }
    }
}
