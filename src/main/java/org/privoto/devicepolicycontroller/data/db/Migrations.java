package org.privoto.devicepolicycontroller.data.db;

import androidx.room.migration.Migration;

/**
 * Schema migrations handed to Room by AppDB. No step up to version 13 is recorded, so the list is
 * empty and an older file is rebuilt through AppDB's destructive fallback.
 */
final class Migrations {

    /**
     * An empty array gives Room no upgrade path for any older version.
     */
    static final Migration[] ALL_MIGRATIONS = new Migration[0];

    private Migrations() {
    }
}
