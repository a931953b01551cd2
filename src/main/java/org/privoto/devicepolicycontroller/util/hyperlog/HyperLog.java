package org.privoto.devicepolicycontroller.util.hyperlog;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Logs to logcat and keeps every entry, with its level, in the app's own storage until it is
 * uploaded (cloud/sync/LogSync). Before {@link #initialize(Context)} entries only go to logcat.
 */
public final class HyperLog {

    private static final String TAG = "HyperLog";

    /**
     * Entries older than this are dropped when the log is initialised.
     */
    private static final int LOG_EXPIRY_DAYS = 7;

    /**
     * SimpleDateFormat keeps mutable state, so it is only used inside the synchronized store. It
     * formats in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static Context sContext;
    private static DeviceLogDataSource sDataSource;

    private HyperLog() {
    }

    /**
     * Opens the log store of the application that owns the context. Calling it again with the same
     * application keeps the open store.
     */
    public static synchronized void initialize(Context context) {
        // Keeping the application context avoids holding an activity. If getApplicationContext
        // returns null, the given context is kept.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // This is an identity compare, so a different application object opens a new helper on its
        // own store.
        if (sDataSource != null && sContext == appContext) {
            return;
        }
        sContext = appContext;
        sDataSource = new DeviceLogDatabaseHelper(appContext);
        // A failed expiry is only logged: initialisation does not throw for it, and the new store
        // stays in place.
        try {
            sDataSource.clearOldLogs(LOG_EXPIRY_DAYS);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to clear old logs", e);
        }
    }

    public static void v(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, String message, Throwable tr) {
        log(Log.DEBUG, tag, message, tr);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable tr) {
        log(Log.ERROR, tag, message, tr);
    }

    /**
     * Every stored entry, oldest first; empty before initialisation. With deleteLogs the returned
     * entries are removed from the store.
     */
    public static synchronized List<DeviceLogModel> getDeviceLogs(boolean deleteLogs) {
        if (sDataSource == null) {
            return Collections.emptyList();
        }
        // Reads the whole store into one list.
        List<DeviceLogModel> logs = sDataSource.getDeviceLogs(Integer.MAX_VALUE);
        if (deleteLogs) {
            // Runs under the same class lock as store, so no entry can be written between this
            // read and the delete.
            sDataSource.deleteDeviceLog(logs);
        }
        return logs;
    }

    /**
     * Removes every stored entry.
     */
    public static synchronized void deleteLogs() {
        if (sDataSource != null) {
            sDataSource.deleteAllDeviceLogs();
        }
    }

    /**
     * Removes the given entries, leaving those written since they were read.
     */
    public static synchronized void deleteLogs(List<DeviceLogModel> logs) {
        if (sDataSource != null) {
            sDataSource.deleteDeviceLog(logs);
        }
    }

    /**
     * Not synchronized. Logcat gets the text first, so a line still reaches logcat before
     * initialisation or when storing fails.
     */
    private static void log(int priority, String tag, String message, Throwable tr) {
        // A null message becomes "null" in both branches.
        String text = tr == null ? String.valueOf(message)
                : message + "\n" + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
        store(priority, tag, text);
    }

    /**
     * Holds the class lock, like initialize and the read and delete methods, so writes never
     * interleave with them.
     */
    private static synchronized void store(int priority, String tag, String text) {
        if (sDataSource == null) {
            return;
        }
        // Gives the date and time, a space, then for example "W/LogSyncTest: warn line".
        String line = DATE_FORMAT.format(new Date()) + " " + levelName(priority) + "/" + tag + ": " + text;
        try {
            sDataSource.addDeviceLog(priority, line);
        } catch (RuntimeException e) {
            // A log call must never break its caller.
            Log.e(TAG, "Failed to store log entry", e);
        }
    }

    private static String levelName(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            // Log.ASSERT and any unknown priority are shown as E.
            default:
                return "E";
        }
    }
}
