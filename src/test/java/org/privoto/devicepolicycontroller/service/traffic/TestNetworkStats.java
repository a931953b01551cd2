package org.privoto.devicepolicycontroller.service.traffic;

import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric has no network statistics. These test shadows answer NetworkStatsManager's device
 * and per-uid queries from traffic that a test sets, and record the device queries' intervals.
 * Use with {@code @Config(shadows = {TestNetworkStats.Manager.class, TestNetworkStats.Stats.class})}.
 */
public final class TestNetworkStats {
    /**
     * Uid key for device-wide totals. Every key is "networkType:uid", and the value is {rxBytes,
     * txBytes}.
     */
    private static final int DEVICE = -1;
    private static final Map<String, long[]> TRAFFIC = new HashMap<>();
    /** {networkType, start, end} of every device summary query. */
    public static final List<long[]> DEVICE_QUERIES = new ArrayList<>();

    private TestNetworkStats() {
    }

    /**
     * Clears the traffic, and publishes a NetworkStatsManager to the app (Robolectric publishes
     * none).
     */
    public static void reset(Application app) {
        TRAFFIC.clear();
        DEVICE_QUERIES.clear();
        // The service is null, so any NetworkStatsManager method not shadowed below would reach a
        // null service.
        NetworkStatsManager manager = ReflectionHelpers.callConstructor(NetworkStatsManager.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(INetworkStatsService.class, null));
        // Registered on the base context so getSystemService returns this manager.
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService(Context.NETWORK_STATS_SERVICE, manager);
    }

    public static void setDeviceTraffic(int networkType, long rxBytes, long txBytes) {
        // A later call for the same network replaces the earlier traffic.
        TRAFFIC.put(networkType + ":" + DEVICE, new long[]{rxBytes, txBytes});
    }

    public static void setUidTraffic(int networkType, int uid, long rxBytes, long txBytes) {
        TRAFFIC.put(networkType + ":" + uid, new long[]{rxBytes, txBytes});
    }

    private static void fill(NetworkStats.Bucket bucket, long rx, long tx) {
        // Bucket has no setters, so its private fields are written by reflection.
        ReflectionHelpers.setField(bucket, "mRxBytes", rx);
        ReflectionHelpers.setField(bucket, "mTxBytes", tx);
    }

    @Implements(NetworkStatsManager.class)
    public static class Manager {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId,
                                                            long startTime, long endTime) {
            DEVICE_QUERIES.add(new long[]{networkType, startTime, endTime});
            // A network with no traffic set answers a zero bucket, never null.
            long[] traffic = TRAFFIC.getOrDefault(networkType + ":" + DEVICE, new long[2]);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            fill(bucket, traffic[0], traffic[1]);
            return bucket;
        }

        @Implementation
        protected NetworkStats queryDetailsForUid(int networkType, String subscriberId,
                                                  long startTime, long endTime, int uid) {
            // The Stats shadow's empty constructor makes the null context, template and service
            // harmless.
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                    ClassParameter.from(Context.class, null),
                    ClassParameter.from(NetworkTemplate.class, null),
                    ClassParameter.from(int.class, 0),
                    ClassParameter.from(long.class, startTime),
                    ClassParameter.from(long.class, endTime),
                    ClassParameter.from(INetworkStatsService.class, null));
            // A uid without traffic gets a NetworkStats with no buckets.
            long[] traffic = TRAFFIC.get(networkType + ":" + uid);
            if (traffic != null) {
                ((Stats) Shadow.extract(stats)).buckets.add(traffic);
            }
            return stats;
        }

        /** Every uid's traffic on that network, one bucket each, as the per-app list queries it. */
        @Implementation
        protected NetworkStats querySummary(int networkType, String subscriberId, long startTime,
                                            long endTime) {
            // Reuses the uid query only to build an empty NetworkStats; no test is expected to set
            // traffic for uid -2.
            NetworkStats stats = queryDetailsForUid(networkType, subscriberId, startTime, endTime, -2);
            for (Map.Entry<String, long[]> entry : TRAFFIC.entrySet()) {
                String[] key = entry.getKey().split(":");
                // The device-wide entry is not a uid and is left out.
                if (key[0].equals(String.valueOf(networkType)) && !key[1].equals(String.valueOf(DEVICE))) {
                    ((Stats) Shadow.extract(stats)).buckets.add(new long[]{entry.getValue()[0],
                            entry.getValue()[1], Long.parseLong(key[1])});
                }
            }
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class Stats {
        /**
         * Each entry is {rx, tx} or, from querySummary, {rx, tx, uid}.
         */
        final List<long[]> buckets = new ArrayList<>();
        private int next;

        /**
         * Replaces the framework constructor, so its arguments are never used.
         */
        @Implementation
        protected void __constructor__(Context context, NetworkTemplate template, int flags,
                                       long startTimestamp, long endTimestamp,
                                       INetworkStatsService statsService) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return next < buckets.size();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            // Callers must check hasNextBucket first; reading past the end throws
            // IndexOutOfBoundsException.
            long[] traffic = buckets.get(next++);
            fill(bucket, traffic[0], traffic[1]);
            // Only three-element entries carry a uid; otherwise the bucket's uid is left as it
            // was.
            if (traffic.length > 2) {
                ReflectionHelpers.setField(bucket, "mUid", (int) traffic[2]);
            }
            return true;
        }

        /**
         * Nothing is held, so close and finalize have nothing to release.
         */
        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
