/*
 * Records one app's traffic for one day as a row in app_traffic, keyed by the day start in millis
 * plus the package name. The ApplicationTraffic fields are embedded as columns of that row. The
 * Builder rounds the date to the day and copies the package name from the traffic data.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;

import java.util.Locale;

import org.joda.time.DateTime;

@Entity(tableName = "app_traffic", primaryKeys = {"date", "entity_id"})
public class TrafficEntity {

    // This is midnight in millis when the Builder sets it. The public constructor stores whatever
    // value it is given.
    private long date; // instant (millis)

    @NonNull
    @ColumnInfo(name = "entity_id")
    private String packageName;

    @Embedded
    private ApplicationTraffic applicationTraffic;

    // one of the inner static classes that implements the builder pattern
    public static class Builder {

        /**
         * build returns this same object, so setter calls made after build change the entity
         * already returned.
         */
        TrafficEntity model;

        public Builder() {
            model = new TrafficEntity();
        }

        /**
         * If this is never called, date stays 0. An instant at 15:30 becomes 00:00 of that day in
         * the instant's own zone.
         */
        public Builder setDate(DateTime date) {
            // set to midnight
            model.date = date.withTimeAtStartOfDay().getMillis();
            return this;
        }

        public Builder setApplicationData(ApplicationTraffic applicationTraffic) {
            model.applicationTraffic = applicationTraffic;
            // Keeps the entity_id key in step with the embedded data. A null argument throws at
            // this call.
            model.packageName = applicationTraffic.getPackageName();
            return this;
        }

        public TrafficEntity build() {
            // Only the traffic data is checked here, so a missing setDate is allowed.
            if (model.applicationTraffic == null) {
                throw new IllegalStateException("TrafficEntity cannot have null/empty app data.");
            }
            return model;
        }
    }

    public TrafficEntity(long date, @NonNull String packageName, ApplicationTraffic applicationTraffic) {
        this.date = date;
        this.packageName = packageName;
        this.applicationTraffic =  applicationTraffic;
    }

    // private constructor only used by Builder's inner class
    private TrafficEntity() { }

    public long getDate() {
        return date;
    }

    public ApplicationTraffic getApplicationTraffic() {
        return applicationTraffic;
    }

    public @NonNull String getPackageName() {
        return this.packageName;
    }

    /*
     * Converts an instant to the day key used for `date`: the start of its day in millis.
     */
    public static long parseEntityIdForDay(DateTime instant) {
        return instant.withTimeAtStartOfDay().getMillis();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "date instant: %d, app: %s",
                date, applicationTraffic.toString());
    }
}
