package org.privoto.devicepolicycontroller.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.TrafficEntity;
import org.privoto.devicepolicycontroller.data.model.TrafficSummaryEntity;

/**
 * DAO for per-app traffic rows and daily traffic summaries.
 *
 */
@Dao
public abstract class TrafficDao {

    /**
     * REPLACE drops any row with the same key and inserts this one, so stored counters are
     * overwritten, not added to.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(TrafficEntity trafficEntity);

    /**
     * Returns -1 when a row with the same date and entity id is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insertIfNotFound(TrafficEntity trafficEntity);

    /**
     * Returns -1 when a summary with the same key is already stored; the stored one is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insertIfNotFound(TrafficSummaryEntity trafficSummaryEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(TrafficSummaryEntity trafficSummaryEntity);

    /**
     * Both bounds are inclusive, so rows on the from and to dates are included.
     */
    @Query("SELECT * FROM app_traffic WHERE app_traffic.date >= :from AND app_traffic.date <= :to")
    public abstract List<TrafficEntity> getTrafficForInterval(long from, long to);

    @Query("SELECT * FROM app_traffic WHERE app_traffic.date >= :from AND app_traffic.date <= :to ORDER BY app_traffic.date DESC")
    public abstract List<TrafficEntity> getTrafficForIntervalOrderByLatest(long from, long to);

    /**
     * Matches the date exactly, so callers must pass the same day key the rows were stored under.
     */
    @Query("SELECT * FROM app_traffic WHERE app_traffic.date == :date")
    public abstract List<TrafficEntity> getTrafficForDay(long date);

    @Query("SELECT * FROM app_traffic WHERE app_traffic.date == :date AND app_traffic.entity_id == :appEntityId")
    public abstract List<TrafficEntity> getTrafficForDayForApp(long date, String appEntityId);

    /**
     * Returns null when no summary exists for that day.
     */
    @Query("SELECT * FROM app_traffic_summary WHERE app_traffic_summary.date == :date")
    public abstract TrafficSummaryEntity getTrafficSummaryForDay(long date);

    /**
     * An empty array when no summary exists; otherwise one element, the earliest date.
     */
    @Query("SELECT app_traffic_summary.date FROM app_traffic_summary ORDER BY app_traffic_summary.date ASC LIMIT 1")
    public abstract long[] getFirstTrafficRecordDate();
}
