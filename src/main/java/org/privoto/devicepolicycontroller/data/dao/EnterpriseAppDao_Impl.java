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

import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;

/**
 * Room implementation of EnterpriseAppDao. Every write runs in its own transaction, so a write
 * that fails part way leaves the table unchanged.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EnterpriseAppDao_Impl extends EnterpriseAppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnterpriseApp> __insertionAdapterOfEnterpriseApp;

  private final EntityDeletionOrUpdateAdapter<EnterpriseApp> __deletionAdapterOfEnterpriseApp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EnterpriseAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnterpriseApp = new EntityInsertionAdapter<EnterpriseApp>(__db) {
      @Override
      public String createQuery() {
        // A row whose key clashes with a stored one replaces it instead of failing. Placeholder
        // order here must match bind indices 1 to 7 below, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `enterprise_app` (`package_name`,`url_path`,`name`,`icon_url`,`min_sdk`,`v_name`,`v_code`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnterpriseApp value) {
        // Null strings are bound as SQL NULL, because bindString does not accept null.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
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
        // min_sdk and v_code are primitives, so they are always bound and never NULL.
        stmt.bindLong(5, value.getMinSdk());
        if (value.getVersionName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVersionName());
        }
        stmt.bindLong(7, value.getVersionCode());
      }
    };
    this.__deletionAdapterOfEnterpriseApp = new EntityDeletionOrUpdateAdapter<EnterpriseApp>(__db) {
      @Override
      public String createQuery() {
        // Only package_name is matched, so the other fields of the passed app do not matter.
        return "DELETE FROM `enterprise_app` WHERE `package_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnterpriseApp value) {
        // A null package name binds NULL, and "= NULL" is never true in SQL, so no row is deleted.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM enterprise_app";
        return _query;
      }
    };
  }

  @Override
  public long insert(final EnterpriseApp app) {
    // This is a blocking call, and Room rejects it inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEnterpriseApp.insertAndReturnId(app);
      // Marked successful only after the insert returns. If the insert throws, endTransaction
      // rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<EnterpriseApp> apps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so one failing row discards the rows before it
      // too.
      __insertionAdapterOfEnterpriseApp.insert(apps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EnterpriseApp app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEnterpriseApp.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally, after the transaction ends, so it returns to
    // the pool even when the delete throws.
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
  public List<EnterpriseApp> getApps() {
    final String _sql = "SELECT * FROM enterprise_app";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfUrlPath = CursorUtil.getColumnIndexOrThrow(_cursor, "url_path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfMinSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "min_sdk");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "v_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "v_code");
      // An empty table gives an empty list, never null.
      final List<EnterpriseApp> _result = new ArrayList<EnterpriseApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EnterpriseApp _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpUrlPath;
        _tmpUrlPath = _cursor.getString(_cursorIndexOfUrlPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        final int _tmpMinSdk;
        _tmpMinSdk = _cursor.getInt(_cursorIndexOfMinSdk);
        final String _tmpVersionName;
        _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        final int _tmpVersionCode;
        _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        _item = new EnterpriseApp(_tmpPackageName,_tmpUrlPath,_tmpName,_tmpIconUrl,_tmpMinSdk,_tmpVersionName,_tmpVersionCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to its pool.
      _cursor.close();
      _statement.release();
    }
  }
}
