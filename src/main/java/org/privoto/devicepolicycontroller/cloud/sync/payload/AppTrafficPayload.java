package org.privoto.devicepolicycontroller.cloud.sync.payload;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProvider;
import org.privoto.devicepolicycontroller.service.traffic.ApplicationTrafficProvider;

/**
 * Builds the per-app usage of an interval as a JSON array with one object per app that used
 * data or was used: "pn" package, "name" label, "mrx"/"mtx" mobile bytes received/sent,
 * "wrx"/"wtx" Wi-Fi bytes received/sent, "tu" time used.
 */
public class AppTrafficPayload {

    private final Context mContext;
    private final ApplicationTrafficProvider mTrafficProvider;
    private final AppTimeUsageProvider mTimeUsageProvider;

    @Inject
    public AppTrafficPayload(Context context, ApplicationTrafficProvider trafficProvider,
            AppTimeUsageProvider timeUsageProvider) {
        mContext = context;
        mTrafficProvider = trafficProvider;
        mTimeUsageProvider = timeUsageProvider;
    }

    /**
     * @param from
     *         first instant, inclusive
     * @param to
     *         last instant, inclusive
     */
    public JsonArray build(long from, long to) {
        Map<String, ApplicationTraffic> traffic = mTrafficProvider.collectForInterval(from, to);
        if (traffic == null) {
            traffic = new HashMap<>();
        }
        Map<String, Long> timeUsage = new HashMap<>();
        List<AppTimeUsage> usages = mTimeUsageProvider.getStatsForInterval(from, to);
        if (usages != null) {
            for (AppTimeUsage usage : usages) {
                Long sum = timeUsage.get(usage.getPackageName());
                timeUsage.put(usage.getPackageName(),
                        (sum == null ? 0 : sum) + usage.getUsageDuration());
            }
        }

        TreeSet<String> packages = new TreeSet<>(traffic.keySet());
        packages.addAll(timeUsage.keySet());
        JsonArray apps = new JsonArray();
        for (String packageName : packages) {
            ApplicationTraffic appTraffic = traffic.get(packageName);
            Long usage = timeUsage.get(packageName);

            JsonObject app = new JsonObject();
            app.addProperty("pn", packageName);
            app.addProperty("name", appTraffic != null && appTraffic.getApplicationName() != null
                    ? appTraffic.getApplicationName()
                    : ServiceUtil.getAppNameForPackage(mContext, packageName));
            app.addProperty("mrx", appTraffic != null ? appTraffic.getMobileReceivedBytes() : 0);
            app.addProperty("mtx", appTraffic != null ? appTraffic.getMobileTransferredBytes() : 0);
            app.addProperty("wrx", appTraffic != null ? appTraffic.getWifiReceivedBytes() : 0);
            app.addProperty("wtx", appTraffic != null ? appTraffic.getWifiTransferredBytes() : 0);
            app.addProperty("tu", usage != null ? usage : 0);
            apps.add(app);
        }
        return apps;
    }
}
