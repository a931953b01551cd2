/*
 * Binds the data-usage header views into DataUsageFragment's fields and connects the two date
 * arrows to the fragment's interval methods; unbind reverses both. Required views throw when
 * absent, while the toggle views use plain or optional lookups and may be left null. unbind may
 * run only once, since a second call throws.
 */
package org.privoto.devicepolicycontroller.ui.datamanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.privoto.devicepolicycontroller.R;

public class DataUsageFragment_ViewBinding implements Unbinder {
    private DataUsageFragment target;

    @UiThread
    public DataUsageFragment_ViewBinding(DataUsageFragment target, View source) {
        this.target = target;

        // A required lookup fails with an exception naming the field if the view is missing or of
        // the wrong type.
        target.mTvTotalDataUsage = Utils.findRequiredViewAsType(source, R.id.tv_totalDataUsage, "field 'mTvTotalDataUsage'", TextView.class);
        target.mTvTotalDataUsageLabel = Utils.findRequiredViewAsType(source, R.id.tv_totalDataUsageLabel, "field 'mTvTotalDataUsageLabel'", TextView.class);
        target.mTvMBLabel = Utils.findRequiredViewAsType(source, R.id.tv_MBLabel, "field 'mTvMBLabel'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_rightArrowDatePicker, "field 'mRightDatePickerArrow' and method 'nextIntervalBtnClicked'");
        target.mRightDatePickerArrow = view;
        // Also kept in a private field, so unbind can remove the listener after the fragment's
        // field is cleared.
        viewRightArrowDatePicker = view;
        // The debouncing listener filters rapid repeat taps before calling the fragment's method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextIntervalBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_leftArrowDatePicker, "field 'mLeftDatePickerArrow' and method 'previousIntervalBtnClicked'");
        target.mLeftDatePickerArrow = view;
        viewLeftArrowDatePicker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previousIntervalBtnClicked();
            }
        });
        target.mTvDatePickerLabel = Utils.findRequiredViewAsType(source, R.id.tv_datePickerLabel, "field 'mTvDatePickerLabel'", TextView.class);
        target.mBtnSetDataPlan = Utils.findRequiredView(source, R.id.btn_setDataPlan, "field 'mBtnSetDataPlan'");
        // Plain lookups, so these stay null in a layout without the toggle views.
        target.mBtnMobileBg = source.findViewById(R.id.mobileToggleBg);
        target.mBtnWifiBg = source.findViewById(R.id.wifiToggleBg);
        target.mCbMobileToggle = Utils.findOptionalViewAsType(source, R.id.cb_mobileToggle, "field 'mCbMobileToggle'", CheckBox.class);
        target.mCbWifiToggle = Utils.findOptionalViewAsType(source, R.id.cb_wifiToggle, "field 'mCbWifiToggle'", CheckBox.class);
        target.mContainerWifi = source.findViewById(R.id.container_wifiToggle);
        target.mContainerMobile = source.findViewById(R.id.container_mobileToggle);
    }

    @Override
    @CallSuper
    public void unbind() {
        DataUsageFragment target = this.target;
        // Clearing target first makes a repeated unbind throw instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTotalDataUsage = null;
        target.mTvTotalDataUsageLabel = null;
        target.mTvMBLabel = null;
        target.mRightDatePickerArrow = null;
        target.mLeftDatePickerArrow = null;
        target.mTvDatePickerLabel = null;
        target.mBtnSetDataPlan = null;
        target.mBtnMobileBg = null;
        target.mBtnWifiBg = null;
        target.mCbMobileToggle = null;
        target.mCbWifiToggle = null;
        target.mContainerWifi = null;
        target.mContainerMobile = null;

        // Detaches the arrow listeners so they no longer hold the fragment.
        viewRightArrowDatePicker.setOnClickListener(null);
        viewRightArrowDatePicker = null;
        viewLeftArrowDatePicker.setOnClickListener(null);
        viewLeftArrowDatePicker = null;
    }

    private View viewLeftArrowDatePicker;
    private View viewRightArrowDatePicker;
}
