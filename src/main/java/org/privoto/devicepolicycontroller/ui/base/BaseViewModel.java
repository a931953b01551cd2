/*
 * Base for view models, giving string lookup through the application context and shared LiveData
 * for errors, messages, loading and network state. Network state is first read once from
 * ConnectivityManager and then updated by Merlin callbacks, which are bound lazily and unbound
 * when the view model is cleared.
 */
package org.privoto.devicepolicycontroller.ui.base;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.novoda.merlin.Merlin;

import org.privoto.devicepolicycontroller.util.commons.SingleLiveEvent;

public abstract class BaseViewModel extends AndroidViewModel {

    /**
     * Subclasses write these, and the public getters expose them read-only.
     */
    protected SingleLiveEvent<String> mError = new SingleLiveEvent<>();
    protected SingleLiveEvent<String> mMessage = new SingleLiveEvent<>();
    protected MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();

    private MutableLiveData<Boolean> mNetworkConnected = new MutableLiveData<>();
    private Merlin mConnectionCheck;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    protected String getString(@StringRes int resId) {
        return getApplication().getString(resId);
    }

    public LiveData<String> getError() {
        return mError;
    }

    public LiveData<String> getMessage() {
        return mMessage;
    }

    /**
     * Posts the current connection state right away, then keeps it updated through Merlin connect
     * and disconnect callbacks, bound on the first call.
     */
    public LiveData<Boolean> getNetworkConnected() {
        checkForConnection();
        registerConnectionChecker();

        return mNetworkConnected;
    }

    private void checkForConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a ConnectivityManager nothing is posted, and the value stays unset until a
        // Merlin callback arrives.
        if (cm == null)
            return;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Connected only when an active network exists and reports itself connected; postValue
        // delivers the result on the main thread later.
        mNetworkConnected.postValue(activeNetwork != null && activeNetwork.isConnected());
    }

    private void registerConnectionChecker() {
        // One checker for the view model's life: a later call keeps the bound one.
        if (mConnectionCheck != null)
            return;

        mConnectionCheck = new Merlin
                .Builder()
                .withDisconnectableCallbacks()
                .withConnectableCallbacks()
                .build(getApplication());

        mConnectionCheck.registerDisconnectable(() -> mNetworkConnected.postValue(false));
        mConnectionCheck.registerConnectable(() -> mNetworkConnected.postValue(true));

        mConnectionCheck.bind();
    }

    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    @Override
    protected void onCleared() {

        // Skipped when getNetworkConnected was never called, since nothing was bound.
        if (mConnectionCheck != null)
            mConnectionCheck.unbind();

        super.onCleared();
    }
}
