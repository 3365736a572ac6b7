/*
 * Implements MusicInPlayListQueryDao on a RoomDatabase given at construction. The constructor
 * prepares an INSERT OR IGNORE adapter and two reusable statements: a delete by playlist_id and an
 * update that rewrites path and music_id. getMusicByPlaylistId runs a bound SELECT, maps each
 * cursor row onto a new MusicInPlayList and returns the list. The cursor and the pooled query are
 * released whether or not mapping succeeds.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class MusicInPlayListDaoImpl implements MusicInPlayListQueryDao {
  private final RoomDatabase __db;

  // OR IGNORE means a row that violates a constraint, such as an existing primary key, is silently
  // skipped rather than replacing the stored row.
  private final EntityInsertionAdapter<MusicInPlayList> __insertionAdapterOfMusicInPlayList;

  // A SharedSQLiteStatement compiles its SQL once and hands the same statement back on later
  // acquires while it is not in use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPlaylistId;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePath;

  public MusicInPlayListDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicInPlayList = new EntityInsertionAdapter<MusicInPlayList>(__db) {
      @Override
      public String createQuery() {
        // Columns are listed alphabetically, and bind indexes must match this order: art_path=1,
        // id=2, music_id=3, path=4, playlist_id=5.
        return "INSERT OR IGNORE INTO `MusicInPlayList` (`art_path`,`id`,`music_id`,`path`,`playlist_id`) VALUES (?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicInPlayList value) {
        if (value.getArtPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getArtPath());
        }
        // An id of 0 reaches nullif(?, 0) and becomes NULL, so the database assigns the key.
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getMusicId());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getPlaylistId());
      }
    };
    this.__preparedStmtOfDeleteByPlaylistId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MusicInPlayList WHERE playlist_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding order is new path, new music id, then old path. Every row whose path equals the
        // old value is rewritten, across all playlists.
        final String _query = "UPDATE MusicInPlayList SET path = ?, music_id = ? WHERE path = ?";
        return _query;
      }
    };
  }


  @Override
  public List<MusicInPlayList> getMusicByPlaylistId(int playListId) {
    final String _sql = "SELECT * FROM MusicInPlayList WHERE playlist_id = ?";
    // Takes a query from Room's pool sized for one argument. It must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playListId);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order of SELECT * does not matter. A missing column
      // throws instead of returning -1.
      final int _cursorIndexOfArtPath = CursorUtil.getColumnIndexOrThrow(_cursor, "art_path");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMusicId = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
      // Pre-sized to the cursor's row count. No ORDER BY is given, so rows come back in whatever
      // order SQLite returns them.
      final List<MusicInPlayList> _result = new ArrayList<MusicInPlayList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MusicInPlayList _item;
        _item = new MusicInPlayList();
        final String _tmpArtPath;
        _tmpArtPath = _cursor.getString(_cursorIndexOfArtPath);
        _item.setArtPath(_tmpArtPath);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpMusicId;
        _tmpMusicId = _cursor.getInt(_cursorIndexOfMusicId);
        _item.setMusicId(_tmpMusicId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final int _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getInt(_cursorIndexOfPlaylistId);
        _item.setPlaylistId(_tmpPlaylistId);
        _result.add(_item);
      }
      // An empty list, not null, when the playlist has no rows.
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled query goes back to
      // Room.
      _cursor.close();
      _statement.release();
    }
  }
}
