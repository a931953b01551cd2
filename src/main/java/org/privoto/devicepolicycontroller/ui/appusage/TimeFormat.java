/*
 * Turns a count of seconds into text using four format strings read once from resources. The long
 * form picks seconds, minutes and seconds, or hours, minutes and seconds by magnitude, while the
 * short form drops seconds above one hour. Each resource must accept long arguments in the order
 * passed.
 */
package org.privoto.devicepolicycontroller.ui.appusage;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;

public class TimeFormat {

    private String secondsFormat;
    private String minutesFormat;
    private String hoursFormat;
    private String minHoursFormat;

    @Inject
    public TimeFormat(Context context) {
        secondsFormat = context.getString(R.string.sec_format);
        minutesFormat = context.getString(R.string.min_sec_format);
        hoursFormat = context.getString(R.string.hour_min_sec_format);
        minHoursFormat = context.getString(R.string.hour_min_format);
    }

    /**
     * Example: 3725 gives hours=1, minutes=toMinutes(125)=2 and secondsLeft=3725-120-3600=5.
     */
    String getFormattedTimeUsage(long seconds) {
        if (seconds < 60)
            return String.format(secondsFormat, seconds);

        if (seconds < 3600) {
            long minutes = TimeUnit.SECONDS.toMinutes(seconds);
            long secondsLeft = seconds - TimeUnit.MINUTES.toSeconds(minutes);
            return String.format(minutesFormat, minutes, secondsLeft);
        }

        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds - TimeUnit.HOURS.toSeconds(hours));
        long secondsLeft = seconds - TimeUnit.MINUTES.toSeconds(minutes) - TimeUnit.HOURS.toSeconds(
                hours);

        return String.format(hoursFormat, hours, minutes, secondsLeft);
    }

    /**
     * Example: 3725 gives 1 hour and 2 minutes; the 5 leftover seconds are truncated, not rounded.
     */
    String getShortFormattedTimeUsage(long seconds) {
        if (seconds < 60)
            return String.format(secondsFormat, seconds);

        if (seconds < 3600) {
            long minutes = TimeUnit.SECONDS.toMinutes(seconds);
            long secondsLeft = seconds - TimeUnit.MINUTES.toSeconds(minutes);
            return String.format(minutesFormat, minutes, secondsLeft);
        }

        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds - TimeUnit.HOURS.toSeconds(hours));

        return String.format(minHoursFormat, hours, minutes);
    }
}
