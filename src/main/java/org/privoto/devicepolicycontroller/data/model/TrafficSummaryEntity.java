/*
 * Holds daily received and transmitted totals, overall and for mobile, as one row in
 * app_traffic_summary keyed by the day start in millis. The Builder rounds the date to midnight.
 * The full constructor, used by Room, stores the date as given.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.room.Entity;

import java.util.Locale;

import org.joda.time.DateTime;

@Entity(tableName = "app_traffic_summary", primaryKeys = {"date"})
public class TrafficSummaryEntity {
    // This is the only primary key, so each day has one summary row. Fields without ColumnInfo use
    // their own names as column names.
    private long date; // instant (millis)
    private long rxTotal;
    private long txTotal;
    private long rxMobile;
    private long txMobile;

    // one of the inner static classes that implements the builder pattern
    public static class Builder {
        /**
         * build hands back this object itself. Any counter that is not set stays 0, and so does
         * date if setDate is skipped.
         */
        TrafficSummaryEntity model;

        public Builder() {
            model = new TrafficSummaryEntity();
        }

        /**
         * An instant at 23:59 maps to 00:00 of the same day in that instant's zone, the same value
         * parseEntityIdForDay gives.
         */
        public Builder setDate(DateTime date) {
            // set to midnight
            model.date = date.withTimeAtStartOfDay().getMillis();
            return this;
        }

        public Builder setRxTotal(long rxTotal) {
            model.rxTotal = rxTotal;
            return this;
        }

        public Builder setTxTotal(long txTotal) {
            model.txTotal = txTotal;
            return this;
        }

        public Builder setRxMobile(long rxMobile) {
            model.rxMobile = rxMobile;
            return this;
        }

        public Builder setTxMobile(long txMobile) {
            model.txMobile = txMobile;
            return this;
        }

        public TrafficSummaryEntity build() {
            return model;
        }
    }

    // private constructor only used by Builder's inner class
    private TrafficSummaryEntity() { }

    public TrafficSummaryEntity(long date, long rxTotal, long txTotal, long rxMobile, long txMobile) {
        this.date = date;
        this.rxTotal = rxTotal;
        this.txTotal = txTotal;
        this.rxMobile = rxMobile;
        this.txMobile = txMobile;
    }

    public long getDate() {
        return date;
    }

    public long getRxTotal() {
        return rxTotal;
    }

    public long getTxTotal() {
        return txTotal;
    }

    public long getRxMobile() {
        return rxMobile;
    }

    public long getTxMobile() {
        return txMobile;
    }

    // Gives the key that setDate would store for the same instant, so a day's row can be looked up
    // by it.
    public static long parseEntityIdForDay(DateTime instant) {
        return instant.withTimeAtStartOfDay().getMillis();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "date instant: %d, rxMobile: %d, txMobile: %d, rxTotal: %d, txTotal: %d",
                date, rxMobile, txMobile, rxTotal, txTotal);
    }
}
