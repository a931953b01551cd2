/*
 * Stores and reads daily network-traffic records in two SQLite tables through Room: per-app rows
 * in app_traffic and per-day totals in app_traffic_summary. Each table has one insert adapter that
 * uses INSERT OR REPLACE and one that uses INSERT OR IGNORE. The public insert methods wrap a
 * single adapter call in a transaction on the shared RoomDatabase. The query methods bind their
 * arguments into a pooled RoomSQLiteQuery and map each cursor row back to entity objects. The same
 * column-to-object mapping is repeated in every app_traffic query, so a schema change has to be
 * made in each copy.
 */
package org.privoto.devicepolicycontroller.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.data.model.TrafficEntity;
import org.privoto.devicepolicycontroller.data.model.TrafficSummaryEntity;

/**
 * The data-access object for both traffic tables. Every method runs synchronously on the caller's
 * thread and blocks until SQLite returns, so callers are expected to keep it off any thread that
 * must not block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrafficDao_Impl extends TrafficDao {
    // The one database that every adapter, transaction and query in this class uses. All four
    // adapters are built against it in the constructor, so they share its connection and
    // transaction state.
    private final RoomDatabase __db;

    // This adapter uses INSERT OR REPLACE for app_traffic and backs insert(TrafficEntity). Its
    // suffix-less name does not mean the same conflict mode as the suffix-less summary adapter
    // below.
    private final EntityInsertionAdapter<TrafficEntity> __insertionAdapterOfTrafficEntity;

    // This adapter uses INSERT OR IGNORE for app_traffic and backs
    // insertIfNotFound(TrafficEntity).
    private final EntityInsertionAdapter<TrafficEntity> __insertionAdapterOfTrafficEntity_1;

    // This adapter uses INSERT OR IGNORE for app_traffic_summary and backs
    // insertIfNotFound(TrafficSummaryEntity). Here the suffix-less name is the ignore variant,
    // which is the reverse of the TrafficEntity pair.
    private final EntityInsertionAdapter<TrafficSummaryEntity> __insertionAdapterOfTrafficSummaryEntity;

    // This adapter uses INSERT OR REPLACE for app_traffic_summary and backs
    // insert(TrafficSummaryEntity).
    private final EntityInsertionAdapter<TrafficSummaryEntity> __insertionAdapterOfTrafficSummaryEntity_1;

    // Builds the four insert adapters only once. Each adapter reuses its compiled statement on
    // later inserts, so it does not re-parse its SQL on every call.
    public TrafficDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Handles conflicts with REPLACE, meaning SQLite deletes any existing row that clashes on
        // a unique or primary key and then inserts the new row in its place.
        this.__insertionAdapterOfTrafficEntity = new EntityInsertionAdapter<TrafficEntity>(__db) {
            @Override
            public String createQuery() {
                // The order of the column list fixes the placeholder positions 1 to 11 that bind()
                // fills, so the list and bind() must change together.
                return "INSERT OR REPLACE INTO `app_traffic` (`date`,`entity_id`,`packageName`,`applicationName`,`totalReceivedBytes`,`totalTransferredBytes`,`mobileReceivedBytes`,`mobileTransferredBytes`,`wifiReceivedBytes`,`wifiTransferredBytes`,`totalDataPercentForDevice`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all eleven placeholders, so every column gets a value or an explicit NULL.
            // Nothing is left over from the previous time the shared statement was used.
            @Override
            public void bind(SupportSQLiteStatement stmt, TrafficEntity value) {
                stmt.bindLong(1, value.getDate());
                // The entity_id column at position 2 takes its value from
                // TrafficEntity.getPackageName(). The separate packageName column at position 3
                // comes from the embedded ApplicationTraffic, so the two can hold different
                // values.
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                // Columns 3 to 11 hold the flattened fields of the embedded ApplicationTraffic
                // object. It is read once into a local so that every getter is called on the same
                // instance.
                final ApplicationTraffic _tmpApplicationTraffic = value.getApplicationTraffic();
                if (_tmpApplicationTraffic != null) {
                    if (_tmpApplicationTraffic.getPackageName() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _tmpApplicationTraffic.getPackageName());
                    }
                    if (_tmpApplicationTraffic.getApplicationName() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _tmpApplicationTraffic.getApplicationName());
                    }
                    stmt.bindLong(5, _tmpApplicationTraffic.getTotalReceivedBytes());
                    stmt.bindLong(6, _tmpApplicationTraffic.getTotalTransferredBytes());
                    stmt.bindLong(7, _tmpApplicationTraffic.getMobileReceivedBytes());
                    stmt.bindLong(8, _tmpApplicationTraffic.getMobileTransferredBytes());
                    stmt.bindLong(9, _tmpApplicationTraffic.getWifiReceivedBytes());
                    stmt.bindLong(10, _tmpApplicationTraffic.getWifiTransferredBytes());
                    stmt.bindDouble(11, _tmpApplicationTraffic.getTotalDataPercentForDevice());
                } else {
                    // When there is no ApplicationTraffic, all nine embedded columns are stored as
                    // NULL. The query mappers below treat the all-NULL case as a null
                    // ApplicationTraffic, so the null survives a write followed by a read.
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
            }
        };
        // Binds the same eleven columns in the same order as the REPLACE adapter and differs only
        // in its conflict clause. A change to one bind() therefore has to be copied into the
        // other.
        this.__insertionAdapterOfTrafficEntity_1 = new EntityInsertionAdapter<TrafficEntity>(__db) {
            @Override
            public String createQuery() {
                // With IGNORE, a row that clashes with an existing key is skipped and the stored
                // row is left as it was.
                return "INSERT OR IGNORE INTO `app_traffic` (`date`,`entity_id`,`packageName`,`applicationName`,`totalReceivedBytes`,`totalTransferredBytes`,`mobileReceivedBytes`,`mobileTransferredBytes`,`wifiReceivedBytes`,`wifiTransferredBytes`,`totalDataPercentForDevice`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrafficEntity value) {
                stmt.bindLong(1, value.getDate());
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                final ApplicationTraffic _tmpApplicationTraffic = value.getApplicationTraffic();
                if (_tmpApplicationTraffic != null) {
                    if (_tmpApplicationTraffic.getPackageName() == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, _tmpApplicationTraffic.getPackageName());
                    }
                    if (_tmpApplicationTraffic.getApplicationName() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, _tmpApplicationTraffic.getApplicationName());
                    }
                    stmt.bindLong(5, _tmpApplicationTraffic.getTotalReceivedBytes());
                    stmt.bindLong(6, _tmpApplicationTraffic.getTotalTransferredBytes());
                    stmt.bindLong(7, _tmpApplicationTraffic.getMobileReceivedBytes());
                    stmt.bindLong(8, _tmpApplicationTraffic.getMobileTransferredBytes());
                    stmt.bindLong(9, _tmpApplicationTraffic.getWifiReceivedBytes());
                    stmt.bindLong(10, _tmpApplicationTraffic.getWifiTransferredBytes());
                    stmt.bindDouble(11, _tmpApplicationTraffic.getTotalDataPercentForDevice());
                } else {
                    stmt.bindNull(3);
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                }
            }
        };
        // Writes the five summary columns. The IGNORE clause keeps any row that already exists for
        // a clashing key.
        this.__insertionAdapterOfTrafficSummaryEntity = new EntityInsertionAdapter<TrafficSummaryEntity>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 5 map to date, rxTotal, txTotal, rxMobile and txMobile, in
                // that order.
                return "INSERT OR IGNORE INTO `app_traffic_summary` (`date`,`rxTotal`,`txTotal`,`rxMobile`,`txMobile`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrafficSummaryEntity value) {
                // All five values are bound as primitive longs, so none of these columns is ever
                // written as NULL.
                stmt.bindLong(1, value.getDate());
                stmt.bindLong(2, value.getRxTotal());
                stmt.bindLong(3, value.getTxTotal());
                stmt.bindLong(4, value.getRxMobile());
                stmt.bindLong(5, value.getTxMobile());
            }
        };
        // The REPLACE counterpart of the summary adapter above. It overwrites a clashing row with
        // the new totals.
        this.__insertionAdapterOfTrafficSummaryEntity_1 = new EntityInsertionAdapter<TrafficSummaryEntity>(__db) {
            @Override
            public String createQuery() {
                // Uses the same column order as the IGNORE summary statement, so both bind()
                // bodies stay identical.
                return "INSERT OR REPLACE INTO `app_traffic_summary` (`date`,`rxTotal`,`txTotal`,`rxMobile`,`txMobile`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrafficSummaryEntity value) {
                stmt.bindLong(1, value.getDate());
                stmt.bindLong(2, value.getRxTotal());
                stmt.bindLong(3, value.getTxTotal());
                stmt.bindLong(4, value.getRxMobile());
                stmt.bindLong(5, value.getTxMobile());
            }
        };
    }

    // Inserts or overwrites one app_traffic row and returns the row ID that SQLite reports for the
    // insert. After a replace, the ID belongs to the newly inserted row, not to the one that was
    // deleted.
    @Override
    public long insert(TrafficEntity trafficEntity) {
        // Throws if this is called from a context inherited from a suspending Room transaction,
        // because this blocking call cannot take part in that transaction.
        __db.assertNotSuspendingTransaction();
        // The transaction makes the write all-or-nothing. If insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            // The result is read inside the try so that it is returned only after the transaction
            // has been marked successful.
            long _result = __insertionAdapterOfTrafficEntity.insertAndReturnId(trafficEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction runs on every exit path. Without it the transaction would stay open
            // and block later writers on this database.
            __db.endTransaction();
        }
    }

    // Inserts the row only when no conflicting row exists. When the row is skipped, Android's
    // SQLite binding reports -1 instead of a row ID, so callers can tell the two outcomes apart.
    @Override
    public long insertIfNotFound(TrafficEntity trafficEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the IGNORE adapter for app_traffic, which is the _1 field and not the
            // suffix-less one.
            long _result = __insertionAdapterOfTrafficEntity_1.insertAndReturnId(trafficEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Keeps an existing summary row for a clashing key and returns -1 when the insert is skipped.
    // A first write for a key returns the new row ID.
    @Override
    public long insertIfNotFound(TrafficSummaryEntity trafficSummaryEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the suffix-less summary adapter, which is the IGNORE variant.
            long _result = __insertionAdapterOfTrafficSummaryEntity.insertAndReturnId(trafficSummaryEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Writes the summary for its key and replaces any existing row, so the totals from the last
    // call win. For example, calling this twice with the same key and rxTotal 10 and then 25
    // leaves 25 stored.
    @Override
    public long insert(TrafficSummaryEntity trafficSummaryEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the _1 summary adapter, which is the REPLACE variant.
            long _result = __insertionAdapterOfTrafficSummaryEntity_1.insertAndReturnId(trafficSummaryEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns every app_traffic row whose date lies in the closed range from to to, with both ends
    // included. If from is greater than to, the list is empty. The SQL has no ORDER BY, so the row
    // order is whatever SQLite produces.
    @Override
    public List<TrafficEntity> getTrafficForInterval(long from, long to) {
        // With from 10 and to 20, rows dated 10, 15 and 20 match, while rows dated 9 and 21 do
        // not.
        final String _sql = "SELECT * FROM app_traffic WHERE app_traffic.date >= ? AND app_traffic.date <= ?";
        // The statement comes from a shared pool and has to be handed back with release() in the
        // finally block, or the pool leaks entries. The second argument is the number of
        // placeholders to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Placeholders are 1-based, so index 1 is the lower bound and index 2 is the upper bound.
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, to);
        __db.assertNotSuspendingTransaction();
        // The false argument asks for a plain cursor rather than a copied one, and null means the
        // query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // straight away instead of producing wrong values row by row.
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            // The entity_id column feeds the TrafficEntity's own package name, and the packageName
            // column below feeds the embedded ApplicationTraffic.
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
            final int _cursorIndexOfPackageName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationName");
            final int _cursorIndexOfTotalReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalReceivedBytes");
            final int _cursorIndexOfTotalTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTransferredBytes");
            final int _cursorIndexOfMobileReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileReceivedBytes");
            final int _cursorIndexOfMobileTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileTransferredBytes");
            final int _cursorIndexOfWifiReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiReceivedBytes");
            final int _cursorIndexOfWifiTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiTransferredBytes");
            final int _cursorIndexOfTotalDataPercentForDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDataPercentForDevice");
            // The list is sized from the row count up front, so it never resizes while the loop
            // fills it.
            final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
            // moveToNext starts before the first row, so an empty result skips the loop and
            // returns an empty list instead of null.
            while (_cursor.moveToNext()) {
                final TrafficEntity _item;
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final ApplicationTraffic _tmpApplicationTraffic;
                // ApplicationTraffic is left null only when all nine embedded columns are NULL,
                // which matches the way bind() stores a missing object. If even one of them has a
                // value, for example only applicationName, the object is built from whatever the
                // cursor returns for the others.
                if (_cursor.isNull(_cursorIndexOfPackageName_1) && _cursor.isNull(_cursorIndexOfApplicationName) && _cursor.isNull(_cursorIndexOfTotalReceivedBytes) && _cursor.isNull(_cursorIndexOfTotalTransferredBytes) && _cursor.isNull(_cursorIndexOfMobileReceivedBytes) && _cursor.isNull(_cursorIndexOfMobileTransferredBytes) && _cursor.isNull(_cursorIndexOfWifiReceivedBytes) && _cursor.isNull(_cursorIndexOfWifiTransferredBytes) && _cursor.isNull(_cursorIndexOfTotalDataPercentForDevice)) {
                    _tmpApplicationTraffic = null;
                } else {
                    final String _tmpPackageName_1;
                    // Strings are read through getString, which returns null for a NULL column.
                    // This means packageName or applicationName can be null on an object that is
                    // otherwise filled in.
                    _tmpPackageName_1 = _cursor.getString(_cursorIndexOfPackageName_1);
                    final String _tmpApplicationName;
                    _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
                    final long _tmpTotalReceivedBytes;
                    _tmpTotalReceivedBytes = _cursor.getLong(_cursorIndexOfTotalReceivedBytes);
                    final long _tmpTotalTransferredBytes;
                    _tmpTotalTransferredBytes = _cursor.getLong(_cursorIndexOfTotalTransferredBytes);
                    final long _tmpMobileReceivedBytes;
                    _tmpMobileReceivedBytes = _cursor.getLong(_cursorIndexOfMobileReceivedBytes);
                    final long _tmpMobileTransferredBytes;
                    _tmpMobileTransferredBytes = _cursor.getLong(_cursorIndexOfMobileTransferredBytes);
                    final long _tmpWifiReceivedBytes;
                    _tmpWifiReceivedBytes = _cursor.getLong(_cursorIndexOfWifiReceivedBytes);
                    final long _tmpWifiTransferredBytes;
                    _tmpWifiTransferredBytes = _cursor.getLong(_cursorIndexOfWifiTransferredBytes);
                    final double _tmpTotalDataPercentForDevice;
                    _tmpTotalDataPercentForDevice = _cursor.getDouble(_cursorIndexOfTotalDataPercentForDevice);
                    // The constructor argument order has to match ApplicationTraffic's declared
                    // parameter order, because all six byte counts share the type long and a swap
                    // would still compile.
                    _tmpApplicationTraffic = new ApplicationTraffic(_tmpPackageName_1,_tmpApplicationName,_tmpTotalReceivedBytes,_tmpTotalTransferredBytes,_tmpMobileReceivedBytes,_tmpMobileTransferredBytes,_tmpWifiReceivedBytes,_tmpWifiTransferredBytes,_tmpTotalDataPercentForDevice);
                }
                // Each row becomes a new TrafficEntity made from its date, its entity_id value and
                // the embedded object, which may be null.
                _item = new TrafficEntity(_tmpDate,_tmpPackageName,_tmpApplicationTraffic);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool. Both steps run even
            // when the mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the same inclusive date range as getTrafficForInterval, with the newest date first.
    // Rows that share a date come back in no guaranteed order among themselves.
    @Override
    public List<TrafficEntity> getTrafficForIntervalOrderByLatest(long from, long to) {
        // Sorting by date DESC puts a row dated 20 before one dated 15 and one dated 10. The
        // mapping below is identical to the unsorted query.
        final String _sql = "SELECT * FROM app_traffic WHERE app_traffic.date >= ? AND app_traffic.date <= ? ORDER BY app_traffic.date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, to);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
            final int _cursorIndexOfPackageName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationName");
            final int _cursorIndexOfTotalReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalReceivedBytes");
            final int _cursorIndexOfTotalTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTransferredBytes");
            final int _cursorIndexOfMobileReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileReceivedBytes");
            final int _cursorIndexOfMobileTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileTransferredBytes");
            final int _cursorIndexOfWifiReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiReceivedBytes");
            final int _cursorIndexOfWifiTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiTransferredBytes");
            final int _cursorIndexOfTotalDataPercentForDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDataPercentForDevice");
            final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TrafficEntity _item;
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final ApplicationTraffic _tmpApplicationTraffic;
                if (_cursor.isNull(_cursorIndexOfPackageName_1) && _cursor.isNull(_cursorIndexOfApplicationName) && _cursor.isNull(_cursorIndexOfTotalReceivedBytes) && _cursor.isNull(_cursorIndexOfTotalTransferredBytes) && _cursor.isNull(_cursorIndexOfMobileReceivedBytes) && _cursor.isNull(_cursorIndexOfMobileTransferredBytes) && _cursor.isNull(_cursorIndexOfWifiReceivedBytes) && _cursor.isNull(_cursorIndexOfWifiTransferredBytes) && _cursor.isNull(_cursorIndexOfTotalDataPercentForDevice)) {
                    _tmpApplicationTraffic = null;
                } else {
                    final String _tmpPackageName_1;
                    _tmpPackageName_1 = _cursor.getString(_cursorIndexOfPackageName_1);
                    final String _tmpApplicationName;
                    _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
                    final long _tmpTotalReceivedBytes;
                    _tmpTotalReceivedBytes = _cursor.getLong(_cursorIndexOfTotalReceivedBytes);
                    final long _tmpTotalTransferredBytes;
                    _tmpTotalTransferredBytes = _cursor.getLong(_cursorIndexOfTotalTransferredBytes);
                    final long _tmpMobileReceivedBytes;
                    _tmpMobileReceivedBytes = _cursor.getLong(_cursorIndexOfMobileReceivedBytes);
                    final long _tmpMobileTransferredBytes;
                    _tmpMobileTransferredBytes = _cursor.getLong(_cursorIndexOfMobileTransferredBytes);
                    final long _tmpWifiReceivedBytes;
                    _tmpWifiReceivedBytes = _cursor.getLong(_cursorIndexOfWifiReceivedBytes);
                    final long _tmpWifiTransferredBytes;
                    _tmpWifiTransferredBytes = _cursor.getLong(_cursorIndexOfWifiTransferredBytes);
                    final double _tmpTotalDataPercentForDevice;
                    _tmpTotalDataPercentForDevice = _cursor.getDouble(_cursorIndexOfTotalDataPercentForDevice);
                    _tmpApplicationTraffic = new ApplicationTraffic(_tmpPackageName_1,_tmpApplicationName,_tmpTotalReceivedBytes,_tmpTotalTransferredBytes,_tmpMobileReceivedBytes,_tmpMobileTransferredBytes,_tmpWifiReceivedBytes,_tmpWifiTransferredBytes,_tmpTotalDataPercentForDevice);
                }
                _item = new TrafficEntity(_tmpDate,_tmpPackageName,_tmpApplicationTraffic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every app_traffic row whose date equals the argument exactly. This can be several
    // rows, for example one per entity_id, or an empty list when none match.
    @Override
    public List<TrafficEntity> getTrafficForDay(long date) {
        // The match is exact equality on the stored long, so an argument of 1000 does not find a
        // row stored with date 1001.
        final String _sql = "SELECT * FROM app_traffic WHERE app_traffic.date == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
            final int _cursorIndexOfPackageName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationName");
            final int _cursorIndexOfTotalReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalReceivedBytes");
            final int _cursorIndexOfTotalTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTransferredBytes");
            final int _cursorIndexOfMobileReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileReceivedBytes");
            final int _cursorIndexOfMobileTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileTransferredBytes");
            final int _cursorIndexOfWifiReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiReceivedBytes");
            final int _cursorIndexOfWifiTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiTransferredBytes");
            final int _cursorIndexOfTotalDataPercentForDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDataPercentForDevice");
            final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TrafficEntity _item;
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final ApplicationTraffic _tmpApplicationTraffic;
                if (_cursor.isNull(_cursorIndexOfPackageName_1) && _cursor.isNull(_cursorIndexOfApplicationName) && _cursor.isNull(_cursorIndexOfTotalReceivedBytes) && _cursor.isNull(_cursorIndexOfTotalTransferredBytes) && _cursor.isNull(_cursorIndexOfMobileReceivedBytes) && _cursor.isNull(_cursorIndexOfMobileTransferredBytes) && _cursor.isNull(_cursorIndexOfWifiReceivedBytes) && _cursor.isNull(_cursorIndexOfWifiTransferredBytes) && _cursor.isNull(_cursorIndexOfTotalDataPercentForDevice)) {
                    _tmpApplicationTraffic = null;
                } else {
                    final String _tmpPackageName_1;
                    _tmpPackageName_1 = _cursor.getString(_cursorIndexOfPackageName_1);
                    final String _tmpApplicationName;
                    _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
                    final long _tmpTotalReceivedBytes;
                    _tmpTotalReceivedBytes = _cursor.getLong(_cursorIndexOfTotalReceivedBytes);
                    final long _tmpTotalTransferredBytes;
                    _tmpTotalTransferredBytes = _cursor.getLong(_cursorIndexOfTotalTransferredBytes);
                    final long _tmpMobileReceivedBytes;
                    _tmpMobileReceivedBytes = _cursor.getLong(_cursorIndexOfMobileReceivedBytes);
                    final long _tmpMobileTransferredBytes;
                    _tmpMobileTransferredBytes = _cursor.getLong(_cursorIndexOfMobileTransferredBytes);
                    final long _tmpWifiReceivedBytes;
                    _tmpWifiReceivedBytes = _cursor.getLong(_cursorIndexOfWifiReceivedBytes);
                    final long _tmpWifiTransferredBytes;
                    _tmpWifiTransferredBytes = _cursor.getLong(_cursorIndexOfWifiTransferredBytes);
                    final double _tmpTotalDataPercentForDevice;
                    _tmpTotalDataPercentForDevice = _cursor.getDouble(_cursorIndexOfTotalDataPercentForDevice);
                    _tmpApplicationTraffic = new ApplicationTraffic(_tmpPackageName_1,_tmpApplicationName,_tmpTotalReceivedBytes,_tmpTotalTransferredBytes,_tmpMobileReceivedBytes,_tmpMobileTransferredBytes,_tmpWifiReceivedBytes,_tmpWifiTransferredBytes,_tmpTotalDataPercentForDevice);
                }
                _item = new TrafficEntity(_tmpDate,_tmpPackageName,_tmpApplicationTraffic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the app_traffic rows that match both the exact date and the entity_id. The result is
    // a list because the query does not limit it to one row.
    @Override
    public List<TrafficEntity> getTrafficForDayForApp(long date, String appEntityId) {
        // The entity_id filter compares against the column that bind() fills from
        // TrafficEntity.getPackageName(), not against the packageName column.
        final String _sql = "SELECT * FROM app_traffic WHERE app_traffic.date == ? AND app_traffic.entity_id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        _argIndex = 2;
        // A null appEntityId is bound as NULL, and in SQL the test entity_id == NULL is never
        // true. A null argument therefore always gives an empty list.
        if (appEntityId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appEntityId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
            final int _cursorIndexOfPackageName_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationName");
            final int _cursorIndexOfTotalReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalReceivedBytes");
            final int _cursorIndexOfTotalTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalTransferredBytes");
            final int _cursorIndexOfMobileReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileReceivedBytes");
            final int _cursorIndexOfMobileTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileTransferredBytes");
            final int _cursorIndexOfWifiReceivedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiReceivedBytes");
            final int _cursorIndexOfWifiTransferredBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiTransferredBytes");
            final int _cursorIndexOfTotalDataPercentForDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDataPercentForDevice");
            final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TrafficEntity _item;
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final ApplicationTraffic _tmpApplicationTraffic;
                if (_cursor.isNull(_cursorIndexOfPackageName_1) && _cursor.isNull(_cursorIndexOfApplicationName) && _cursor.isNull(_cursorIndexOfTotalReceivedBytes) && _cursor.isNull(_cursorIndexOfTotalTransferredBytes) && _cursor.isNull(_cursorIndexOfMobileReceivedBytes) && _cursor.isNull(_cursorIndexOfMobileTransferredBytes) && _cursor.isNull(_cursorIndexOfWifiReceivedBytes) && _cursor.isNull(_cursorIndexOfWifiTransferredBytes) && _cursor.isNull(_cursorIndexOfTotalDataPercentForDevice)) {
                    _tmpApplicationTraffic = null;
                } else {
                    final String _tmpPackageName_1;
                    _tmpPackageName_1 = _cursor.getString(_cursorIndexOfPackageName_1);
                    final String _tmpApplicationName;
                    _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
                    final long _tmpTotalReceivedBytes;
                    _tmpTotalReceivedBytes = _cursor.getLong(_cursorIndexOfTotalReceivedBytes);
                    final long _tmpTotalTransferredBytes;
                    _tmpTotalTransferredBytes = _cursor.getLong(_cursorIndexOfTotalTransferredBytes);
                    final long _tmpMobileReceivedBytes;
                    _tmpMobileReceivedBytes = _cursor.getLong(_cursorIndexOfMobileReceivedBytes);
                    final long _tmpMobileTransferredBytes;
                    _tmpMobileTransferredBytes = _cursor.getLong(_cursorIndexOfMobileTransferredBytes);
                    final long _tmpWifiReceivedBytes;
                    _tmpWifiReceivedBytes = _cursor.getLong(_cursorIndexOfWifiReceivedBytes);
                    final long _tmpWifiTransferredBytes;
                    _tmpWifiTransferredBytes = _cursor.getLong(_cursorIndexOfWifiTransferredBytes);
                    final double _tmpTotalDataPercentForDevice;
                    _tmpTotalDataPercentForDevice = _cursor.getDouble(_cursorIndexOfTotalDataPercentForDevice);
                    _tmpApplicationTraffic = new ApplicationTraffic(_tmpPackageName_1,_tmpApplicationName,_tmpTotalReceivedBytes,_tmpTotalTransferredBytes,_tmpMobileReceivedBytes,_tmpMobileTransferredBytes,_tmpWifiReceivedBytes,_tmpWifiTransferredBytes,_tmpTotalDataPercentForDevice);
                }
                _item = new TrafficEntity(_tmpDate,_tmpPackageName,_tmpApplicationTraffic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the summary row for the given date, or null when there is none.
    @Override
    public TrafficSummaryEntity getTrafficSummaryForDay(long date) {
        // Matching is exact equality on date, the same as in getTrafficForDay.
        final String _sql = "SELECT * FROM app_traffic_summary WHERE app_traffic_summary.date == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfRxTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rxTotal");
            final int _cursorIndexOfTxTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "txTotal");
            final int _cursorIndexOfRxMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "rxMobile");
            final int _cursorIndexOfTxMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "txMobile");
            final TrafficSummaryEntity _result;
            // Only the first row is read. If several rows matched, the others are ignored, and
            // which one comes first is not fixed because the SQL has no ORDER BY.
            if (_cursor.moveToFirst()) {
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final long _tmpRxTotal;
                _tmpRxTotal = _cursor.getLong(_cursorIndexOfRxTotal);
                final long _tmpTxTotal;
                _tmpTxTotal = _cursor.getLong(_cursorIndexOfTxTotal);
                final long _tmpRxMobile;
                _tmpRxMobile = _cursor.getLong(_cursorIndexOfRxMobile);
                final long _tmpTxMobile;
                _tmpTxMobile = _cursor.getLong(_cursorIndexOfTxMobile);
                _result = new TrafficSummaryEntity(_tmpDate,_tmpRxTotal,_tmpTxTotal,_tmpRxMobile,_tmpTxMobile);
            } else {
                // Null here means that no summary exists for that date. It is not an error.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reads the earliest date in app_traffic_summary, not in app_traffic, and returns it inside an
    // array.
    @Override
    public long[] getFirstTrafficRecordDate() {
        // LIMIT 1 after an ascending sort leaves at most the single smallest date. With dates 300,
        // 100 and 200 stored, the result is 100.
        final String _sql = "SELECT app_traffic_summary.date FROM app_traffic_summary ORDER BY app_traffic_summary.date ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sizing the array from getCount gives a length of 0 when the table is empty and 1
            // otherwise. Callers have to check the length before reading element 0.
            final long[] _result = new long[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final long _item;
                // The query selects only one column, so index 0 is the date without a name lookup.
                _item = _cursor.getLong(0);
                _result[_index] = _item;
                _index ++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
