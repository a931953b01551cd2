/*
 * Exposes the enterprise app catalog to the UI as observable state and turns taps on list items
 * into open or download actions. On construction it injects its services, publishes a loading
 * state, subscribes to the store service's app list and sets the default empty-list text. Every
 * list from the store replaces the cached model and republishes it. Download success or failure
 * republishes the same model, and failure also pushes the error text to the message channel. After
 * a download completes, the store's list is fetched and subscribed again.
 */
package org.privoto.devicepolicycontroller.ui.applications;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;
import org.privoto.devicepolicycontroller.util.commons.NonNullObserver;

public class EnterpriseAppListViewModel extends BaseViewModel implements AppStoreService.StoreListener {
	@Inject AppStoreService mStoreService;
	@Inject DeviceAdministration mAdmin;
	@Inject MessageResourceProvider mResProvider;

	/**
	 * Starts as the loading state, then carries the latest list model; the UI reads it through
	 * getAppList.
	 */
	private MediatorLiveData<EnterpriseAppList> mSource = new MediatorLiveData<>();
	private MediatorLiveData<String> mNoDataText = new MediatorLiveData<>();
	private LiveData<List<EnterpriseApp>> mAppListSource;
	/**
	 * Latest list wrapped from the store, republished unchanged on download callbacks.
	 */
	private EnterpriseAppList mModel;
	private EnterpriseApp mLastDownloadedApp;

	public EnterpriseAppListViewModel(@NonNull Application application) {
		super(application);

		// Injection must come before init, since init reads the store and message services.
		App.getAppComponent(application).inject(this);
		init();
	}

	private void init() {
		mSource.setValue(EnterpriseAppList.loading());
		initSource();
		setDefaultNoDataText();
	}

	private void initSource() {
		mAppListSource = mStoreService.getAppList();
		mSource.addSource(mAppListSource, (NonNullObserver<List<EnterpriseApp>>) data -> {
			mModel = new EnterpriseAppList(data);
			notifyUI();
		});
	}

	void onItemClicked(EnterpriseApp app) {
		// An app that is installed or already downloaded is opened; otherwise a download is
		// scheduled with this view model as the listener that receives onSuccess or onFailed.
		if (mStoreService.isAppInstalled(app) || mStoreService.isAppDownloaded(app)) mStoreService.openApp(app);
		else {
			mStoreService.scheduleAppDownload(app, this);
			mLastDownloadedApp = app;
		}
	}

	void onDownloadCompleted() {
		// The old source is detached before initSource subscribes again, so only one subscription
		// stays active; re-adding the same LiveData with a new observer would make
		// MediatorLiveData throw.
		mSource.removeSource(mAppListSource);  // reload the app list
		initSource();
	}

	@Override public void onSuccess() {
		notifyUI();
	}

	@Override public void onFailed(String errorMessage) {
		mMessage.setValue(errorMessage);
		notifyUI();
	}

	private void notifyUI() {
		// postValue lets the store callbacks call this from any thread, and the value is delivered
		// on the main thread.
		mSource.postValue(mModel);
	}

	private void setDefaultNoDataText() {
		String defMessage = mResProvider.getMessage(R.string.empty_app_list);
		mNoDataText.setValue(defMessage);
	}

	boolean isAppInstalled(EnterpriseApp app) {
		return mStoreService.isAppInstalled(app);
	}

	boolean isAppDownloaded(EnterpriseApp app) {
		return mStoreService.isAppDownloaded(app);
	}

	LiveData<EnterpriseAppList> getAppList() {
		return mSource;
	}

	LiveData<String> getNoDataText() {
		return mNoDataText;
	}
}
