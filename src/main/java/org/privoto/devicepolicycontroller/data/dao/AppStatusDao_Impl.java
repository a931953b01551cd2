/*
 * Stores and reads per-package application status rows in the app_status table through the
 * RoomDatabase given to the constructor. Writes go through prebuilt statements: an
 * insert-or-replace adapter, an update adapter that matches on the pn column, and a shared
 * whole-table delete. Each write runs inside its own transaction. Reads take a pooled query, run
 * it, and map each row's six columns into an ApplicationStatus, then close the cursor and release
 * the query in a finally block. Booleans are stored as 1 or 0, and the sync queries pick rows by
 * those two flags.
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

import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;

/**
 * Concrete AppStatusDao whose methods all block the calling thread until their database work
 * finishes.
 */
public final class AppStatusDao_Impl extends AppStatusDao {
  /**
   * Database that every statement and query runs against, and whose transactions each write begins
   * and ends.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insert.
   */
  private final EntityInsertionAdapter<ApplicationStatus> __insertionAdapterOfApplicationStatus;

  /**
   * Builds and binds the UPDATE statement used by update, matching the target row by its pn value.
   */
  private final EntityDeletionOrUpdateAdapter<ApplicationStatus> __updateAdapterOfApplicationStatus;

  /**
   * Reusable DELETE statement for deleteAll, borrowed with acquire and handed back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All three write statements are set up once here so each call reuses them; none touches the
   * database until it is used.
   */
  public AppStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApplicationStatus = new EntityInsertionAdapter<ApplicationStatus>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing one on a uniqueness constraint
        // replaces it instead of failing.
        return "INSERT OR REPLACE INTO `app_status` (`pn`,`vn`,`vc`,`dm`,`inst`,`snced`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicationStatus value) {
        // Null strings must go through bindNull; the six placeholders are filled in the column
        // order listed in the query above.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getVersionName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersionName());
        }
        // Version code and date are bound straight as longs; only the two strings need a null
        // check.
        stmt.bindLong(3, value.getVersionCode());
        stmt.bindLong(4, value.getDateModified());
        final int _tmp;
        // Booleans are written as 1 for true and 0 for false, which are the values the sync
        // queries compare against.
        _tmp = value.isInstalled() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSynced() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
      }
    };
    this.__updateAdapterOfApplicationStatus = new EntityDeletionOrUpdateAdapter<ApplicationStatus>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation aborts the statement and raises an error. The row
        // changed is the one whose pn equals the seventh placeholder, so an object whose package
        // name has no row updates nothing.
        return "UPDATE OR ABORT `app_status` SET `pn` = ?,`vn` = ?,`vc` = ?,`dm` = ?,`inst` = ?,`snced` = ? WHERE `pn` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ApplicationStatus value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getVersionName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersionName());
        }
        stmt.bindLong(3, value.getVersionCode());
        stmt.bindLong(4, value.getDateModified());
        final int _tmp;
        _tmp = value.isInstalled() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSynced() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // The seventh placeholder repeats the package name for the WHERE clause; pn is set to the
        // same value it is matched by, so the row's package name stays the same.
        if (value.getPackageName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPackageName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM app_status";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ApplicationStatus app) {
    // Guards against running this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row ID of the written row. If this throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfApplicationStatus.insertAndReturnId(app);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only when the transaction was marked successful and rolls back
      // otherwise; being in finally, it closes the transaction on every path.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ApplicationStatus app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the update; the count of changed rows it returns is dropped here, so
      // update gives no sign whether any row matched.
      __updateAdapterOfApplicationStatus.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is borrowed before the transaction begins and released only after it
    // ends, so it is never handed back while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The statement has no WHERE clause, so every row is removed; on an empty table it changes
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ApplicationStatus> getAll() {
    final String _sql = "SELECT * FROM app_status";
    // Borrows a pooled query object with zero bound arguments; it must be released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor without copying it into memory, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws
      // rather than letting the loop read a wrong index.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "vn");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dm");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "inst");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "snced");
      // The list is sized to the row count up front; an empty table yields an empty list, never
      // null.
      final List<ApplicationStatus> _result = new ArrayList<ApplicationStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApplicationStatus _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpVersionName;
        _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        final int _tmpVersionCode;
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final boolean _tmpInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInstalled);
        // Any non-zero stored value reads as true, so 1 maps to true and 0 to false.
        _tmpInstalled = _tmp != 0;
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        // Constructor arguments follow the column order pn, vn, vc, dm, inst, snced.
        _item = new ApplicationStatus(_tmpPackageName,_tmpVersionName,_tmpVersionCode,_tmpDateModified,_tmpInstalled,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApplicationStatus> findAllForSync() {
    // Selects rows whose sync flag is 0, whatever their installed flag. For example, a row with
    // inst 1 and snced 0 appears here and in findAllInstalledForSync, while one with inst 0 and
    // snced 0 appears here and in findAllDeletedForSync.
    final String _sql = "SELECT * FROM app_status WHERE app_status.snced == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "vn");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dm");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "inst");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "snced");
      final List<ApplicationStatus> _result = new ArrayList<ApplicationStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApplicationStatus _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpVersionName;
        _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        final int _tmpVersionCode;
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final boolean _tmpInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInstalled);
        _tmpInstalled = _tmp != 0;
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _item = new ApplicationStatus(_tmpPackageName,_tmpVersionName,_tmpVersionCode,_tmpDateModified,_tmpInstalled,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApplicationStatus> findAllInstalledForSync() {
    // Narrows the unsynced rows to those whose installed flag is 1.
    final String _sql = "SELECT * FROM app_status WHERE app_status.inst == 1 AND app_status.snced == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "vn");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dm");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "inst");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "snced");
      final List<ApplicationStatus> _result = new ArrayList<ApplicationStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApplicationStatus _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpVersionName;
        _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        final int _tmpVersionCode;
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final boolean _tmpInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInstalled);
        _tmpInstalled = _tmp != 0;
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _item = new ApplicationStatus(_tmpPackageName,_tmpVersionName,_tmpVersionCode,_tmpDateModified,_tmpInstalled,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ApplicationStatus> findAllDeletedForSync() {
    // Narrows the unsynced rows to those whose installed flag is 0.
    final String _sql = "SELECT * FROM app_status WHERE app_status.inst == 0 AND app_status.snced == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "vn");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dm");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "inst");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "snced");
      final List<ApplicationStatus> _result = new ArrayList<ApplicationStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ApplicationStatus _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpVersionName;
        _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        final int _tmpVersionCode;
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final boolean _tmpInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInstalled);
        _tmpInstalled = _tmp != 0;
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _item = new ApplicationStatus(_tmpPackageName,_tmpVersionName,_tmpVersionCode,_tmpDateModified,_tmpInstalled,_tmpSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ApplicationStatus find(final String packageName) {
    final String _sql = "SELECT * FROM app_status WHERE app_status.pn == ? ";
    // One argument slot, and position 1 receives the package name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL, and pn == NULL is never true in SQL, so the lookup finds no row
    // and returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pn");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "vn");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vc");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dm");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "inst");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "snced");
      final ApplicationStatus _result;
      // Only the first matching row is read; when no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpVersionName;
        _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        final int _tmpVersionCode;
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final boolean _tmpInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInstalled);
        _tmpInstalled = _tmp != 0;
        final boolean _tmpSynced;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        _tmpSynced = _tmp_1 != 0;
        _result = new ApplicationStatus(_tmpPackageName,_tmpVersionName,_tmpVersionCode,_tmpDateModified,_tmpInstalled,_tmpSynced);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
