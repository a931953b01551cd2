/*
 * Fills each view field of a DataPlanFragment from its inflated layout, and unbind clears those
 * fields again. ButterKnife.bind(this, view) in the fragment creates this object with the fragment
 * and its root view, and the Unbinder it returns is the one passed to setUnBinder. Both the
 * constructor and unbind are marked for the UI thread, and unbind may succeed only once per
 * binding.
 */
package org.privoto.devicepolicycontroller.ui.dataplan;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.privoto.devicepolicycontroller.R;

public class DataPlanFragment_ViewBinding implements Unbinder {

    /**
     * Fragment whose fields are filled. unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private DataPlanFragment target;

    @UiThread
    public DataPlanFragment_ViewBinding(DataPlanFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id under source and casts the view to the given
        // class. It throws if the view is missing or of another type, and the quoted field name
        // appears in that error.
        target.mSpBillingCycle = Utils.findRequiredViewAsType(source, R.id.sp_billingCycle,
                "field 'mSpBillingCycle'", Spinner.class);
        target.mSpDataLimitType = Utils.findRequiredViewAsType(source, R.id.sp_dataLimit,
                "field 'mSpDataLimitType'", Spinner.class);
        target.mSpPlanType = Utils.findRequiredViewAsType(source, R.id.sp_planType,
                "field 'mSpPlanType'", Spinner.class);
        target.mEtDataLimit = Utils.findRequiredViewAsType(source, R.id.et_dataLimit,
                "field 'mEtDataLimit'", EditText.class);
        target.mTvStartDateLabel = Utils.findRequiredViewAsType(source, R.id.tv_startDateLabel,
                "field 'mTvStartDateLabel'", TextView.class);
        target.mTvStartDateTxt = Utils.findRequiredViewAsType(source, R.id.tv_startDateTxt,
                "field 'mTvStartDateTxt'", TextView.class);
        target.mIvStartDateImage = Utils.findRequiredViewAsType(source, R.id.iv_startDateImage,
                "field 'mIvStartDateImage'", ImageView.class);
        target.mEtCycleDuration = Utils.findRequiredViewAsType(source, R.id.et_cycleDuration,
                "field 'mEtCycleDuration'", EditText.class);
        // Fields declared as plain View use findRequiredView, which checks that the view exists
        // but does no cast.
        target.mGroupCustomSettings = Utils.findRequiredView(source,
                R.id.group_customPlanSettings, "field 'mGroupCustomSettings'");
        target.mGroupBillingCycle = Utils.findRequiredView(source, R.id.group_billingCycle,
                "field 'mGroupBillingCycle'");
        target.mGroupEndDate = Utils.findRequiredView(source, R.id.group_endDate,
                "field 'mGroupEndDate'");
        target.mTvEndDateTxt = Utils.findRequiredViewAsType(source, R.id.tv_endDateTxt,
                "field 'mTvEndDateTxt'", TextView.class);
        // mIvEndDateImage is declared as View in the fragment, so it is looked up without a type
        // here, while its start-date partner is bound as an ImageView.
        target.mIvEndDateImage = Utils.findRequiredView(source, R.id.iv_endDateImage,
                "field 'mIvEndDateImage'");
        target.mBtnSetupDataPlan = Utils.findRequiredViewAsType(source, R.id.btn_setupDataPlan,
                "field 'mBtnSetupDataPlan'", Button.class);
        target.mGroupOptionalData = Utils.findRequiredView(source, R.id.group_optionalData,
                "field 'mGroupOptionalData'");
        target.mEtAdditionalDataUsed = Utils.findRequiredViewAsType(source, R.id.et_additionalData,
                "field 'mEtAdditionalDataUsed'", EditText.class);
        target.mSpAdditionalDataType = Utils.findRequiredViewAsType(source, R.id.sp_additionalDataType,
                "field 'mSpAdditionalDataType'", Spinner.class);
        target.mEtDataWarningLimit = Utils.findRequiredViewAsType(source, R.id.et_dataWarningLimit,
                "field 'mEtDataWarningLimit'", EditText.class);
        target.mTvDataWarningDataType = Utils.findRequiredViewAsType(source,
                R.id.tv_dataWarningLimitDataType, "field 'mTvDataWarningDataType'",
                TextView.class);
        target.mCbDataWarning = Utils.findRequiredViewAsType(source, R.id.cb_dataWarning,
                "field 'mCbDataWarning'", CheckBox.class);
        target.mTvEnableWarning = Utils.findRequiredViewAsType(source, R.id.tv_enableWarning,
                "field 'mTvEnableWarning'", TextView.class);
        target.mBtnEnableWarning = Utils.findRequiredView(source, R.id.btn_enableWarning,
                "field 'mBtnEnableWarning'");
        target.mFocusableView = Utils.findRequiredView(source, R.id.focusableView,
                "field 'mFocusableView'");
    }

    /**
     * Subclasses that override this must call super.unbind so the fields are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling this.target before clearing means a repeated call fails
        // with the exception instead of clearing the fragment a second time.
        DataPlanFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All 23 fields filled in the constructor are set to null, so the fragment holds no
        // references to views of a destroyed layout; any later use of them from the fragment meets
        // null.
        target.mSpBillingCycle = null;
        target.mSpDataLimitType = null;
        target.mSpPlanType = null;
        target.mEtDataLimit = null;
        target.mTvStartDateLabel = null;
        target.mTvStartDateTxt = null;
        target.mIvStartDateImage = null;
        target.mEtCycleDuration = null;
        target.mGroupCustomSettings = null;
        target.mGroupBillingCycle = null;
        target.mGroupEndDate = null;
        target.mTvEndDateTxt = null;
        target.mIvEndDateImage = null;
        target.mBtnSetupDataPlan = null;
        target.mGroupOptionalData = null;
        target.mEtAdditionalDataUsed = null;
        target.mSpAdditionalDataType = null;
        target.mEtDataWarningLimit = null;
        target.mTvDataWarningDataType = null;
        target.mCbDataWarning = null;
        target.mTvEnableWarning = null;
        target.mBtnEnableWarning = null;
        target.mFocusableView = null;
    }
}
