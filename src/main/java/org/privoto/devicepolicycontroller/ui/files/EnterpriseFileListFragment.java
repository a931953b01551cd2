/*
 * Shows the enterprise file list and turns a tap on a row into opening or downloading that file.
 * onPopulateView connects a FileListAdapter to the RecyclerView and observes two LiveData values
 * of EnterpriseFileListViewModel: each message becomes a toast, and each EnterpriseFileList
 * decides whether the loader, the empty label or the list is visible. Taps go through
 * onItemClicked, which asks for storage permission when mWriteStoragePerm is false.
 * onDownloadCompleted refreshes the view model and replays the last tap on a file that was not
 * downloaded at the time, once it is.
 */
package org.privoto.devicepolicycontroller.ui.files;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemListFragment;
import org.privoto.devicepolicycontroller.ui.util.UIUtil;
import org.privoto.devicepolicycontroller.util.commons.NonNullObserver;

public class EnterpriseFileListFragment extends EnterpriseItemListFragment {
    private EnterpriseFileListViewModel mViewModel;
    private FileListAdapter mAdapter;
    /**
     * Null, or the file last tapped while not yet downloaded. Each tap resets it, so only the
     * latest such tap can be replayed.
     */
    private EnterpriseFile mLastDownloadedFile;

    @Override
    protected void onPopulateView() {
        super.hideUnknowSourcesPermissions();

        // Scoped to this fragment, so the same view model and its file list outlive a
        // configuration change.
        mViewModel = ViewModelProviders.of(this).get(EnterpriseFileListViewModel.class);
        mAdapter = new FileListAdapter();

        mLabelNoData.setText(R.string.empty_file_list);
        mRvList.setAdapter(mAdapter);
        mRvList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        mAdapter.setItemClickListener((file)->
            onItemClicked(file));

        mViewModel.getMessage().observe(getViewLifecycleOwner(), message -> UIUtil.showToast(getBaseActivity(), message));

        mViewModel.getFileList().observe(getViewLifecycleOwner(), (NonNullObserver<EnterpriseFileList>) list -> {
            // Loading takes precedence over no-data. Only the last branch hands rows to the
            // adapter, so the earlier states leave the adapter's previous rows in place but
            // hidden.
            if (list.isLoading) {
                mViewNoData.setVisibility(View.GONE);
                mRvList.setVisibility(View.INVISIBLE);
                mLoader.setVisibility(View.VISIBLE);
            } else if (list.noDataAvailable){
                mRvList.setVisibility(View.INVISIBLE);
                mLoader.setVisibility(View.INVISIBLE);
                mViewNoData.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setData(list.list);
                mViewNoData.setVisibility(View.INVISIBLE);
                mLoader.setVisibility(View.INVISIBLE);
                mRvList.setVisibility(View.VISIBLE);
            }
            // The no-permission view is hidden in every one of the three states.
            mViewNoPermission.setVisibility(View.GONE);
        });
    }

    /**
     * A file not yet downloaded is kept, before the permission check, so that onDownloadCompleted
     * can replay the click once its download has finished.
     */
    private void onItemClicked(EnterpriseFile file) {
        mLastDownloadedFile = mViewModel.isFileDownloaded(file) ? null : file;
        // Without storage permission the tap goes to openStoragePermission and never reaches the
        // view model.
        if (mWriteStoragePerm) {
            mViewModel.onItemClicked(file);
        } else {
            openStoragePermission();
        }
    }

    @Override
    protected void onDownloadCompleted() {
        // The list is refreshed first so rows show their new status. The check below asks the
        // store service directly, not the list.
        mViewModel.onDownloadCompleted();
        // Replaying the click opens the kept file once the service reports it downloaded, which
        // also forgets it. Other downloads leave it waiting.
        if (mLastDownloadedFile != null && mViewModel.isFileDownloaded(mLastDownloadedFile)) {
            onItemClicked(mLastDownloadedFile);
        }
    }

    /**
     * Takes no arguments. HomeActivity attaches it under its own files tag.
     */
    public static Fragment newInstance() {
        return new EnterpriseFileListFragment();
    }
}
