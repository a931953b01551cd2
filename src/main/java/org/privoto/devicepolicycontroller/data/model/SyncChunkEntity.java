/*
 * Stores one piece of a text payload in sync_chunk, keyed by date and part number together. Each
 * date can hold several parts, but only one row per part. It has no Gson mapping.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "sync_chunk", primaryKeys = {"date", "part"})
public class SyncChunkEntity {

    @ColumnInfo(name = "date")
    private long date;

    @ColumnInfo(name = "part")
    private int part;

    @ColumnInfo(name = "payload")
    @NonNull
    private String payload;

    public SyncChunkEntity(long date, int part, @NonNull String payload) {
        this.date = date;
        this.part = part;
        this.payload = payload;
    }

    public long getDate() {
        return date;
    }

    public int getPart() {
        return part;
    }

    public String getPayload() {
        return payload;
    }
}
