/*
 * Base for traffic snapshots: it owns the map of ApplicationTraffic keyed by package name and a
 * LegacyTrafficBackup helper. Subclasses add entries through getOrAddAppData, and
 * getTrafficSnapshot hands out that same map object. The legacy getDataUsage reads since-boot
 * counters from TrafficStats, stores them through the backup helper, and then replaces the map
 * with the helper's per-interval read from its database.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.HashMap;
import java.util.List;

import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.joda.time.DateTime;

abstract class TrafficSnapshotLegacy {

    private static final String TAG = TrafficSnapshotLegacy.class.getSimpleName();
    /**
     * Protected so subclasses can reach the package manager and system services.
     */
    protected final Context context;
    /**
     * Not final, because the legacy getDataUsage replaces the whole map with the database result.
     */
    private HashMap<String, ApplicationTraffic> currentData;
    private final LegacyTrafficBackup trafficBackupHelper;

    TrafficSnapshotLegacy(Context context) {
        currentData = new HashMap<>();
        this.context = context;
        trafficBackupHelper = new LegacyTrafficBackup(context);
    }

    /**
     * Returns the stored entry, or creates and stores a new one; a key mapped to null is dropped
     * and replaced. Callers therefore always get a non-null instance that is already in the map,
     * and repeated calls for one package add into the same object.
     */
    final ApplicationTraffic getOrAddAppData(String appPackage) {
        if (currentData.containsKey(appPackage)) {
            if (currentData.get(appPackage) != null) {
                return currentData.get(appPackage);
            } else {
                currentData.remove(appPackage);
            }
        }
        ApplicationTraffic newAppData = new ApplicationTraffic(appPackage);
        currentData.put(appPackage, newAppData);
        return newAppData;
    }

    /**
     * Requesting cumulative traffic since boot.
     */
    void getDataUsage(AppDataHandler handler, String packageName, long timeFrom, long timeTo) {
        // A request for one package skips the counter refresh and only reads stored intervals.
        // Building the summary here also writes the device-wide counters to the database on the
        // platforms where TrafficSnapshot calls this method.
        if (packageName == null) {
            updateDataTraffic(handler, new TrafficSnapshotSummary(context, timeFrom, timeTo, true, true));
        }

        // Replaces everything updateDataTraffic put in the map; the fresh counters reach the
        // result only through what was just saved to the database.
        currentData = trafficBackupHelper.readTrafficDataFromDBForInterval(new DateTime(timeFrom), new DateTime(timeTo), packageName);
    }

    private void updateDataTraffic(AppDataHandler handler, TrafficSnapshotSummary summary) {
        // Since boot, like the per-app counters below.
        long totalData = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        // Packages that share a UID each receive that UID's full byte counts. TrafficStats returns
        // -1 when counters are unsupported, so such a UID sums to a negative value and is skipped
        // by the positive check.
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            int uid = packageInfo.applicationInfo.uid;
            long receivedB = TrafficStats.getUidRxBytes(uid);
            long transferredB = TrafficStats.getUidTxBytes(uid);
            long totalDataUsage = receivedB + transferredB;
            if (totalDataUsage > 0) {
                ApplicationTraffic newAppData = getOrAddAppData(packageInfo.packageName);
                newAppData.setApplicationName(ServiceUtil.getAppNameForPackage(pm, packageInfo.packageName));
                handler.handleData(newAppData, receivedB, transferredB);
                // adding percentage in total usage
                double percentageInTotal = ((double) totalDataUsage) / ((double) totalData);
                newAppData.setTotalDataPercentForDevice(percentageInTotal);
            }
        }

        // Save the collected data, so it can be tracked cumulatively
        trafficBackupHelper.updateTrafficDatabase(currentData, summary);
    }


    /**
     * @return A mapping of the traffic {@link ApplicationTraffic} keyed by each
     * applications package name
     */
    public final HashMap<String, ApplicationTraffic> getTrafficSnapshot() {
        // Returns the live map rather than a copy, so changes the caller makes are seen by this
        // snapshot too.
        HyperLog.d("TrafficSnapshotLegacy", "Collected:" + currentData.keySet().size());
        return currentData;
    }


    /**
     * The implementations used here are method references to ApplicationTraffic methods, which
     * pick the counters the bytes are added to.
     */
    protected interface AppDataHandler {
        /**
         * Apply the provided received and transferred bytes to the provided
         * {@link ApplicationTraffic}.
         *
         * @param appData the traffic to which the bytes are applied
         * @param receivedBytes the received bytes
         * @param transferredBytes the transferred bytes
         */
        void handleData(ApplicationTraffic appData, long receivedBytes, long transferredBytes);
    }

}
