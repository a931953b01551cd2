/*
 * Gathers network traffic for a time window, either per app or as a device total. getDataUsageList
 * builds a TrafficSnapshot on the executor, sorts its entries by total bytes in descending order
 * and posts them to a LiveData that it returns at once. getTotalDataUsage instead builds a
 * TrafficSnapshotSummary synchronously on the calling thread.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public class DataUsageManager {

    private static final String TAG = "DataUsageManager";

    private static final long ONE_DAY_IN_MS = 86400000L;
    /**
     * Computed in long because ONE_DAY_IN_MS is a long: 30 × 86,400,000 = 2,592,000,000 ms, which
     * is above the int maximum of 2,147,483,647.
     */
    private static final long MONTH = 30 * ONE_DAY_IN_MS;

    private final ExecutorService mExecutorService;

    @Inject
    public DataUsageManager(ExecutorService executorService) {
        this.mExecutorService = executorService;
    }

    public LiveData<List<ApplicationTraffic>> getDataUsageList(Context context,
                                                               long startTimeStamp,
                                                               long endTimeStamp,
                                                               boolean includeWifiData,
                                                               boolean includeMobileData) {
        // Each call gets a new LiveData and runs its own collection; the LiveData stays empty
        // until the background task posts.
        MutableLiveData<List<ApplicationTraffic>> usageList = new MutableLiveData<>();
        // The application context is passed so the queued task does not keep an activity alive.
        collectUsageList(context.getApplicationContext(), usageList,
                startTimeStamp, endTimeStamp, includeWifiData, includeMobileData);
        return usageList;
    }

    private void collectUsageList(Context context, MutableLiveData<List<ApplicationTraffic>> usageSubject,
                                  long startTimeStamp, long endTimeStamp,
                                  boolean includeWifiData, boolean includeMobileData) {
        mExecutorService.runTask(() -> {
            TrafficSnapshot snapshot = new TrafficSnapshot(context,
                    startTimeStamp, endTimeStamp, includeWifiData, includeMobileData);
            List<ApplicationTraffic> usageList = new ArrayList<>(snapshot.getTrafficSnapshot().values());
            sortListByTotalDataUsed(usageList);
            usageSubject.postValue(usageList);
        });
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // Insertion sort, descending by total data used
    private void sortListByTotalDataUsed(List<ApplicationTraffic> usageList) {
        int n = usageList.size();
        ApplicationTraffic key;
        int i, j;
        // The strict < keeps equal totals in their original order. Example with totals [5, 9, 5]:
        // at i=1 the first 5 shifts right and 9 goes to index 0, giving [9, 5, 5]; at i=2 the loop
        // stops at once because 5 < 5 is false.
        for (i = 1; i < n; i++) {
            key = usageList.get(i);
            for (j = i - 1; (j >= 0) &&
                    (usageList.get(j).getTotalDataUsageB() < key.getTotalDataUsageB()); j--) {
                usageList.set(j + 1, usageList.get(j));
            }
            usageList.set(j + 1, key);
        }
    }

    /**
     * Blocks the caller while the summary is built, then returns the received plus transferred
     * bytes for the window.
     */
    public long getTotalDataUsage(Context context, long startTimeStamp, long endTimeStamp,
                                  boolean includeWifiData, boolean includeMobileData) {
        TrafficSnapshotSummary snapshot = new TrafficSnapshotSummary(context,
                startTimeStamp, endTimeStamp, includeWifiData, includeMobileData);
        return snapshot.getTotalReceivedData() + snapshot.getTotalTransferredData();
    }
}
