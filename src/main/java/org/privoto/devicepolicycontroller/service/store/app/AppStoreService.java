package org.privoto.devicepolicycontroller.service.store.app;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;

/**
 * Service for downloading and managing the state of private apps on the device.
 */
public interface AppStoreService {

    /**
     * Fetch the current state of the supported private apps.
     *
     * @return {@link LiveData} containing the list of {@link EnterpriseApp}.
     */
    LiveData<List<EnterpriseApp>> getAppList();

    /**
     * Prompt the system and download the private supported app.
     *
     * @return is the download scheduled{@code true} or  otherwise {@code false}.
     */
    boolean scheduleAppDownload(EnterpriseApp app, StoreListener listener);

    /**
     * @return is the app downloaded: {@code true} or  otherwise {@code false}.
     */
    boolean isAppDownloaded(EnterpriseApp app);

    /**
     * @return is the app installed {@code true} or  otherwise {@code false}.
     */
    boolean isAppInstalled(EnterpriseApp app);

    /**
     * Prompt the system to open the given app
     *
     * @return is the app open scheduled{@code true} or otherwise {@code false}.
     */
    boolean openApp(EnterpriseApp app);

    /**
     * Convenience function for quickly queuing downloads and similar.
     *
     * @param app to schedule a download.
     */
    default void scheduleAppDownload(EnterpriseApp app) {
        // Passes a null listener, so no success or failure callback reaches the caller. The
        // boolean from the two-argument form is also dropped, so callers of this form get no
        // signal of whether the download was queued.
        scheduleAppDownload(app, null);
    }

    /**
     * {@link StoreListener} A listener attached to download operations.
     * Used to listen for the outcome of a download.
     */
    interface StoreListener {
        /**
         * Called when the download operation has ended and was successful.
         */
        void onSuccess();

        /**
         * Called when the download operation requested has failed.
         */
        void onFailed(String error);
    }
}
