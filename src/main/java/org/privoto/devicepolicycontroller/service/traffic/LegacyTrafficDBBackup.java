package org.privoto.devicepolicycontroller.service.traffic;

import java.util.List;

import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.TrafficEntity;
import org.privoto.devicepolicycontroller.data.model.TrafficSummaryEntity;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Traffic database backup for backing up legacy traffic data and restoring it if necessary.
 */
public class LegacyTrafficDBBackup {
    /**
     * Static, so shared by all instances. While a copy is queued or running, further calls return
     * at once instead of queuing another.
     */
    private static volatile boolean mBackupInProgress = false;
    private static volatile boolean mLoadInProgress = false;

    private final ExecutorService mExecutor;
    private final DPCDatabase mDatabase;
    private final DPCDatabase mBackupDatabase;

    public LegacyTrafficDBBackup(DPCDatabase database, DPCDatabase backupDatabase,
                                 ExecutorService executor) {
        mExecutor = executor;
        mBackupDatabase = backupDatabase;
        mDatabase = database;
    }

    /**
     * Backs up the traffic database to the backup traffic database. Entries are only inserted
     * into the backup database if they are not already found there.
     */
    void backupDatabase() {
        if (mBackupInProgress) {
            return;
        }
        // Set before the task is submitted and cleared in its finally block, which also covers the
        // early return when the main database is empty.
        mBackupInProgress = true;

        mExecutor.runTask(() -> {
            try {
                long[] firstRecordDate = mDatabase.trafficDao().getFirstTrafficRecordDate();

                if (firstRecordDate == null || firstRecordDate.length == 0) {
                    return;
                }
                // Copies from the main database's earliest record up to now. Rows already in the
                // backup are kept.
                copyDatabase(mDatabase, mBackupDatabase, firstRecordDate[0],
                        DateTime.now().getMillis());
            } catch (Exception ex) {
                HyperLog.e(LegacyTrafficDBBackup.class.getSimpleName(), ex.getMessage(), ex);
            } finally {
                mBackupInProgress = false;
            }
        });

    }

    public void loadDatabaseIfNeeded() {
        if (mLoadInProgress) {
            return;
        }
        mLoadInProgress = true;

        mExecutor.runTask(() -> {
            try {
                long[] firstRecordDate = mDatabase.trafficDao().getFirstTrafficRecordDate();
                if (firstRecordDate == null || firstRecordDate.length == 0) {
                    // if there is no record in the current db we default to today
                    loadBackup(DateTime.now().getMillis());
                } else {
                    // Restores from the backup's earliest record up to the main database's
                    // earliest record, or up to now when it is empty. Rows already in the main
                    // database are kept.
                    loadBackup(firstRecordDate[0]);
                }
            } catch (Exception ex) {
                HyperLog.e(LegacyTrafficDBBackup.class.getSimpleName(), ex.getMessage(), ex);
            } finally {
                mLoadInProgress = false;
            }
        });
    }

    private void loadBackup(long endMillis) {
        long[] firstBackupRecordDate = mBackupDatabase.trafficDao().getFirstTrafficRecordDate();
        // the backup db is empty
        if (firstBackupRecordDate == null
                || firstBackupRecordDate.length == 0
                ) {
            return;
        }
        copyDatabase(mBackupDatabase, mDatabase, firstBackupRecordDate[0], endMillis);
    }

    /**
     * Copy the database instances from the copy from database to the copy to database. The
     * traffic instances from start millis to end millis are copied together with the summary
     * of each day in that interval. Instances already found in the copy to database are kept.
     * @param copyFromDatabase the database to copy data from
     * @param copyToDatabase the data base to copy instance to
     * @param startMillis millis of start day
     * @param endMillis millis of end day.
     */
    private void copyDatabase(DPCDatabase copyFromDatabase, DPCDatabase copyToDatabase,
                              long startMillis, long endMillis) {

        List<TrafficEntity> instances =
                copyFromDatabase.trafficDao().getTrafficForIntervalOrderByLatest
                        (startMillis, endMillis);
        if (instances != null) {
            for (TrafficEntity entity : instances) {
                // insertIfNotFound never overwrites a row that already exists in the target.
                copyToDatabase.trafficDao().insertIfNotFound(entity);
            }
        }

        // the start of the interval has to come earlier in time or be the same day as the
        // end interval to get the days in between
        int intervalDays =
                Days.daysBetween(new DateTime(startMillis).toLocalDate(),
                        new DateTime(endMillis).toLocalDate()).getDays();

        // for each of the day copy that data exists in
        for (int i = 0; i <= intervalDays; i += 1) {
            // Start on day 10 and end on day 12 gives intervalDays 2 and three summary lookups. An
            // end before the start gives a negative count, and no summaries are copied.
            TrafficSummaryEntity summaryEntity =
                    copyFromDatabase.trafficDao().getTrafficSummaryForDay(
                            TrafficSummaryEntity.parseEntityIdForDay(
                                    new DateTime(startMillis).plusDays(i)
                            )
                    );
            if (summaryEntity != null) {
                copyToDatabase.trafficDao().insertIfNotFound(summaryEntity);
            }
        }
    }
}
