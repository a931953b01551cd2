/*
 * Shows a form for a data plan and passes every edit to a DataPlanViewModel, which holds the
 * values and reports state back through observed LiveData. The form covers the limit and its unit,
 * plan type, billing cycle, custom cycle length and dates, data already used, and a warning
 * threshold. onCreateView binds the views and gets the view model, then runs one setup method per
 * section: each fills its section from the view model, attaches listeners that push changes back,
 * and observes the flags that show or hide it. Any edit made while the plan is enabled goes
 * through setUpdatePlanUIIfNeeded, which relabels the button and sets mShouldUpdate so the next
 * press uses the update overload. Dates come from a picker dialog whose result is sent with a flag
 * saying whether the start or end date is being chosen.
 */
package org.privoto.devicepolicycontroller.ui.dataplan;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.ui.base.BaseFragment;
import org.privoto.devicepolicycontroller.ui.util.UIUtil;
import org.joda.time.DateTime;

public class DataPlanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the activity of the most recently created view. It is static, so every instance of
     * this fragment shares it, and onDestroyView clears it only if no later instance has replaced
     * it.
     */
    public static FragmentActivity context = null;

    @BindView(R.id.sp_billingCycle) Spinner mSpBillingCycle;
    @BindView(R.id.sp_dataLimit) Spinner mSpDataLimitType;
    @BindView(R.id.sp_planType) Spinner mSpPlanType;
    @BindView(R.id.et_dataLimit) EditText mEtDataLimit;
    @BindView(R.id.tv_startDateLabel) TextView mTvStartDateLabel;
    @BindView(R.id.tv_startDateTxt) TextView mTvStartDateTxt;
    @BindView(R.id.iv_startDateImage) ImageView mIvStartDateImage;
    @BindView(R.id.et_cycleDuration) EditText mEtCycleDuration;
    @BindView(R.id.group_customPlanSettings) View mGroupCustomSettings;
    @BindView(R.id.group_billingCycle) View mGroupBillingCycle;
    @BindView(R.id.group_endDate) View mGroupEndDate;
    @BindView(R.id.tv_endDateTxt) TextView mTvEndDateTxt;
    @BindView(R.id.iv_endDateImage) View mIvEndDateImage;
    @BindView(R.id.btn_setupDataPlan) Button mBtnSetupDataPlan;
    @BindView(R.id.group_optionalData) View mGroupOptionalData;
    @BindView(R.id.et_additionalData) EditText mEtAdditionalDataUsed;
    @BindView(R.id.sp_additionalDataType) Spinner mSpAdditionalDataType;
    @BindView(R.id.et_dataWarningLimit) EditText mEtDataWarningLimit;
    @BindView(R.id.tv_dataWarningLimitDataType) TextView mTvDataWarningDataType;
    @BindView(R.id.cb_dataWarning) CheckBox mCbDataWarning;
    @BindView(R.id.tv_enableWarning) TextView mTvEnableWarning;
    @BindView(R.id.btn_enableWarning) View mBtnEnableWarning;
    @BindView(R.id.focusableView) View mFocusableView;

    /**
     * Scoped to this fragment through ViewModelProviders, so it persists across recreated views
     * while the fragment lives; every section reads its starting values from it.
     */
    private DataPlanViewModel mViewModel;

    private String language;

    /**
     * Becomes true after an edit made while the plan is enabled; the next button press sends the
     * four-argument onEnableDataBtnClicked and clears it.
     */
    private boolean mShouldUpdate;

    /**
     * Last value delivered by onDataPlanLimitEnabled; null before the first delivery, and every
     * check treats null the same as false.
     */
    private Boolean mIsPlanEnabled;

    /**
     * Says which date the open picker sets; onClick writes it before the dialog is shown, and both
     * the date limits and the onDateSet callback read it.
     */
    private boolean mChoosingStartDate;

    @Override
    @SuppressLint("SetTextI18n")
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_plan, container, false);
        context = getActivity();
        // Fills all the @BindView fields, and the view model is fetched next; every setup call
        // below reads from both, so these lines must come first.
        setUnBinder(ButterKnife.bind(this, view));
        mViewModel = ViewModelProviders.of(this).get(DataPlanViewModel.class);
        // Each message from the view model is shown as a toast while this view is alive.
        mViewModel.getMessage().observe(getViewLifecycleOwner(),
                s -> UIUtil.showToast(this.getBaseActivity(), s));
        setupButton();
        setupDataLimit();
        setupPlanType();
        setupBillingCycle();
        setupCustomPlanSettings();
        setupDataWarning();
        setupAdditionalData();
        setupDates();
        // The start and end dates each have a text view and an icon, and all four views are routed
        // to onClick.
        mTvStartDateTxt.setOnClickListener(this);
        mIvStartDateImage.setOnClickListener(this);
        mIvEndDateImage.setOnClickListener(this);
        mTvEndDateTxt.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The static field must not keep a closed screen.
        if (context == getActivity()) {
            context = null;
        }
        super.onDestroyView();
    }

    private void setupButton() {
        // Sends the three text fields to the view model. The overload with the extra true argument
        // is used only after an edit made while the plan was enabled. mShouldUpdate is cleared
        // first, so a second press with no new edits uses the three-argument form.
        mBtnSetupDataPlan.setOnClickListener(view -> {
            if (mShouldUpdate) {
                mShouldUpdate = false;
                mViewModel.onEnableDataBtnClicked(mEtDataLimit.getText().toString(),
                        mEtCycleDuration.getText().toString(),
                        mEtAdditionalDataUsed.getText().toString(),
                        true);
            } else {
                mViewModel.onEnableDataBtnClicked(mEtDataLimit.getText().toString(),
                        mEtCycleDuration.getText().toString(),
                        mEtAdditionalDataUsed.getText().toString());
            }
        });

        // Keeps mIsPlanEnabled in step with the view model and restyles the button to match.
        mViewModel.onDataPlanLimitEnabled().observe(getViewLifecycleOwner(), isEnabled -> {
            mIsPlanEnabled = isEnabled;
            if (isEnabled != null && isEnabled) {
                mFocusableView.requestFocus();  // Stops the edittext from gaining focus
                mEtDataLimit.clearFocus();
                mEtAdditionalDataUsed.clearFocus();
                mEtDataWarningLimit.clearFocus();
                mEtCycleDuration.clearFocus();
                // The enabled branch leaves the label as it is, for example the update text set by
                // setUpdatePlanUIIfNeeded, and only changes the background.
                mBtnSetupDataPlan.setBackgroundResource(R.color.disabled);
            } else {
                // Restores the initial set-plan look when the value is false or null.
                mBtnSetupDataPlan.setText(R.string.set_data_plan);
                mBtnSetupDataPlan.setBackgroundResource(R.color.greenAccent);
                mBtnSetupDataPlan.setTextColor(
                        ContextCompat.getColor(this.getBaseActivity(), R.color.text_white_primary));
            }
        });
    }

    private void setupDataLimit() {
        // Both this spinner and the additional-data spinner take their entries from
        // getDataTypeOptions, but this one uses the larger item layout.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this.getBaseActivity(), R.layout.data_plan_big_spinner_item,
                        android.R.id.text1, mViewModel.getDataTypeOptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpDataLimitType.setAdapter(adapter);
        mSpDataLimitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner reports its first selection through onItemSelected without any user
            // action. This flag lets that first report reach the view model without marking the
            // plan as changed.
            boolean firstSelected = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                    int position, long id) {
                // Every selection, including the first, is sent to the view model; only later ones
                // count as user edits.
                mViewModel.onDataTypeSelectionChanged(position);
                if (!firstSelected) {
                    firstSelected = true;
                } else {
                    setUpdatePlanUIIfNeeded();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mEtDataLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field becomes 0.0. That setText runs this watcher again with
                // non-empty text, so the recursion stops after one extra pass and
                // setUpdatePlanUIIfNeeded runs once per pass.
                if (editable.toString().isEmpty()) {
                    mEtDataLimit.setText("0.0");
                }
                setUpdatePlanUIIfNeeded();
            }
        });
        // The watcher is attached before this setText, so loading the stored limit already runs
        // afterTextChanged. That only changes the button if mIsPlanEnabled is already true.
        mEtDataLimit.setText(mViewModel.getLimitText());
        mSpDataLimitType.setSelection(mViewModel.getDataTypeSelection());
    }

    private void setupPlanType() {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this.getBaseActivity(), R.layout.data_plan_spinner_item,
                        android.R.id.text1, mViewModel.getPlanTypeOptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpPlanType.setAdapter(adapter);
        mSpPlanType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelected = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Same first-report rule as the data-limit spinner.
                mViewModel.onPlanTypeSelectionChanged(i);
                if (!firstSelected) {
                    firstSelected = true;
                } else {
                    setUpdatePlanUIIfNeeded();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mSpPlanType.setSelection(mViewModel.getPlanTypeSelection());
    }

    private void setupBillingCycle() {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this.getBaseActivity(), R.layout.data_plan_spinner_item,
                        android.R.id.text1, mViewModel.getBillingCycleOptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBillingCycle.setAdapter(adapter);
        mSpBillingCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstSelected = false;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                mViewModel.onBillingCycleSelectionChanged(i);
                if (!firstSelected) {
                    firstSelected = true;
                } else {
                    setUpdatePlanUIIfNeeded();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mSpBillingCycle.setSelection(mViewModel.getBillingCycleSelection());
        // The billing-cycle group is shown only while the flag is true; false or null sets it
        // GONE, so it takes no layout space.
        mViewModel.onBillingCycleUIEnabled().observe(getViewLifecycleOwner(), isEnabled -> {
            if ((isEnabled != null) && isEnabled) {
                mGroupBillingCycle.setVisibility(View.VISIBLE);
            } else {
                mGroupBillingCycle.setVisibility(View.GONE);
            }
        });
    }

    private void setupCustomPlanSettings() {
        // Unlike the data-limit field, this text is set before its watcher is added, so loading
        // the stored duration does not call setUpdatePlanUIIfNeeded. An emptied duration has no
        // 0.0 fallback.
        mEtCycleDuration.setText(mViewModel.getCycleDurationText());
        mEtCycleDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setUpdatePlanUIIfNeeded();
            }
        });
        // The end-date group and the custom-settings group each follow their own flag from the
        // view model; null counts as hidden.
        mViewModel.onEndDateUIEnabled().observe(getViewLifecycleOwner(), isEnabled -> {
            if ((isEnabled != null) && isEnabled) {
                mGroupEndDate.setVisibility(View.VISIBLE);
            } else {
                mGroupEndDate.setVisibility(View.GONE);
            }
        });
        mViewModel.onCustomSettingsUIEnabled().observe(getViewLifecycleOwner(), isEnabled -> {
            if ((isEnabled != null) && isEnabled) {
                mGroupCustomSettings.setVisibility(View.VISIBLE);
            } else {
                mGroupCustomSettings.setVisibility(View.GONE);
            }
        });
    }

    private void setupDataWarning() {
        // The unit beside the warning limit comes from view-model LiveData, not from a spinner in
        // this section.
        mViewModel.getWarningDataTypeLabel().observe(getViewLifecycleOwner(), s -> mTvDataWarningDataType.setText(s));
        // Set before the watcher is attached, so the stored value does not mark the plan as
        // changed; after that, an emptied field falls back to 0.0 as the data limit does.
        mEtDataWarningLimit.setText(mViewModel.getWarningLimitText());
        mEtDataWarningLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    mEtDataWarningLimit.setText("0.0");
                }
                setUpdatePlanUIIfNeeded();
            }
        });
        // Marks the plan as changed (if it is enabled) before handing the warning limit to the
        // view model.
        mBtnEnableWarning.setOnClickListener(view -> {
            setUpdatePlanUIIfNeeded();
            mViewModel.onEnableDataWarningClicked(
                    mEtDataWarningLimit.getText().toString());
        });
        // The checkbox and label only mirror the view model's state; this code sets the checkbox
        // and never reads it.
        mViewModel.onDataWarningEnabled().observe(getViewLifecycleOwner(), isEnabled -> {
            if (isEnabled != null && isEnabled) {
                mCbDataWarning.setChecked(true);
                mTvEnableWarning.setText(R.string.enabled);
            } else {
                mCbDataWarning.setChecked(false);
                mTvEnableWarning.setText(R.string.enable_warning);
            }
        });
    }

    private void setupAdditionalData() {
        // When this is false, no adapter or listeners are attached, so the additional-data field
        // keeps its layout text, which the setup button still reads on every press.
        if (mViewModel.shouldShowAdditionalData()) {
            mGroupOptionalData.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this.getBaseActivity(), R.layout.data_plan_spinner_item,
                            android.R.id.text1, mViewModel.getDataTypeOptions());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpAdditionalDataType.setAdapter(adapter);
            mSpAdditionalDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                boolean firstSelected = false;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                    mViewModel.onAdditionalDataTypeSelectionChange(i);
                    if (!firstSelected) {
                        firstSelected = true;
                    } else {
                        setUpdatePlanUIIfNeeded();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            mEtAdditionalDataUsed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().isEmpty()) {
                        mEtAdditionalDataUsed.setText("0.0");
                    }
                    setUpdatePlanUIIfNeeded();
                }
            });
            // Set after the watcher, as in setupDataLimit, so loading it runs afterTextChanged
            // once.
            mEtAdditionalDataUsed.setText(mViewModel.getAdditionalDataLabel());
            mSpAdditionalDataType.setSelection(mViewModel.getAdditionalDataSelection());
        } else {
            mGroupOptionalData.setVisibility(View.GONE);
        }
    }

    private void setupDates() {
        // Both date labels are only displayed from view-model LiveData; this fragment does no date
        // formatting for them.
        mViewModel.getPlanStartDateLabel().observe(getViewLifecycleOwner(),
                s -> mTvStartDateTxt.setText(s));
        mViewModel.getPlanEndDateLabel().observe(getViewLifecycleOwner(),
                s -> mTvEndDateTxt.setText(s));
    }

    @Override
    public void onClick(View view) {
        // Both views of each date share one branch, and the flag is set before the dialog is shown
        // because the picker limits read it.
        switch (view.getId()) {
            case R.id.tv_startDateTxt:
            case R.id.iv_startDateImage:
                mChoosingStartDate = true;
                showDatePickerDialog();
                break;
            case R.id.tv_endDateTxt:
            case R.id.iv_endDateImage:
                mChoosingStartDate = false;
                showDatePickerDialog();
                break;
        }
    }

    private void showDatePickerDialog() {
        // The dialog always opens on today's date, not on the date currently stored.
        DateTime today = DateTime.now();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run 0 to 11 and Joda months run 1 to 12, so a March pick
                // arrives as 2 and becomes 3. The time is set to midnight in the default zone.
                DateTime dateChosen = new DateTime(year, month + 1, dayOfMonth, 0, 0);
                // mChoosingStartDate is read when the date is set, so it reflects the onClick that
                // opened this dialog.
                mViewModel.onDateChosen(dateChosen, mChoosingStartDate);
                setUpdatePlanUIIfNeeded();
            }
        };
        // The month argument subtracts 1, the reverse of the conversion in onDateSet.
        DatePickerDialog dpd =
                new DatePickerDialog(getBaseActivity(), dateListener,
                        today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        // The allowed range depends on which date is being chosen; setMinDate and setMaxDate take
        // epoch milliseconds.
        dpd.getDatePicker().setMinDate(mViewModel.getAllowedMinDate(mChoosingStartDate));
        dpd.getDatePicker().setMaxDate(mViewModel.getAllowedMaxDate(mChoosingStartDate));
        dpd.show();
    }

    private void setUpdatePlanUIIfNeeded() {
        // Does nothing unless the plan is enabled (null counts as not enabled). Otherwise it sets
        // mShouldUpdate and gives the button the update label and active colours; only a button
        // press clears the flag.
        if (mIsPlanEnabled != null && mIsPlanEnabled) {
            mShouldUpdate = true;
            mBtnSetupDataPlan.setText(R.string.update_data_plan);
            mBtnSetupDataPlan.setBackgroundResource(R.color.greenAccent);
            mBtnSetupDataPlan.setTextColor(
                    ContextCompat.getColor(this.getBaseActivity(), R.color.text_white_primary));
        }
    }

    /**
     * Takes no parameters and attaches no arguments bundle.
     */
    public static Fragment newInstance() {
        return new DataPlanFragment();
    }

}
