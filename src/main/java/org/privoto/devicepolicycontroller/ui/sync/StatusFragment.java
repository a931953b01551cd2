/*
 * Renders the sync status screen. After inflating the layout and binding its views, it takes a
 * fragment-scoped SyncStatusViewModel and subscribes each view to one LiveData stream. The
 * subscriptions use the view lifecycle owner, so they end when the view is destroyed, and a
 * recreated view subscribes again in onCreateView without piling up observers. The sync button is
 * the only user input and is forwarded to the view model; everything else flows one way, from the
 * view model to the views.
 */
package org.privoto.devicepolicycontroller.ui.sync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.ui.base.BaseFragment;
import org.privoto.devicepolicycontroller.util.commons.NonNullObserver;

public class StatusFragment extends BaseFragment {

    @BindView(R.id.tv_syncStatusPrimaryTxt)
    TextView mTvSyncStatusPrimaryTxt;
    @BindView(R.id.tv_syncStatusPrimaryLabel)
    TextView mTvSyncStatusPrimaryLabel;
    @BindView(R.id.tv_syncStatusSecondaryTxt)
    TextView mTvSyncStatusSecondaryTxt;
    @BindView(R.id.tv_syncStatusSecondaryLabel)
    TextView mTvSyncStatusSecondaryLabel;
    @BindView(R.id.iv_syncStatusIcon)
    ImageView mIvSyncIcon;
    @BindView(R.id.btn_syncNow)
    Button mBtnSyncNow;
    @BindView(R.id.container_syncProgress)
    View mContainerSyncProgress;
    @BindView(R.id.tv_syncProgress)
    TextView mTvSyncProgress;
    @BindView(R.id.tv_syncStatus)
    TextView mTvSyncStatus;
    @BindView(R.id.pb_syncProgress)
    ProgressBar mPbSyncProgress;
    @BindView(R.id.view_noConnection)
    View mViewNoConnection;
    @BindView(R.id.tv_deviceName)
    TextView mTvDeviceName;
    @BindView(R.id.label_ownerEmail)
    View mLabelOwnerEmail;
    @BindView(R.id.tv_ownerEmail)
    TextView mTvOwnerEmail;
    @BindView(R.id.tv_deviceMode)
    TextView mTvDeviceMode;

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so it survives configuration changes
     * and is reused when the view is recreated.
     */
    private SyncStatusViewModel mViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        // ButterKnife.bind fills every @BindView field from the inflated root and returns an
        // Unbinder that BaseFragment keeps; the setup calls below depend on those fields being
        // set.
        setUnBinder(ButterKnife.bind(this, view));

        mViewModel = ViewModelProviders.of(this).get(SyncStatusViewModel.class);

        setupSyncUI();
        setupDeviceInfoUI();
        setupInternetDialogUI();

        return view;
    }

    private void setupSyncUI() {
        mViewModel.getPrimarySyncDateText().observe(getViewLifecycleOwner(), text -> mTvSyncStatusPrimaryTxt.setText(text));
        mViewModel.getPrimarySyncLabel().observe(getViewLifecycleOwner(), text -> mTvSyncStatusPrimaryLabel.setText(text));
        // Null or empty text collapses the row with GONE, which is the case for the initial state
        // and after a successful sync.
        mViewModel.getSecondarySyncDateText().observe(getViewLifecycleOwner(), text -> {
            if(text == null || text.isEmpty()) {
                mTvSyncStatusSecondaryTxt.setVisibility(View.GONE);
            } else {
                mTvSyncStatusSecondaryTxt.setVisibility(View.VISIBLE);
                mTvSyncStatusSecondaryTxt.setText(text);
            }
        });
        mViewModel.getSecondarySyncLabel().observe(getViewLifecycleOwner(), text -> {
            if(text == null || text.isEmpty()) {
                mTvSyncStatusSecondaryLabel.setVisibility(View.GONE);
            } else {
                mTvSyncStatusSecondaryLabel.setVisibility(View.VISIBLE);
                mTvSyncStatusSecondaryLabel.setText(text);
            }
        });
        // A null icon hides the image with INVISIBLE rather than GONE, so the layout around it
        // keeps its space.
        mViewModel.getSyncStatusIcon().observe(getViewLifecycleOwner(), iconRes -> {
            if(iconRes == null) {
                mIvSyncIcon.setVisibility(View.INVISIBLE);
            } else {
                mIvSyncIcon.setVisibility(View.VISIBLE);
                mIvSyncIcon.setImageResource(iconRes);
            }
        });
        // Null counts as not in progress; the button and the progress container swap with
        // INVISIBLE so neither shifts the layout.
        mViewModel.getSyncInProgress().observe(getViewLifecycleOwner(), inProgress -> {
            if (inProgress != null && inProgress) {
                mBtnSyncNow.setVisibility(View.INVISIBLE);
                mContainerSyncProgress.setVisibility(View.VISIBLE);
            } else {
                mBtnSyncNow.setVisibility(View.VISIBLE);
                mContainerSyncProgress.setVisibility(View.INVISIBLE);
            }
        });
        mViewModel.getSyncProgress().observe(getViewLifecycleOwner(), progress -> {
            if(progress != null) {
                mPbSyncProgress.setProgress(progress);
                // Locale.US fixes the digits, and %% prints a literal percent sign, so 42 gives
                // "42 %".
                mTvSyncProgress.setText(String.format(Locale.US, "%d %%", progress));
            }
        });
        mViewModel.getSyncStatusLabel().observe(getViewLifecycleOwner(), label -> mTvSyncStatus.setText(label));

        // The click only asks for a sync; the button hides only when the in-progress stream
        // reports true.
        mBtnSyncNow.setOnClickListener(view -> mViewModel.onSyncNowClicked());
    }

    private void setupDeviceInfoUI() {
        mViewModel.getDeviceInfo().observe(getViewLifecycleOwner(), (NonNullObserver<DeviceInfo>)info -> {
            mTvDeviceName.setText(info.deviceName);
            mTvDeviceMode.setText(info.deviceMode);
            // One flag drives both the label and the value, so the label never shows without an
            // email.
            if(info.showOwnerEmail) {
                mTvOwnerEmail.setVisibility(View.VISIBLE);
                mLabelOwnerEmail.setVisibility(View.VISIBLE);
                mTvOwnerEmail.setText(info.ownerEmail);
            } else {
                mTvOwnerEmail.setVisibility(View.GONE);
                mLabelOwnerEmail.setVisibility(View.GONE);
                // The text is cleared as well as hidden, so a previously shown email does not stay
                // in the view.
                mTvOwnerEmail.setText(null);
            }
        });
    }

    private void setupInternetDialogUI() {
        mViewModel.getNetworkConnected().observe(getViewLifecycleOwner(), connected -> {
            // Null is ignored and the banner keeps its current state.
            if (connected == null) {
                return;
            }
            if (connected) {
                mViewNoConnection.setVisibility(View.GONE);
            } else {
                mViewNoConnection.setVisibility(View.VISIBLE);
            }
        });
        // This runs after the observer is registered, but the view lifecycle owner is not yet
        // started inside onCreateView, so no value has been delivered yet; the banner starts
        // hidden until a false value arrives.
        mViewNoConnection.setVisibility(View.GONE);
    }

    /**
     * Takes no arguments, because all state comes from the view model.
     */
    public static Fragment newInstance() {
        return new StatusFragment();
    }
}
