package org.privoto.devicepolicycontroller.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.SyncChunkEntity;

/**
 * DAO for the parts of the sync data that wait for upload.
 *
 */
@Dao
public abstract class SyncChunkDao {

    /**
     * A part with the same date and number replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<SyncChunkEntity> chunks);

    /**
     * Pending parts, oldest day first, then by part number.
     */
    @Query("SELECT * FROM sync_chunk ORDER BY sync_chunk.date ASC, sync_chunk.part ASC")
    public abstract List<SyncChunkEntity> getAll();

    /**
     * The row is matched on date and part only.
     */
    @Delete
    public abstract void delete(SyncChunkEntity chunk);

    /**
     * Removes every pending part, whatever its date or number.
     */
    @Query("DELETE FROM sync_chunk")
    public abstract void deleteAll();
}
