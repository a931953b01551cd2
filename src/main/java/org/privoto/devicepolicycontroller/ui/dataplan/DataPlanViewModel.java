/*
 * Backs a data plan settings screen. It loads the stored plan from TrafficMonitorService, turns
 * its fields into spinner positions, text values and LiveData flags, and rebuilds a DataPlan from
 * the edited values when the enable button is pressed. Spinner positions are plain indexes: 0
 * means GB, recurring or monthly, and 1 means MB, a non-recurring plan or a custom cycle. The
 * selection handlers keep the derived type codes and visibility flags in step with those
 * positions, date labels are recomputed whenever the plan type or a chosen date changes, and the
 * plan-enabled flag decides whether the button enables, updates or disables monitoring.
 */
package org.privoto.devicepolicycontroller.ui.dataplan;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.DataPlan;
import org.privoto.devicepolicycontroller.data.model.DataPlanSettings;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficMonitorService;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;
import org.privoto.devicepolicycontroller.ui.util.UIUtil;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DataPlanViewModel extends BaseViewModel {
    /**
     * Set from the service in init and flipped by onEnableDataBtnClicked, so it mirrors whether
     * monitoring is on.
     */
    private MutableLiveData<Boolean> mIsDataPlanEnabled = new MutableLiveData<>();
    private MutableLiveData<String> mWarningDataTypeLabel = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsDataWarningEnabled = new MutableLiveData<>();
    /**
     * These three flags choose the visible inputs: an end date for a non-recurring plan, a billing
     * cycle spinner for a recurring plan, and a cycle length field when a recurring plan uses a
     * custom cycle.
     */
    private MutableLiveData<Boolean> mIsEndDateVisible = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsCycleSettingVisible = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsBillingCycleVisible = new MutableLiveData<>();
    private MutableLiveData<String> mStartDateLabel = new MutableLiveData<>();
    private MutableLiveData<String> mEndDateLabel = new MutableLiveData<>();

    private DataPlan mCurrentDataPlan;

    private DateTime mStartDate;
    private DateTime mEndDate;

    /**
     * Plan limit in units of mDataType; defaults to 1 when there is no plan or its stored limit is
     * not positive.
     */
    private float mLimit;
    /**
     * Zero means no warning, because setWarningLimitIfPresent only passes values above zero to the
     * builder.
     */
    private float mDataWarningLimit;
    private float mAdditionalData;
    /**
     * Length of a custom billing cycle, used only when mBillingCycleSelection is 1; defaults to 7.
     */
    private int mCycleDuration;

    /**
     * mDataType and mAdditionalDataType hold DataPlanSettings type codes, while the Selection
     * fields hold the matching spinner positions.
     */
    private int mDataType;
    private int mDataTypeSelection;
    private int mPlanTypeSelection;
    private int mBillingCycleSelection;
    private int mAdditionalDataSelection;
    private int mAdditionalDataType;

    private String[] mDataTypes;
    private String[] mPlanTypes;
    private String[] mBillingCycles;

    /**
     * The option arrays are loaded before init because init indexes mDataTypes through
     * onDataTypeSelectionChanged.
     */
    public DataPlanViewModel(@NonNull Application application) {
        super(application);
        mCurrentDataPlan = TrafficMonitorService.getCurrentDataPlan(getApplication());
        mDataTypes = getApplication().getResources().getStringArray(R.array.data_plan_data_type);
        mPlanTypes = getApplication().getResources().getStringArray(R.array.data_plan_type);
        mBillingCycles = getApplication().getResources().getStringArray(R.array.data_plan_billing_cycle);
        init();
    }

    private void init() {
        // Without a stored start date the default is midnight on day 1 of the current month; the
        // end default is one millisecond before day 1 of next month, e.g. 23:59:59.999 on the last
        // day of this month.
        mStartDate = mCurrentDataPlan != null && mCurrentDataPlan.getStartDateInstant() > 0 ? mCurrentDataPlan.getStartDate() : DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
        mEndDate = mCurrentDataPlan != null && mCurrentDataPlan.getEndDateInstant() > 0 ? mCurrentDataPlan.getEndDate() : DateTime.now().plusMonths(1).withDayOfMonth(1).withTimeAtStartOfDay().minus(1);
        mLimit = mCurrentDataPlan != null && mCurrentDataPlan.getLimit() > 0 ? mCurrentDataPlan.getLimit() : 1;
        mDataWarningLimit = mCurrentDataPlan != null ? mCurrentDataPlan.getWarningLimit() : 0;
        mCycleDuration = mCurrentDataPlan != null && mCurrentDataPlan.getCycleDuration() > 0 ? mCurrentDataPlan.getCycleDuration() : 7;
        mAdditionalData = mCurrentDataPlan != null && mCurrentDataPlan.getAdditionalDataSpent() > 0 ? mCurrentDataPlan.getAdditionalDataSpent() : 0;
        // Each stored code is mapped to a position and passed through its change handler, so
        // labels and visibility flags start as a user selection would leave them. Any code other
        // than GB maps to MB, and any plan type other than recurring maps to position 1.
        if (mCurrentDataPlan != null) {
            if (mCurrentDataPlan.getDataType() == DataPlanSettings.DATA_TYPE_GB) {
                mDataTypeSelection = 0;
                mDataType = DataPlanSettings.DATA_TYPE_GB;
            } else {
                mDataTypeSelection = 1;
                mDataType = DataPlanSettings.DATA_TYPE_MB;
            }
            onDataTypeSelectionChanged(mDataTypeSelection);

            if (mCurrentDataPlan.getType() == DataPlanSettings.TYPE_RECURRING) {
                mPlanTypeSelection = 0;
            } else {
                mPlanTypeSelection = 1;
            }
            // mBillingCycleSelection is still 0 here, so the cycle field visibility is settled by
            // the billing cycle handler called just below.
            onPlanTypeSelectionChanged(mPlanTypeSelection);

            if (mCurrentDataPlan.getBillingCycle() == DataPlanSettings.BILLING_MONTHLY) {
                mBillingCycleSelection = 0;
            } else {
                mBillingCycleSelection = 1;
            }
            onBillingCycleSelectionChanged(mBillingCycleSelection);

            if (mCurrentDataPlan.getAdditionalDataSpentDataType() == DataPlanSettings.DATA_TYPE_GB) {
                mAdditionalDataSelection = 0;
                mAdditionalDataType = DataPlanSettings.DATA_TYPE_GB;
            } else {
                mAdditionalDataSelection = 1;
                mAdditionalDataType = DataPlanSettings.DATA_TYPE_MB;
            }
            onAdditionalDataTypeSelectionChange(mAdditionalDataSelection);
        } else {
            // With no stored plan every spinner stays on its first option: GB, recurring, monthly.
            mAdditionalDataType = DataPlanSettings.DATA_TYPE_GB;
            mDataType = DataPlanSettings.DATA_TYPE_GB;
            mDataTypeSelection = 0;
            mPlanTypeSelection = 0;
            mBillingCycleSelection = 0;
        }
        // The warning switch starts on only when a stored plan has a positive warning limit.
        mIsDataWarningEnabled.setValue(mCurrentDataPlan != null && mCurrentDataPlan.getWarningLimit() > 0);
        mIsDataPlanEnabled.setValue(TrafficMonitorService.isDataPlanEnabled(getApplication()));
        updateDateLabels();
    }

    public String[] getDataTypeOptions() {
        return mDataTypes;
    }

    /**
     * Position must index mDataTypes; the same string becomes the unit label beside the warning
     * limit.
     */
    void onDataTypeSelectionChanged(int position) {
        mDataTypeSelection = position;
        if (mDataTypeSelection == 0) {
            mDataType = DataPlanSettings.DATA_TYPE_GB;
        } else {
            mDataType = DataPlanSettings.DATA_TYPE_MB;
        }
        mWarningDataTypeLabel.setValue(mDataTypes[position]);
    }

    public int getDataTypeSelection() {
        return mDataTypeSelection;
    }

    /**
     * Float.toString gives "1.0" for the default limit.
     */
    public String getLimitText() {
        return Float.toString(mLimit);
    }

    LiveData<Boolean> onDataPlanLimitEnabled() {
        return mIsDataPlanEnabled;
    }

    public String[] getPlanTypeOptions() {
        return mPlanTypes;
    }

    public int getPlanTypeSelection() {
        return mPlanTypeSelection;
    }

    /**
     * Position 0 shows the billing cycle spinner, hides the end date and shows the cycle field if
     * a custom cycle is selected; any other position shows the end date and hides both cycle
     * inputs. Labels are refreshed because the start label format depends on the plan type.
     */
    public void onPlanTypeSelectionChanged(int position) {
        mPlanTypeSelection = position;
        if (position == 0) {
            mIsBillingCycleVisible.setValue(true);
            mIsEndDateVisible.setValue(false);
            if (mBillingCycleSelection == 1) {
                mIsCycleSettingVisible.setValue(true);
            }
        } else {
            mIsEndDateVisible.setValue(true);
            mIsBillingCycleVisible.setValue(false);
            mIsCycleSettingVisible.setValue(false);
        }
        updateDateLabels();
    }

    public String[] getBillingCycleOptions() {
        return mBillingCycles;
    }

    public void onBillingCycleSelectionChanged(int position) {
        mBillingCycleSelection = position;
        if (position == 0) {
            mIsCycleSettingVisible.setValue(false);
        } else {
            mIsCycleSettingVisible.setValue(true);
        }
    }

    public int getBillingCycleSelection() {
        return mBillingCycleSelection;
    }

    public LiveData<Boolean> onBillingCycleUIEnabled() {
        return mIsBillingCycleVisible;
    }

    public LiveData<String> getWarningDataTypeLabel() {
        return mWarningDataTypeLabel;
    }

    public String getWarningLimitText() {
        return Float.toString(mDataWarningLimit);
    }

    /**
     * Works as a toggle. When the warning is off it needs a positive number in limitStr, otherwise
     * it posts an error and leaves the switch off; when the warning is on it clears the limit to
     * 0.
     */
    void onEnableDataWarningClicked(String limitStr) {
        if (!mIsDataWarningEnabled.getValue()) {
            if (limitStr == null || limitStr.isEmpty()) {
                mMessage.setValue(getString(R.string.data_warning_setup_eror_msg));
                return;
            }
            float limit = Float.parseFloat(limitStr);
            if (limit <= 0) {
                mMessage.setValue(getString(R.string.data_warning_setup_eror_msg));
                return;
            }
            mDataWarningLimit = limit;
        } else {
            mDataWarningLimit = 0;
        }
        // Reached only after a valid enable or any disable, so rejected input keeps the previous
        // state.
        mIsDataWarningEnabled.setValue(!mIsDataWarningEnabled.getValue());
    }

    LiveData<Boolean> onDataWarningEnabled() {
        return mIsDataWarningEnabled;
    }

    public int getAdditionalDataSelection() {
        return mAdditionalDataSelection;
    }

    /**
     * Like onDataTypeSelectionChanged but for the unit of data already spent; no label is updated.
     */
    public void onAdditionalDataTypeSelectionChange(int position) {
        this.mAdditionalDataSelection = position;
        if (position == 0) {
            mAdditionalDataType = DataPlanSettings.DATA_TYPE_GB;
        } else {
            mAdditionalDataType = DataPlanSettings.DATA_TYPE_MB;
        }
    }

    public String getAdditionalDataLabel() {
        return Float.toString(mAdditionalData);
    }

    boolean shouldShowAdditionalData() {
        // Additional data entry is only offered below Android M
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public LiveData<String> getPlanStartDateLabel() {
        return mStartDateLabel;
    }

    public LiveData<String> getPlanEndDateLabel() {
        return mEndDateLabel;
    }

    /**
     * For a recurring plan both pickers start at midnight on day 1 of this month. For a
     * non-recurring plan the end date cannot precede now and the start date has no lower bound,
     * returned as 0.
     */
    public long getAllowedMinDate(boolean isStartDate) {
        if (mPlanTypeSelection == 0) {
            return DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().getMillis();
        } else if (!isStartDate) {
            return DateTime.now().getMillis();
        }
        return 0;
    }

    /**
     * A recurring plan may run to the last millisecond of this month; a non-recurring start date
     * cannot be later than now, and its end date is unbounded.
     */
    public long getAllowedMaxDate(boolean isStartDate) {
        if (mPlanTypeSelection == 0) {
            return DateTime.now().plusMonths(1).withDayOfMonth(1).withTimeAtStartOfDay().minus(1).getMillis();
        } else if (isStartDate) {
            return DateTime.now().getMillis();
        }
        return Long.MAX_VALUE;
    }

    /**
     * Stores the picked date as given; the picker limits come from the two methods above.
     */
    public void onDateChosen(DateTime dateTime, boolean isStartDate) {
        if (isStartDate) {
            mStartDate = dateTime;
        } else {
            mEndDate = dateTime;
        }
        updateDateLabels();
    }

    public String getCycleDurationText() {
        return Integer.toString(mCycleDuration);
    }

    public LiveData<Boolean> onEndDateUIEnabled() {
        return mIsEndDateVisible;
    }

    public LiveData<Boolean> onCustomSettingsUIEnabled() {
        return mIsCycleSettingVisible;
    }

    /**
     * Plain toggle from the button, with planUpdated false.
     */
    public void onEnableDataBtnClicked(String limitStr, String cycleDurationStr, String usedDataStr) {
        onEnableDataBtnClicked(limitStr, cycleDurationStr, usedDataStr, false);
    }

    /**
     * Order of steps: validation, the optional used-data and cycle fields, the limit, then either
     * building and enabling a plan or disabling monitoring. Parsed values overwrite the fields
     * even when the plan ends up disabled.
     */
    public void onEnableDataBtnClicked(String limitStr, String cycleDurationStr, String usedDataStr, boolean planUpdated) {
        if (!validateFields(limitStr, cycleDurationStr, usedDataStr)) {
            return;
        }
        // Used data is optional; an empty string keeps the previous mAdditionalData.
        if (!usedDataStr.isEmpty()) {
            mAdditionalData = Float.parseFloat(usedDataStr);
        }
        if (cycleDurationStr.isEmpty() && mBillingCycleSelection == 1) {
            mMessage.setValue(getString(R.string.enter_cycle_duration));
        } else if (!cycleDurationStr.isEmpty()) {
            mCycleDuration = Integer.parseInt(cycleDurationStr);
        }
        if (limitStr.isEmpty()) {
            mMessage.setValue(getString(R.string.enter_data_plan_limit));
        } else {
            mLimit = Float.parseFloat(limitStr);
            // Check if monitor service is enabled, if not enable it
            if (mIsDataPlanEnabled.getValue() != null && !mIsDataPlanEnabled.getValue() || planUpdated) {
                DataPlan.Builder planBuilder = new DataPlan.Builder();
                // A non-recurring plan carries an end date; a recurring plan carries a cycle
                // length only with a custom cycle, so a monthly plan has neither.
                if (mPlanTypeSelection == 1) {
                    planBuilder.endDate(mEndDate);
                } else if (mBillingCycleSelection == 1) {
                    planBuilder.cycleDuration(mCycleDuration);
                }
                planBuilder.startDate(mStartDate)
                        .dataType(mDataType)
                        .limit(mLimit);
                setAdditionalDataUsedIfPresent(planBuilder);
                setWarningLimitIfPresent(planBuilder);
                TrafficMonitorService.enableDataPlan(getApplication(), planBuilder.build());
                // Both branches mark the plan enabled and differ only in the message posted.
                if (planUpdated) {
                    mIsDataPlanEnabled.setValue(true);
                    mMessage.setValue(getString(R.string.plan_updated));
                } else {
                    mIsDataPlanEnabled.setValue(true);
                    updateDataPlanEnabledMessage(true);
                }
            } else {
                disableMonitorServiceAndUpdateUIFields();
            }
        }
    }

    /**
     * Spent data is sent only when positive, in its own unit, which may differ from the limit
     * unit.
     */
    private void setAdditionalDataUsedIfPresent(DataPlan.Builder planBuilder) {
        if (mAdditionalData > 0) {
            planBuilder.addDataSpent(mAdditionalData, mAdditionalDataType);
        }
    }

    private void setWarningLimitIfPresent(DataPlan.Builder planBuilder) {
        if (mDataWarningLimit > 0) {
            planBuilder.warningLimit(mDataWarningLimit);
        }
    }

    /**
     * Reached when the button is pressed while monitoring is on and no update was requested.
     */
    private void disableMonitorServiceAndUpdateUIFields() {
        //Disable monitor service
        TrafficMonitorService.disableDataPlan(getApplication());
        mIsDataPlanEnabled.setValue(false);
    }

    private void updateDataPlanEnabledMessage(boolean toastIt) {
        if (toastIt) {
            mMessage.setValue(getString(R.string.mobile_plan_enabled));
        }
    }

    /**
     * Errors here go straight to a short toast rather than mMessage. The cycle length is required
     * only for a recurring plan with a custom cycle, so a non-recurring plan passes with an empty
     * cycle field.
     */
    private boolean validateFields(String limitStr, String cycleDurationStr, String usedDataStr) {
        if (limitStr.isEmpty()) { //Limit is mandatory
            UIUtil.showShortToast(getApplication(), getString(R.string.enter_data_plan_limit));
            return false;
        } else if (mPlanTypeSelection == 0 && mBillingCycleSelection == 1 && cycleDurationStr.isEmpty()) {
            //Cycle duration is manadatory if billing cycle is configured
            UIUtil.showShortToast(getApplication(), getString(R.string.enter_cycle_duration));
            return false;
        } else {
            return true;
        }
    }

    private void updateDateLabels() {
        // A recurring plan shows just the day of month as an ordinal, e.g. 1 becomes "1st", and
        // leaves the end label as it was; a non-recurring plan shows both dates in the locale's
        // short date format.
        if (mPlanTypeSelection == 0) {
            mStartDateLabel.setValue(ordinal(mStartDate.getDayOfMonth()));
        } else {
            mStartDateLabel.setValue(DateTimeFormat.shortDate().print(mStartDate));
            mEndDateLabel.setValue(DateTimeFormat.shortDate().print(mEndDate));
        }
    }

    /**
     * Otherwise 11 to 13 of each hundred take "th", e.g. 112 % 100 = 12 gives "112th", and the
     * rest take the suffix of the last digit, e.g. 23 % 10 = 3 gives "23rd".
     */
    public String ordinal(int i) {
        // A French locale gets the bare number. The locale is read through
        // DataPlanFragment.context, which must be set before any label is built.
        if (DataPlanFragment.context.getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            return "" + i;
        }
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];
        }
    }
}
