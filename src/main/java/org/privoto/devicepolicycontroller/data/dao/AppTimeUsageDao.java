/*
 * Declares the queries and writes on the apps_time_usage table; the implementing class supplies
 * their bodies.
 */
package org.privoto.devicepolicycontroller.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;

/**
 * DAO for app time usage.
 *
 */
@Dao
public abstract class AppTimeUsageDao {

    @Query("SELECT * FROM apps_time_usage")
    public abstract List<AppTimeUsage> getAppUsageList();

    /**
     * Both ends are inclusive, and rows come newest date first.
     */
    @Query("SELECT * FROM apps_time_usage " +
            "WHERE apps_time_usage.date >= :startDay " +
            "AND apps_time_usage.date <= :endDay " +
            "ORDER BY apps_time_usage.date DESC")
    public abstract List<AppTimeUsage> getAppUsageListForInterval(long startDay, long endDay);

    /**
     * Returns null when no row has that package and day.
     */
    @Query("SELECT * FROM apps_time_usage WHERE apps_time_usage.package_name = :packageName AND apps_time_usage.date = :day")
    public abstract AppTimeUsage getAppUsage(String packageName, long day);

    /**
     * A conflicting row is replaced, and the call returns the written row's ID.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(AppTimeUsage appTimeUsage);

    /**
     * Removes every row.
     */
    @Query("DELETE FROM apps_time_usage")
    public abstract void deleteEntries();

    /**
     * Matches rows on date and package name.
     */
    @Delete
    public abstract void delete(AppTimeUsage appTimeUsage);
}
