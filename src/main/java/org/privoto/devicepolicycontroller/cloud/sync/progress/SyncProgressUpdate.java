package org.privoto.devicepolicycontroller.cloud.sync.progress;

/**
 * Reports how far a running sync has come, for the sync status screen.
 */
public interface SyncProgressUpdate {

    /**
     * @param progress
     *         percent done, 0 to 100
     * @param description
     *         what the sync is doing now
     */
    void onProgressUpdate(int progress, String description);

    /**
     * Called once when the sync ends, successfully or not.
     */
    void onSyncCompleted(String description);
}
