/*
 * Stores one GPS fix as a row in gps_location and as a compact Gson object with keys t, lt and lg.
 * Its time is kept as epoch millis.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

@Entity(tableName = "gps_location", primaryKeys = {"date"})
public class LocationEntity {

    // This is the primary key. It has no ColumnInfo, so its column is named date, and two fixes at
    // the same millisecond share one key.
    @Expose
    @SerializedName(value = "t")
    private long date; // instant (millis)

    @ColumnInfo(name = "latitude")
    @Expose
    @SerializedName(value = "lt")
    private double latitude;

    @ColumnInfo(name = "longitude")
    @Expose
    @SerializedName(value = "lg")
    private double longitude;

    // Room ignores this constructor. Only the millis are kept, so the DateTime's zone is lost.
    @Ignore
    public LocationEntity(DateTime date, double latitude, double longitude) {
        this.date = date.getMillis();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // constructor used by Room
    public LocationEntity(long date, double latitude, double longitude) {
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getDate() {
        return date;
    }

    // Rebuilds a DateTime from the stored millis in the default time zone.
    public DateTime getDateTime() {
        return new DateTime(date);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
