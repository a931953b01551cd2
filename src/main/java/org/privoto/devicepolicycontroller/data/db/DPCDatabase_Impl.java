/*
 * Creates, opens and checks the SQLite schema behind the app's Room database, and hands out its
 * DAO objects. createOpenHelper wraps a RoomOpenHelper delegate that creates the nine entity
 * tables on a new file, drops them when a destructive migration is needed, and checks each table's
 * live layout against the expected layout. In onOpen it stores the opened database and starts
 * invalidation tracking before any callback runs. Each DAO accessor builds its implementation
 * once, on first use, passing this database, and caches it in a volatile field so later calls from
 * any thread get the same instance. clearAllTables empties all nine tables in one transaction and
 * then compacts the file.
 */
package org.privoto.devicepolicycontroller.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.privoto.devicepolicycontroller.data.dao.AppStatusDao;
import org.privoto.devicepolicycontroller.data.dao.AppStatusDao_Impl;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao;
import org.privoto.devicepolicycontroller.data.dao.AppTimeUsageDao_Impl;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao_Impl;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao_Impl;
import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.data.dao.LocationDao_Impl;
import org.privoto.devicepolicycontroller.data.dao.MessageDao;
import org.privoto.devicepolicycontroller.data.dao.MessageDao_Impl;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;
import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao_Impl;
import org.privoto.devicepolicycontroller.data.dao.TrafficDao;
import org.privoto.devicepolicycontroller.data.dao.TrafficDao_Impl;

/**
 * Supplies the schema callbacks, change tracking, table clearing and DAO instances that the
 * abstract DPCDatabase declares. Every DAO here is built with this one object as its database
 * handle.
 */
public final class DPCDatabase_Impl extends DPCDatabase {
  /**
   * Cached DAO instance, null until its accessor first runs. The field is volatile so that the
   * unlocked null check in the accessor sees an object that another thread fully published while
   * holding the lock. The seven fields below follow the same rule.
   */
  private volatile MessageDao _messageDao;

  private volatile TrafficDao _trafficDao;

  private volatile LocationDao _locationDao;

  private volatile AppTimeUsageDao _appTimeUsageDao;

  private volatile EnterpriseAppDao _enterpriseAppDao;

  private volatile EnterpriseFileDao _enterpriseFileDao;

  private volatile SyncChunkDao _syncChunkDao;

  private volatile AppStatusDao _appStatusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper drives the open lifecycle and calls back into this delegate. The value 13 is
    // the schema version that it compares with the version stored in the file to choose between
    // create, upgrade and a plain open. The two strings after the delegate are the identity hash
    // and the legacy hash, which are checked against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      // Runs on a new database file, and again after dropAllTables during a destructive migration.
      // Each statement uses IF NOT EXISTS, so a table that is already there causes no failure. The
      // column types, NOT NULL flags and primary key order must match the TableInfo expectations
      // in onValidateSchema exactly, or validation reports a mismatch.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is a nullable INTEGER PRIMARY KEY AUTOINCREMENT. When a row is inserted with a null
        // _id, SQLite assigns the next rowid, and AUTOINCREMENT stops it from reusing ids of
        // deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `message` TEXT, `sender` TEXT, `messageType` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
        // Composite key, so there is one traffic row per (date, entity_id) pair: an entity can
        // appear on many dates but only once per date. All the byte counters and the percentage
        // are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_traffic` (`date` INTEGER NOT NULL, `entity_id` TEXT NOT NULL, `packageName` TEXT, `applicationName` TEXT, `totalReceivedBytes` INTEGER, `totalTransferredBytes` INTEGER, `mobileReceivedBytes` INTEGER, `mobileTransferredBytes` INTEGER, `wifiReceivedBytes` INTEGER, `wifiTransferredBytes` INTEGER, `totalDataPercentForDevice` REAL, PRIMARY KEY(`date`, `entity_id`))");
        // Keyed by date alone, so there is at most one summary row per date value. Unlike in
        // app_traffic, every counter here is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_traffic_summary` (`date` INTEGER NOT NULL, `rxTotal` INTEGER NOT NULL, `txTotal` INTEGER NOT NULL, `rxMobile` INTEGER NOT NULL, `txMobile` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        // Also keyed by date alone, so a second location with the same date value conflicts with
        // the first instead of adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gps_location` (`date` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`date`))");
        // The key order differs from the column order. The primary key is (date, package_name)
        // although package_name is declared before date, so validation gives date key position 1
        // and package_name key position 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_time_usage` (`usage_duration` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`date`, `package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `enterprise_app` (`package_name` TEXT NOT NULL, `url_path` TEXT NOT NULL, `name` TEXT NOT NULL, `icon_url` TEXT, `min_sdk` INTEGER NOT NULL, `v_name` TEXT NOT NULL, `v_code` INTEGER NOT NULL, PRIMARY KEY(`package_name`))");
        // Unlike message._id, this AUTOINCREMENT id is declared NOT NULL, and its validation entry
        // says notNull true to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `enterprise_file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url_path` TEXT NOT NULL, `name` TEXT NOT NULL, `icon_url` TEXT)");
        // Rows are numbered parts stored under one date, and each (date, part) pair must be
        // unique. For example, parts 1 and 2 for the same date are two rows, while writing part 1
        // again for that date conflicts with the existing row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_chunk` (`date` INTEGER NOT NULL, `part` INTEGER NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`date`, `part`))");
        // One status row per pn value. Only vn may be null; the four INTEGER columns are all NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_status` (`pn` TEXT NOT NULL, `vn` TEXT, `vc` INTEGER NOT NULL, `dm` INTEGER NOT NULL, `inst` INTEGER NOT NULL, `snced` INTEGER NOT NULL, PRIMARY KEY(`pn`))");
        // room_master_table holds the schema identity. dropAllTables does not drop it and
        // clearAllTables does not empty it, so the identity survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE at the fixed id 42 keeps a single identity row at that id and
        // overwrites any earlier hash. This string must equal the identity hash passed to
        // RoomOpenHelper below, or the identity check on open fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5308fe67695ca6ed476e3c3ecef883a')");
      }

      // Drops the nine entity tables but leaves room_master_table in place, then tells each
      // registered callback about the destructive migration. The null check covers a database with
      // no callback list, and the list size is read once before the loop.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        _db.execSQL("DROP TABLE IF EXISTS `app_traffic`");
        _db.execSQL("DROP TABLE IF EXISTS `app_traffic_summary`");
        _db.execSQL("DROP TABLE IF EXISTS `gps_location`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_time_usage`");
        _db.execSQL("DROP TABLE IF EXISTS `enterprise_app`");
        _db.execSQL("DROP TABLE IF EXISTS `enterprise_file`");
        _db.execSQL("DROP TABLE IF EXISTS `sync_chunk`");
        _db.execSQL("DROP TABLE IF EXISTS `app_status`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a newly created file, right after createAllTables, so that registered
      // callbacks can seed or inspect the fresh tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the database in mDatabase and initializes invalidation tracking on it before any
      // user callback runs. Callbacks that query or write therefore already see a usable database
      // whose changes are tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Asks DBUtil to remove the triggers Room uses for FTS table syncing before any migration
      // step runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table in the file with its expected shape and returns at the first mismatch,
      // so the error names only that table; success needs all nine tables to match. The
      // TableInfo.Column arguments are the name, the declared type, notNull, the primary key
      // position (its 1-based place in the key, or 0 when the column is not in the key), the
      // default value and the origin. Each check builds a column map sized to its column count
      // plus empty foreign key and index sets, then reads the live table with TableInfo.read.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // For message, _id has key position 1 but notNull false, which mirrors the DDL: it
        // declares no NOT NULL on _id. messageType and date are expected NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(6);
        _columnsMessage.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        // TableInfo.read describes what the database actually holds. equals then compares the
        // table name, columns, foreign keys and indices, so a changed column type or nullability
        // fails the check.
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        if (! _infoMessage.equals(_existingMessage)) {
          // The failure message names the table and its entity class, then prints the expected and
          // the found layouts. RoomOpenHelper reports a false result as an error.
          return new RoomOpenHelper.ValidationResult(false, "message(org.privoto.devicepolicycontroller.data.model.message.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // app_traffic has a two-part key: date at position 1 and entity_id at position 2, matching
        // PRIMARY KEY(`date`, `entity_id`). Swapping those two numbers would fail validation
        // against the created table.
        final HashMap<String, TableInfo.Column> _columnsAppTraffic = new HashMap<String, TableInfo.Column>(11);
        _columnsAppTraffic.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("entity_id", new TableInfo.Column("entity_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("applicationName", new TableInfo.Column("applicationName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("totalReceivedBytes", new TableInfo.Column("totalReceivedBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("totalTransferredBytes", new TableInfo.Column("totalTransferredBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("mobileReceivedBytes", new TableInfo.Column("mobileReceivedBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("mobileTransferredBytes", new TableInfo.Column("mobileTransferredBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("wifiReceivedBytes", new TableInfo.Column("wifiReceivedBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("wifiTransferredBytes", new TableInfo.Column("wifiTransferredBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTraffic.put("totalDataPercentForDevice", new TableInfo.Column("totalDataPercentForDevice", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppTraffic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppTraffic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppTraffic = new TableInfo("app_traffic", _columnsAppTraffic, _foreignKeysAppTraffic, _indicesAppTraffic);
        final TableInfo _existingAppTraffic = TableInfo.read(_db, "app_traffic");
        if (! _infoAppTraffic.equals(_existingAppTraffic)) {
          return new RoomOpenHelper.ValidationResult(false, "app_traffic(org.privoto.devicepolicycontroller.data.model.TrafficEntity).\n"
                  + " Expected:\n" + _infoAppTraffic + "\n"
                  + " Found:\n" + _existingAppTraffic);
        }
        // In app_traffic_summary only date is in the key, and all four counters are expected NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsAppTrafficSummary = new HashMap<String, TableInfo.Column>(5);
        _columnsAppTrafficSummary.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTrafficSummary.put("rxTotal", new TableInfo.Column("rxTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTrafficSummary.put("txTotal", new TableInfo.Column("txTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTrafficSummary.put("rxMobile", new TableInfo.Column("rxMobile", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppTrafficSummary.put("txMobile", new TableInfo.Column("txMobile", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppTrafficSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppTrafficSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppTrafficSummary = new TableInfo("app_traffic_summary", _columnsAppTrafficSummary, _foreignKeysAppTrafficSummary, _indicesAppTrafficSummary);
        final TableInfo _existingAppTrafficSummary = TableInfo.read(_db, "app_traffic_summary");
        if (! _infoAppTrafficSummary.equals(_existingAppTrafficSummary)) {
          return new RoomOpenHelper.ValidationResult(false, "app_traffic_summary(org.privoto.devicepolicycontroller.data.model.TrafficSummaryEntity).\n"
                  + " Expected:\n" + _infoAppTrafficSummary + "\n"
                  + " Found:\n" + _existingAppTrafficSummary);
        }
        // gps_location is expected to have exactly three columns, with date as its only key column
        // and both coordinates REAL NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsGpsLocation = new HashMap<String, TableInfo.Column>(3);
        _columnsGpsLocation.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGpsLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGpsLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGpsLocation = new TableInfo("gps_location", _columnsGpsLocation, _foreignKeysGpsLocation, _indicesGpsLocation);
        final TableInfo _existingGpsLocation = TableInfo.read(_db, "gps_location");
        if (! _infoGpsLocation.equals(_existingGpsLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "gps_location(org.privoto.devicepolicycontroller.data.model.LocationEntity).\n"
                  + " Expected:\n" + _infoGpsLocation + "\n"
                  + " Found:\n" + _existingGpsLocation);
        }
        // The order in which columns are put into the map has no effect, because columns are
        // matched by name. date keeps key position 1 and package_name keeps position 2, even
        // though package_name is added before date.
        final HashMap<String, TableInfo.Column> _columnsAppsTimeUsage = new HashMap<String, TableInfo.Column>(3);
        _columnsAppsTimeUsage.put("usage_duration", new TableInfo.Column("usage_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsTimeUsage.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppsTimeUsage.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsTimeUsage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsTimeUsage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsTimeUsage = new TableInfo("apps_time_usage", _columnsAppsTimeUsage, _foreignKeysAppsTimeUsage, _indicesAppsTimeUsage);
        final TableInfo _existingAppsTimeUsage = TableInfo.read(_db, "apps_time_usage");
        if (! _infoAppsTimeUsage.equals(_existingAppsTimeUsage)) {
          return new RoomOpenHelper.ValidationResult(false, "apps_time_usage(org.privoto.devicepolicycontroller.data.model.AppTimeUsage).\n"
                  + " Expected:\n" + _infoAppsTimeUsage + "\n"
                  + " Found:\n" + _existingAppsTimeUsage);
        }
        // In enterprise_app, package_name is the whole key, and icon_url is the only nullable
        // column of the seven.
        final HashMap<String, TableInfo.Column> _columnsEnterpriseApp = new HashMap<String, TableInfo.Column>(7);
        _columnsEnterpriseApp.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseApp.put("url_path", new TableInfo.Column("url_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseApp.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseApp.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseApp.put("min_sdk", new TableInfo.Column("min_sdk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseApp.put("v_name", new TableInfo.Column("v_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseApp.put("v_code", new TableInfo.Column("v_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnterpriseApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnterpriseApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnterpriseApp = new TableInfo("enterprise_app", _columnsEnterpriseApp, _foreignKeysEnterpriseApp, _indicesEnterpriseApp);
        final TableInfo _existingEnterpriseApp = TableInfo.read(_db, "enterprise_app");
        if (! _infoEnterpriseApp.equals(_existingEnterpriseApp)) {
          return new RoomOpenHelper.ValidationResult(false, "enterprise_app(org.privoto.devicepolicycontroller.data.model.EnterpriseApp).\n"
                  + " Expected:\n" + _infoEnterpriseApp + "\n"
                  + " Found:\n" + _existingEnterpriseApp);
        }
        // enterprise_file.id is checked with notNull true and key position 1, matching its NOT
        // NULL AUTOINCREMENT declaration. The other three columns follow the DDL, with icon_url
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsEnterpriseFile = new HashMap<String, TableInfo.Column>(4);
        _columnsEnterpriseFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseFile.put("url_path", new TableInfo.Column("url_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseFile.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnterpriseFile.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnterpriseFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnterpriseFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnterpriseFile = new TableInfo("enterprise_file", _columnsEnterpriseFile, _foreignKeysEnterpriseFile, _indicesEnterpriseFile);
        final TableInfo _existingEnterpriseFile = TableInfo.read(_db, "enterprise_file");
        if (! _infoEnterpriseFile.equals(_existingEnterpriseFile)) {
          return new RoomOpenHelper.ValidationResult(false, "enterprise_file(org.privoto.devicepolicycontroller.data.model.EnterpriseFile).\n"
                  + " Expected:\n" + _infoEnterpriseFile + "\n"
                  + " Found:\n" + _existingEnterpriseFile);
        }
        // In sync_chunk, date and part take key positions 1 and 2, and payload is outside the key.
        final HashMap<String, TableInfo.Column> _columnsSyncChunk = new HashMap<String, TableInfo.Column>(3);
        _columnsSyncChunk.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncChunk.put("part", new TableInfo.Column("part", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncChunk.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncChunk = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncChunk = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncChunk = new TableInfo("sync_chunk", _columnsSyncChunk, _foreignKeysSyncChunk, _indicesSyncChunk);
        final TableInfo _existingSyncChunk = TableInfo.read(_db, "sync_chunk");
        if (! _infoSyncChunk.equals(_existingSyncChunk)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_chunk(org.privoto.devicepolicycontroller.data.model.SyncChunkEntity).\n"
                  + " Expected:\n" + _infoSyncChunk + "\n"
                  + " Found:\n" + _existingSyncChunk);
        }
        // In app_status, pn alone is the key and vn is the only nullable column, as in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsAppStatus = new HashMap<String, TableInfo.Column>(6);
        _columnsAppStatus.put("pn", new TableInfo.Column("pn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppStatus.put("vn", new TableInfo.Column("vn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppStatus.put("vc", new TableInfo.Column("vc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppStatus.put("dm", new TableInfo.Column("dm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppStatus.put("inst", new TableInfo.Column("inst", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppStatus.put("snced", new TableInfo.Column("snced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppStatus = new TableInfo("app_status", _columnsAppStatus, _foreignKeysAppStatus, _indicesAppStatus);
        final TableInfo _existingAppStatus = TableInfo.read(_db, "app_status");
        if (! _infoAppStatus.equals(_existingAppStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "app_status(org.privoto.devicepolicycontroller.data.model.ApplicationStatus).\n"
                  + " Expected:\n" + _infoAppStatus + "\n"
                  + " Found:\n" + _existingAppStatus);
        }
        // Reached only when all nine tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b5308fe67695ca6ed476e3c3ecef883a", "c0dddec7dabacbaa11acc7312f4fbc01");
    // Wraps the callback in a SupportSQLiteOpenHelper configuration that uses the database context
    // and file name; a null name gives an in-memory database. The factory taken from the
    // configuration then creates the concrete helper, which calls into RoomOpenHelper when the
    // database is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Tells the invalidation tracker which tables to watch, so that observers are notified after
   * writes. Both maps are empty because no shadow tables or views are declared. The nine names
   * must match the tables created above, because observers cannot watch a table that is left out
   * here.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message","app_traffic","app_traffic_summary","gps_location","apps_time_usage","enterprise_app","enterprise_file","sync_chunk","app_status");
  }

  /**
   * Deletes every row from the nine entity tables without dropping them and without touching
   * room_master_table, so the schema and its identity survive. assertNotMainThread rejects calls
   * made on the main thread unless main-thread queries were allowed.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the deletes share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls all of them back, so the tables are never left half
      // cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      _db.execSQL("DELETE FROM `app_traffic`");
      _db.execSQL("DELETE FROM `app_traffic_summary`");
      _db.execSQL("DELETE FROM `gps_location`");
      _db.execSQL("DELETE FROM `apps_time_usage`");
      _db.execSQL("DELETE FROM `enterprise_app`");
      _db.execSQL("DELETE FROM `enterprise_file`");
      _db.execSQL("DELETE FROM `sync_chunk`");
      _db.execSQL("DELETE FROM `app_status`");
      super.setTransactionSuccessful();
    } finally {
      // This cleanup runs whether or not the deletes succeeded. A full WAL checkpoint copies the
      // log back into the main file, and its cursor is closed at once because only the side effect
      // is wanted. VACUUM then rebuilds the file to release freed pages, but SQLite refuses VACUUM
      // inside a transaction, so it is skipped when the call was made within an outer transaction
      // that is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking. The fast path reads the volatile field without locking. On first use,
   * the lock on this database makes sure only one MessageDao_Impl is built even when several
   * threads race, and the second null check inside the lock catches a thread that lost the race.
   */
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  /**
   * Same create-once pattern as messageDao. The lock is the database object itself, so all eight
   * accessors take the same monitor during first creation.
   */
  @Override
  public TrafficDao trafficDao() {
    if (_trafficDao != null) {
      return _trafficDao;
    } else {
      synchronized(this) {
        if(_trafficDao == null) {
          _trafficDao = new TrafficDao_Impl(this);
        }
        return _trafficDao;
      }
    }
  }

  /**
   * Returns the single LocationDao_Impl for this database. Once the field is set, later calls
   * never take the lock.
   */
  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  /**
   * Builds AppTimeUsageDao_Impl at most once; a thread that waited on the lock returns the
   * instance the first thread stored.
   */
  @Override
  public AppTimeUsageDao appTimeUsageDao() {
    if (_appTimeUsageDao != null) {
      return _appTimeUsageDao;
    } else {
      synchronized(this) {
        if(_appTimeUsageDao == null) {
          _appTimeUsageDao = new AppTimeUsageDao_Impl(this);
        }
        return _appTimeUsageDao;
      }
    }
  }

  /**
   * Same rule for EnterpriseAppDao_Impl: it is created on first call and the cached value is
   * returned afterwards.
   */
  @Override
  public EnterpriseAppDao enterpriseAppDao() {
    if (_enterpriseAppDao != null) {
      return _enterpriseAppDao;
    } else {
      synchronized(this) {
        if(_enterpriseAppDao == null) {
          _enterpriseAppDao = new EnterpriseAppDao_Impl(this);
        }
        return _enterpriseAppDao;
      }
    }
  }

  /**
   * Lazily creates EnterpriseFileDao_Impl with this database and caches it in the volatile field.
   */
  @Override
  public EnterpriseFileDao enterpriseFileDao() {
    if (_enterpriseFileDao != null) {
      return _enterpriseFileDao;
    } else {
      synchronized(this) {
        if(_enterpriseFileDao == null) {
          _enterpriseFileDao = new EnterpriseFileDao_Impl(this);
        }
        return _enterpriseFileDao;
      }
    }
  }

  /**
   * SyncChunkDao_Impl is built with this database like the others, and the same instance is reused
   * for the life of this object.
   */
  @Override
  public SyncChunkDao syncChunkDao() {
    if (_syncChunkDao != null) {
      return _syncChunkDao;
    } else {
      synchronized(this) {
        if(_syncChunkDao == null) {
          _syncChunkDao = new SyncChunkDao_Impl(this);
        }
        return _syncChunkDao;
      }
    }
  }

  /**
   * The accessor is named statusDao while its field and type use AppStatus. It follows the same
   * create-once rule and returns an AppStatusDao_Impl.
   */
  @Override
  public AppStatusDao statusDao() {
    if (_appStatusDao != null) {
      return _appStatusDao;
    } else {
      synchronized(this) {
        if(_appStatusDao == null) {
          _appStatusDao = new AppStatusDao_Impl(this);
        }
        return _appStatusDao;
      }
    }
  }
}
