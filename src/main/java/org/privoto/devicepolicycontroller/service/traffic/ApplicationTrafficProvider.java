package org.privoto.devicepolicycontroller.service.traffic;

import androidx.annotation.Nullable;

import java.util.HashMap;

import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;

/**
 * Provides collection API for {@link ApplicationTraffic} collection
 */
public interface ApplicationTrafficProvider {
    /**
     * Get an usage stats of all the applications on the device for the given interval.
     * @param startTimestamp   delimits beginning of the interval.
     * @param endTimestamp     delimits end of the interval.
     * @param includeWifiData  include the traffic over wifi.
     * @param includeMobileData include the traffic over mobile data.
     * @return Application Traffic stats
     */
    HashMap<String, ApplicationTraffic> collectForInterval(long startTimestamp,
                                                           long endTimestamp,
                                                           boolean includeWifiData,
                                                           boolean includeMobileData);

    /**
     * Get an usage stats of the applications on the device for the given interval.
     * @param startTimestamp   delimits beginning of the interval.
     * @param endTimestamp     delimits end of the interval.
     * @return Application Traffic stats
     */
    HashMap<String, ApplicationTraffic> collectForInterval(long startTimestamp,
                                                           long endTimestamp);

    /**
     * Get an usage stats of an application on the device for the given interval.
     * @param packageName      app package name
     * @param startTimestamp   delimits beginning of the interval.
     * @param endTimestamp     delimits end of the interval.
     * @param includeWifiData  include the traffic over wifi.
     * @param includeMobileData include the traffic over mobile data.
     * @return Application Traffic stats
     */
    HashMap<String, ApplicationTraffic> collectAppForInterval(@Nullable String packageName,
                                                             long startTimestamp,
                                                             long endTimestamp,
                                                             boolean includeWifiData,
                                                             boolean includeMobileData);
}
