package org.privoto.devicepolicycontroller.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;

/**
 * DAO for the install state of apps, kept until it is uploaded to the server.
 *
 */
@Dao
public abstract class AppStatusDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(ApplicationStatus app);

    @Update
    public abstract void update(ApplicationStatus app);

    @Query("DELETE FROM app_status")
    public abstract void deleteAll();

    @Query("SELECT * FROM app_status")
    public abstract List<ApplicationStatus> getAll();

    @Query("SELECT * FROM app_status WHERE app_status.snced == 0")
    public abstract List<ApplicationStatus> findAllForSync();

    @Query("SELECT * FROM app_status WHERE app_status.inst == 1 AND app_status.snced == 0")
    public abstract List<ApplicationStatus> findAllInstalledForSync();

    @Query("SELECT * FROM app_status WHERE app_status.inst == 0 AND app_status.snced == 0")
    public abstract List<ApplicationStatus> findAllDeletedForSync();

    @Query("SELECT * FROM app_status WHERE app_status.pn == :packageName ")
    public abstract ApplicationStatus find(String packageName);
}
