/*
 * Room entity holding the total usage time of one package on one day. The day key is local
 * midnight plus one millisecond. The convenience constructors stamp that key for the current day,
 * and parseEntityIdForDay computes the same key from any instant, so lookups by day match stored
 * rows. addTimeUsage adds more usage to the stored total.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import org.joda.time.DateTime;

/**
 * Entity that stores how long an app was used on a given day. Rows are keyed by the day and the
 * package name.
 *
 * Each field represents a table column, named through @ColumnInfo.
 */

@Entity(tableName = "apps_time_usage", primaryKeys = { "date", "package_name" })
public class AppTimeUsage {
    @ColumnInfo(name = "usage_duration")
    private long usageDuration;

    @ColumnInfo(name = "package_name")
    @NonNull
    private String packageName;

    @ColumnInfo(name = "date")
    private long date;

    @Ignore
    public AppTimeUsage(@NonNull String packageName) {
        this(packageName, 0);
    }

    @Ignore
    public AppTimeUsage(@NonNull String packageName, long usage) {
        this.packageName = packageName;
        this.usageDuration = usage;
        // The key is today's start in the default time zone plus one millisecond, the same value
        // parseEntityIdForDay(DateTime.now()) returns.
        this.date = DateTime.now().withTimeAtStartOfDay().plus(1).getMillis();
    }

    // This is the only constructor without @Ignore, so Room uses it to rebuild rows, and the
    // stored date is taken as given.
    public AppTimeUsage(long usageDuration, @NonNull String packageName, long date) {
        this.usageDuration = usageDuration;
        this.packageName = packageName;
        this.date = date;
    }

    public long getUsageDuration() {
        return usageDuration;
    }

    public String getPackageName() {
        return packageName;
    }

    // Adds to the current total in memory only; the row changes once the entity is saved again.
    public void addTimeUsage(long usageDuration){
        this.usageDuration = this.usageDuration + usageDuration;
    }

    public long getDate(){
        return this.date;
    }

    // Any instant of one day, for example 14:30, maps to that day's 00:00:00.001 local time, so
    // every instant of the day yields the same key.
    public static long parseEntityIdForDay(DateTime dateTime){
        return dateTime
                .withTimeAtStartOfDay()
                .plus(1)
                .getMillis();
    }

    // reqDate is read as epoch milliseconds in the default time zone.
    public static long parseEntityIdForDay(long reqDate){
        return parseEntityIdForDay(new DateTime(reqDate));
    }

    @Override
    public String toString() {
        return "AppTimeUsage{" +
                "usageDuration=" + usageDuration +
                ", packageName='" + packageName + '\'' +
                ", date=" + date +
                '}';
    }
}
