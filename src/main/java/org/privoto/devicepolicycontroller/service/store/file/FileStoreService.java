/*
 * Declares what the file store offers callers: an observable file list, and for a single file a
 * download, a presence check and an open action.
 */
package org.privoto.devicepolicycontroller.service.store.file;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;

public interface FileStoreService {
    LiveData<List<EnterpriseFile>> getFileList();

    /**
     * Passes null as the listener and discards the success flag.
     */
    default void scheduleDownload(EnterpriseFile file) {
        scheduleDownload(file, null);
    }

    boolean scheduleDownload(EnterpriseFile file, AppStoreService.StoreListener storeListener);

    boolean isFileDownloaded(EnterpriseFile file);

    boolean openFile(EnterpriseFile file);

    interface StoreListener {
        void onSuccess();

        void onFailed(String message);
    }

}
