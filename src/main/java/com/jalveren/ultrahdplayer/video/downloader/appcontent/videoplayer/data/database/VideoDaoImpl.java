/*
 * Implements VideoDao on a RoomDatabase using the FavoriteMusic table. The constructor prepares
 * two insert adapters that differ only in conflict handling, plus a delete and a path-update
 * statement; getAll runs a plain SELECT and builds one FolderInfo per row. Reads and inserts use
 * the same fixed pairing of FolderInfo properties with table columns: name with art_path, path
 * with playlist_title, size with id, count with music_id and cover path with path. A value written
 * through an adapter therefore comes back in the same property through getAll.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class VideoDaoImpl implements VideoDao {
  /**
   * The database that every prepared statement and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Inserts with INSERT OR REPLACE, so a row with the same key is overwritten.
   */
  private final EntityInsertionAdapter<FolderInfo> __insertionAdapterOfFavoriteMusicEntry;

  /**
   * Same binding as the adapter above but INSERT OR IGNORE, so a conflicting row is left as it was
   * and the new one is dropped.
   */
  private final EntityInsertionAdapter<FolderInfo> __insertionAdapterOfFavoriteMusicEntry_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFavoriteMusicEntry;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePathFavoriteMusicEntry;

  public VideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteMusicEntry = new EntityInsertionAdapter<FolderInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL into id when the bound size is 0; any other size is stored as
        // given.
        return "INSERT OR REPLACE INTO `FavoriteMusic` (`art_path`,`playlist_title`,`id`,`music_id`,`path`) VALUES (?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FolderInfo value) {
        // Each nullable string is bound as SQL NULL when it is null, because bindString does not
        // take null values.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        // Size and count are bound as numbers with no null check, so a zero size reaches nullif as
        // 0.
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getCount());
        if (value.getCoverPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCoverPath());
        }
      }
    };
    this.__insertionAdapterOfFavoriteMusicEntry_1 = new EntityInsertionAdapter<FolderInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `FavoriteMusic` (`art_path`,`playlist_title`,`id`,`music_id`,`path`) VALUES (?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FolderInfo value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        stmt.bindLong(3, value.getSize());
        stmt.bindLong(4, value.getCount());
        if (value.getCoverPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCoverPath());
        }
      }
    };
    this.__preparedStmtOfDeleteFavoriteMusicEntry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose path column equals the single bound argument.
        final String _query = "DELETE FROM FavoriteMusic WHERE path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePathFavoriteMusicEntry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Arguments bind in order: the new path, the new music_id, then the old path that picks
        // the rows.
        final String _query = "UPDATE FavoriteMusic SET path = ?, music_id = ? WHERE path = ?";
        return _query;
      }
    };
  }

  @Override
  public List<FolderInfo> getAll() {
    final String _sql = "SELECT * FROM FavoriteMusic";
    // The query takes no arguments, hence the 0 bind count; the acquired statement is handed back
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room rejects this blocking call when it runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws instead of
      // reading the wrong index.
      final int _cursorIndexOfArtPath = CursorUtil.getColumnIndexOrThrow(_cursor, "art_path");
      final int _cursorIndexOfPlaylistTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_title");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      // The list is sized from the row count, and an empty table returns an empty list rather than
      // null.
      final List<FolderInfo> _result = new ArrayList<FolderInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FolderInfo _item;
        _item = new FolderInfo();
        final String _tmpArtPath;
        _tmpArtPath = _cursor.getString(_cursorIndexOfArtPath);
        _item.setName(_tmpArtPath);
        final String _tmpPlaylistTitle;
        _tmpPlaylistTitle = _cursor.getString(_cursorIndexOfPlaylistTitle);
        _item.setPath(_tmpPlaylistTitle);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The integer id column fills size, and music_id fills count, mirroring how the insert
        // adapters bind those two properties.
        _item.setSize(_tmpId);
        final int _tmpMusicId;
        _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
        _item.setCount(_tmpMusicId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setCoverPath(_tmpPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
