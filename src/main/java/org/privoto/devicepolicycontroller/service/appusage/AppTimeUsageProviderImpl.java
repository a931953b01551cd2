package org.privoto.devicepolicycontroller.service.appusage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;

/**
 * Reads the daily rows that ApplicationTimeUsageMonitor stores and sums them per app.
 */
public class AppTimeUsageProviderImpl implements AppTimeUsageProvider {

    private final AppTimeUsageDao mDao;

    public AppTimeUsageProviderImpl(AppTimeUsageDao dao) {
        mDao = dao;
    }

    @Override
    public List<AppTimeUsage> getStatsForInterval(long startMillis, long endMillis) {
        // Rows come newest first, so each app's entry carries its latest day.
        Map<String, AppTimeUsage> perApp = new LinkedHashMap<>();
        for (AppTimeUsage dayUsage : mDao.getAppUsageListForInterval(startMillis, endMillis)) {
            AppTimeUsage appUsage = perApp.get(dayUsage.getPackageName());
            if (appUsage == null) {
                // The first row seen becomes the app's entry and later days are added into it.
                // Rows A day2 30 s, B day2 10 s, A day1 20 s give A 50 s and B 10 s.
                perApp.put(dayUsage.getPackageName(), dayUsage);
            } else {
                appUsage.addTimeUsage(dayUsage.getUsageDuration());
            }
        }
        // Order is that of each app's first row.
        return new ArrayList<>(perApp.values());
    }
}
