/*
 * Reads the VideoHistory table into VideoHistory objects and holds an insertion adapter that binds
 * an object's fields into an INSERT OR REPLACE. Both work through the RoomDatabase passed to the
 * constructor, which supplies the connection and pooled statements.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VideoHistoryDaoImpl implements VideoHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoHistory> __insertionAdapterOfVideoHistory;

  public VideoHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoHistory = new EntityInsertionAdapter<VideoHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that AUTOINCREMENT assigns a new id; any
        // other id is kept. With the unique video_id index, REPLACE first deletes an existing row
        // for the same video. Example: inserting id 0 and video_id 7 while a row for 7 exists
        // deletes that row, and the new one gets a fresh id.
        return "INSERT OR REPLACE INTO `VideoHistory` (`duration`,`id`,`seen_duration`,`video_id`,`video_path`) VALUES (?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoHistory value) {
        // Placeholder positions 1 to 5 follow the column list in createQuery; reordering one
        // requires reordering the other.
        stmt.bindLong(1, value.getDuration());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getSeenDuration());
        stmt.bindLong(4, value.getVideoId());
        // video_path is the only nullable column, so it alone needs a null check before binding.
        if (value.getVideoPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVideoPath());
        }
      }
    };
  }

  @Override
  public List<VideoHistory> getAllVideoHistory() {
    final String _sql = "SELECT * FROM VideoHistory";
    // A pooled statement with zero bind arguments. It must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passes no cursor copy and no cancellation signal, so rows are read straight from the live
    // cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, so the column order of SELECT * does not
      // matter; a missing column throws here.
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSeenDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "seen_duration");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<VideoHistory> _result = new ArrayList<VideoHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoHistory _item;
        _item = new VideoHistory();
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpSeenDuration;
        _tmpSeenDuration = _cursor.getLong(_cursorIndexOfSeenDuration);
        _item.setSeenDuration(_tmpSeenDuration);
        final int _tmpVideoId;
        _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
        _item.setVideoId(_tmpVideoId);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        _item.setVideoPath(_tmpVideoPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so neither the cursor nor the pooled statement is
      // leaked.
      _cursor.close();
      _statement.release();
    }
  }
}
