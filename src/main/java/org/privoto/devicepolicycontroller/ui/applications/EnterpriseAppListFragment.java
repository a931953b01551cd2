package org.privoto.devicepolicycontroller.ui.applications;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.ui.common.EnterpriseItemListFragment;
import org.privoto.devicepolicycontroller.ui.util.UIUtil;
import org.privoto.devicepolicycontroller.util.commons.NonNullObserver;

/**
 * The enterprise (private) app store: lists the apps, downloads one on tap and opens or installs it
 * once downloaded.
 */
public class EnterpriseAppListFragment extends EnterpriseItemListFragment {

    /**
     * Bound by EnterpriseAppListFragment_ViewBinding to the same views as the parent's fields.
     */
    @BindView(R.id.gr_noData)
    Group mViewNoData;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @BindView(R.id.pb_loader)
    View mLoader;

    @BindView(R.id.gr_missingPermission)
    Group mViewNoPermission;

    @BindView(R.id.gr_unknownSources)
    Group mViewUnknownSources;

    @BindView(R.id.gr_storagePerm)
    Group mViewStoragePerm;

    @BindView(R.id.sw_unknownSources)
    SwitchCompat mSwSourcesPerm;

    @BindView(R.id.sw_storagePerm)
    SwitchCompat mSwStoragePerm;

    @BindView(R.id.label_noData)
    TextView mTvNoData;

    private EnterpriseAppListViewModel mViewModel;
    private AppListAdapter mAdapter;

    @Override
    protected void onPopulateView() {
        // Scoped to this fragment, so the view model and its data survive view recreation but not
        // the fragment itself.
        mViewModel = ViewModelProviders.of(this).get(EnterpriseAppListViewModel.class);
        mAdapter = new AppListAdapter();

        mRvList.setAdapter(mAdapter);
        mRvList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Taps go through onItemClicked, which checks permissions before the view model sees the
        // app.
        mAdapter.setItemClickListener(this::onItemClicked);

        // Observers are tied to the view's lifecycle, so a destroyed view is never updated and
        // each new view gets its own observers.
        mViewModel.getNoDataText().observe(getViewLifecycleOwner(), mTvNoData::setText);
        mViewModel.getMessage().observe(getViewLifecycleOwner(), message -> UIUtil.showToast(getBaseActivity(), message));

        // Each emission shows exactly one of loader, empty view or list.
        mViewModel.getAppList().observe(getViewLifecycleOwner(), (NonNullObserver<EnterpriseAppList>) list -> {
            if (list.isLoading) {
                mViewNoData.setVisibility(View.GONE);
                mRvList.setVisibility(View.INVISIBLE);
                mLoader.setVisibility(View.VISIBLE);
            } else if (list.noDataAvailable) {
                mRvList.setVisibility(View.INVISIBLE);
                mLoader.setVisibility(View.INVISIBLE);
                mViewNoData.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setData(list.list);
                mViewNoData.setVisibility(View.INVISIBLE);
                mLoader.setVisibility(View.INVISIBLE);
                mRvList.setVisibility(View.VISIBLE);
            }
            // The missing-permission group is hidden on every emission, whatever state the list is
            // in.
            mViewNoPermission.setVisibility(View.GONE);
        });
    }

    /**
     * A download needs the storage permission, and installing a downloaded app needs the
     * unknown-sources permission; the view model opens or downloads the app.
     */
    private void onItemClicked(EnterpriseApp app) {
        // Storage is checked first: without it neither download nor install is tried. Unknown
        // sources only matters for an app that is downloaded but not installed; opening an
        // installed app or starting a download needs no prompt.
        if (!mWriteStoragePerm) {
            openStoragePermission();
        } else if (!mUnknownSourcePerm && mViewModel.isAppDownloaded(app)
                && !mViewModel.isAppInstalled(app)) {
            showUnknownSourcesDialog(app);
        } else {
            mViewModel.onItemClicked(app);
        }
    }

    @Override
    protected void onDownloadCompleted() {
        mViewModel.onDownloadCompleted();
    }

    public static Fragment newInstance() {
        return new EnterpriseAppListFragment();
    }
}
