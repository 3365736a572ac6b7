/*
 * Defines the SQLite schema for nine tables through Room and supplies the database's DAO
 * instances. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates
 * the tables, then hands that delegate to the configured SQLite helper factory. On each open, the
 * delegate stores the connection and starts the invalidation tracker before any user callback
 * runs. clearAllTables empties every table in one transaction, then checkpoints and vacuums the
 * file. The DAO getters build each DAO lazily, once per database instance, and pass this database
 * so the DAOs share its connection and invalidation tracker.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The table names are repeated separately in createAllTables, dropAllTables, onValidateSchema,
 * clearAllTables and createInvalidationTracker. Adding or renaming a table means changing every
 * one of those places consistently.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * This field and the five below cache lazily built DAOs. They are volatile so that the
   * unsynchronized first read in each getter sees a fully constructed instance published by
   * another thread.
   */
  private volatile VideoHistoryDao videoHistoryDao;

  private volatile SearchVideoHistoryDao searchVideoHistoryDao;

  private volatile HideVideoFolderDao hideVideoFolderDao;

  private volatile PrivateFolderDao privateFolderDao;

  private volatile MusicInPlayListQueryDao musicInPlayListQueryDao;

  private volatile VideoDao videoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 is the schema version Room compares with the version stored in the file to decide
    // whether migrations must run. The first hash passed after the delegate must equal the one
    // inserted into room_master_table in createAllTables. Room compares the stored hash on open to
    // detect a schema that changed without a version bump.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created. The column order matches the explicit
        // column list of the INSERT in VideoHistoryDaoImpl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoHistory` (`duration` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `seen_duration` INTEGER NOT NULL, `video_id` INTEGER NOT NULL, `video_path` TEXT)");
        // video_id is unique, so each video has at most one history row. Combined with the DAO's
        // INSERT OR REPLACE, saving history for a video that already has a row deletes the old row
        // and inserts the new one.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VideoHistory_video_id` ON `VideoHistory` (`video_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchVideoHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_key_word` TEXT, `time_added` INTEGER NOT NULL)");
        // A repeated search term cannot add a second row. search_key_word is nullable, and SQLite
        // unique indexes treat NULLs as distinct, so several NULL keywords can coexist.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchVideoHistory_search_key_word` ON `SearchVideoHistory` (`search_key_word`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchMusicHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_key_word` TEXT, `time_added` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SearchMusicHistory_search_key_word` ON `SearchMusicHistory` (`search_key_word`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HideVideoFolderFromScan` (`bucket_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT)");
        // Paths are unique within each table only. A folder path can therefore be stored once in
        // the video table and once in the music table independently.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_HideVideoFolderFromScan_path` ON `HideVideoFolderFromScan` (`path`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HideMusicFolderFromScan` (`bucket_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_HideMusicFolderFromScan_path` ON `HideMusicFolderFromScan` (`path`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PrivateFolder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `private_path` TEXT)");
        // Uniqueness is on private_path, not path. Two rows may share the same path as long as
        // their private_path values differ.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PrivateFolder_private_path` ON `PrivateFolder` (`private_path`)");
        // PlayList has no index beyond its primary key. MusicInPlayList refers to it by
        // playlist_id without a declared foreign key, so deleting a playlist does not cascade to
        // its entries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_title` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MusicInPlayList` (`art_path` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `music_id` INTEGER NOT NULL, `path` TEXT, `playlist_id` INTEGER NOT NULL)");
        // This composite unique index lets the same path appear in many playlists, but only once
        // per playlist_id. Example: (a.mp3, 1) and (a.mp3, 2) coexist, while a second (a.mp3, 1)
        // violates the index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_MusicInPlayList_path_playlist_id` ON `MusicInPlayList` (`path`, `playlist_id`)");
        // playlist_title falls back to 'My Favorites' when an insert omits it. The validation
        // below expects the same default text, quotes included, so the two must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteMusic` (`art_path` TEXT, `playlist_title` TEXT DEFAULT 'My Favorites', `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `music_id` INTEGER NOT NULL, `path` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FavoriteMusic_path` ON `FavoriteMusic` (`path`)");
        // room_master_table holds the identity hash Room checks on later opens. INSERT OR REPLACE
        // keeps a single row under the fixed id, even if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6f2bb36559fb0d1763dcac678df97e4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `VideoHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchVideoHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchMusicHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `HideVideoFolderFromScan`");
        _db.execSQL("DROP TABLE IF EXISTS `HideMusicFolderFromScan`");
        _db.execSQL("DROP TABLE IF EXISTS `PrivateFolder`");
        _db.execSQL("DROP TABLE IF EXISTS `PlayList`");
        _db.execSQL("DROP TABLE IF EXISTS `MusicInPlayList`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteMusic`");
        // mCallbacks may be null, hence the guard. The indexed loop visits the callbacks in list
        // order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection must be stored and the invalidation tracker initialised before the
        // callbacks run. This way, callbacks that query or observe tables find the database ready.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers after a migration. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVideoHistory = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, affinity, not-null flag, primary-key position and default
        // value. id has position 1 as the only primary-key column; every other column has 0.
        _columnsVideoHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsVideoHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVideoHistory.put("seen_duration", new TableInfo.Column("seen_duration", "INTEGER", true, 0, null, 1));
        _columnsVideoHistory.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 0, null, 1));
        _columnsVideoHistory.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0, null, 1));
        // Empty because no table in this schema declares foreign keys. The comparison needs this
        // empty set to match the empty set read from the file.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoHistory = new HashSet<TableInfo.Index>(1);
        _indicesVideoHistory.add(new TableInfo.Index("index_VideoHistory_video_id", true, Arrays.asList("video_id")));
        final TableInfo _infoVideoHistory = new TableInfo("VideoHistory", _columnsVideoHistory, _foreignKeysVideoHistory, _indicesVideoHistory);
        // Reads the table as it currently exists in the database file, for comparison with the
        // expected shape built above.
        final TableInfo _existingVideoHistory = TableInfo.read(_db, "VideoHistory");
        if (!_infoVideoHistory.equals(_existingVideoHistory)) {
          // The message names the table and its entity class and prints expected versus found.
          // This is what surfaces when a migration leaves the table in a different shape.
          return new RoomOpenHelper.ValidationResult(false, "VideoHistory(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.VideoHistoryEntry).\n"
                  + " Expected:\n" + _infoVideoHistory + "\n"
                  + " Found:\n" + _existingVideoHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchVideoHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchVideoHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchVideoHistory.put("search_key_word", new TableInfo.Column("search_key_word", "TEXT", false, 0, null, 1));
        _columnsSearchVideoHistory.put("time_added", new TableInfo.Column("time_added", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchVideoHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchVideoHistory = new HashSet<TableInfo.Index>(1);
        _indicesSearchVideoHistory.add(new TableInfo.Index("index_SearchVideoHistory_search_key_word", true, Arrays.asList("search_key_word")));
        final TableInfo _infoSearchVideoHistory = new TableInfo("SearchVideoHistory", _columnsSearchVideoHistory, _foreignKeysSearchVideoHistory, _indicesSearchVideoHistory);
        final TableInfo _existingSearchVideoHistory = TableInfo.read(_db, "SearchVideoHistory");
        if (!_infoSearchVideoHistory.equals(_existingSearchVideoHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchVideoHistory(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistoryEntry).\n"
                  + " Expected:\n" + _infoSearchVideoHistory + "\n"
                  + " Found:\n" + _existingSearchVideoHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchMusicHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchMusicHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchMusicHistory.put("search_key_word", new TableInfo.Column("search_key_word", "TEXT", false, 0, null, 1));
        _columnsSearchMusicHistory.put("time_added", new TableInfo.Column("time_added", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchMusicHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchMusicHistory = new HashSet<TableInfo.Index>(1);
        _indicesSearchMusicHistory.add(new TableInfo.Index("index_SearchMusicHistory_search_key_word", true, Arrays.asList("search_key_word")));
        final TableInfo _infoSearchMusicHistory = new TableInfo("SearchMusicHistory", _columnsSearchMusicHistory, _foreignKeysSearchMusicHistory, _indicesSearchMusicHistory);
        final TableInfo _existingSearchMusicHistory = TableInfo.read(_db, "SearchMusicHistory");
        if (!_infoSearchMusicHistory.equals(_existingSearchMusicHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchMusicHistory(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchMusicHistoryEntry).\n"
                  + " Expected:\n" + _infoSearchMusicHistory + "\n"
                  + " Found:\n" + _existingSearchMusicHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsHideVideoFolderFromScan = new HashMap<String, TableInfo.Column>(3);
        _columnsHideVideoFolderFromScan.put("bucket_id", new TableInfo.Column("bucket_id", "TEXT", false, 0, null, 1));
        _columnsHideVideoFolderFromScan.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHideVideoFolderFromScan.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHideVideoFolderFromScan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHideVideoFolderFromScan = new HashSet<TableInfo.Index>(1);
        _indicesHideVideoFolderFromScan.add(new TableInfo.Index("index_HideVideoFolderFromScan_path", true, Arrays.asList("path")));
        final TableInfo _infoHideVideoFolderFromScan = new TableInfo("HideVideoFolderFromScan", _columnsHideVideoFolderFromScan, _foreignKeysHideVideoFolderFromScan, _indicesHideVideoFolderFromScan);
        final TableInfo _existingHideVideoFolderFromScan = TableInfo.read(_db, "HideVideoFolderFromScan");
        if (!_infoHideVideoFolderFromScan.equals(_existingHideVideoFolderFromScan)) {
          return new RoomOpenHelper.ValidationResult(false, "HideVideoFolderFromScan(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.HideVideoFolderFromScanEntry).\n"
                  + " Expected:\n" + _infoHideVideoFolderFromScan + "\n"
                  + " Found:\n" + _existingHideVideoFolderFromScan);
        }
        final HashMap<String, TableInfo.Column> _columnsHideMusicFolderFromScan = new HashMap<String, TableInfo.Column>(3);
        _columnsHideMusicFolderFromScan.put("bucket_id", new TableInfo.Column("bucket_id", "TEXT", false, 0, null, 1));
        _columnsHideMusicFolderFromScan.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHideMusicFolderFromScan.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHideMusicFolderFromScan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHideMusicFolderFromScan = new HashSet<TableInfo.Index>(1);
        _indicesHideMusicFolderFromScan.add(new TableInfo.Index("index_HideMusicFolderFromScan_path", true, Arrays.asList("path")));
        final TableInfo _infoHideMusicFolderFromScan = new TableInfo("HideMusicFolderFromScan", _columnsHideMusicFolderFromScan, _foreignKeysHideMusicFolderFromScan, _indicesHideMusicFolderFromScan);
        final TableInfo _existingHideMusicFolderFromScan = TableInfo.read(_db, "HideMusicFolderFromScan");
        if (!_infoHideMusicFolderFromScan.equals(_existingHideMusicFolderFromScan)) {
          return new RoomOpenHelper.ValidationResult(false, "HideMusicFolderFromScan(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.HideMusicFolderFromScanEntry).\n"
                  + " Expected:\n" + _infoHideMusicFolderFromScan + "\n"
                  + " Found:\n" + _existingHideMusicFolderFromScan);
        }
        final HashMap<String, TableInfo.Column> _columnsPrivateFolder = new HashMap<String, TableInfo.Column>(3);
        _columnsPrivateFolder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPrivateFolder.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsPrivateFolder.put("private_path", new TableInfo.Column("private_path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrivateFolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrivateFolder = new HashSet<TableInfo.Index>(1);
        _indicesPrivateFolder.add(new TableInfo.Index("index_PrivateFolder_private_path", true, Arrays.asList("private_path")));
        final TableInfo _infoPrivateFolder = new TableInfo("PrivateFolder", _columnsPrivateFolder, _foreignKeysPrivateFolder, _indicesPrivateFolder);
        final TableInfo _existingPrivateFolder = TableInfo.read(_db, "PrivateFolder");
        if (!_infoPrivateFolder.equals(_existingPrivateFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "PrivateFolder(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.PrivateFolderEntry).\n"
                  + " Expected:\n" + _infoPrivateFolder + "\n"
                  + " Found:\n" + _existingPrivateFolder);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayList = new HashMap<String, TableInfo.Column>(2);
        _columnsPlayList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlayList.put("playlist_title", new TableInfo.Column("playlist_title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayList = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 0 because PlayList has no index besides its primary key.
        final HashSet<TableInfo.Index> _indicesPlayList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayList = new TableInfo("PlayList", _columnsPlayList, _foreignKeysPlayList, _indicesPlayList);
        final TableInfo _existingPlayList = TableInfo.read(_db, "PlayList");
        if (!_infoPlayList.equals(_existingPlayList)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayList(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.PlayListMusicEntry).\n"
                  + " Expected:\n" + _infoPlayList + "\n"
                  + " Found:\n" + _existingPlayList);
        }
        final HashMap<String, TableInfo.Column> _columnsMusicInPlayList = new HashMap<String, TableInfo.Column>(5);
        _columnsMusicInPlayList.put("art_path", new TableInfo.Column("art_path", "TEXT", false, 0, null, 1));
        _columnsMusicInPlayList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMusicInPlayList.put("music_id", new TableInfo.Column("music_id", "INTEGER", true, 0, null, 1));
        _columnsMusicInPlayList.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsMusicInPlayList.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusicInPlayList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusicInPlayList = new HashSet<TableInfo.Index>(1);
        // The index's column order (path, playlist_id) is part of the comparison and must match
        // the CREATE UNIQUE INDEX statement.
        _indicesMusicInPlayList.add(new TableInfo.Index("index_MusicInPlayList_path_playlist_id", true, Arrays.asList("path", "playlist_id")));
        final TableInfo _infoMusicInPlayList = new TableInfo("MusicInPlayList", _columnsMusicInPlayList, _foreignKeysMusicInPlayList, _indicesMusicInPlayList);
        final TableInfo _existingMusicInPlayList = TableInfo.read(_db, "MusicInPlayList");
        if (!_infoMusicInPlayList.equals(_existingMusicInPlayList)) {
          return new RoomOpenHelper.ValidationResult(false, "MusicInPlayList(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.MusicInPlayListEntry).\n"
                  + " Expected:\n" + _infoMusicInPlayList + "\n"
                  + " Found:\n" + _existingMusicInPlayList);
        }
        final HashMap<String, TableInfo.Column> _columnsFavoriteMusic = new HashMap<String, TableInfo.Column>(5);
        _columnsFavoriteMusic.put("art_path", new TableInfo.Column("art_path", "TEXT", false, 0, null, 1));
        // The default is compared as the literal SQL text 'My Favorites', quotes included.
        // Changing the DEFAULT clause without changing this string, or the reverse, fails
        // validation.
        _columnsFavoriteMusic.put("playlist_title", new TableInfo.Column("playlist_title", "TEXT", false, 0, "'My Favorites'", 1));
        _columnsFavoriteMusic.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteMusic.put("music_id", new TableInfo.Column("music_id", "INTEGER", true, 0, null, 1));
        _columnsFavoriteMusic.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteMusic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteMusic = new HashSet<TableInfo.Index>(1);
        _indicesFavoriteMusic.add(new TableInfo.Index("index_FavoriteMusic_path", true, Arrays.asList("path")));
        final TableInfo _infoFavoriteMusic = new TableInfo("FavoriteMusic", _columnsFavoriteMusic, _foreignKeysFavoriteMusic, _indicesFavoriteMusic);
        final TableInfo _existingFavoriteMusic = TableInfo.read(_db, "FavoriteMusic");
        if (!_infoFavoriteMusic.equals(_existingFavoriteMusic)) {
          return new RoomOpenHelper.ValidationResult(false, "FavoriteMusic(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.FavoriteMusicEntry).\n"
                  + " Expected:\n" + _infoFavoriteMusic + "\n"
                  + " Found:\n" + _existingFavoriteMusic);
        }
        // Reached only when all nine tables matched their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6f2bb36559fb0d1763dcac678df97e4", "a9d0e43ae8a50500082261560dc4e54f");
    // config.name is the database file name; with SupportSQLiteOpenHelper, a null name gives an
    // in-memory database. The callback is what routes the helper's create, upgrade and open events
    // into the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory supplied through the configuration decides the concrete SQLite implementation
    // that receives this configuration.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since deleting every row and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so if a statement throws, none of them is kept. DELETE
      // leaves sqlite_sequence intact, so AUTOINCREMENT ids keep counting: after ids 1 to 5 were
      // used, the next insert gets 6, not 1.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VideoHistory`");
      _db.execSQL("DELETE FROM `SearchVideoHistory`");
      _db.execSQL("DELETE FROM `SearchMusicHistory`");
      _db.execSQL("DELETE FROM `HideVideoFolderFromScan`");
      _db.execSQL("DELETE FROM `HideMusicFolderFromScan`");
      _db.execSQL("DELETE FROM `PrivateFolder`");
      _db.execSQL("DELETE FROM `PlayList`");
      _db.execSQL("DELETE FROM `MusicInPlayList`");
      _db.execSQL("DELETE FROM `FavoriteMusic`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction commits only if setTransactionSuccessful was reached; otherwise the
      // deletes roll back.
      super.endTransaction();
      // A full WAL checkpoint moves the committed deletions from the write-ahead log into the main
      // file so that VACUUM can compact it. The cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside an open transaction. It is therefore skipped when clearAllTables was
      // called within an outer transaction that is still active after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches these nine table names for writes. A table left out of this list would
    // never notify its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "VideoHistory","SearchVideoHistory","SearchMusicHistory","HideVideoFolderFromScan","HideMusicFolderFromScan","PrivateFolder","PlayList","MusicInPlayList","FavoriteMusic");
  }

  @Override
  public VideoHistoryDao getHistoryDao() {
    // Double-checked lazy initialisation: the fast path returns the cached DAO without locking.
    // Otherwise, the second null check inside synchronized(this) makes concurrent first callers
    // share one instance. Every DAO getter below follows the same pattern.
    if (videoHistoryDao != null) {
      return videoHistoryDao;
    } else {
      synchronized(this) {
        if(videoHistoryDao == null) {
          videoHistoryDao = new VideoHistoryDaoImpl(this);
        }
        return videoHistoryDao;
      }
    }
  }

  @Override
  public SearchVideoHistoryDao getSearchVideoHistoryDao() {
    if (searchVideoHistoryDao != null) {
      return searchVideoHistoryDao;
    } else {
      synchronized(this) {
        if(searchVideoHistoryDao == null) {
          searchVideoHistoryDao = new SearchVideoHistoryDaoImpl(this);
        }
        return searchVideoHistoryDao;
      }
    }
  }

  @Override
  public HideVideoFolderDao getHideVideoFolderDao() {
    if (hideVideoFolderDao != null) {
      return hideVideoFolderDao;
    } else {
      synchronized(this) {
        if(hideVideoFolderDao == null) {
          hideVideoFolderDao = new HideVideoFolderDaoImpl(this);
        }
        return hideVideoFolderDao;
      }
    }
  }

  @Override
  public PrivateFolderDao getPrivateFolderDao() {
    if (privateFolderDao != null) {
      return privateFolderDao;
    } else {
      synchronized(this) {
        if(privateFolderDao == null) {
          privateFolderDao = new PrivateFolderDaoImpl(this);
        }
        return privateFolderDao;
      }
    }
  }

  @Override
  public MusicInPlayListQueryDao getMusicInPlayListDao() {
    if (musicInPlayListQueryDao != null) {
      return musicInPlayListQueryDao;
    } else {
      synchronized(this) {
        if(musicInPlayListQueryDao == null) {
          musicInPlayListQueryDao = new MusicInPlayListDaoImpl(this);
        }
        return musicInPlayListQueryDao;
      }
    }
  }

  @Override
  public VideoDao getVideoDao() {
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new VideoDaoImpl(this);
        }
        return videoDao;
      }
    }
  }
}
