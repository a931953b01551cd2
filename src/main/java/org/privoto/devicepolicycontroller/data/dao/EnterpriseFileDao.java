package org.privoto.devicepolicycontroller.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;

/**
 * DAO for Enterprise File.
 *
 */
@Dao
public abstract class EnterpriseFileDao {

    /**
     * There is no ORDER BY, so the order of the rows is not defined.
     */
    @Query("SELECT * FROM enterprise_file")
    public abstract List<EnterpriseFile> getFiles();

    /**
     * Files with id 0 get a new id. Each file with a stored id replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<EnterpriseFile> files);

    /**
     * Removes every file row in one statement.
     */
    @Query("DELETE FROM enterprise_file")
    public abstract void deleteAll();
}
