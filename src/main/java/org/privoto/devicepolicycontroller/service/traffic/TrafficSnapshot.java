/*
 * Gathers per-app network usage for a time window into the map held by TrafficSnapshotLegacy,
 * doing all the work in the constructor. Below API level M it delegates to the legacy TrafficStats
 * and database path. Otherwise it queries NetworkStatsManager once per enabled network type, and
 * an AppDataHandler method reference picks which ApplicationTraffic counters (Wi-Fi or mobile)
 * each bucket's bytes are added to. A given package narrows the query to that app's UID; without
 * one, every UID is summarized and UIDs that do not map to exactly one package are merged into one
 * "System" entry. Each touched entry's share is recomputed against device totals from
 * TrafficSnapshotSummary.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * NetworkStatsManager calls are reached only after the SDK check in the constructor, which is why
 * the API-level lint warning is suppressed for the whole class.
 */
@SuppressLint("NewApi")
public class TrafficSnapshot extends TrafficSnapshotLegacy {

    private static final String TAG = TrafficSnapshot.class.getSimpleName();
    /**
     * Assigned only on the M-and-later branch, which is the only branch that reaches the private
     * getDataUsage overloads that use it.
     */
    private NetworkStatsManager networkStatsManager;
    /**
     * Both flags are kept so getTotalUsagePerDevice measures the device total over the same
     * network types as the per-app numbers.
     */
    private boolean includeWifiData;
    private boolean includeMobileData;

    public TrafficSnapshot(Context context, long timeFrom, long timeTo) {
        this(context, null, timeFrom, timeTo, true, true);
    }

    public TrafficSnapshot(Context context, long timeFrom, long timeTo, boolean includeWifiData, boolean includeMobileData) {
        this(context, null, timeFrom, timeTo, includeWifiData, includeMobileData);
    }

    /**
     * Results are ready as soon as construction returns. Wi-Fi is queried before mobile, and both
     * passes add into the same entry per package, so an app's total covers both types when both
     * flags are set.
     */
    public TrafficSnapshot(Context context, @Nullable String packageName, long timeFrom, long timeTo, boolean includeWifiData, boolean includeMobileData) {
        super(context);
        this.includeWifiData = includeWifiData;
        this.includeMobileData = includeMobileData;
        // The legacy path ignores both include flags and always counts all traffic.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.getDataUsage(ApplicationTraffic::addLegacyReceivedTransferred, packageName, timeFrom, timeTo);
        } else {
            this.networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            // Wifi data
            if (includeWifiData) {
                getDataUsage(ApplicationTraffic::addWifiReceivedTransferred,
                        packageName, ConnectivityManager.TYPE_WIFI, timeFrom, timeTo);
            }
            // Mobile data
            if (includeMobileData) {
                // The subscriber ID selects the mobile subscription and is an empty string when it
                // cannot be read.
                getDataUsage(ApplicationTraffic::addMobileReceivedTransferred,
                        packageName, ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), timeFrom, timeTo);
            }
        }

    }

    /**
     * Query for {@link ApplicationTraffic} data for the specified network type and start
     * and end dates. This method will group the data by application (uid) and total the
     * transferred and received bytes.
     *
     * @param handler The {@link AppDataHandler} that will apply the traffic to the
     *                {@link ApplicationTraffic} instances.
     * @param networkType ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE or any
     *                    other actual networkTypes
     * @param startTime
     * @param endTime
     */
    private void getDataUsage(AppDataHandler handler, String packageToCollect, int networkType, long startTime, long endTime) {
        // Wi-Fi statistics are not tied to a subscriber, so an empty subscriber ID is passed.
        getDataUsage(handler, packageToCollect, networkType, "", startTime, endTime);
    }

    private void getDataUsage(AppDataHandler handler, String packageToCollect, int networkType, String subscriberId, long startTime, long endTime) {
        // without a package, collect the data of all apps
        if (packageToCollect == null) {
            getDataUsage(handler, networkType, subscriberId, startTime, endTime);
        } else {
            try {
                // Looking up a package that is not installed throws NameNotFoundException, which
                // the catch below logs, so the map then gets no entry for it.
                NetworkStats stats = networkStatsManager.queryDetailsForUid(networkType, subscriberId, startTime, endTime,
                        context.getPackageManager().getPackageInfo(packageToCollect, 0).applicationInfo.uid);
                // Computed once per query, before the bucket loop; each call builds a new
                // TrafficSnapshotSummary and asks the system again.
                long totalUsageForProfile = getTotalUsagePerDevice(startTime, endTime);
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                PackageManager pm = context.getPackageManager();
                while (stats.hasNextBucket()) {
                    stats.getNextBucket(bucket);
                    // The same entry is returned for every bucket, so rx and tx bytes from all of
                    // this app's buckets accumulate into it.
                    ApplicationTraffic appData = getOrAddAppData(packageToCollect);
                    handler.handleData(appData, bucket.getRxBytes(), bucket.getTxBytes());
                    appData.setApplicationName(ServiceUtil.getAppNameForPackage(pm, packageToCollect));
                    long totalData = appData.getTotalDataUsageB();
                    // The share is a fraction, not a percent: 50 MB of app traffic against a 200
                    // MB device total gives 0.25. A zero device total makes this Infinity, or NaN
                    // when the app total is also zero.
                    double percentageInTotal = ((double) totalData) / ((double) totalUsageForProfile);
                    appData.setTotalDataPercentForDevice(percentageInTotal);
                    getTrafficSnapshot().put(packageToCollect, appData);
                }
                stats.close();
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * Covers every UID active in the window; the summary can return several buckets for one UID,
     * and each adds into that UID's entry.
     */
    private void getDataUsage(AppDataHandler handler, int networkType, String subscriberId, long startTime, long endTime) {
        try {
            NetworkStats stats = networkStatsManager.querySummary(networkType, subscriberId, startTime, endTime);
            long totalUsageForProfile = getTotalUsagePerDevice(startTime, endTime);

            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            PackageManager pm = context.getPackageManager();
            while (stats.hasNextBucket()) {
                // Get the caller uid
                stats.getNextBucket(bucket);
                int uid = bucket.getUid();

                // Get the package names
                String[] packages = pm.getPackagesForUid(bucket.getUid());

                // Add the corresponding data
                ApplicationTraffic appData;

                long transferred = bucket.getTxBytes();
                long received = bucket.getRxBytes();

                // Only a UID with exactly one package is attributed by name; a UID with no known
                // package or one shared by several packages goes to the combined entry below.
                if (packages != null && packages.length == 1) {
                    String packageName = context.getPackageManager().getNameForUid(bucket.getUid());
                    Log.i(TAG, String.format("Calling app %s transferred %d and received %d", packageName, transferred, received));
                    appData = getOrAddAppData(packageName);
                    handler.handleData(appData, received, transferred);
                    appData.setApplicationName(ServiceUtil.getAppNameForPackage(pm, packageName));
                    long totalData = appData.getTotalDataUsageB();
                    double percentageInTotal = ((double) totalData) / ((double) totalUsageForProfile);
                    appData.setTotalDataPercentForDevice(percentageInTotal);
                } else {
                    Log.i(TAG, String.format("No packages for UID %d! Received %d, transferred %d", uid, received, transferred));
                    // Every unattributed UID accumulates into this one key, so its share reflects
                    // all of them together.
                    appData = getOrAddAppData("system.app.usage");
                    handler.handleData(appData, received, transferred);
                    appData.setApplicationName("System");
                    long totalData = appData.getTotalDataUsageB();
                    double percentageInTotal = ((double) totalData) / ((double) totalUsageForProfile);
                    appData.setTotalDataPercentForDevice(percentageInTotal);
                }
            }
            stats.close();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * The include flags restrict the denominator too, so a Wi-Fi-only snapshot gives shares of
     * Wi-Fi traffic only.
     */
    private long getTotalUsagePerDevice(long startTime, long endTime) {
        TrafficSnapshotSummary summary = new TrafficSnapshotSummary(context, startTime, endTime, includeWifiData, includeMobileData);
        return summary.getTotalReceivedData() + summary.getTotalTransferredData();
    }

    /**
     * Returns an empty string when the READ_PHONE_STATE permission is missing, the
     * TelephonyManager is null or the read throws SecurityException; TelephonyManager itself may
     * return null when no subscriber ID is available.
     */
    @SuppressLint("HardwareIds")
    static String getSubscriberId(Context context) {
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            HyperLog.e(TAG, "Could not get subscriber ID due to permission not granted");
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            try {
                return telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                // From Android 10 only the device or profile owner may read it.
                HyperLog.e(TAG, "Could not get subscriber ID: " + e.getMessage());
                return "";
            }
        } else {
            HyperLog.e(TAG, "Could not get subscriber ID due to null TelephonyManager");
            return "";
        }
    }
}
