package org.privoto.devicepolicycontroller.util.hyperlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the device logs in their own SQLite file, one row per entry with its level and the time it
 * was written.
 */
class DeviceLogDatabaseHelper extends SQLiteOpenHelper implements DeviceLogDataSource {

    private static final String DATABASE_NAME = "device_logs.db";
    /**
     * Raising this runs onUpgrade, which drops every stored entry.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "device_logs";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LEVEL = "level";
    private static final String COLUMN_LOG = "device_log";
    private static final String COLUMN_DATE = "date";

    /**
     * Only used to count batches here; getDeviceLogs takes its own limit.
     */
    private static final int LOG_BATCH_SIZE = 5000;

    DeviceLogDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_LEVEL + " INTEGER NOT NULL, "
                + COLUMN_LOG + " TEXT NOT NULL, "
                + COLUMN_DATE + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored logs are not migrated: an upgrade leaves an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public long getDeviceLogCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /**
     * The oldest entries first, at most limit of them.
     */
    @Override
    public List<DeviceLogModel> getDeviceLogs(int limit) {
        List<DeviceLogModel> logs = new ArrayList<>();
        // The autoincrement id orders rows by insertion. A limit of Integer.MAX_VALUE reads every
        // row. The date column is not read.
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{COLUMN_ID, COLUMN_LEVEL, COLUMN_LOG},
                null, null, null, null, COLUMN_ID + " ASC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                logs.add(new DeviceLogModel(cursor.getLong(0), cursor.getInt(1), cursor.getString(2)));
            }
        }
        return logs;
    }

    @Override
    public void addDeviceLog(int priority, String msg) {
        ContentValues values = new ContentValues(3);
        values.put(COLUMN_LEVEL, priority);
        values.put(COLUMN_LOG, msg);
        // Wall-clock millis; clearOldLogs compares against this value, so a change of the device
        // clock shifts which rows expire.
        values.put(COLUMN_DATE, System.currentTimeMillis());
        getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public void deleteAllDeviceLogs() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public void deleteDeviceLog(List<DeviceLogModel> logs) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the deletes of a list all-or-nothing and avoids a disk sync per
        // row. An empty list commits nothing.
        db.beginTransaction();
        try {
            for (DeviceLogModel log : logs) {
                // Matching on the row id removes exactly the entries that were read, not ones
                // written later.
                db.delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(log.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the entries written more than the given number of days ago.
     */
    @Override
    public void clearOldLogs(int days) {
        // Example: days = 7 gives now minus 604,800,000 ms. Days = 0 deletes everything written
        // before this moment.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        getWritableDatabase().delete(TABLE, COLUMN_DATE + " < ?", new String[]{String.valueOf(oldest)});
    }

    @Override
    public int getDeviceLogBatchCount() {
        long count = getDeviceLogCount();
        // Ceiling division: 0 rows give 0 batches, 5000 give 1, and 5001 give 2.
        return (int) ((count + LOG_BATCH_SIZE - 1) / LOG_BATCH_SIZE);
    }
}
