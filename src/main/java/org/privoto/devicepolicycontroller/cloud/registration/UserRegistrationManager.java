/*
 * Obtains a server-assigned emm id for this device and keeps it in SharedPreferences, along with
 * an enterprise-enrollment flag. registerNewUser clears any stored id and asks Firebase for an
 * instance-id token. It then posts the token with the device id through EmmAPI. The callback from
 * buildRegisterUserCallback stores the returned id, reports errors to the SystemMessageHandler and
 * notifies the waiting listener. A volatile in-progress flag lets only one registration run at a
 * time, and success and failure both reset it and the listener. The id and listener are static, so
 * all instances share them.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.message.ErrorMessage;
import org.privoto.devicepolicycontroller.data.model.payload.RegisterUserPayload;
import org.privoto.devicepolicycontroller.message.system.SystemMessageHandler;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Singleton
public class UserRegistrationManager implements UserManager {
    private static final String TAG = UserRegistrationManager.class.getSimpleName();

    private final SharedPreferences mSharedPrefs;
    private final EmmAPI mEmmAPI;
    private SystemMessageHandler mMsgHandler;

    /**
     * Null means the flag has not been read yet; isUserEnrolled loads it from preferences on first
     * use and setUserEnrolled overwrites it.
     */
    private Boolean mIsUserEnrolled = null;

    /**
     * Set under the method lock in registerNewUser but cleared from the Firebase and network
     * callbacks, which run outside that lock; volatile makes those writes visible to the next
     * caller.
     */
    private volatile boolean mIsRegisterInProgress = false;

    /**
     * Holds a single listener: a later registerNewUser with a listener replaces the earlier one,
     * which is then never called. It is cleared after each outcome is reported.
     */
    private static UserRegistrationListener mListener;

    /**
     * Memory copy of the stored id, shared by all instances. Null means either not loaded or not
     * registered, and in that case getEmmID rereads preferences.
     */
    private static String mCurrentUserEmmID;

    @Inject
    public UserRegistrationManager(SharedPreferences sharedPreferences,
                                   SystemMessageHandler systemMessageHandler,
                                   EmmAPI emmAPI) {
        mSharedPrefs = sharedPreferences;
        mEmmAPI = emmAPI;
        mMsgHandler = systemMessageHandler;
    }


    @Override
    public void registerNewUser() {
        // With no listener, the call is skipped when an id is already stored.
        registerNewUser(null);
    }

    @Override
    public synchronized void registerNewUser(UserRegistrationListener onComplete) {
        // A call with a listener asks for a new id (emm_not_found): it registers even when an id
        // is stored. During a running registration the listener waits for that one to end.
        if ((onComplete == null && isUserRegistered()) || mIsRegisterInProgress) {
            // Example: registerNewUser(a) starts a run, then registerNewUser(b) arrives before the
            // server answers. b replaces a, so only b hears the result. A null listener never
            // clears the one that is waiting.
            if (mIsRegisterInProgress && onComplete != null) {
                mListener = onComplete;
            }
            return;
        }

        // Raised before any asynchronous work, so later callers, which queue on the method lock,
        // see a run in progress and return.
        mIsRegisterInProgress = true;

        // Remove old emm id
        saveEmmID(null);
        // After saveEmmID(null), getEmmID returns null until the server sends a new id, because
        // putString with null removes the key.
        mListener = onComplete;
        // The token is fetched asynchronously. On success registration goes on in registerUser. On
        // failure the flag is cleared and the listener is told.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> registerUser(instanceIdResult.getToken()))
                .addOnFailureListener(e -> {
                    HyperLog.d(TAG, "Failed registering user" + e.getMessage(), e);
                    mIsRegisterInProgress = false;
                    if (mListener != null) {
                        mListener.onFailed();
                    }
                    mListener = null;
                });
    }


    private boolean isUserRegistered() {
        return getEmmID() != null;
    }

    /**
     * Updates the shared memory copy and the preference together. apply writes to disk in the
     * background, and getEmmID sees the new value at once through the memory copy.
     */
    private void saveEmmID(String emmID) {
        mCurrentUserEmmID = emmID;
        mSharedPrefs.edit().putString("emm_id", mCurrentUserEmmID).apply();
    }


    /**
     * Runs from the Firebase success callback. The payload pairs the token with
     * App.getUniqueDeviceId(), and the request is queued so that the answer arrives in
     * buildRegisterUserCallback.
     */
    private void registerUser(@NonNull String fcmToken) {
        String deviceId = App.getUniqueDeviceId();
        RegisterUserPayload payload = new RegisterUserPayload(fcmToken, deviceId);
        mEmmAPI.registerNewDevice(payload)
                .enqueue(buildRegisterUserCallback());

        HyperLog.d(TAG, String.format("Registering user with payload [%s]", payload));
    }

    @VisibleForTesting
    Callback<Map<String, String>> buildRegisterUserCallback() {
        return new NetworkCallback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                // Success needs a 2xx status, a body and an emm_id key. Anything else, including a
                // 2xx with no id, counts as failure and raises ERROR_REGISTRATION_FAILED.
                if (response.isSuccessful() && response.body() != null
                        && response.body().containsKey("emm_id")) {
                    saveEmmID(response.body().get("emm_id"));
                    if (mListener != null) {
                        mListener.onCompleted();
                    }
                    HyperLog.d(TAG, "User registration completed, emmId: " + response.body().get("emm_id"));
                } else {
                    HyperLog.e(TAG, "User registration failed. " + super.toStringWithError(response));
                    if (mMsgHandler != null) {
                        mMsgHandler.onNewError(ErrorMessage.ERROR_REGISTRATION_FAILED, false);
                    }
                    if (mListener != null) {
                        mListener.onFailed();
                    }
                }
                // Reset on both branches after the listener is told, so the next registerNewUser
                // can start a fresh run.
                mListener = null;
                mIsRegisterInProgress = false;
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                // A call that gets no response at all ends the run the same way as a rejected
                // response.
                mIsRegisterInProgress = false;
                if (mMsgHandler != null) {
                    mMsgHandler.onNewError(ErrorMessage.ERROR_REGISTRATION_FAILED, false);
                }
                if (mListener != null) {
                    mListener.onFailed();
                }
                mListener = null;
                HyperLog.e(TAG, "User registration failed. " + t.getMessage(), t);
            }
        };
    }


    @Override
    public String getEmmID() {
        // Lazy load: the preference is read only while the memory copy is null, so an unregistered
        // device reads it on every call.
        if (mCurrentUserEmmID == null) {
            mCurrentUserEmmID = mSharedPrefs.getString("emm_id", null);
        }
        return mCurrentUserEmmID;
    }

    @Override
    public boolean isUserEnrolled() {
        if (mIsUserEnrolled == null) {
            mIsUserEnrolled = mSharedPrefs.getBoolean("is_user_enrolled_to_enterprise",
                    false);
        }
        return mIsUserEnrolled.booleanValue();
    }

    /**
     * commit writes synchronously, so the flag is on disk before the method returns; the
     * annotation silences the lint check that asks for apply.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void setUserEnrolled(boolean isEnrolled) {
        mIsUserEnrolled = isEnrolled;
        mSharedPrefs.edit().putBoolean("is_user_enrolled_to_enterprise",
                isEnrolled).commit();
    }

    /**
     * Replaces the handler used for registration errors; the callbacks check it for null before
     * use.
     */
    public void setMessageHandler(SystemMessageHandler messageHandler) {
        mMsgHandler = messageHandler;
    }

    @VisibleForTesting
    void setUserRegistrationListener(UserRegistrationListener listener) {
        mListener = listener;
    }

    @VisibleForTesting
    UserRegistrationListener getUserRegistrationListener() {
        return mListener;
    }
}
