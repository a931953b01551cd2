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

import org.privoto.devicepolicycontroller.data.model.SyncChunkEntity;

/**
 * Room implementation of SyncChunkDao. Each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncChunkDao_Impl extends SyncChunkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncChunkEntity> __insertionAdapterOfSyncChunkEntity;

  private final EntityDeletionOrUpdateAdapter<SyncChunkEntity> __deletionAdapterOfSyncChunkEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SyncChunkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncChunkEntity = new EntityInsertionAdapter<SyncChunkEntity>(__db) {
      @Override
      public String createQuery() {
        // Date and part together identify a part. Storing the same pair again replaces its
        // payload.
        return "INSERT OR REPLACE INTO `sync_chunk` (`date`,`part`,`payload`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncChunkEntity value) {
        stmt.bindLong(1, value.getDate());
        stmt.bindLong(2, value.getPart());
        // A null payload is stored as SQL NULL.
        if (value.getPayload() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPayload());
        }
      }
    };
    this.__deletionAdapterOfSyncChunkEntity = new EntityDeletionOrUpdateAdapter<SyncChunkEntity>(__db) {
      @Override
      public String createQuery() {
        // The payload plays no part in matching. For example, deleting (day D, part 2) leaves
        // parts 1 and 3 of day D.
        return "DELETE FROM `sync_chunk` WHERE `date` = ? AND `part` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncChunkEntity value) {
        stmt.bindLong(1, value.getDate());
        stmt.bindLong(2, value.getPart());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_chunk";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SyncChunkEntity> chunks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure keeps none of the parts.
      __insertionAdapterOfSyncChunkEntity.insert(chunks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SyncChunkEntity chunk) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row matches, nothing is removed and no error is raised.
      __deletionAdapterOfSyncChunkEntity.handle(chunk);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally, after the transaction ends.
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
  public List<SyncChunkEntity> getAll() {
    // For example, rows (day 2, part 0), (day 1, part 1), (day 1, part 0) come back as day 1 part
    // 0, day 1 part 1, day 2 part 0.
    final String _sql = "SELECT * FROM sync_chunk ORDER BY sync_chunk.date ASC, sync_chunk.part ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPart = CursorUtil.getColumnIndexOrThrow(_cursor, "part");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
      final List<SyncChunkEntity> _result = new ArrayList<SyncChunkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SyncChunkEntity _item;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final int _tmpPart;
        _tmpPart = _cursor.getInt(_cursorIndexOfPart);
        final String _tmpPayload;
        // The payload may be null if it was stored as NULL.
        _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
        _item = new SyncChunkEntity(_tmpDate,_tmpPart,_tmpPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
