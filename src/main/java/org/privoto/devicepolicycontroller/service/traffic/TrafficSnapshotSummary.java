/*
 * Computes device-wide received and transferred byte totals for a time window, split into Wi-Fi
 * and mobile, once in the constructor. From API level M it asks NetworkStatsManager for a device
 * summary per enabled type. Earlier it records since-boot TrafficStats counters through
 * LegacyTrafficBackup, reads the stored values back for the interval, and takes Wi-Fi as total
 * minus mobile. The getters add both types, and a type that was not requested contributes zero.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;

import java.util.HashMap;

import org.joda.time.DateTime;

@SuppressLint("NewApi")
public class TrafficSnapshotSummary {

    private static final String TAG = TrafficSnapshotSummary.class.getSimpleName();
    /**
     * The four totals start at zero and are added to at most once, so a disabled or failed network
     * type stays at zero.
     */
    private long mTotalReceivedWifi;
    private long mTotalTransferredWifi;
    private long mTotalReceivedMobile;
    private long mTotalTransferredMobile;
    private LegacyTrafficBackup trafficBackupHelper;

    public TrafficSnapshotSummary(Context context, long timeFrom, long timeTo, boolean addWifiTraffic, boolean addMobileTraffic) {
        this.trafficBackupHelper = new LegacyTrafficBackup(context);
        updateTotals(context, timeFrom, timeTo, addWifiTraffic, addMobileTraffic);
    }

    private void updateTotals(Context context, long timeFrom, long timeTo, boolean addWifiTraffic, boolean addMobileTraffic) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            updateTotalsLegacy(timeFrom, timeTo, addWifiTraffic, addMobileTraffic);
        } else {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            // A null manager leaves every total at zero, which makes shares computed against these
            // totals divide by zero.
            if(networkStatsManager != null) {
                if (addWifiTraffic) {
                    try {
                        // Wi-Fi needs no subscriber ID; mobile passes the subscriber ID, an empty
                        // string when it cannot be read. A query that throws is printed and leaves
                        // that type at zero without affecting the other.
                        NetworkStats.Bucket wifiData = networkStatsManager.querySummaryForDevice(
                                ConnectivityManager.TYPE_WIFI, null, timeFrom, timeTo);
                        mTotalReceivedWifi += wifiData.getRxBytes();
                        mTotalTransferredWifi += wifiData.getTxBytes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (addMobileTraffic) {
                    try {
                        NetworkStats.Bucket mobileData = networkStatsManager.querySummaryForDevice(
                                ConnectivityManager.TYPE_MOBILE, TrafficSnapshot.getSubscriberId(context), timeFrom, timeTo);
                        mTotalReceivedMobile += mobileData.getRxBytes();
                        mTotalTransferredMobile += mobileData.getTxBytes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void updateTotalsLegacy(long timeFrom, long timeTo, boolean addWifiTraffic, boolean addMobileTraffic) {
        // The current counters are stored before the interval is read, so the read can include
        // this moment.
        HashMap<String, Long> rawCumulative = new HashMap<>(4);
        rawCumulative.put(LegacyTrafficBackup.KEY_RX_TOTAL, TrafficStats.getTotalRxBytes());
        rawCumulative.put(LegacyTrafficBackup.KEY_TX_TOTAL, TrafficStats.getTotalTxBytes());

        // collected cumulative mobile traffic since reboot
        rawCumulative.put(LegacyTrafficBackup.KEY_RX_MOBILE, TrafficStats.getMobileRxBytes());
        rawCumulative.put(LegacyTrafficBackup.KEY_TX_MOBILE, TrafficStats.getMobileTxBytes());
        // inserting the collected traffic data into the database
        trafficBackupHelper.updateTrafficSummaryDatabase(rawCumulative);

        // read mobile data used in the time interval from database
        HashMap<String, Long> summaryData = trafficBackupHelper.readSummaryTrafficDataFromDBForInterval(new DateTime(timeFrom), new DateTime(timeTo));
        if (addMobileTraffic) {
            mTotalReceivedMobile += summaryData.get(LegacyTrafficBackup.KEY_RX_MOBILE);
            mTotalTransferredMobile += summaryData.get(LegacyTrafficBackup.KEY_TX_MOBILE);
        }
        // reading total usage and subtract the mobile usage
        if (addWifiTraffic) {
            // Wi-Fi is the absolute difference between stored total and mobile traffic: 500 total
            // received with 200 mobile gives 300. With mobile disabled the mobile field is still
            // zero, so Wi-Fi becomes the whole total, 500.
            mTotalReceivedWifi += Math.abs(summaryData.get(LegacyTrafficBackup.KEY_RX_TOTAL) - mTotalReceivedMobile);
            mTotalTransferredWifi += Math.abs(summaryData.get(LegacyTrafficBackup.KEY_TX_TOTAL) - mTotalTransferredMobile);
        }
    }

    /**
     * Sums both network types; a type excluded at construction adds zero.
     */
    public long getTotalReceivedData() {
        return mTotalReceivedMobile + mTotalReceivedWifi;
    }

    public long getTotalTransferredData() {
        return mTotalTransferredMobile + mTotalTransferredWifi;
    }
}
