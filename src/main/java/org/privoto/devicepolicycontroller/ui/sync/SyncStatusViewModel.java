/*
 * Holds the state of the sync status screen as LiveData streams built from SyncHandler, shared
 * preferences and the device owner state. Construction injects the dependencies, registers a local
 * broadcast receiver for sync progress and fills the sync and device fields once. Each broadcast
 * either refreshes everything after a completed sync or re-reads only the in-progress flag, and
 * then updates the status label and the progress. The sync fields are written with setValue, which
 * LiveData accepts only on the main thread, and the receiver stays registered until onCleared.
 */
package org.privoto.devicepolicycontroller.ui.sync;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.Constants;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SyncStatusViewModel extends BaseViewModel {

    /**
     * Used for the on-screen date rows: the full month name, a two-digit day and a four-digit
     * year, with the US locale fixing the month language. TIME_FORMAT uses the Joda medium time
     * style.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("MMMM dd, yyyy").withLocale(Locale.US);
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.mediumTime().withLocale(Locale.US);

    @Inject
    SyncHandler mSyncHandler;
    @Inject
    DeviceOwner mDeviceOwner;
    @Inject
    SharedPreferences mPrefs;
    @Inject
    MessageResourceProvider mMsgProvider;

    private BroadcastReceiver mSyncReceiver;

    /**
     * The two message streams hold long-form text built with the Constants formatters and are
     * exposed publicly; the date text and label streams feed the rows that StatusFragment shows.
     */
    private MutableLiveData<String> mPrimarySyncMessage = new MutableLiveData<>();
    private MutableLiveData<String> mSecondarySyncMessage = new MutableLiveData<>();
    private MutableLiveData<String> mPrimarySyncDateText = new MutableLiveData<>();
    private MutableLiveData<String> mPrimarySyncLabel = new MutableLiveData<>();
    private MutableLiveData<String> mSecondarySyncDateText = new MutableLiveData<>();
    private MutableLiveData<String> mSecondarySyncLabel = new MutableLiveData<>();
    private MutableLiveData<String> mSyncStatusLabel = new MutableLiveData<>();
    private MutableLiveData<Integer> mSyncStatusIcon = new MutableLiveData<>();
    private MutableLiveData<Boolean> mSyncInProgress = new MutableLiveData<>();
    private MutableLiveData<Integer> mSyncProgress = new MutableLiveData<>();
    private MutableLiveData<DeviceInfo> mDeviceInfoSrc = new MutableLiveData<>();

    public SyncStatusViewModel(@NonNull Application application) {
        super(application);
        // Injection must come first, because the calls below read mSyncHandler, mPrefs,
        // mDeviceOwner and mMsgProvider.
        App.getAppComponent(application).inject(this);

        registerListeners();
        updateSyncInfo();
        updateDeviceInfo();
    }

    private void registerListeners() {
        mSyncReceiver = buildSyncUpdateReceiver();
        // The action string must match the one the sender of the progress broadcasts uses; the
        // receiver is removed in onCleared.
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(mSyncReceiver,
                new IntentFilter("org.privoto.devicepolicycontroller.service.sync.progressupdate"));
    }

    private BroadcastReceiver buildSyncUpdateReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A completion extra triggers a full refresh, which also re-reads the in-progress
                // flag; otherwise only that flag is re-read from the handler.
                if(intent.hasExtra("sync_completed")) {
                    updateSyncInfo();
                } else {
                    mSyncInProgress.setValue(mSyncHandler.isSyncInProgress());
                }
                if(intent.hasExtra("sync_state_description")) {
                    mSyncStatusLabel.setValue(intent.getStringExtra("sync_state_description"));
                }
                if(intent.hasExtra("progress")) {
                    // The extra is read as a string and parsed, so "42" gives 42; a broadcast
                    // without it resets the bar to 0.
                    mSyncProgress.setValue(Integer.parseInt(intent.getStringExtra("progress")));
                } else {
                    mSyncProgress.setValue(0);
                }
            }
        };
    }

    private void updateSyncInfo() {
        mSyncInProgress.setValue(mSyncHandler.isSyncInProgress());

        long lastSyncDate = mSyncHandler.getLastSyncDate();
        // -1 marks that no sync has been attempted; otherwise the last result chooses between the
        // success and failure displays.
        if(lastSyncDate == -1L) { // no sync attempts
            setInitialSync();
        } else if(mSyncHandler.isLastSyncSuccess()) { // last sync was successful
            setLastSyncSuccess(lastSyncDate);
        } else { // last sync failed
            setLastSyncFailed(lastSyncDate);
        }

        // Device info is re-read on every sync refresh, so construction posts it twice, once from
        // here and once directly.
        updateDeviceInfo();
    }

    private void setInitialSync() {
        mPrimarySyncMessage.setValue(getString(R.string.init_sync_status_msg));
        mSecondarySyncMessage.setValue(null);
        mSyncStatusIcon.setValue(R.drawable.ic_sync);
        // The first row shows the prompt message in place of a date, and the null labels and
        // second-row text hide those rows in the fragment.
        mPrimarySyncDateText.setValue(mPrimarySyncMessage.getValue());
        mPrimarySyncLabel.setValue(null);
        mSecondarySyncLabel.setValue(null);
        mSecondarySyncDateText.setValue(null);
    }

    private void setLastSyncSuccess(long lastSyncDate) {
        // The message uses the Constants formatters, while the date row uses this class's
        // formatters joined as "date - time".
        mPrimarySyncMessage.setValue(String.format(getString(R.string.sync_completed_status_msg),
                Constants.DATE_FORMATTER.print(lastSyncDate), Constants.TIME_FORMATTER.print(lastSyncDate)));
        mSyncStatusIcon.setValue(R.drawable.ic_sync);

        mSecondarySyncMessage.setValue(null);
        mPrimarySyncLabel.setValue(getString(R.string.successful_sync));
        mPrimarySyncDateText.setValue(String.format("%s - %s",
                DATE_FORMAT.print(lastSyncDate), TIME_FORMAT.print(lastSyncDate)));
        mSecondarySyncDateText.setValue(null);
        mSecondarySyncLabel.setValue(null);
    }

    private void setLastSyncFailed(long lastSyncDate) {
        mPrimarySyncMessage.setValue(String.format(getString(R.string.sync_failed_status_msg),
                Constants.DATE_FORMATTER.print(lastSyncDate), Constants.TIME_FORMATTER.print(lastSyncDate)));

        // The second row shows the last successful sync only when there is one; -1 means there is
        // none, and null values hide the row.
        long lastSuccessfulSyncDate = mSyncHandler.getLastSuccessfulSyncDate();
        if (lastSuccessfulSyncDate != -1L) {
            mSecondarySyncMessage.setValue(String.format(getString(R.string.last_sync_status_msg),
                    Constants.DATE_FORMATTER.print(lastSuccessfulSyncDate),
                    Constants.TIME_FORMATTER.print(lastSuccessfulSyncDate)));
            mSecondarySyncLabel.setValue(getString(R.string.last_successful_sync));
            mSecondarySyncDateText.setValue(String.format("%s - %s",
                    DATE_FORMAT.print(lastSuccessfulSyncDate), TIME_FORMAT.print(lastSuccessfulSyncDate)));
        } else {
            mSecondarySyncDateText.setValue(null);
            mSecondarySyncLabel.setValue(null);
        }

        // The failed attempt's own timestamp goes in the first row, together with the alert icon
        // and the failed label.
        mSyncStatusIcon.setValue(R.drawable.alert);
        mPrimarySyncLabel.setValue(getString(R.string.failed_sync));
        mPrimarySyncDateText.setValue(String.format("%s - %s",
                DATE_FORMAT.print(lastSyncDate), TIME_FORMAT.print(lastSyncDate)));
    }

    private void updateDeviceInfo() {
        // The email flag is the negation of CommonUtil.isEmpty on the stored email, and a missing
        // device name falls back to "Not found".
        String ownerEmail = mPrefs.getString("owner_email", null);
        // Unlike the setValue calls elsewhere, postValue may be called from any thread and
        // delivers later on the main thread, so observers can see this value after the sync
        // fields.
        mDeviceInfoSrc.postValue(new DeviceInfo(
                mPrefs.getString("device_name", "Not found"),
                mDeviceOwner.isDeviceOwnerActive() ?
                        mMsgProvider.getMessage(R.string.device_owner_text) :
                        mMsgProvider.getMessage(R.string.device_admin_txt),
                ownerEmail,
                !CommonUtil.isEmpty(ownerEmail)
        ));
    }

    void onSyncNowClicked() {
        // Only requests the sync; the displayed state changes when a progress broadcast arrives or
        // when updateSyncInfo runs.
        mSyncHandler.syncUser(true);
    }

    @Override
    protected void onCleared() {
        // LocalBroadcastManager is a process-wide singleton, and the anonymous receiver refers to
        // this view model, so it must be removed here or it keeps the view model alive and
        // updating.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(mSyncReceiver);
        super.onCleared();
    }

    public LiveData<String> getPrimarySyncMessage() {
        return mPrimarySyncMessage;
    }

    public LiveData<String> getSecondarySyncMessage() {
        return mSecondarySyncMessage;
    }

    public LiveData<Integer> getSyncStatusIcon() {
        return mSyncStatusIcon;
    }

    /**
     * The getters from here on are package-private and reached by StatusFragment in the same
     * package, while the three above are public.
     */
    LiveData<String> getPrimarySyncDateText() {
        return mPrimarySyncDateText;
    }

    LiveData<String> getSecondarySyncDateText() {
        return mSecondarySyncDateText;
    }

    LiveData<String> getPrimarySyncLabel() {
        return mPrimarySyncLabel;
    }

    LiveData<String> getSecondarySyncLabel() {
        return mSecondarySyncLabel;
    }

    LiveData<Boolean> getSyncInProgress() {
        return mSyncInProgress;
    }

    LiveData<Integer> getSyncProgress() {
        return mSyncProgress;
    }

    LiveData<String> getSyncStatusLabel() {
        return mSyncStatusLabel;
    }

    LiveData<DeviceInfo> getDeviceInfo() {
        return mDeviceInfoSrc;
    }
}
