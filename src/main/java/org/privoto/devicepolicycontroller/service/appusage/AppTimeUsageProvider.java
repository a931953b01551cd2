package org.privoto.devicepolicycontroller.service.appusage;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;

/**
 * Foreground time of the apps, in seconds.
 */
public interface AppTimeUsageProvider {

    /**
     * One entry per app with its time summed over the days whose key lies within start and end
     * (both inclusive). The returned list may be changed by the caller.
     */
    List<AppTimeUsage> getStatsForInterval(long startMillis, long endMillis);
}
