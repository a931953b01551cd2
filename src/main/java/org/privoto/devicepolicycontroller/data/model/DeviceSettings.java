/*
 * Device policy settings covering GPS accuracy and sampling interval, a daily work-time window,
 * and flags for uninstalling and VPN service, with defaults set in field initializers. Instances
 * come from defaultSettings() or from a Builder. builder() copies every field of an existing
 * instance into a new Builder, so one value can be changed and the settings rebuilt. Work-time
 * bounds are stored as full epoch instants, and the ForToday getters move their time of day onto
 * the current date.
 */
package org.privoto.devicepolicycontroller.data.model;

import org.joda.time.DateTime;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DeviceSettings {

    private static final int WORK_ZONE_INTERVAL_START_HOUR_OF_DAY = 8;
    private static final int WORK_ZONE_INTERVAL_END_HOUR_OF_DAY = 17;
    private static final int GPS_SAMPLING_FREQUENCY_MIN = 15;

    // These initial values are what defaultSettings() returns and what any Builder field left
    // unset keeps.
    private int gpsAccuracy = 10;
    // Starts at the minimum of 15, which the Builder never lets the value go below.
    private int gpsSamplingInterval = GPS_SAMPLING_FREQUENCY_MIN;
    // Evaluated each time an instance is created: 08:00:00 of that day in the default time zone,
    // keeping the current millisecond, since withMillisOfSecond is not called.
    private long workTimeStart = new DateTime()
            .withHourOfDay(WORK_ZONE_INTERVAL_START_HOUR_OF_DAY)
            .withMinuteOfHour(0)
            .withSecondOfMinute(0)
            .getMillis();
    private long workTimeEnd = new DateTime()
            .withHourOfDay(WORK_ZONE_INTERVAL_END_HOUR_OF_DAY)
            .withMinuteOfHour(0)
            .withSecondOfMinute(0)
            .getMillis();
    private boolean uninstallAllowed = false;
    private boolean vpnServiceAllowed = true;

    private DeviceSettings() {
    }

    public int getGpsAccuracy() {
        return gpsAccuracy;
    }

    public int getGpsSamplingInterval() {
        return gpsSamplingInterval;
    }

    public long getWorkTimeStart() {
        return workTimeStart;
    }

    // Keeps the stored time of day but replaces year, month and day with today's, so a default
    // start saved on an earlier date still gives 08:00 today.
    public DateTime getWorkTimeStartForToday() {
        DateTime now = DateTime.now();
        return new DateTime(workTimeStart)
                .withDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
    }

    public long getWorkTimeEnd() {
        return workTimeEnd;
    }

    public DateTime getWorkTimeEndForToday() {
        DateTime now = DateTime.now();

        return new DateTime(workTimeEnd)
                .withDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
    }

    public boolean isUninstallAllowed() {
        return uninstallAllowed;
    }

    public boolean isVpnServiceAllowed() {
        return vpnServiceAllowed;
    }

    // Copies all six fields into a new Builder whose settings object is separate, so changes made
    // through it leave this instance untouched.
    public Builder builder() {
        Builder builder = new Builder();
        builder.settings.uninstallAllowed = uninstallAllowed;
        builder.settings.gpsSamplingInterval = gpsSamplingInterval;
        builder.settings.gpsAccuracy = gpsAccuracy;
        builder.settings.workTimeEnd = workTimeEnd;
        builder.settings.workTimeStart = workTimeStart;
        builder.settings.vpnServiceAllowed = vpnServiceAllowed;
        return builder;
    }

    public static DeviceSettings defaultSettings() {
        return new DeviceSettings();
    }

    public static class Builder {
        /**
         * Package-private so that builder() can prefill it directly.
         */
        DeviceSettings settings;

        public Builder() {
            settings = new DeviceSettings();
        }

        public Builder setGpsAccuracy(int gpsAccuracy) {
            settings.gpsAccuracy = gpsAccuracy;
            return this;
        }

        public Builder setGpsSamplingInterval(int gpsSamplingInterval) {
            // Values below 15 are dropped without error, and the previous value, 15 by default, is
            // kept.
            if (gpsSamplingInterval >= GPS_SAMPLING_FREQUENCY_MIN) {
                settings.gpsSamplingInterval = gpsSamplingInterval;
            }

            return this;
        }

        /**
         * Stores the instant as given; getWorkTimeStartForToday later uses only its time of day.
         */
        public Builder setWorkTimeStart(long workTimeStart) {
            settings.workTimeStart = workTimeStart;
            return this;
        }

        public Builder setWorkTimeEnd(long workTimeEnd) {
            settings.workTimeEnd = workTimeEnd;
            return this;
        }

        public Builder setUninstallAllowed(boolean uninstallAllowed) {
            settings.uninstallAllowed = uninstallAllowed;
            return this;
        }

        public Builder setVPNServiceAllowed(boolean vpnServiceAllowed) {
            settings.vpnServiceAllowed = vpnServiceAllowed;
            return this;
        }

        /**
         * Returns the Builder's own instance, so setter calls made afterwards also change the
         * returned settings.
         */
        public DeviceSettings build() {
            return settings;
        }
    }
}
