/*
 * Implements SearchVideoHistoryDao on a RoomDatabase given at construction. insert and deleteById
 * are blocking writes, each wrapped in a transaction; the delete reuses one prepared statement
 * across calls. getSearchHistory does not query immediately. It hands Room's invalidation tracker
 * a callable that re-runs the SELECT whenever the SearchVideoHistory table is invalidated while
 * the LiveData is observed.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchVideoHistoryDaoImpl implements SearchVideoHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchVideoHistory> __insertionAdapterOfSearchVideoHistory;

  // Compiled once and reused by deleteById. Each acquire must be matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SearchVideoHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchVideoHistory = new EntityInsertionAdapter<SearchVideoHistory>(__db) {
      @Override
      public String createQuery() {
        // The id is sent through nullif(?, 0), so 0 becomes NULL and gets a generated key. Bind
        // order is id=1, search_key_word=2, time_added=3.
        return "INSERT OR REPLACE INTO `SearchVideoHistory` (`id`,`search_key_word`,`time_added`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchVideoHistory value) {
        stmt.bindLong(1, value.getId());
        if (value.getSearchKeyWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSearchKeyWord());
        }
        stmt.bindLong(3, value.getTimeAdded());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchVideoHistory WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchVideoHistory searchVideoHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs in a transaction, so a thrown exception skips setTransactionSuccessful and the insert
      // is rolled back.
      __insertionAdapterOfSearchVideoHistory.insert(searchVideoHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared statement. It is released in finally, after endTransaction, so the next
    // call can reuse it even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchVideoHistory>> getSearchHistory() {
    final String _sql = "SELECT * FROM SearchVideoHistory ORDER BY time_added DESC";
    // Zero arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches the listed table. The false flag means the callable does not run inside
    // a transaction. The callable runs again on each invalidation while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SearchVideoHistory"}, false, new Callable<List<SearchVideoHistory>>() {
      @Override
      public List<SearchVideoHistory> call() throws Exception {
        // A new cursor is opened on every re-run, using the same pooled query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSearchKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "search_key_word");
          final int _cursorIndexOfTimeAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "time_added");
          // Sized to the row count. An empty table yields an empty list, not null.
          final List<SearchVideoHistory> _result = new ArrayList<SearchVideoHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchVideoHistory _item;
            _item = new SearchVideoHistory();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSearchKeyWord;
            _tmpSearchKeyWord = _cursor.getString(_cursorIndexOfSearchKeyWord);
            _item.setSearchKeyWord(_tmpSearchKeyWord);
            final long _tmpTimeAdded;
            _tmpTimeAdded = _cursor.getLong(_cursorIndexOfTimeAdded);
            _item.setTimeAdded(_tmpTimeAdded);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The query must stay alive because later invalidations
          // run this callable again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this callable object is finalized, since its
        // lifetime follows the LiveData rather than a single run.
        _statement.release();
      }
    });
  }
}
