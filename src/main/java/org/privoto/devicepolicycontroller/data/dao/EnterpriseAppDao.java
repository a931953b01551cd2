/*
 * Declares reads and writes on the enterprise_app table; the implementing class supplies their
 * bodies.
 */
package org.privoto.devicepolicycontroller.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;

/**
 * DAO for Enterprise App.
 *
 */
@Dao
public abstract class EnterpriseAppDao {

    @Query("SELECT * FROM enterprise_app")
    public abstract List<EnterpriseApp> getApps();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(EnterpriseApp app);

    /**
     * Each item is inserted with the same replace-on-conflict rule as insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<EnterpriseApp> apps);

    /**
     * Removes every row, leaving the table empty.
     */
    @Query("DELETE FROM enterprise_app")
    public abstract void deleteAll();

    @Delete
    public abstract void delete(EnterpriseApp app);
}
