/*
 * Stand-in for Android's media provider (com.android.providers.media.MediaProvider), which
 * Robolectric lacks. A small SQLite-backed ContentProvider registered under
 * MediaStore's authority ("media") by tests, e.g.
 *   Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
 * It answers query/insert/update/delete on MediaStore.Video.Media and MediaStore.Audio.Media URIs
 * (any volume; whole table or one row by id). An insert that names a file in _data gets the
 * columns Android's media scanner would fill from that file (display name, title, bucket id and
 * name, size, dates); scanFile() does what a scan of one path does: add or refresh the row of an
 * existing file, drop the rows of a file that is gone or lies in a hidden folder (a part of its
 * path starts with ".").
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final int VIDEO = 1;
    private static final int VIDEO_ID = 2;
    private static final int AUDIO = 3;
    private static final int AUDIO_ID = 4;

    private static final String TABLE_VIDEO = "video";
    private static final String TABLE_AUDIO = "audio";

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only video and audio media uris match here. Any other MediaStore uri, such as images,
        // gets null from query and insert and 0 from update and delete, whereas Android's media
        // provider serves those collections.
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", AUDIO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database has no name, so SQLiteOpenHelper keeps it in memory and its rows last only
        // as long as this provider instance; Android's media provider keeps its database on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, duration INTEGER, resolution TEXT, width INTEGER, height INTEGER,"
                        + " bucket_id TEXT, bucket_display_name TEXT, bookmark INTEGER, album TEXT, artist TEXT)");
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER, duration INTEGER, album TEXT, album_id INTEGER, artist TEXT,"
                        + " bookmark INTEGER, is_music INTEGER DEFAULT 1, bucket_id TEXT, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case VIDEO:
                return "vnd.android.cursor.dir/video";
            case VIDEO_ID:
                return "vnd.android.cursor.item/video";
            case AUDIO:
                return "vnd.android.cursor.dir/audio";
            case AUDIO_ID:
                return "vnd.android.cursor.item/audio";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(match));
        if (match == VIDEO_ID || match == AUDIO_ID) {
            builder.appendWhere("_id = " + ContentUris.parseId(uri));
        }
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != VIDEO && match != AUDIO) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(data)) {
            fillFromFile(row, new File(data));
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = -1;
        if (!TextUtils.isEmpty(data)) {
            id = findId(db, table(match), data);
        }
        if (id >= 0) {
            db.update(table(match), row, "_id = ?", new String[]{String.valueOf(id)});
        } else {
            id = db.insert(table(match), null, row);
        }
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return 0;
        }
        int count = helper.getWritableDatabase().update(table(match), values, where(uri, match, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return 0;
        }
        int count = helper.getWritableDatabase().delete(table(match), where(uri, match, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * What the media scanner does for one path: a file that exists gets its row added or refreshed
     * (video or audio by its table {@code collection}), a file that is gone loses its rows.
     * Returns the row's uri, or null when the file is gone.
     */
    public static Uri scanFile(Context context, Uri collection, String path) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(path);
        // Only a path part starting with a dot marks a file hidden here. Android's media scanner
        // also skips folders that hold a .nomedia file, which this check does not look for.
        if (file.isFile() && !file.getAbsolutePath().contains(File.separator + ".")) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // The row gets only what fillFromFile derives from the path and the file. Duration,
            // width, height, resolution and mime_type stay empty, whereas a real scan reads them
            // from the media.
            return resolver.insert(collection, values);
        }
        resolver.delete(collection, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
        return null;
    }

    private static void fillFromFile(ContentValues row, File file) {
        String name = file.getName();
        putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
        int dot = name.lastIndexOf('.');
        putIfAbsent(row, MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            putIfAbsent(row, "bucket_display_name", parent.getName());
            putIfAbsent(row, "bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        }
        if (!row.containsKey(MediaStore.MediaColumns.SIZE)) {
            row.put(MediaStore.MediaColumns.SIZE, file.length());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        }
    }

    private static void putIfAbsent(ContentValues row, String key, String value) {
        if (!row.containsKey(key)) {
            row.put(key, value);
        }
    }

    private static long findId(SQLiteDatabase db, String table, String data) {
        Cursor cursor = db.query(table, new String[]{"_id"}, "_data = ?", new String[]{data}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static String table(int match) {
        return match == AUDIO || match == AUDIO_ID ? TABLE_AUDIO : TABLE_VIDEO;
    }

    private static String where(Uri uri, int match, String selection) {
        if (match != VIDEO_ID && match != AUDIO_ID) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
