/*
 * Serves ApplicationTrafficProvider requests by building a new TrafficSnapshot for each call and
 * returning its map. Each call first logs the requested window as calendar days. The overloads
 * differ only in whether the network types and a single package are chosen by the caller. Apart
 * from the context, no state is kept, so calls do not share or cache results.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;

import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TrafficSnapshotTrafficProvider implements ApplicationTrafficProvider{

    private static final String TAG = "TrafficProvider";
    /**
     * Prints epoch milliseconds as day-month-year in Joda's default time zone; it is used only for
     * log text, so the time of day is dropped.
     */
    private static final DateTimeFormatter DAY_FORMATTER = DateTimeFormat.forPattern("dd-MM-yyyy")
            .withLocale(Locale.US);
    private final Context mContext;

    public TrafficSnapshotTrafficProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Same as the four-argument overload with both Wi-Fi and mobile enabled.
     */
    @Override
    public HashMap<String, ApplicationTraffic> collectForInterval(long timeFrom, long timeTo) {
        HyperLog.d(TAG, String.format("Collecting for [%s]-[%s]",
                DAY_FORMATTER.print(timeFrom), DAY_FORMATTER.print(timeTo)));
        TrafficSnapshot trafficSnapshot = new TrafficSnapshot(
                mContext, timeFrom, timeTo);
        return trafficSnapshot.getTrafficSnapshot();
    }

    @Override
    public HashMap<String, ApplicationTraffic> collectForInterval(long timeFrom, long timeTo, boolean willCollectWifi, boolean willCollectMobile) {
        HyperLog.d(TAG, String.format("Collecting for [%s]-[%s],wifi:%s,mob:%s",
                DAY_FORMATTER.print(timeFrom), DAY_FORMATTER.print(timeTo), Boolean.valueOf(willCollectWifi).toString(),
                        Boolean.valueOf(willCollectMobile).toString()));
        TrafficSnapshot trafficSnapshot = new TrafficSnapshot(
                mContext, timeFrom, timeTo, willCollectWifi, willCollectMobile);
        return trafficSnapshot.getTrafficSnapshot();
    }

    @Override
    public HashMap<String, ApplicationTraffic> collectAppForInterval(@Nullable String packageName, long timeFrom, long timeTo, boolean willCollectWifi, boolean willCollectMobile) {
        HyperLog.v(TAG, String.format("Collecting for pck:[%s],[%s]-[%s],wifi:%s,mob:%s",
                packageName, DAY_FORMATTER.print(timeFrom), DAY_FORMATTER.print(timeTo), Boolean.valueOf(willCollectWifi).toString(),
                Boolean.valueOf(willCollectMobile).toString()));
        TrafficSnapshot trafficSnapshot = new TrafficSnapshot(
                mContext, packageName, timeFrom, timeTo, willCollectWifi, willCollectMobile);
        return trafficSnapshot.getTrafficSnapshot();
    }
}
