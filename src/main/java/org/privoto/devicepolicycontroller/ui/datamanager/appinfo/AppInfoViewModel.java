/*
 * Holds the display state of one application's traffic details for a dialog. init copies the name,
 * package and three data labels from an ApplicationTraffic into separate LiveData and resets the
 * blocked flag to false. onBlockAppClicked flips that flag and posts a confirmation message
 * through the inherited mMessage. init must run before onBlockAppClicked, since the toggle reads
 * the flag that init sets.
 */
package org.privoto.devicepolicycontroller.ui.datamanager.appinfo;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;

public class AppInfoViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> mIsAppBlocked;
    private ApplicationTraffic mModel;
    private MutableLiveData<String> mAppName;
    private MutableLiveData<String> mPackageName;
    private MutableLiveData<String> mSendDataLabel;
    private MutableLiveData<String> mReceivedDataLabel;
    private MutableLiveData<String> mTotalUsedLabel;

    public AppInfoViewModel(@NonNull Application application) {
        super(application);
        mIsAppBlocked = new MutableLiveData<>();
        mAppName = new MutableLiveData<>();
        mPackageName = new MutableLiveData<>();
        mSendDataLabel = new MutableLiveData<>();
        mReceivedDataLabel = new MutableLiveData<>();
        mTotalUsedLabel = new MutableLiveData<>();
    }

    /**
     * Overwrites every field on each call, so a repeated call with another model replaces all
     * labels and clears the blocked state.
     */
    public void init(ApplicationTraffic model) {
        mModel = model;
        mIsAppBlocked.setValue(false);
        mAppName.setValue(mModel.getApplicationName());
        mPackageName.setValue(mModel.getPackageName());
        mSendDataLabel.setValue(mModel.getTotalTransferredDataLabel());
        mReceivedDataLabel.setValue(mModel.getTotalReceivedDataLabel());
        mTotalUsedLabel.setValue(mModel.getTotalDataLabel());
    }

    /**
     * The new value is computed from the current flag before it is stored; the message uses the
     * blocked string when the result is true and the unblocked string otherwise.
     */
    public void onBlockAppClicked() {
        boolean newVal = !mIsAppBlocked.getValue();
        mIsAppBlocked.setValue(newVal);
        mMessage.setValue(getString(newVal ? R.string.app_blocked : R.string.app_unblocked));
    }

    public LiveData<Boolean> getOnAppBlocked() {
        return mIsAppBlocked;
    }

    public LiveData<String> getAppName() {
        return mAppName;
    }

    public LiveData<String> getPackageName() {
        return mPackageName;
    }

    public LiveData<String> getSendDataLabel() {
        return mSendDataLabel;
    }

    public LiveData<String> getReceivedDataLabel() {
        return mReceivedDataLabel;
    }

    public LiveData<String> getTotalUsedLabel() {
        return mTotalUsedLabel;
    }
}
