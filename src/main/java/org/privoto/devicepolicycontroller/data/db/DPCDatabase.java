package org.privoto.devicepolicycontroller.data.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.dao.MessageDao;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.dao.TrafficDao;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.privoto.devicepolicycontroller.data.model.ApplicationStatus;
import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.privoto.devicepolicycontroller.data.model.LocationEntity;
import org.privoto.devicepolicycontroller.data.model.SyncChunkEntity;
import org.privoto.devicepolicycontroller.data.model.TrafficEntity;
import org.privoto.devicepolicycontroller.data.model.TrafficSummaryEntity;
import org.privoto.devicepolicycontroller.data.model.message.Message;

/**
 * The app's Room database. DPCDatabase_Impl holds the schema (version 13) and builds the DAOs.
 */
@Database(entities = {Message.class, TrafficEntity.class, TrafficSummaryEntity.class,
        LocationEntity.class, AppTimeUsage.class, EnterpriseApp.class, EnterpriseFile.class,
        SyncChunkEntity.class, ApplicationStatus.class}, version = 13, exportSchema = false)
public abstract class DPCDatabase extends RoomDatabase {

    // Room implements each getter. It checks the schema at open, so a change to any entity listed
    // above needs a higher version or opening fails.
    public abstract MessageDao messageDao();

    // Room builds this DAO from the entities listed in the annotation; the abstract method is all
    // it needs.
    public abstract TrafficDao trafficDao();

    public abstract LocationDao locationDao();

    public abstract AppTimeUsageDao appTimeUsageDao();

    public abstract EnterpriseAppDao enterpriseAppDao();

    public abstract EnterpriseFileDao enterpriseFileDao();

    public abstract SyncChunkDao syncChunkDao();

    public abstract AppStatusDao statusDao();
}
