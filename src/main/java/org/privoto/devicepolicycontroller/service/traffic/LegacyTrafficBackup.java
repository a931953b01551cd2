package org.privoto.devicepolicycontroller.service.traffic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.data.model.TrafficEntity;
import org.privoto.devicepolicycontroller.data.model.TrafficSummaryEntity;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create and save a back up of the traffic data model
 */
public class LegacyTrafficBackup {
    private static final String TAG = LegacyTrafficBackup.class.getSimpleName();

    /**
     * These names are the stored preference keys; renaming one orphans the values already saved
     * under it.
     */
    private static final String KEY_DATA_BACKUP = "data_backup";
    private static final String KEY_LAST_READ = "last_read_data";

    /**
     * Package-visible because callers build the summary map with these keys. They are also the
     * JSON field names written to preferences.
     */
    static final String KEY_RX_TOTAL = "summary_received_total";
    static final String KEY_TX_TOTAL = "summary_transferred_total";
    static final String KEY_RX_MOBILE = "summary_received_mobile";
    static final String KEY_TX_MOBILE = "summary_transferred_mobile";
    private static final String KEY_DATA_BACKUP_SUMMARY = "summary_data_backup";
    private static final String KEY_LAST_READ_SUMMARY = "summary_last_read_data";

    private static final String KEY_DATE = "date_saved";

    private static final String KEY_SUMMARY_DATE = "date_saved_summary";

    /**
     * The locks are static, so every instance serializes on them. Per-app data and summary data
     * use separate locks and separate preference keys, so the two updates may run at the same
     * time.
     */
    private static final Object mSummaryLock = new Object();
    private static final Object mTrafficLock = new Object();

    private Context mContext;
    @Inject
    DPCDatabase mDatabase;

    LegacyTrafficBackup(Context context) {
        // The application context is kept so the instance does not hold on to a shorter-lived
        // context.
        mContext = context.getApplicationContext();
        // mDatabase is only set by this injection, so it is usable once the constructor returns.
        App.getAppComponent(context).inject(this);
    }

    /**
     * Updates the backed up traffic and last read datasets in addition to creating a new backup
     * dataset based on the diff between the new traffic dataset and last saved traffic dataset
     * If the backed up date is not later than today the values in today's traffic dataset will be
     * added to the diff before saving.
     * @param trafficDataset    new data set traffic data
     */
    void updateTrafficDatabase(HashMap<String, ApplicationTraffic> trafficDataset,
                               TrafficSnapshotSummary snapshotSummary) {
        // Returning here because we need to have the trafficDataset present to continue
        if (trafficDataset == null) {
            return;
        }

        // The order here matters. Both stored sets are read before the new reading replaces the
        // last-read entry. The new reading is saved before updateBackedUpTraffic runs, because
        // that call removes every already-backed-up package from trafficDataset; saving afterwards
        // would store only the new packages as the last read.
        synchronized (mTrafficLock) {
            HashMap<String, ApplicationTraffic> backedUpDataset = new HashMap<>();
            HashMap<String, ApplicationTraffic> lastReadDataset = new HashMap<>();

            // Load existing backup dataset
            loadApplicationInfoList(backedUpDataset, KEY_DATA_BACKUP);

            // Load existing last read data set
            loadApplicationInfoList(lastReadDataset, KEY_LAST_READ);

            // Save datasets
            saveApplicationInfoList(trafficDataset.values(), KEY_LAST_READ);

            // Update what was backed up based on the last read
            updateBackedUpTraffic(trafficDataset, backedUpDataset, lastReadDataset);

            // Check the timing on if we should write or not to the new backup
            // Take the diff between the new dataset and backed up dataset and write the diff
            backupTraffic(backedUpDataset, snapshotSummary);
        }
    }


    /**
     * Gets the data backup from the currently used database
     *
     * @param currentDate the date for which stats are needed
     * @return HashMap of ApplicationTraffic
     */
    @NonNull
    HashMap<String, ApplicationTraffic> readTrafficDataFromDBForDay(DateTime currentDate) {
        return readTrafficDataFromDBForDay(currentDate, null);
    }

    /**
     * Gets the data backup from the currently used database
     *
     * @param currentDate the date for which stats are needed
     * @return HashMap of ApplicationTraffic
     */
    @NonNull
    HashMap<String, ApplicationTraffic> readTrafficDataFromDBForDay(DateTime currentDate,
                                                                    @Nullable String packageName) {
        // by default the map is empty
        HashMap<String, ApplicationTraffic> dataMap = new HashMap<>(0);

        // A null date gives an empty map, never null, as @NonNull promises.
        if (currentDate == null) {
            return dataMap;
        }
        // Obtain the data for the date given
        List<TrafficEntity> todaysTraffic;
        if (packageName != null) {
            todaysTraffic = mDatabase.trafficDao().getTrafficForDayForApp(
                    TrafficEntity.parseEntityIdForDay(currentDate), packageName);
        } else {
            todaysTraffic = mDatabase.trafficDao().getTrafficForDay(
                    TrafficEntity.parseEntityIdForDay(currentDate));
        }
        if (todaysTraffic == null) {
            return dataMap;
        }
        // grab the application traffic for all the TrafficEntities obtained
        dataMap = new HashMap<>(todaysTraffic.size());
        // Entries are keyed by package name. If the day holds two entities for one package, the
        // later one in the list replaces the earlier.
        for (TrafficEntity entity : todaysTraffic) {
            dataMap.put(entity.getPackageName(), entity.getApplicationTraffic());
        }
        return dataMap;
    }

    /**
     * Obtains the traffic data for the day interval given. The start and end date included in
     * the range. If the interval is not valid an empty map is returned.
     * @param startIntervalInclusive start date for the interval
     * @param endIntervalInclusive end date for the interval
     * @return HashMap of ApplicationTraffic
     */
    @NonNull
    HashMap<String, ApplicationTraffic> readTrafficDataFromDBForInterval(
            DateTime startIntervalInclusive, DateTime endIntervalInclusive) {
        return readTrafficDataFromDBForInterval(startIntervalInclusive, endIntervalInclusive, null);
    }

    /**
     * Obtains the traffic data for the day interval given. The start and end date included in
     * the range. If the interval is not valid an empty map is returned.
     * @param startIntervalInclusive start date for the interval
     * @param endIntervalInclusive end date for the interval
     * @return HashMap of ApplicationTraffic
     */
    @NonNull
    HashMap<String, ApplicationTraffic> readTrafficDataFromDBForInterval(
            DateTime startIntervalInclusive, DateTime endIntervalInclusive,
            @Nullable String packageName) {
        HashMap<String, ApplicationTraffic> dataMap = new HashMap<>();

        if (startIntervalInclusive == null || endIntervalInclusive == null) {
            return dataMap;
        }

        // Whole calendar days are counted. Start on day 10 and end on day 12 gives 2, so the loop
        // reads three days. An end before the start gives a negative count and an empty map.
        int numberOfDays = Days.daysBetween(startIntervalInclusive.toLocalDate(),
                endIntervalInclusive.toLocalDate()).getDays();

        for (int i = 0; i <= numberOfDays; i += 1) {
            DateTime day = startIntervalInclusive.plusDays(i);
            HashMap<String, ApplicationTraffic> dayDataMap =
                    readTrafficDataFromDBForDay(day, packageName);

            // the same app can appear on several days
            // compute total usage over all days
            for (ApplicationTraffic trafficForApp : dayDataMap.values()) {
                ApplicationTraffic total = dataMap.get(trafficForApp.getPackageName());
                if (total == null) {
                    // The first day's object is stored as it is, and later days are added into it.
                    dataMap.put(trafficForApp.getPackageName(), trafficForApp);
                } else {
                    // add the usage of this day to the total of the app
                    addData(total, trafficForApp);
                    // set total data percentage for device we would only need the latest
                    // percentage of total data
                    total.setTotalDataPercentForDevice(
                            trafficForApp.getTotalDataPercentForDevice());
                }

            }

        }
        return dataMap;
    }

    /**
     * Merges a fresh reading into the running backup. For each backed-up package found in
     * currentTraffic, the change in the mobile counters since the last read is added. For example,
     * backup 500, last read 200 and current 350 gives 500 + 150 = 650. Side effect: matched
     * packages are removed from currentTraffic, and the packages left over are put into
     * backedUpTraffic as the same objects. Backed-up packages missing from the reading are left as
     * they were.
     */
    private void updateBackedUpTraffic(HashMap<String, ApplicationTraffic> currentTraffic,
                                       HashMap<String, ApplicationTraffic> backedUpTraffic,
                                       HashMap<String, ApplicationTraffic> lastReadTraffic) {
        // Update what was backed up based on the last read: the absolute
        // difference between the new data set and the last read is added to
        // the backed up entry
        for (ApplicationTraffic data : backedUpTraffic.values()) {
            // A package is related to one and only one identifier
            ApplicationTraffic tempAppData = currentTraffic.remove(data.getPackageName());
            if (tempAppData == null) {
                continue;
            }

            // Get the last read for the current app being iterated over if it is null
            // we set 0 to all values

            long lastReadReceived = 0;
            long lastReadTransmitted = 0;
            // With no last read for the package, for example after onRebootCompleted cleared it,
            // both values stay 0, so the whole current counter is added.
            if (lastReadTraffic.get(data.getPackageName()) != null) {
                lastReadReceived = lastReadTraffic.get(data.getPackageName())
                        .getMobileReceivedBytes();
                lastReadTransmitted = lastReadTraffic.get(data.getPackageName())
                        .getMobileTransferredBytes();
            }

            // Math.abs turns a counter that went down into an increase. For example, last read 400
            // and current 350 still adds 50.
            data.addLegacyReceivedTransferred(
                    Math.abs((tempAppData.getMobileReceivedBytes() - lastReadReceived)),
                    Math.abs((tempAppData.getMobileTransferredBytes() - lastReadTransmitted)));
        }

        // Put the all apps that were not backed up
        for (ApplicationTraffic data : currentTraffic.values()) {
            backedUpTraffic.put(data.getPackageName(), data);
        }
    }
    /**
     * Does the back up for traffic data
     */
    @SuppressLint("ApplySharedPref")
    private void backupTraffic(HashMap<String, ApplicationTraffic> dataSet,
                               TrafficSnapshotSummary snapshotSummary) {

        if (dataSet == null || dataSet.size() == 0) {
            // Not writing to the database to avoid empty records in database
            return;
        }

        // The previous backup has to be loaded before saveApplicationInfoList overwrites it, since
        // the diff below subtracts it.
        HashMap<String, ApplicationTraffic> backup = new HashMap<>();
        loadApplicationInfoList(backup, KEY_DATA_BACKUP);


        // The backup is stored with cumulative values. It is saved before the loop below turns
        // dataSet into a diff, so the diff never reaches preferences.
        saveApplicationInfoList(dataSet.values(), KEY_DATA_BACKUP);
        long backupLong = getSharedPreferences().getLong(KEY_DATE, -1);

        // First run: only the date is recorded, and the cumulative values become the baseline.
        // Nothing goes to the database until the next call.
        if (backupLong == -1) {
            getSharedPreferences()
                    .edit()
                    .putLong(
                            KEY_DATE,
                            DateTime.now().getMillis())
                    .commit();
            return;
        }

        // create a differential by subtracting the last backup from the current
        for (ApplicationTraffic currentApp : dataSet.values()) {
            // The previous backup's total bytes are subtracted. A package that was not in it keeps
            // its full value.
            ApplicationTraffic lastBackup = backup.get(currentApp.getPackageName());
            if (lastBackup != null) {
                subtractData(currentApp, lastBackup);
            }
        }

        DateTime date = new DateTime(backupLong);
        // Check if the backup was not in the future compared to today
        int daysSinceOldestDate = Days.daysBetween(DateTime.now().toLocalDate(),
                date.toLocalDate()).getDays();
        // daysBetween(now, saved) is 0 when the saved date is today and negative for an earlier
        // day. So this branch runs unless the saved date lies ahead of the device clock. Today's
        // stored usage is then added to the diff, for example stored 300 plus diff 40 gives 340.
        if (daysSinceOldestDate <= 0) {
            HashMap<String, ApplicationTraffic> todaysBackup =
                    readTrafficDataFromDBForDay(DateTime.now());

            // save todays data usage as part of the diff
            for (ApplicationTraffic data : dataSet.values()) {
                ApplicationTraffic appData = todaysBackup.get(data.getPackageName());
                if (appData != null) {
                    addData(data, appData);
                }
            }
        }

        // Percentages are computed on the diff after today's stored usage was added, against the
        // device totals of the snapshot.
        updateTotals(dataSet, snapshotSummary);
        addTrafficDataToDB(dataSet, DateTime.now());

        // Update the date when the last time the data was backed up
        // we update the date regardless of the result of the addTrafficDataToDB call
        getSharedPreferences()
                .edit()
                .putLong(KEY_DATE, DateTime.now()
                        .getMillis())
                .commit();
    }

    /**
     * Each app gets its share of the device total as a fraction, for example 300 bytes out of 1200
     * gives 0.25. The division is done in double, so a zero total yields NaN or Infinity rather
     * than an exception.
     */
    private void updateTotals(HashMap<String, ApplicationTraffic> dataSet,
                              TrafficSnapshotSummary snapshotSummary) {
        // get the current total data usage
        long totalUsage = snapshotSummary.getTotalTransferredData()
                + snapshotSummary.getTotalReceivedData();

        // set the data percentage for the device
        for (ApplicationTraffic trafficData : dataSet.values()) {
            // the data percentage is computed by dividing the apps total data usage by the devices
            // current total data usage
            trafficData.setTotalDataPercentForDevice(
                    trafficData.getTotalDataUsageB() / (double) totalUsage);
        }
    }

    /**
     * Adds traffic for all the packages in the given HashMap to a TrafficModel with the
     * given date
     * @param dataSet HashMap of package to Traffic obtained from a TrafficSnapshot
     * @param date The date for which traffic needs to be added. The entities are stored with
     *             the start of this day.
     */
    private void addTrafficDataToDB(@NonNull HashMap<String, ApplicationTraffic> dataSet,
                                    @NonNull DateTime date) {
        // if there is no traffic usage to be seen we don't continue since there is no point in
        // adding empty traffic information
        for (ApplicationTraffic usage : dataSet.values()) {
            // Totals of zero or below are skipped, so a diff that came out negative after the
            // subtraction is never stored. Each row is dated at the start of the given day.
            if (usage.getTotalDataUsageB() > 0) {
                TrafficEntity usageToAdd = new TrafficEntity.Builder().setDate(
                        date.withTimeAtStartOfDay()).setApplicationData(usage).build();
                // we don't attempt to reinsert in case of failure
                if (mDatabase.trafficDao().insert(usageToAdd) == -1) {
                    // A failed insert is only logged. The caller still advances the backup date,
                    // so this diff is not retried.
                    HyperLog.e(TAG, "Failed saving data: " + usageToAdd.toString());
                }
            }
        }
    }

    /**
     * Saves the ApplicationTraffic given with the given key
     *
     * @param dataCollection to be saved
     * @param key in which to save it under
     */
    @SuppressLint("ApplySharedPref")
    private void saveApplicationInfoList(Collection<ApplicationTraffic> dataCollection, String key) {
        if (dataCollection == null || key == null || key.isEmpty()) {
            return;
        }

        JSONArray data = LegacyTrafficJSONBuilder.buildApplicationListDataUsageJSON(dataCollection);
        getSharedPreferences().edit().putString(key, data.toString()).commit();
    }

    private void loadApplicationInfoList(HashMap<String, ApplicationTraffic> hashMap, String key) {
        // With nothing stored or a null map, the map is left unchanged. A parse error is logged,
        // not thrown.
        String json = getSharedPreferences().getString(key, null);
        if (json == null || hashMap == null) {
            return;
        }
        try {
            LegacyTrafficJSONBuilder.parseApplicationListDataUsageJSON(json, hashMap);
        } catch (JSONException e) {
            HyperLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Subtracts the received and transferred bytes of the second traffic from the first one
     * If either is null nothing is done
     *
     * @param data the traffic to subtract from
     * @param other the traffic to be subtracted
     */
    private void subtractData(ApplicationTraffic data, ApplicationTraffic other) {
        if (data == null || other == null) {
            return;
        }
        // Negated totals go through the same adder that addData uses, so the result may go
        // negative.
        data.addLegacyReceivedTransferred(-other.getTotalReceivedBytes(),
                -other.getTotalTransferredBytes());
    }

    /**
     * Adds the received and transferred bytes of the second traffic to the first one
     * If either is null nothing is done
     *
     * @param data the traffic to add to
     * @param other the traffic to be added
     */
    private void addData(ApplicationTraffic data, ApplicationTraffic other) {
        if (data == null || other == null) {
            return;
        }
        data.addLegacyReceivedTransferred(other.getTotalReceivedBytes(),
                other.getTotalTransferredBytes());
    }

    /**
     * Updates the backed up summary data and last read summary data and inserts a new value
     * for the summary of the day.
     * No value is inserted the first time a backup date is saved. If the backup date is not
     * later than today a copy of today's data is accessed from the database and added to the
     * values being inserted for today before inserting.
     * @param currentSummary current values being analysed for the day
     */
    void updateTrafficSummaryDatabase(HashMap<String, Long> currentSummary) {
        // if today's summary is null we don't update as we wish to check to see all needed
        // values are present to do a valid update
        if (currentSummary == null || currentSummary.get(KEY_RX_MOBILE) == null
                || currentSummary.get(KEY_TX_MOBILE) == null
                || currentSummary.get(KEY_TX_TOTAL) == null
                || currentSummary.get(KEY_RX_TOTAL) == null) {
            return;
        }

        // All four keys were checked above because updateBackupData unboxes them to long; a
        // missing one would throw. As with the per-app update, the last read is loaded before the
        // new reading replaces it, so the change is measured against the previous call.
        synchronized (mSummaryLock) {
            HashMap<String, Long> backedUpDataset = new HashMap<>();
            // Load existing backup dataset
            loadTrafficSummary(backedUpDataset, KEY_DATA_BACKUP_SUMMARY);

            HashMap<String, Long> lastReadDataset = new HashMap<>();
            // Load existing last read data set
            loadTrafficSummary(lastReadDataset, KEY_LAST_READ_SUMMARY);

            saveTrafficSummary(currentSummary, KEY_LAST_READ_SUMMARY);

            // update the backed up data depending what what was last read
            updateBackupData(backedUpDataset, lastReadDataset, currentSummary.get(KEY_RX_TOTAL),
                    currentSummary.get(KEY_TX_TOTAL), currentSummary.get(KEY_RX_MOBILE),
                    currentSummary.get(KEY_TX_MOBILE));

            backupSummaryTraffic(backedUpDataset);
        }
    }

    /**
     * Obtains the TrafficSummaryEntity from the database for the day given. If there is no entity
     * representing the day given a map with zero values is returned
     *
     * @param currentDate the date for which stats are needed
     * @return {@link HashMap<String, Long>} of traffic summary key to traffic bytes for day
     */
    @NonNull
    HashMap<String, Long> readSummaryTrafficDataFromDBForDay(DateTime currentDate) {
        // Unlike the per-app read, a real date always yields all four keys, with zeros when no
        // entity exists. Only a null date gives an empty map.
        if (currentDate == null) {
            return new HashMap<>(0);
        }
        // get the traffic summary entity that represents the date in milliseconds
        TrafficSummaryEntity entity = mDatabase.trafficDao().getTrafficSummaryForDay(
                TrafficSummaryEntity.parseEntityIdForDay(currentDate));
        // create the map that will be returned
        HashMap<String, Long> usagePerFieldMap = new HashMap<>();
        // if there was an entity for the date provided we add its values otherwise we add zero
        // for all values
        if (entity != null) {
            usagePerFieldMap.put(KEY_RX_TOTAL, entity.getRxTotal());
            usagePerFieldMap.put(KEY_TX_TOTAL, entity.getTxTotal());
            usagePerFieldMap.put(KEY_RX_MOBILE, entity.getRxMobile());
            usagePerFieldMap.put(KEY_TX_MOBILE, entity.getTxMobile());
        } else {
            usagePerFieldMap.put(KEY_RX_TOTAL, 0L);
            usagePerFieldMap.put(KEY_TX_TOTAL, 0L);
            usagePerFieldMap.put(KEY_RX_MOBILE, 0L);
            usagePerFieldMap.put(KEY_TX_MOBILE, 0L);
        }

        return usagePerFieldMap;
    }

    /**
     * Obtains the traffic data for the day interval provided. If either of the dates are null
     * a empty map is returned. If a day in the range provided do not have a reading a zero value
     * for all the values in the key is used
     * @param startIntervalInclusive start date for the interval requested
     * @param endIntervalInclusive end date for the interval requested
     * @return {@link HashMap<String, Long>} of the traffic summary key to bytes received
     */
    @NonNull
    HashMap<String, Long> readSummaryTrafficDataFromDBForInterval(
            DateTime startIntervalInclusive, DateTime endIntervalInclusive) {
        // by default the map is empty
        HashMap<String, Long> dataMap = new HashMap<>();

        if (startIntervalInclusive == null || endIntervalInclusive == null) {
            return dataMap;
        }

        // Every day contributes all four keys, so a valid range returns all four. An end before
        // the start leaves the map empty.
        int numberOfDays = Days.daysBetween(startIntervalInclusive.toLocalDate(),
                endIntervalInclusive.toLocalDate()).getDays();

        for (int i = 0; i <= numberOfDays; i += 1) {
            DateTime day = startIntervalInclusive.plusDays(i);
            HashMap<String, Long> dayDataMap = readSummaryTrafficDataFromDBForDay(day);

            // Notice this is just a sum of summaryKeys of each day  it has no relation to the
            // app traffic data map. As such each entry of the dayDataMap is a summaryKey to total
            // value for that day
            for (String summaryKey : dayDataMap.keySet()) {
                // loop through all values of the day from the different summary keys
                // and add it to the data map
                Long value = dayDataMap.get(summaryKey);
                Long oldValue = dataMap.get(summaryKey);

                if (oldValue != null) {
                    value += oldValue;
                }

                dataMap.put(summaryKey, value);
            }

        }
        return dataMap;
    }

    /**
     * Updates the backed up stats using the backed up dataset, last read dataset and current
     * the current dataset. The back up updating uses the the following equation:
     * <pre>
     *     Updated Backup = backup dataset + | last read dataset - current dataset |
     * </pre>
     * @param backupDataset current backup dataset
     * @param lastReadDataset the last read data set
     * @param newTotalReceived the received total bytes from traffic stats
     * @param newTotalTransmitted the transmitted total bytes from traffic stats
     * @param newMobileReceived the received mobile bytes from traffic stats
     * @param newMobileTransmitted the transmitted mobile bytes from traffic stats
     */
    private void updateBackupData(HashMap<String, Long> backupDataset,
                                  HashMap<String, Long> lastReadDataset,
                                  long newTotalReceived, long newTotalTransmitted,
                                  long newMobileReceived, long newMobileTransmitted) {
        // add the absolute difference between the last read and the new value to the
        // backed up value and place it in the backedup dataset
        backupDataset.put(KEY_RX_TOTAL, backupDataset.get(KEY_RX_TOTAL)
                + Math.abs(lastReadDataset.get(KEY_RX_TOTAL) - newTotalReceived));
        // Every get here is unboxed, so both maps must hold all four keys; loadTrafficSummary
        // fills zeros when nothing is stored. For each key, backup 1000, last read 400 and new 550
        // gives 1150. A new value of 300 after a counter drop gives 1100.
        backupDataset.put(KEY_TX_TOTAL, backupDataset.get(KEY_TX_TOTAL)
                + Math.abs(lastReadDataset.get(KEY_TX_TOTAL) - newTotalTransmitted));
        backupDataset.put(KEY_RX_MOBILE, backupDataset.get(KEY_RX_MOBILE)
                + Math.abs(lastReadDataset.get(KEY_RX_MOBILE) - newMobileReceived));
        backupDataset.put(KEY_TX_MOBILE, backupDataset.get(KEY_TX_MOBILE)
                + Math.abs(lastReadDataset.get(KEY_TX_MOBILE) - newMobileTransmitted));
    }

    /**
     * Backs the data in the given HashMap.
     * Note getting the saved information from the device is a blocking call based on the
     * implementation.
     *
     * @param dataSet to be saved
     */
    @SuppressLint("ApplySharedPref")
    private void backupSummaryTraffic(HashMap<String, Long> dataSet) {

        if (dataSet == null || dataSet.size() == 0) {
            // Not writing to the database to avoid empty records in database
            return;
        }

        HashMap<String, Long> backup = new HashMap<>();
        loadTrafficSummary(backup, KEY_DATA_BACKUP_SUMMARY);

        // Saved before the loop below changes dataSet into a diff, so preferences keep the
        // cumulative values.
        saveTrafficSummary(dataSet, KEY_DATA_BACKUP_SUMMARY);
        long backupLong = getSharedPreferences().getLong(KEY_SUMMARY_DATE, -1);

        // First run: the date is recorded, the cumulative values become the baseline, and no row
        // is inserted.
        if (backupLong == -1) {
            getSharedPreferences()
                    .edit()
                    .putLong(
                            KEY_SUMMARY_DATE,
                            DateTime.now().getMillis())
                    .commit();
            return;
        }

        // create a differential by subtracting the last backup from the current
        for (String key : dataSet.keySet()) {
            Long oldValue = backup.get(key);
            if (oldValue != null) {
                // The summary diff may be negative. Unlike the per-app path,
                // addSummaryTrafficDataToDB does not filter it out.
                dataSet.put(key, dataSet.get(key) - oldValue);
            }
        }

        DateTime date = new DateTime(backupLong);
        // Check if the backup was not in the future compared to today
        int daysSinceOldestDate = Days.daysBetween(DateTime.now().toLocalDate(),
                date.toLocalDate()).getDays();
        // Same rule as for per-app data: unless the saved date is ahead of the clock, today's
        // stored summary is added to the diff.
        if (daysSinceOldestDate <= 0) {
            HashMap<String, Long> todaysBackup =
                    readSummaryTrafficDataFromDBForDay(DateTime.now());

            // save todays data usage as part of the diff
            for (String key : dataSet.keySet()) {
                Long oldValue = todaysBackup.get(key);
                if (oldValue != null) {
                    dataSet.put(key, dataSet.get(key) + oldValue);
                }
            }
        }

        addSummaryTrafficDataToDB(dataSet, DateTime.now());

        // Update the date when the last time the data was backed up
        // we update the date regardless of the result of the addSummaryTrafficDataToDB call
        getSharedPreferences()
                .edit()
                .putLong(KEY_SUMMARY_DATE, DateTime.now()
                        .getMillis())
                .commit();
    }

    /**
     * Inserts a new entity that represents todays data usage record for summary traffic use.
     * For example total bytes used by device and mobile bytes used by device
     * @param usageValues values of the summary data
     * @param date date of the data being inserted
     */
    private void addSummaryTrafficDataToDB(@NonNull HashMap<String, Long> usageValues,
                                           @NonNull DateTime date) {
        // if the usage values provided are empty we have nothing to save
        if (usageValues.size() == 0) {
            return;
        }

        // create a new entity from the summary date provided
        TrafficSummaryEntity entity = new TrafficSummaryEntity.Builder()
                .setDate(date)
                .setRxMobile(usageValues.get(KEY_RX_MOBILE))
                .setTxMobile(usageValues.get(KEY_TX_MOBILE))
                .setRxTotal(usageValues.get(KEY_RX_TOTAL))
                .setTxTotal(usageValues.get(KEY_TX_TOTAL)).build();

        // attempt to insert the new entity representing the day
        if (mDatabase.trafficDao().insert(entity) == -1) {
            // The failure is only logged; the caller still advances the summary date.
            HyperLog.w(TAG, "Failed to insert traffic data to db: " + entity.toString());
        }
    }

    /**
     * Loads the TrafficSummary from shared pref and places it in the HashMap key to value
     */
    private void loadTrafficSummary(HashMap<String, Long> hashMap, String key) {
        String json = getSharedPreferences().getString(key, null);
        if (json == null) {
            // With no stored summary, all four counters start at zero, which updateBackupData
            // needs for unboxing.
            hashMap.put(KEY_RX_TOTAL, 0L);
            hashMap.put(KEY_TX_TOTAL, 0L);
            hashMap.put(KEY_RX_MOBILE, 0L);
            hashMap.put(KEY_TX_MOBILE, 0L);
            return;
        }
        try {
            parseTrafficSummaryJSON(json, hashMap);
        } catch (JSONException e) {
            // A parse error is logged, not thrown. The map keeps only the keys put before the
            // failing one.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Saves HashMap of String to long based on the key provided
     * @param hashMap value to saved into shared pref storage
     * @param key key of which to save object under
     */
    @SuppressLint("ApplySharedPref")
    private void saveTrafficSummary(HashMap<String, Long> hashMap, String key) {
        if (hashMap == null || key == null || key.isEmpty()) {
            return;
        }

        try {
            getSharedPreferences().edit().putString(key,
                    buildTrafficSummaryJSON(hashMap).toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a JSONObject out of values provided in the provided hash map
     * @param hashMap data hash map containing summary data to build
     * @return JSONObject representing the data in the hash map
     * @throws JSONException if an error occurs building the json
     */
    private JSONObject buildTrafficSummaryJSON(HashMap<String, Long> hashMap) throws JSONException {
        JSONObject data = new JSONObject();
        // The JSON holds exactly the four summary keys; any other entry in the map is dropped.
        data.put(KEY_RX_TOTAL,
                hashMap.get(KEY_RX_TOTAL));
        data.put(KEY_TX_TOTAL,
                hashMap.get(KEY_TX_TOTAL));
        data.put(KEY_RX_MOBILE,
                hashMap.get(KEY_RX_MOBILE));
        data.put(KEY_TX_MOBILE,
                hashMap.get(KEY_TX_MOBILE));
        return data;
    }

    /**
     * Parses a JSONObject into and places its values into the provided hash map
     * @param json string representing json object
     * @param hashMap location to place the data representing traffic summary
     * @throws JSONException if an error occurs parsing the json
     */
    private void parseTrafficSummaryJSON(String json, HashMap<String, Long> hashMap) throws JSONException {
        if (hashMap == null) {
            return;
        }
        JSONObject data = new JSONObject(json);
        // getLong throws JSONException if a key is missing or not numeric.
        hashMap.put(KEY_RX_TOTAL, data.getLong(KEY_RX_TOTAL));
        hashMap.put(KEY_TX_TOTAL, data.getLong(KEY_TX_TOTAL));
        hashMap.put(KEY_RX_MOBILE, data.getLong(KEY_RX_MOBILE));
        hashMap.put(KEY_TX_MOBILE, data.getLong(KEY_TX_MOBILE));
    }

    /**
     * This should be called whenever BOOT COMPLETED related events are received
     */
    @SuppressLint("ApplySharedPref")
    public static void onRebootCompleted(Context context) {
        // Reset the last read entries, since this information wont be valid
        resetLastReadToDefault(context);
    }

    /**
     * Clears all last read set values
     */
    @SuppressLint("ApplySharedPref")
    private static void resetLastReadToDefault(Context context) {
        // This must use the same file name as getSharedPreferences, so that the removed entries
        // are the ones later read. With them gone, the next update treats every last read as zero
        // and adds the whole counter read after boot.
        context
                .getSharedPreferences("device_configuration", Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_LAST_READ)
                .remove(KEY_LAST_READ_SUMMARY)
                .commit();
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("device_configuration", Context.MODE_PRIVATE);
    }
}
