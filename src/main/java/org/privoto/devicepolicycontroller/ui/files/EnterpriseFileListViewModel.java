/*
 * Keeps the file list state for the files screen and routes taps to FileStoreService. mSource
 * starts with a loading value. It then re-emits an EnterpriseFileList built from the service's
 * LiveData list each time that list changes, and again on each download success or failure. A tap
 * opens a downloaded file or schedules its download with this object as the listener.
 * onDownloadCompleted swaps in a fresh LiveData from the service.
 */
package org.privoto.devicepolicycontroller.ui.files;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;
import org.privoto.devicepolicycontroller.service.store.file.FileStoreService;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;
import org.privoto.devicepolicycontroller.util.commons.NonNullObserver;

public class EnterpriseFileListViewModel extends BaseViewModel implements AppStoreService.StoreListener {

    @Inject
    FileStoreService mStoreService;
    private LiveData<List<EnterpriseFile>> mFilesListSource;
    private MediatorLiveData<EnterpriseFileList> mSource;
    private EnterpriseFileList mModel;

    public EnterpriseFileListViewModel(@NonNull Application application) {
        super(application);
        // Injection must come before init, because initSource reads mStoreService.
        App.getAppComponent(application).inject(this);
        mSource = new MediatorLiveData<>();
        init();
    }

    private void init() {
        // setValue shows the loading state at once, and it requires the main thread.
        mSource.setValue(EnterpriseFileList.loading());
        initSource();
    }

    private void initSource() {
        mFilesListSource = mStoreService.getFileList();

        mSource.addSource(mFilesListSource, (NonNullObserver<List<EnterpriseFile>>) list -> {
           mModel = new EnterpriseFileList(list);
           notifyUI();
        });
    }

    void onItemClicked(EnterpriseFile file) {
        if (mStoreService.isFileDownloaded(file)) {
            mStoreService.openFile(file);
        } else {
            mStoreService.scheduleDownload(file, this);
        }
    }

    boolean isFileDownloaded(EnterpriseFile file) {
        return mStoreService.isFileDownloaded(file);
    }

    void onDownloadCompleted() {
        // The old source is removed before initSource adds the new one, so the mediator never
        // follows two service lists at once.
        mSource.removeSource(mFilesListSource);
        initSource();
    }

    @Override
    public void onSuccess() {
        // Re-posts mModel unchanged. mModel is still null if the service list has not emitted yet.
        notifyUI();
    }

    @Override
    public void onFailed(String message) {
        // Uses setValue, so this callback has to arrive on the main thread. The fragment shows the
        // message as a toast.
        mMessage.setValue(message);
        notifyUI();
    }

    private void notifyUI() {
        // postValue may be called from any thread. Several posts before the main thread runs
        // deliver only the last value.
        mSource.postValue(mModel);
    }

    LiveData<EnterpriseFileList> getFileList() {
        return mSource;
    }
}
