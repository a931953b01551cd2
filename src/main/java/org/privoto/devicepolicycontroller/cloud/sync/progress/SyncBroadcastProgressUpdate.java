package org.privoto.devicepolicycontroller.cloud.sync.progress;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

/**
 * Sends the sync progress as a local broadcast. The progress goes as a String extra, which is how
 * the sync status screen reads it.
 */
public class SyncBroadcastProgressUpdate implements SyncProgressUpdate {

    public static final String ACTION_PROGRESS_UPDATE =
            "org.privoto.devicepolicycontroller.service.sync.progressupdate";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_DESCRIPTION = "sync_state_description";
    public static final String EXTRA_COMPLETED = "sync_completed";

    private final Context mContext;

    @Inject
    public SyncBroadcastProgressUpdate(Context context) {
        mContext = context;
    }

    @Override
    public void onProgressUpdate(int progress, String description) {
        Intent intent = new Intent(ACTION_PROGRESS_UPDATE);
        intent.putExtra(EXTRA_PROGRESS, String.valueOf(progress));
        intent.putExtra(EXTRA_DESCRIPTION, description);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onSyncCompleted(String description) {
        Intent intent = new Intent(ACTION_PROGRESS_UPDATE);
        intent.putExtra(EXTRA_COMPLETED, true);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
