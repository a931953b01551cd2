/*
 * Stores package usage durations by date in apps_time_usage. Insert replaces a clashing row,
 * delete removes rows matching an object's date and package name, and deleteEntries clears the
 * table. Each write runs in its own transaction on the supplied RoomDatabase. Reads bind their
 * arguments into a pooled query and map usage_duration, package_name and date into AppTimeUsage
 * objects, then release the cursor and query in a finally block.
 */
package org.privoto.devicepolicycontroller.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;

public final class AppTimeUsageDao_Impl extends AppTimeUsageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppTimeUsage> __insertionAdapterOfAppTimeUsage;

  /**
   * Deletes match on date and package name only, so the usage duration of the passed object plays
   * no part.
   */
  private final EntityDeletionOrUpdateAdapter<AppTimeUsage> __deletionAdapterOfAppTimeUsage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEntries;

  public AppTimeUsageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppTimeUsage = new EntityInsertionAdapter<AppTimeUsage>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are bound in this column order: duration, package name, date.
        return "INSERT OR REPLACE INTO `apps_time_usage` (`usage_duration`,`package_name`,`date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppTimeUsage value) {
        stmt.bindLong(1, value.getUsageDuration());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        stmt.bindLong(3, value.getDate());
      }
    };
    this.__deletionAdapterOfAppTimeUsage = new EntityDeletionOrUpdateAdapter<AppTimeUsage>(__db) {
      @Override
      public String createQuery() {
        // Date is bound first and package name second, matching the order in the WHERE clause. A
        // null package name binds NULL, which equals nothing, so no row is deleted.
        return "DELETE FROM `apps_time_usage` WHERE `date` = ? AND `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppTimeUsage value) {
        stmt.bindLong(1, value.getDate());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
      }
    };
    this.__preparedStmtOfDeleteEntries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM apps_time_usage";
        return _query;
      }
    };
  }

  @Override
  public long insert(final AppTimeUsage appTimeUsage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row ID of the written row. If this throws, the transaction is not
      // marked successful and endTransaction rolls it back.
      final long _result = __insertionAdapterOfAppTimeUsage.insertAndReturnId(appTimeUsage);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AppTimeUsage appTimeUsage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes every row with that date and package name; finding no match is not an error.
      __deletionAdapterOfAppTimeUsage.handle(appTimeUsage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntries() {
    __db.assertNotSuspendingTransaction();
    // The borrowed statement is released only after the transaction ends, and in finally, so it
    // goes back to the shared slot even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntries.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEntries.release(_stmt);
    }
  }

  @Override
  public AppTimeUsage getAppUsage(String packageName, final long day) {
    // Both conditions must hold. A null package name binds NULL, which never equals any value, so
    // the method then returns null.
    final String _sql = "SELECT * FROM apps_time_usage WHERE apps_time_usage.package_name = ? AND apps_time_usage.date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    // The index moves to 2 for the day argument.
    _argIndex = 2;
    _statement.bindLong(_argIndex, day);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsageDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_duration");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final AppTimeUsage _result;
      // Only the first matching row is used; with no match, null is returned.
      if(_cursor.moveToFirst()) {
        final long _tmpUsageDuration;
        _tmpUsageDuration = _cursor.getLong(_cursorIndexOfUsageDuration);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _result = new AppTimeUsage(_tmpUsageDuration,_tmpPackageName,_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppTimeUsage> getAppUsageList() {
    final String _sql = "SELECT * FROM apps_time_usage";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsageDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_duration");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      // An empty table gives an empty list, not null.
      final List<AppTimeUsage> _result = new ArrayList<AppTimeUsage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppTimeUsage _item;
        final long _tmpUsageDuration;
        _tmpUsageDuration = _cursor.getLong(_cursorIndexOfUsageDuration);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item = new AppTimeUsage(_tmpUsageDuration,_tmpPackageName,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppTimeUsage> getAppUsageListForInterval(long startDay, long endDay) {
    // Both bounds are inclusive and rows come newest date first. For example, startDay 10 and
    // endDay 12 returns dates 12, 11, 10 in that order, and a startDay greater than endDay returns
    // an empty list.
    final String _sql = "SELECT * FROM apps_time_usage WHERE apps_time_usage.date >= ? AND apps_time_usage.date <= ? ORDER BY apps_time_usage.date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDay);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUsageDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_duration");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<AppTimeUsage> _result = new ArrayList<AppTimeUsage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppTimeUsage _item;
        final long _tmpUsageDuration;
        _tmpUsageDuration = _cursor.getLong(_cursorIndexOfUsageDuration);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        _item = new AppTimeUsage(_tmpUsageDuration,_tmpPackageName,_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
