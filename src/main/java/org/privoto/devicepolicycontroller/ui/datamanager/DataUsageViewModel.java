package org.privoto.devicepolicycontroller.ui.datamanager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.service.traffic.DataUsageManager;
import org.privoto.devicepolicycontroller.service.traffic.monitor.TrafficMonitorService;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * View model class to handle and provide logic for the Data Usage screen.
 */
public class DataUsageViewModel extends BaseViewModel {
    /**
     * Month name and year in US English whatever the device locale, so the interval label does not
     * change language with the device.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormat.forPattern("MMMM yyyy").withLocale(Locale.US);
    /**
     * Preference flag in "data_usage_ui_pref" that hides the set-data-plan button for good once it
     * is true.
     */
    private static final String KEY_IS_SHOW_ONCE = "shown_to_user";

    @Inject DataUsageManager mManager;

    private MutableLiveData<Boolean> mIsLoadingData;
    private MutableLiveData<String> mUsageIntervalLabel;
    private MutableLiveData<Boolean> mShowDataPlanButton;
    /**
     * Forwards only the result of the latest query; see retrieveApplicationDataUsage.
     */
    private MediatorLiveData<List<ApplicationTraffic>> mApplicationDataUsage;
    private MutableLiveData<String[]> mTotalUsage;
    private MutableLiveData<Boolean> mWifiDataOn;
    private MutableLiveData<Boolean> mMobileDataOn;
    /**
     * The interval is one calendar month: the start is the first instant of the month and the end
     * is its last millisecond, inclusive.
     */
    private long mCurrentStartInterval;
    private long mCurrentEndInterval;

    private boolean mWifiDataEnabled;
    private boolean mMobileDataEnabled;
    /**
     * The query currently attached to mApplicationDataUsage, kept so it can be detached before a
     * new query is attached.
     */
    private LiveData<List<ApplicationTraffic>> mLastSource;

    public DataUsageViewModel(@NonNull Application application) {
        super(application);
        // Injection must come first, because every later query goes through mManager.
        App.getAppComponent(application).inject(this);
        mIsLoadingData = new MutableLiveData<>();
        mUsageIntervalLabel = new MutableLiveData<>();
        mShowDataPlanButton = new MutableLiveData<>();
        mApplicationDataUsage = new MediatorLiveData<>();
        mTotalUsage = new MutableLiveData<>();
        mWifiDataOn = new MutableLiveData<>();
        mMobileDataOn = new MutableLiveData<>();
        // Sets the interval and its label before any query reads the bounds. Both Wi-Fi and mobile
        // data start included.
        setDefaultInterval();
        setDataType(true, true);
        updateSetDataPlanButton();
    }

    /**
     * Retrieves the live data of the total data usage for the current interval.
     *
     * @return The formatted amount and its unit label.
     */
    public LiveData<String[]> getTotalDataUsage() {
        // The total is recomputed on every call, not only when inputs change.
        updateTotalDataUsage();
        return mTotalUsage;
    }

    /**
     * Retrieves the live data list of {@link ApplicationTraffic} for the current interval.
     *
     * @return List of data usage of applications on the device.
     */
    public LiveData<List<ApplicationTraffic>> getApplicationDataUsage() {
        // Each call replaces the attached query, so the list is reloaded even if nothing changed.
        retrieveApplicationDataUsage();
        return mApplicationDataUsage;
    }

    /**
     * Handler for clicking the previous interval button. Sets the interval to the previous
     * month and triggers subsequent live data updates.
     */
    public void onPreviousIntervalBtnClicked() {
        // The loading flag is cleared only when the new list arrives, in
        // retrieveApplicationDataUsage.
        mIsLoadingData.setValue(true);
        DateTime date = new DateTime(mCurrentStartInterval)
                .minusMonths(1)
                .withTimeAtStartOfDay();
        // The start is always day 1, so going back a month stays on day 1.
        mCurrentStartInterval = date.getMillis();
        // Last millisecond of that month, which keeps the end bound inclusive.
        mCurrentEndInterval = date.plusMonths(1).minusMillis(1).getMillis();
        updateIntervalLabel();
        retrieveApplicationDataUsage();
        updateTotalDataUsage();
    }

    /**
     * Handler for clicking the next interval button. Sets the interval to the next
     * month, unless it lies in the future, and triggers subsequent live data updates.
     */
    public void onNextIntervalBtnClicked() {
        DateTime date = new DateTime(mCurrentStartInterval)
                .plusMonths(1)
                .withTimeAtStartOfDay();
        // The limit is the start of the last day of the current month. Moving forward from the
        // current month lands on the first day of the next month, which is past that limit, so the
        // view never goes beyond the current month. Nothing changes and the loading flag is not
        // set.
        if (!date.isAfter(DateTime.now()
                .dayOfMonth()
                .withMaximumValue()
                .withTimeAtStartOfDay())) {
            mIsLoadingData.setValue(true);
            mCurrentStartInterval = date.getMillis();
            mCurrentEndInterval = date.plusMonths(1).minusMillis(1).getMillis();
            updateIntervalLabel();
            retrieveApplicationDataUsage();
            updateTotalDataUsage();
        }
    }

    /**
     * Handler for clicking the Wi-Fi toggle button. Toggles whether Wi-Fi data is included,
     * and triggers subsequent live data updates.
     */
    public void onWifiToggleClicked() {
        mIsLoadingData.setValue(true);
        // Only the Wi-Fi flag flips. Both flags may end up false, and the queries still run.
        setDataType(!mWifiDataEnabled, mMobileDataEnabled);
        retrieveApplicationDataUsage();
        updateTotalDataUsage();
    }

    /**
     * Handler for clicking the mobile toggle button. Toggles whether cellular data is included,
     * and triggers subsequent live data updates.
     */
    public void onMobileToggleClicked() {
        mIsLoadingData.setValue(true);
        setDataType(mWifiDataEnabled, !mMobileDataEnabled);
        retrieveApplicationDataUsage();
        updateTotalDataUsage();
    }

    /**
     * Sets whether toggles are enabled or not and using that to update the appropriate live data.
     */
    private void setDataType(boolean wifi, boolean mobile) {
        mWifiDataEnabled = wifi;
        mMobileDataEnabled = mobile;
        mWifiDataOn.setValue(wifi);
        mMobileDataOn.setValue(mobile);
    }

    /**
     * Updates the total data usage according to user's interaction.
     */
    private void updateTotalDataUsage() {
        // Index 0 holds the amount text and index 1 holds the unit label.
        String[] dataUsage = new String[2];
        long totalDataUsageBytes =
                mManager.getTotalDataUsage(getApplication(), mCurrentStartInterval,
                        mCurrentEndInterval, mWifiDataEnabled, mMobileDataEnabled);
        double totalBytes = totalDataUsageBytes;
        // Below 1024 KiB the amount shows in whole KB, truncated. For example, 500,000 bytes gives
        // "488" KB.
        if (totalBytes / 1024 < 1024) {
            dataUsage[0] = String.format(Locale.US, "%d", totalDataUsageBytes / 1024);
            dataUsage[1] = getString(R.string.KB);
        } else if (totalBytes / (1024 * 1024) < 1024) {
            // Whole MB, rounded. For example, 1,500,000 bytes gives about 1.43 MiB, shown as "1"
            // MB.
            dataUsage[0] = String.format(Locale.US, "%.0f", (float)totalDataUsageBytes
                    / (1024 * 1024));
            dataUsage[1] = getString(R.string.MB);
        } else {
            // GB with two decimals. For example, 3,221,225,472 bytes gives "3.00" GB.
            dataUsage[0] = String.format(Locale.US, "%.2f", (float)totalDataUsageBytes
                    / (1024 * 1024 * 1024));
            dataUsage[1] = getString(R.string.GB);
        }

        mTotalUsage.setValue(dataUsage);
    }

    /**
     * Updates the list of applications' data usage.
     */
    private void retrieveApplicationDataUsage() {
        // Detaching the previous query stops a slower, older result from overwriting the newer
        // one.
        if (mLastSource != null) {
            mApplicationDataUsage.removeSource(mLastSource);
        }

        mLastSource = mManager.getDataUsageList(getApplication(), mCurrentStartInterval,
                mCurrentEndInterval, mWifiDataEnabled, mMobileDataEnabled);
        // Only the first value from each query is taken, because the source is detached right
        // after it.
        mApplicationDataUsage.addSource(mLastSource, list -> {
            mIsLoadingData.setValue(false);
            mApplicationDataUsage.setValue(list);
            mApplicationDataUsage.removeSource(mLastSource);
        });
    }

    /**
     * Sets the default time interval to the current month.
     */
    private void setDefaultInterval() {
        // First day of the current month at midnight in the default time zone.
        DateTime date = new DateTime()
                .dayOfMonth()
                .withMinimumValue()
                .withTimeAtStartOfDay();
        mCurrentStartInterval = date.getMillis();
        mCurrentEndInterval = date.plusMonths(1).minusMillis(1).getMillis();
        updateIntervalLabel();
    }

    /**
     * Sets the label to be shown in the interval selection box.
     */
    private void updateIntervalLabel() {
        // The label is taken from the interval start, so it names the month being shown.
        DateTime date = new DateTime(mCurrentStartInterval + 1);
        mUsageIntervalLabel.setValue(DATE_FORMAT.print(date));
    }

    /**
     * Shows the "Set data plan" button if {@link TrafficMonitorService} hasn't a data plan set
     * and the button hasn't been marked as shown.
     */
    private void updateSetDataPlanButton() {
        SharedPreferences pref =
                getApplication().getSharedPreferences(
                        "data_usage_ui_pref", Context.MODE_PRIVATE);
        // With a data plan set, the flag is saved as true, so the button stays hidden even if the
        // plan is removed later.
        if (TrafficMonitorService.isDataPlanEnabled(getApplication())) {
            pref.edit().putBoolean(KEY_IS_SHOW_ONCE, true).apply();
            mShowDataPlanButton.setValue(false);
        } else {
            // The flag is never set to true in this branch. Without a plan the button shows until
            // the plan is set.
            boolean hasShownBtnOnce = pref.getBoolean(KEY_IS_SHOW_ONCE, false);
            if (hasShownBtnOnce) {
                mShowDataPlanButton.setValue(false);
            } else {
                mShowDataPlanButton.setValue(true);
            }
        }
    }

    /**
     * Retrieves the live data of a label shown in the application's interval selection button.
     */
    public LiveData<String> getUsageIntervalLabel() {
        return mUsageIntervalLabel;
    }

    /**
     * Retrieves the live data of the loading indicator of the application data usage list.
     */
    public LiveData<Boolean> getIsLoadingNewData() {
        return mIsLoadingData;
    }

    /**
     * Retrieves the live data of the Wi-Fi toggle which will be true if it's enabled.
     */
    public LiveData<Boolean> getWifiDataOn() {
        return mWifiDataOn;
    }

    /**
     * Retrieves the live data of the mobile toggle which will be true if it's enabled.
     */
    public LiveData<Boolean> getMobileDataOn() {
        return mMobileDataOn;
    }

    /**
     * Retrieves the live data of the boolean for whether the button to set a data plan
     * should be shown. It is shown while no data plan is set and the button hasn't been
     * marked as shown.
     */
    public LiveData<Boolean> getShowSetDataPlanButton() {
        return mShowDataPlanButton;
    }
}
