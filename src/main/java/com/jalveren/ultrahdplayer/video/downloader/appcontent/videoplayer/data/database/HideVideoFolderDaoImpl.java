/*
 * Implements HideVideoFolderDao on a RoomDatabase passed in at construction. The constructor
 * builds one insertion adapter that insertAll reuses on every call. deleteByPaths builds its SQL
 * fresh on each call, because the number of placeholders depends on the list size. Both write
 * methods run inside a database transaction, so a failure part-way through rolls back the whole
 * batch.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HideVideoFolderDaoImpl implements HideVideoFolderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HideVideoFolderFromScan> __insertionAdapterOfHideVideoFolderFromScan;

  public HideVideoFolderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHideVideoFolderFromScan = new EntityInsertionAdapter<HideVideoFolderFromScan>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as SQL NULL, so an object that was never saved does not
        // store a literal 0 as its id; any other id is written as given and, under OR REPLACE,
        // overwrites a clashing row.
        return "INSERT OR REPLACE INTO `HideVideoFolderFromScan` (`bucket_id`,`id`,`path`) VALUES (?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          HideVideoFolderFromScan value) {
        // A null field must be bound through bindNull; the bind indexes 1..3 follow the column
        // order in the INSERT above (bucket_id, id, path).
        if (value.getBucketId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBucketId());
        }
        stmt.bindLong(2, value.getId());
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
      }
    };
  }

  @Override
  public void insertAll(List<HideVideoFolderFromScan> hideVideoFolders) {
    // Room's guard that fails if this blocking call is made from within a suspending transaction
    // on the current thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes the insert once per element, all inside the open transaction. If an
      // exception escapes, setTransactionSuccessful is skipped, and endTransaction then rolls back
      // every row of the batch.
      __insertionAdapterOfHideVideoFolderFromScan.insert(hideVideoFolders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPaths(List<String> paths) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM HideVideoFolderFromScan WHERE path IN (");
    final int _inputSize = paths.size();
    // Appends one "?" per path, comma-separated. For example, 3 paths give "DELETE FROM
    // HideVideoFolderFromScan WHERE path IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indexes start at 1. Paths are bound in list order, so index n holds element n-1,
    // and null elements are bound as NULL.
    int _argIndex = 1;
    for (String _item : paths) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is compiled and bound outside the transaction, but it only runs once the
    // transaction is open. It is committed only if executeUpdateDelete returns without throwing.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
