package org.privoto.devicepolicycontroller.data.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.List;

import org.privoto.devicepolicycontroller.data.model.message.Message;

/**
 * Room implementation of MessageDao. Writes are transactional, and reads are paged data sources.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl extends MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // With ABORT, a duplicate key throws SQLiteConstraintException and the transaction rolls
        // the batch back.
        return "INSERT OR ABORT INTO `message` (`_id`,`title`,`message`,`sender`,`messageType`,`date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // _id is a boxed Long. A null _id is bound as NULL.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.get_id());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessage());
        }
        if (value.getSender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSender());
        }
        // Type and date are primitives, so they are always bound.
        stmt.bindLong(5, value.getMessageType());
        stmt.bindLong(6, value.getDate());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Must keep the same types as the query in MessageDao. Rows of types 0 and 1 survive.
        final String _query = "DELETE FROM message WHERE messageType IN (2, 3)";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfMessage.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessages(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single transaction, so a failing message discards the messages inserted before it.
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public DataSource.Factory<Integer, Message> getUserMessagesByDate() {
    final String _sql = "SELECT * FROM message WHERE messageType IN (2, 3) ORDER BY date DESC";
    // One query object is acquired here and shared by every data source this factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Message>() {
      @Override
      public LimitOffsetDataSource<Message> create() {
        // The source watches the "message" table. Any write to it invalidates the source, and the
        // paged list then reloads.
        return new LimitOffsetDataSource<Message>(__db, _statement, false , "message") {
          @Override
          protected List<Message> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(cursor, "sender");
            final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final List<Message> _res = new ArrayList<Message>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Message _item;
              final Long _tmp_id;
              // The isNull check keeps a null id as null, because getLong would turn it into 0.
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmp_id = null;
              } else {
                _tmp_id = cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              final String _tmpSender;
              _tmpSender = cursor.getString(_cursorIndexOfSender);
              final int _tmpMessageType;
              _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
              final long _tmpDate;
              _tmpDate = cursor.getLong(_cursorIndexOfDate);
              _item = new Message(_tmp_id,_tmpTitle,_tmpMessage,_tmpSender,_tmpMessageType,_tmpDate);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  @Override
  public DataSource.Factory<Integer, Message> getMessagesByDate(final int[] types) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds one placeholder per type. For example, types {0, 1} give "IN (?,?)".
    _stringBuilder.append("SELECT * FROM message WHERE messageType IN (");
    // A null array throws NullPointerException here. An empty array gives "IN ()", which matches
    // no rows.
    final int _inputSize = types.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY date DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Values are bound now, so changing the array afterwards does not change the query. Binding
    // starts at index 1, in array order.
    for (int _item : types) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return new DataSource.Factory<Integer, Message>() {
      @Override
      public LimitOffsetDataSource<Message> create() {
        return new LimitOffsetDataSource<Message>(__db, _statement, false , "message") {
          @Override
          protected List<Message> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(cursor, "sender");
            final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final List<Message> _res = new ArrayList<Message>(cursor.getCount());
            while(cursor.moveToNext()) {
              // _item is already the loop variable over types above, so the row variable needs its
              // own name.
              final Message _item_1;
              final Long _tmp_id;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmp_id = null;
              } else {
                _tmp_id = cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              final String _tmpSender;
              _tmpSender = cursor.getString(_cursorIndexOfSender);
              final int _tmpMessageType;
              _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
              final long _tmpDate;
              _tmpDate = cursor.getLong(_cursorIndexOfDate);
              _item_1 = new Message(_tmp_id,_tmpTitle,_tmpMessage,_tmpSender,_tmpMessageType,_tmpDate);
              _res.add(_item_1);
            }
            return _res;
          }
        };
      }
    };
  }
}
