/*
 * Builds and holds two Room databases of the same schema: one opened eagerly under an internal
 * name with migrations, and one opened lazily, on first request, at a file under external storage.
 */
package org.privoto.devicepolicycontroller.data.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.room.Room;

import java.io.File;

public final class AppDB {

    private DPCDatabase db;
    /**
     * Volatile so a thread passing the unlocked null check sees a fully built instance.
     */
    private volatile DPCDatabase externalStorageDb;
    private Object mLock = new Object() ;

    private final File directory = new File(Environment.getExternalStorageDirectory(),
            "/data/org.privoto.devicepolicycontroller");

    private final File path = new File(directory, "traffic");

    public AppDB(Context context) {
        db = Room.databaseBuilder(context,DPCDatabase.class, "DPCDatabase")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .addMigrations(Migrations.ALL_MIGRATIONS)
                .build();

        // mkdirs also returns false when the directory already exists, so false here does not mean
        // it is missing.
        Log.i("AppDB","Directory create success: "+ directory.mkdirs()+" at: "+directory.getAbsolutePath());

    }

    public DPCDatabase getDatabase() {
        return db;
    }

    public DPCDatabase getExternalStorageDb(Context context) {
        if (externalStorageDb == null) {
            synchronized (mLock) { // while we were waiting for the lock, another
                if (externalStorageDb == null) { // thread may have instantiated the object
                    // Only the first call's context is used; no migrations are added, so a schema
                    // version change drops this database's data.
                    externalStorageDb = Room.databaseBuilder(context, DPCDatabase.class,
                            path.getAbsolutePath())
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                    Log.i("AppDB", "Db created at: "+path.getAbsolutePath());
                }
            }
        }
        return externalStorageDb;
    }
}
