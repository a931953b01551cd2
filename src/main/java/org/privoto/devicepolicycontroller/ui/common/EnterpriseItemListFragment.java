/*
 * Base fragment for screens that list enterprise items. It inflates one shared layout, binds its
 * views and then lets subclasses fill the list through onPopulateView. It also shows banners
 * asking the user to allow installs from unknown sources and to grant external storage write. On
 * every resume it re-reads both permission states and shows or hides the banner groups to match. A
 * tap on a banner, or OK in the dialog, sends the user to the matching system screen or permission
 * request. While its view exists it listens for DownloadManager completion broadcasts and forwards
 * each one to the onDownloadCompleted hook.
 */
package org.privoto.devicepolicycontroller.ui.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationUtil;
import org.privoto.devicepolicycontroller.service.lock.SettingsRestrictedLock;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.ui.applications.AppListAdapter;
import org.privoto.devicepolicycontroller.ui.applications.EnterpriseAppListViewModel;
import org.privoto.devicepolicycontroller.ui.base.BaseFragment;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public abstract class EnterpriseItemListFragment extends BaseFragment {

    /**
     * Set only while the receiver is registered, so each view lifecycle registers it once and
     * unregisters it once; unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean mReceiverRegistered;
    private BroadcastReceiver mDownloadCompleteReceiver;

    @BindView(R.id.rv_list)
    protected RecyclerView mRvList;

    @BindView(R.id.pb_loader)
    protected View mLoader;

    @BindView(R.id.label_noData)
    protected TextView mLabelNoData;

    @BindView(R.id.gr_noData)
    protected Group mViewNoData;

    @BindView(R.id.gr_missingPermission)
    protected Group mViewNoPermission;

    @BindView(R.id.gr_unknownSources)
    protected Group mViewUnknownSources;

    @BindView(R.id.gr_storagePerm)
    protected Group mViewStoragePerm;

    @BindView(R.id.sw_unknownSources)
    protected SwitchCompat mSwSourcesPerm;

    @BindView(R.id.sw_storagePerm)
    protected SwitchCompat mSwStoragePerm;

    /**
     * Holds the result of the last checkPermission call, which runs on every resume, together with
     * mWriteStoragePerm below.
     */
    protected boolean mUnknownSourcePerm;
    protected boolean mWriteStoragePerm;
    /**
     * Starts true; once hideUnknowSourcesPermissions clears it, setupPermissionUI keeps the
     * unknown sources banner hidden even while the permission is missing.
     */
    protected boolean mUnknownSourcePermEnabled = true;

    private AppListAdapter mAdapter;

    @Inject
    ExecutorService executorService;

    @Inject
    RestrictionRuleService restrictionRuleService;

    @Inject
    DeviceAdministration deviceAdministration;

    private EnterpriseAppListViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs in onAttach, before onCreate and onCreateView, so executorService is set
        // before any click handler can reach openUnknownSourcesPermission.
        App.getAppComponent(context).inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so the object registered in onCreateView is the same
        // object that onDestroyView unregisters.
        mDownloadCompleteReceiver = buildReceiver();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_items, container, false);
        // Binding must come before onPopulateView so subclasses see non-null view fields; the base
        // fragment keeps the unbinder.
        setUnBinder(ButterKnife.bind(this, view));
        onPopulateView();
        if (!mReceiverRegistered) {
            // Registered on the hosting activity, not on the fragment, and filtered only by
            // action, so any finished system download reaches this receiver.
            getBaseActivity().registerReceiver(mDownloadCompleteReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            mReceiverRegistered = true;
        }
        return view;
    }

    private BroadcastReceiver buildReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The download id in the intent is not read, so subclasses get a call for every
                // completed download, not just their own.
                onDownloadCompleted();
            }
        };
    }

    @Override
    public void onDestroyView() {
        if (mReceiverRegistered) {
            getBaseActivity().unregisterReceiver(mDownloadCompleteReceiver);
            mReceiverRegistered = false;
        }
        super.onDestroyView();
    }

    /**
     * Does nothing by default; subclasses override it to react to finished downloads.
     */
    protected void onDownloadCompleted() {
    }

    protected void showUnknownSourcesDialog(EnterpriseApp app) {
        // A dialog is shown only while the activity is not finishing, because showing one on a
        // finishing activity can leak its window or fail.
        if (!getBaseActivity().isFinishing()) {
            new AlertDialog.Builder(getBaseActivity())
                    .setTitle("Missing permission")
                    .setMessage(String.format(getString(R.string.unknown_source_dialog_msg), app.getName()))
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        openUnknownSourcesPermission();
                    })
                    .setNegativeButton("CANCEL", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    protected void hideUnknowSourcesPermissions() {
        // The flag is set before hiding so that later onResume passes through setupPermissionUI do
        // not show the group again.
        mUnknownSourcePermEnabled = false;
        mViewUnknownSources.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking must come before setupPermissionUI, which reads the fields it sets; re-checking
        // on resume picks up changes the user made in system settings.
        checkPermission();
        setupPermissionUI();
    }

    private void setupPermissionUI() {
        // Example: permission false and enabled true shows the banner; permission true, or enabled
        // false, hides it.
        if (!mUnknownSourcePerm && mUnknownSourcePermEnabled) {
            mViewUnknownSources.setVisibility(View.VISIBLE);
        } else {
            mViewUnknownSources.setVisibility(View.GONE);
        }

        if (mWriteStoragePerm) {
            mViewStoragePerm.setVisibility(View.GONE);
        } else {
            mViewStoragePerm.setVisibility(View.VISIBLE);
        }
    }

    private void checkPermission() {
        // API 26 and above use the per-app install check; older versions read the global
        // INSTALL_NON_MARKET_APPS setting, where a missing value defaults to 0 and counts as not
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mUnknownSourcePerm = getBaseActivity().getPackageManager().canRequestPackageInstalls();
        } else {
            mUnknownSourcePerm = Settings.Global.getInt(getBaseActivity().getContentResolver(),
                    Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1;
        }

        mWriteStoragePerm =
                DeviceAdministrationUtil.isPermissionGranted(getBaseActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @OnClick({R.id.container_storagePerm, R.id.container_unknownSources})
    public final void onClick(View view) {
        // Only two ids are bound to this handler, so any view other than the unknown sources
        // container is treated as the storage container.
        if (view.getId() == R.id.container_unknownSources) {
            openUnknownSourcesPermission();
        } else {
            openStoragePermission();
        }
    }

    public final void openStoragePermission() {
        DeviceAdministrationUtil.requestPermission(getBaseActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
    }

    private void openUnknownSourcesPermission() {
        // SettingsRestrictedLock.setPause is called with 20000 and the injected executor before
        // the settings screen is launched.
        SettingsRestrictedLock.setPause(20000, executorService);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and above open the per-app unknown sources screen; older versions open the
            // general security settings.
            startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
        } else {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        }
    }

    /**
     * Called from onCreateView right after binding, each time a view is created; this is where
     * subclasses set up the list.
     */
    protected abstract void onPopulateView();
}
