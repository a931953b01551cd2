/*
 * Shows device data usage: a header with total usage, a date-range picker and Wi-Fi/mobile
 * toggles, above a list of per-app traffic. onCreateView connects the ViewModel's LiveData streams
 * to these views and to AppDataUsageAdapter. It also forwards arrow and toggle taps back to the
 * ViewModel, so state flows from ViewModel to observers to views and adapter flags. The header is
 * inflated separately and handed to the adapter as its first row, and the @BindView fields are
 * bound against that header rather than the fragment layout. A tap on a list row opens an
 * ApplicationInfoDialog, and the set-data-plan tap goes to the host activity through
 * FragmentInteraction.
 */
package org.privoto.devicepolicycontroller.ui.datamanager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.ui.base.BaseFragment;
import org.privoto.devicepolicycontroller.ui.datamanager.appinfo.ApplicationInfoDialog;

public class DataUsageFragment extends BaseFragment implements View.OnClickListener {
    ProgressBar mPbLoader;
    RecyclerView mRvAppList;
    @BindView (R.id.tv_totalDataUsage) TextView mTvTotalDataUsage;
    @BindView (R.id.tv_totalDataUsageLabel) TextView mTvTotalDataUsageLabel;
    @BindView (R.id.tv_MBLabel) TextView mTvMBLabel;

    @BindView (R.id.iv_rightArrowDatePicker)View mRightDatePickerArrow;
    @BindView (R.id.iv_leftArrowDatePicker)View mLeftDatePickerArrow;
    @BindView (R.id.tv_datePickerLabel)TextView mTvDatePickerLabel;

    /**
     * Nullable because they are only used on API 23 and above, where the toggles are wired in
     * onCreateView.
     */
    @BindView (R.id.mobileToggleBg)@Nullable View mBtnMobileBg;
    @BindView (R.id.wifiToggleBg)@Nullable View mBtnWifiBg;
    @BindView (R.id.cb_mobileToggle)@Nullable CheckBox mCbMobileToggle;
    @BindView (R.id.cb_wifiToggle)@Nullable CheckBox mCbWifiToggle;
    @BindView (R.id.btn_setDataPlan)View mBtnSetDataPlan;
    @BindView (R.id.container_wifiToggle)@Nullable View mContainerWifi;
    @BindView (R.id.container_mobileToggle)@Nullable View mContainerMobile;

    ColorStateList mWifiToggleColor;
    ColorStateList mMobileToggleColor;
    ColorStateList mDissabledToggleColor;

    private View mHeaderView;

    private AppDataUsageAdapter mAdapter;
    private DataUsageViewModel mViewModel;
    private FragmentInteraction mFragListener;


    public DataUsageFragment() {
    }

    /**
     * The arguments bundle is empty; creation takes no parameters.
     */
    public static DataUsageFragment newInstance() {
        DataUsageFragment fragment = new DataUsageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FragmentInteraction is accepted; the data-plan tap then
        // does nothing.
        if(context instanceof FragmentInteraction){
            mFragListener =(FragmentInteraction)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_usage, container, false);
        mAdapter = new AppDataUsageAdapter();
        // Inflated with the container for layout params but not attached; the adapter shows it as
        // row 0.
        mHeaderView = inflater.inflate(R.layout.data_manager_header, container, false);
        mAdapter.setHeaderView(mHeaderView);

        // Binding targets the header view, so every @BindView field is resolved there.
        // setInitialLoading below reads those fields and must run after this line.
        super.setUnBinder(ButterKnife.bind(this, mHeaderView));
        mRvAppList = view.findViewById(R.id.rv_appDataUsageList);
        mPbLoader = view.findViewById(R.id.pbLoaderAppsList);
        // Until the first app list arrives, the loader shows, the total reads n/a and the labels
        // are hidden.
        setInitialLoading(true);
        setRetainInstance(true);

        mWifiToggleColor=AppCompatResources.getColorStateList(container.getContext(),R.color.yellow_accent);

        mMobileToggleColor=AppCompatResources.getColorStateList(container.getContext(),R.color.greenAccent_light);
        mDissabledToggleColor=AppCompatResources.getColorStateList(container.getContext(),R.color.disabled);

        mViewModel = ViewModelProviders.of(this).get(DataUsageViewModel.class);
        // Each app list delivered is stored in the adapter, ends the initial loading state and
        // shows the list rows.
        mViewModel.getApplicationDataUsage().observe(getViewLifecycleOwner(), applicationTraffic -> {
            mAdapter.setData(applicationTraffic);
            setInitialLoading(false);
            setDataListVisible(true);
        });

        mViewModel.getTotalDataUsage().observe(getViewLifecycleOwner(), data -> {
            // data[0] is the amount and data[1] its unit label, both shown as given.
            if (data != null) {
                mTvTotalDataUsageLabel.setVisibility(View.VISIBLE);
                mTvMBLabel.setVisibility(View.VISIBLE);
                mTvTotalDataUsage.setText(data[0]);
                mTvMBLabel.setText(data[1]);
            }
        });

        mViewModel.getUsageIntervalLabel().observe(getViewLifecycleOwner(), dateRangeLabel -> {
            if (dateRangeLabel != null) {
                mTvDatePickerLabel.setText(dateRangeLabel);
            }
        });

        // Any non-null value hides the list rows, leaving only the header, while the loader
        // follows the value. The rows come back when the next app list is delivered above.
        mViewModel.getIsLoadingNewData().observe(getViewLifecycleOwner(), enabled -> {
            if (enabled != null) {
                setLoaderVisible(enabled);
                setDataListVisible(false);
            }
        });

        // Below API 23 the toggles are not wired: the adapter is fixed to Wi-Fi only, with the
        // per-type labels hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mAdapter.hideMobileWifiLabels();
            mAdapter.showWifiType(true);
            mAdapter.showMobileType(false);
        } else {
            mContainerWifi.setOnClickListener(this);
            mContainerMobile.setOnClickListener(this);

            // Each toggle observer updates the background, checkbox tint and checked state
            // together, then the adapter flag, which applies to rows bound afterwards.
            mViewModel.getMobileDataOn().observe(getViewLifecycleOwner(), enabled -> {
                if (enabled != null && enabled) {
                    mBtnMobileBg.setBackgroundResource(R.color.greenAccent_light);
                    mCbMobileToggle.setButtonTintList(mMobileToggleColor);
                    mCbMobileToggle.setChecked(true);
                    mAdapter.showMobileType(true);

                } else {
                    mBtnMobileBg.setBackgroundResource(R.color.disabled);
                    mCbMobileToggle.setButtonTintList(mDissabledToggleColor);
                    mCbMobileToggle.setChecked(false);
                    mAdapter.showMobileType(false);
                }
            });

            mViewModel.getWifiDataOn().observe(getViewLifecycleOwner(), enabled -> {
                if (enabled != null && enabled) {
                    mBtnWifiBg.setBackgroundResource(R.color.yellow_accent);
                    mCbWifiToggle.setButtonTintList(mWifiToggleColor);
                    mCbWifiToggle.setChecked(true);
                    mAdapter.showWifiType(true);
                } else {
                    mBtnWifiBg.setBackgroundResource(R.color.disabled);
                    mCbWifiToggle.setButtonTintList(mDissabledToggleColor);
                    mCbWifiToggle.setChecked(false);
                    mAdapter.showWifiType(false);
                }
            });

        }
        mRvAppList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvAppList.setAdapter(mAdapter);
        // A tapped row opens a dialog for that app; nothing opens when the fragment has no
        // FragmentManager.
        mAdapter.setItemClickedListener((model) -> {
            ApplicationInfoDialog dialog = ApplicationInfoDialog.newInstance(model);
            if (getFragmentManager() != null) {
                dialog.show(getFragmentManager(), ApplicationInfoDialog.class.getSimpleName());
            }
        });

        // The click listener is set again each time the button becomes visible. A tap does nothing
        // when no host listener is attached.
        mViewModel.getShowSetDataPlanButton().observe(getViewLifecycleOwner(), enabled -> {
            if (enabled != null && enabled) {
                mBtnSetDataPlan.setVisibility(View.VISIBLE);
                mBtnSetDataPlan.setOnClickListener(view1  -> {
                    if (mFragListener != null) {
                        mFragListener.onSetDataPlanBtnClicked();
                    }
                });
            } else {
                mBtnSetDataPlan.setVisibility(View.GONE);
            }
        });
        return view;
    }


    @Override
    public void onDetach() {
        // Drops the host reference, so a detached fragment never calls back into the activity.
        mFragListener = null;
        super.onDetach();
    }

    @OnClick (R.id.iv_leftArrowDatePicker)
    public void previousIntervalBtnClicked(){
        mViewModel.onPreviousIntervalBtnClicked();
    }

    @OnClick (R.id.iv_rightArrowDatePicker)
    public void nextIntervalBtnClicked(){
        mViewModel.onNextIntervalBtnClicked();
    }


    @Override
    public void onClick(View view) {
        // Only the two toggle containers are registered with this listener, and only on API 23 and
        // above.
        switch (view.getId()) {
            case R.id.container_mobileToggle:
                mViewModel.onMobileToggleClicked();
                break;
            case R.id.container_wifiToggle:
                mViewModel.onWifiToggleClicked();
                break;
        }
    }

    /**
     * When called with false after data arrives, it reveals the labels but leaves the total text
     * to the total-usage observer.
     */
    private void setInitialLoading(boolean loading) {
        setLoaderVisible(loading);
        if (loading) {
            mTvTotalDataUsage.setText(getString(R.string.n_a));
            mTvMBLabel.setVisibility(View.GONE);
            mTvTotalDataUsageLabel.setVisibility(View.GONE);
        } else {
            mTvMBLabel.setVisibility(View.VISIBLE);
            mTvTotalDataUsageLabel.setVisibility(View.VISIBLE);
        }
    }

    private void setLoaderVisible(boolean visible) {
        if(visible) {
            mPbLoader.setVisibility(View.VISIBLE);
        }else {
            mPbLoader.setVisibility(View.GONE);

        }
    }

    /**
     * Never clears adapter data; hiding only collapses the list to the header row.
     */
    private void setDataListVisible(boolean visible) {
        mAdapter.setListVisible(visible);
    }

    /**
     * Implemented by the host activity to handle the set-data-plan button.
     */
    public interface FragmentInteraction{
        void onSetDataPlanBtnClicked();
    }
}
