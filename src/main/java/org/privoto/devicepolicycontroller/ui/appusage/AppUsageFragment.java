/*
 * Shows the app usage screen: a date label with previous and next arrows, a total usage label and
 * the per-app list. The adapter is created in onAttach and the view model in onCreate.
 * onCreateView binds the views, then wires four view-model LiveData streams into the adapter and
 * the labels under the view's lifecycle. The arrow taps only forward to the view model, whose
 * streams then update what is shown. Once layout gives the app bar a behavior, dragging the bar is
 * allowed only while the adapter holds usage items.
 */
package org.privoto.devicepolicycontroller.ui.appusage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.ui.base.BaseFragment;

public class AppUsageFragment extends BaseFragment {
    AppUsageAdapter mAdapter;
    private AppUsageViewModel mViewModel;
    @BindView(R.id.tv_datePickerLabel) TextView mTvDatePickerLabel;
    @BindView(R.id.rv_appTimeUsage) RecyclerView mRvList;
    @BindView(R.id.tv_totalUsage)
    TextView mTvTotalUsage;
    @BindView(R.id.appBarLayout) View appBarLayout;

    public static AppUsageFragment newInstance() {
        AppUsageFragment fragment = new AppUsageFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty; the fragment reads none.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here because the adapter needs a Context for its package manager and time
        // formatter, and it must exist before onCreateView uses it.
        mAdapter = new AppUsageAdapter(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it and its state
        // survive configuration changes.
        mViewModel = ViewModelProviders.of(this).get(AppUsageViewModel.class);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_app_usage, container, false);
        // Binding fills the @BindView fields, and it must come before the observers below, because
        // method references such as mTvDatePickerLabel::setText capture the view when they are
        // created.
        super.setUnBinder(ButterKnife.bind(this, v));

        // The list starts in the non-loading state until the view model's loading stream reports
        // otherwise.
        mAdapter.setLoading(false);
        // The listener does nothing, so tapping a row has no effect.
        mAdapter.setItemClickedListener(data -> {
        });

        // getViewLifecycleOwner ties these observers to the current view, so they stop when it is
        // destroyed and a recreated view gets a fresh set without duplicates.
        mViewModel.getIsLoadingData().observe(getViewLifecycleOwner(), mAdapter::setLoading);
        mViewModel.getAppUsageList().observe(getViewLifecycleOwner(), mAdapter::setData);
        mViewModel.getCurrentDateLabel().observe(getViewLifecycleOwner(), mTvDatePickerLabel::setText);
        mViewModel.getTotalUsageLabel().observe(getViewLifecycleOwner(), mTvTotalUsage::setText);
        mRvList.setAdapter(mAdapter);
        mRvList.setLayoutManager(new LinearLayoutManager(container.getContext()));

        // allow dragging the app bar only when the list has data
        ViewTreeObserver vto = mRvList.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                                .getBehavior();
                // The behavior can be null before the coordinator has laid out the app bar, so the
                // listener waits for a layout pass that yields one.
                if (behavior != null) {
                    // The listener is removed only once a behavior exists, so the drag callback is
                    // installed once; after a null result it stays for the next layout pass.
                    mRvList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            // This runs on each drag attempt, so the answer follows the adapter's
                            // current data size.
                            return mAdapter.getDataSize() > 0;
                        }
                    });
                }
            }
        });

        return v;
    }

    @OnClick(R.id.iv_leftArrowDatePicker)
    public void previousIntervalBtnClicked() {
        mViewModel.onPreviousIntervalBtnClicked();
    }

    @OnClick(R.id.iv_rightArrowDatePicker)
    public void nextIntervalBtnClicked() {
        mViewModel.onNextIntervalBtnClicked();
    }
}
