/*
 * Implements PrivateFolderDao on a RoomDatabase given at construction. The constructor prepares an
 * INSERT OR REPLACE adapter for PrivateFolder rows. deleteByPaths builds a DELETE with one
 * placeholder per path on each call and runs it inside a transaction.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrivateFolderDaoImpl implements PrivateFolderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PrivateFolder> __insertionAdapterOfPrivateFolder;

  public PrivateFolderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrivateFolder = new EntityInsertionAdapter<PrivateFolder>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so the database assigns the key. OR REPLACE lets
        // a clashing row be overwritten; bind indexes follow id=1, path=2, private_path=3.
        return "INSERT OR REPLACE INTO `PrivateFolder` (`id`,`path`,`private_path`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivateFolder value) {
        stmt.bindLong(1, value.getId());
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        if (value.getPrivatePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrivatePath());
        }
      }
    };
  }

  @Override
  public void deleteByPaths(List<String> privatePaths) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM PrivateFolder WHERE private_path IN (");
    final int _inputSize = privatePaths.size();
    // Placeholder count equals the list size. For example, two paths produce "IN (?,?)", which are
    // then bound at indexes 1 and 2 in list order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : privatePaths) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete is committed only when executeUpdateDelete returns normally; otherwise
    // endTransaction rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
