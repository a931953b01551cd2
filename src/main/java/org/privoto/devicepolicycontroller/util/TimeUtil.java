/*
 * Joda-Time helpers for same-day checks, an unpadded year-month-day string and the absolute
 * distance in minutes from now.
 */
package org.privoto.devicepolicycontroller.util;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public final class TimeUtil {

    public static boolean isToday(DateTime dateTime) {
        DateTime now = DateTime.now();
        return dateTime.getDayOfYear() == now.getDayOfYear() && dateTime.getYear() == now.getYear();
    }

    public static String toDateString(DateTime dateTime) {
        // Numbers are not zero-padded: month 3, day 5 yields "...-3-5".
        return String.format("%s-%s-%s", dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
    }

    public static int minutesDifFromNow(DateTime dateTime) {
        // Counts whole minutes with the sign dropped, so past and future times give the same
        // value.
        return Math.abs(Minutes.minutesBetween(DateTime.now(), dateTime).getMinutes());
    }

    public static int minutesDifFromNow(long time) {
        return minutesDifFromNow(new DateTime(time));
    }
}
