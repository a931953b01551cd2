package org.privoto.devicepolicycontroller.ui.register;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.cloud.registration.EnterpriseEnroll;
import org.privoto.devicepolicycontroller.cloud.registration.EnterpriseEnrollCallback;
import org.privoto.devicepolicycontroller.cloud.registration.EnterpriseInfoURLParser;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.model.EnterpriseInfo;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;
import org.privoto.devicepolicycontroller.util.CommonUtil;
import org.privoto.devicepolicycontroller.util.commons.SingleLiveEvent;

/**
 * Drives the enrollment of this device with an enterprise: reads the enterprise info behind an
 * enrollment link, asks the server whether an IMEI is required, then enrolls. Link info that
 * already holds the required device name and phone number is enrolled without user input.
 */
public class ConnectEnterpriseViewModel extends BaseViewModel {

    /**
     * Filled in by the app component in the constructor, before any enroll method can run.
     */
    @Inject
    MessageResourceProvider resourceProvider;
    @Inject
    ServerResponseHandler responseHandler;
    @Inject
    EmmAPI emmAPI;
    @Inject
    SharedPreferences prefs;
    @Inject
    EnterpriseEnroll enroll;
    @Inject
    UserManager userManager;

    private final MutableLiveData<String> mConnectMessage = new MutableLiveData<>();
    private final MutableLiveData<String> mDeviceName = new MutableLiveData<>();
    private final MutableLiveData<String> mOwnerEmail = new MutableLiveData<>();
    private final MutableLiveData<String> mOwnerName = new MutableLiveData<>();
    private final MutableLiveData<String> mPhoneNumber = new MutableLiveData<>();
    private final MutableLiveData<String> mTitle = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsAutoEnroll = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> mConnected = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> mIsIMEIRequired = new SingleLiveEvent<>();

    /**
     * The enterprise info read from the enrollment link; null in the manual and DO flows.
     */
    private EnterpriseInfo mLinkInfo;
    private String mIMEI;

    public ConnectEnterpriseViewModel(@NonNull Application application) {
        super(application);
        App.getAppComponent(application).inject(this);
    }

    /**
     * Manual and DO flows: the user types the enterprise id and the device details.
     */
    void startEnrollProcess() {
        // setValue is used here, so this must run on the main thread. The link flow's callbacks
        // use postValue instead.
        mIsAutoEnroll.setValue(false);
        mConnectMessage.setValue(resourceProvider.getMessage(R.string.manual_enroll_msg));
        // Nothing is enrolled yet, which lets the DO flow skip enrollment.
        mConnected.setValue(false);
    }

    void startEnrollFromLinkProcess(Uri link) {
        mIsLoading.setValue(true);
        // Loading stays on until onEnterpriseInfo, or onEnrollFailed on error, turns it off.
        enroll.getDeviceEnterpiseInfoFromUrl(EnterpriseInfoURLParser.parseUrl(link),
                new EnterpriseEnrollCallback.EnterpriseInfoCallback() {
                    @Override
                    public void onSuccess(EnterpriseInfo enterpriseInfo) {
                        onEnterpriseInfo(enterpriseInfo);
                    }

                    @Override
                    public void onError(String msg) {
                        onEnrollFailed(msg);
                    }
                });
    }

    /**
     * Runs in the enroll callback, hence postValue for every value. mLinkInfo is stored first so a
     * later onEnrollClicked keeps this enterprise.
     */
    private void onEnterpriseInfo(EnterpriseInfo info) {
        mLinkInfo = info;
        // Auto enrollment needs both device name and phone number. The owner fields may be empty.
        boolean auto = !CommonUtil.isEmpty(info.getDeviceName())
                && !CommonUtil.isEmpty(info.getPhoneNumber());

        mTitle.postValue(info.getEnterpriseName());
        mDeviceName.postValue(info.getDeviceName());
        mPhoneNumber.postValue(info.getPhoneNumber());
        mOwnerName.postValue(info.getOwnerName());
        mOwnerEmail.postValue(info.getOwnerEmail());
        // Both message resources are formatted with the enterprise name as their only argument.
        mConnectMessage.postValue(String.format(
                resourceProvider.getMessage(auto ? R.string.auto_enroll_msg : R.string.connect_enterprise_msg),
                info.getEnterpriseName()));
        mIsAutoEnroll.postValue(auto);

        // In the auto case loading is not cleared; enroll posts true again and its outcome clears
        // it.
        if (auto) {
            enroll(info);
        } else {
            mIsLoading.postValue(false);
        }
    }

    /**
     * Stored for the next enroll and never cleared, so a later enroll sends the same IMEI.
     */
    void passIMEINumber(String imei) {
        mIMEI = imei;
    }

    /**
     * Enrolls with the form values. The link flow keeps the enterprise from the link; the manual
     * and DO flows take the typed enterprise id.
     */
    void onEnrollClicked(String deviceName, String phoneNumber, String ownerEmail,
            String ownerName, String enterpriseId) {
        // In the link flow the link's own info object takes the form values, and enterpriseId is
        // ignored.
        EnterpriseInfo info = mLinkInfo != null ? mLinkInfo : new EnterpriseInfo(enterpriseId, null);
        info.setDeviceName(deviceName);
        info.setPhoneNumber(phoneNumber);
        info.setOwnerEmail(ownerEmail);
        info.setOwnerName(ownerName);
        enroll(info);
    }

    private void enroll(EnterpriseInfo info) {
        mIsLoading.postValue(true);
        // The IMEI question is asked again on every enroll, including the retry after an IMEI was
        // passed.
        enroll.isIMEIRequired(info.getId(), new EnterpriseEnrollCallback.IMEIRequiredCallback() {
            @Override
            public void onResult(boolean isImeiRequired) {
                enrollWithIMEI(info, isImeiRequired);
            }

            @Override
            public void onError(String msg) {
                onEnrollFailed(msg);
            }
        });
    }

    /**
     * A required but missing IMEI goes back to the screen, which passes one and enrolls again.
     */
    private void enrollWithIMEI(EnterpriseInfo info, boolean imeiRequired) {
        // An IMEI is checked for only when required. When it is not, mIMEI, possibly null, still
        // goes to setIMEI.
        if (imeiRequired && CommonUtil.isEmpty(mIMEI)) {
            mIsLoading.postValue(false);
            mIsIMEIRequired.postValue(true);
            return;
        }
        enroll.setIMEI(mIMEI);
        enroll.enrollToEnterprise(info, new EnterpriseEnrollCallback.EnrollCallback() {
            @Override
            public void onSuccess(String enrollResponseToken) {
                // Shown by the sync status screen.
                prefs.edit()
                        .putString("device_name", info.getDeviceName())
                        .putString("owner_email", info.getOwnerEmail())
                        .apply();
                // Loading is cleared before connected is posted, so the screen sees loading off
                // first.
                mIsLoading.postValue(false);
                mConnected.postValue(true);
            }

            @Override
            public void onError(String msg) {
                onEnrollFailed(msg);
            }
        });
    }

    /**
     * All failure paths end here. False is also what startEnrollProcess posts, so false on
     * onConnectedToEnterprise means either not enrolled yet or enrollment failed.
     */
    private void onEnrollFailed(String msg) {
        mIsLoading.postValue(false);
        mError.postValue(msg);
        mConnected.postValue(false);
    }

    LiveData<String> getConnectMessage() {
        return mConnectMessage;
    }

    LiveData<String> getDeviceName() {
        return mDeviceName;
    }

    LiveData<String> getOwnerEmail() {
        return mOwnerEmail;
    }

    LiveData<String> getOwnerName() {
        return mOwnerName;
    }

    LiveData<String> getPhoneNumber() {
        return mPhoneNumber;
    }

    LiveData<String> getTitle() {
        return mTitle;
    }

    LiveData<Boolean> isAutoEnrollProcess() {
        return mIsAutoEnroll;
    }

    LiveData<Boolean> onConnectedToEnterprise() {
        return mConnected;
    }

    LiveData<Boolean> getIsIMEIRequired() {
        return mIsIMEIRequired;
    }
}
