package org.privoto.devicepolicycontroller.data.dao;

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

import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;

/**
 * Room implementation of EnterpriseFileDao. Each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EnterpriseFileDao_Impl extends EnterpriseFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnterpriseFile> __insertionAdapterOfEnterpriseFile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EnterpriseFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnterpriseFile = new EntityInsertionAdapter<EnterpriseFile>(__db) {
      @Override
      public String createQuery() {
        // nullif turns id 0 into NULL, and SQLite then picks a new id. For example, id 0 inserts a
        // new row, while id 5 replaces the row with id 5.
        return "INSERT OR REPLACE INTO `enterprise_file` (`id`,`url_path`,`name`,`icon_url`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnterpriseFile value) {
        // The id is a primitive and is always bound. 0 is the value that means "no id yet".
        stmt.bindLong(1, value.getId());
        if (value.getUrlPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrlPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM enterprise_file";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<EnterpriseFile> files) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list, so a failure keeps none of the rows.
      __insertionAdapterOfEnterpriseFile.insert(files);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared delete statement must be released in finally so that later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<EnterpriseFile> getFiles() {
    final String _sql = "SELECT * FROM enterprise_file";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrlPath = CursorUtil.getColumnIndexOrThrow(_cursor, "url_path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      // Gives an empty list when the table is empty. The order is not defined because there is no
      // ORDER BY.
      final List<EnterpriseFile> _result = new ArrayList<EnterpriseFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EnterpriseFile _item;
        final long _tmpId;
        // The id is read back as stored, so passing the file to insertAll again replaces this row.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUrlPath;
        _tmpUrlPath = _cursor.getString(_cursorIndexOfUrlPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item = new EnterpriseFile(_tmpId,_tmpUrlPath,_tmpName,_tmpIconUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
