package org.privoto.devicepolicycontroller.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.LocationEntity;

/**
 * DAO for the sampled GPS locations, kept until the server has accepted them.
 *
 */
@Dao
public abstract class LocationDao {

    /**
     * A second fix with the same instant replaces the first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(LocationEntity location);

    /**
     * from is inclusive, to exclusive; the oldest location comes first.
     */
    @Query("SELECT * FROM gps_location WHERE gps_location.date >= :from AND gps_location.date < :to ORDER BY gps_location.date ASC")
    public abstract List<LocationEntity> getLocationsForInterval(long from, long to);

    /**
     * Strictly older. A row dated exactly at the given time stays, which matches the inclusive
     * lower bound of getLocationsForInterval.
     */
    @Query("DELETE FROM gps_location WHERE gps_location.date < :date")
    public abstract void deleteOlderThan(long date);
}
