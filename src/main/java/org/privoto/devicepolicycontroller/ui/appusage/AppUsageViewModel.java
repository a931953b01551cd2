/*
 * Loads per-app usage statistics for one calendar month at a time and exposes the list, a month
 * label, a total-usage label and a loading flag as LiveData. The constructor injects dependencies,
 * sets the window to the current month and starts a load, and the previous and next handlers shift
 * the window by a month and reload. Each load creates a fresh source and swaps it into the
 * mediator, so a result posted by an older background task is no longer forwarded once a newer
 * load has started. The background task sorts the list by descending duration before posting it,
 * and the mediator callback then clears the loading flag and builds the total label.
 */
package org.privoto.devicepolicycontroller.ui.appusage;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.privoto.devicepolicycontroller.service.appusage.AppTimeUsageProvider;
import org.privoto.devicepolicycontroller.ui.base.BaseViewModel;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppUsageViewModel extends BaseViewModel {

    /**
     * Prints the full month name and the four-digit year in US English, whatever the device
     * locale.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat
            .forPattern("MMMM yyyy")
            .withLocale(Locale.US);

    @Inject
    AppTimeUsageProvider mAppUsageProvider;
    @Inject
    ExecutorService executorService;
    @Inject
    TimeFormat timeFormat;

    private MutableLiveData<Boolean> mIsLoadingData = new MutableLiveData<>();
    /**
     * Window bounds in epoch milliseconds. The background task reads them when it runs, not when
     * it is queued.
     */
    private long mCurrentStartInterval;
    private long mCurrentEndInterval;
    private MutableLiveData<String> mDateLabel = new MutableLiveData<>();
    private MediatorLiveData<List<AppTimeUsage>> mData = new MediatorLiveData<>();
    private MutableLiveData<List<AppTimeUsage>> mLastDataSource = new MutableLiveData<>();
    private MutableLiveData<String> mTotalUsage = new MutableLiveData<>();

    public AppUsageViewModel(@NonNull Application application) {
        super(application);

        // Must come before collectData, which uses the injected executor, provider and formatter.
        App.getAppComponent(application).inject(this);

        setDefaultInterval();
        collectData();
    }

    private void setDefaultInterval() {
        // Start is the first day of the month at midnight plus 1 ms.
        mCurrentStartInterval = DateTime.now()
                .dayOfMonth()
                .withMinimumValue()
                .withTimeAtStartOfDay()
                .plus(1)
                .getMillis();

        // End is the last day of the month at hour 23, minute 59, keeping the current second and
        // millisecond.
        mCurrentEndInterval = DateTime.now()
                .dayOfMonth()
                .withMaximumValue()
                .hourOfDay()
                .withMaximumValue()
                .withMinuteOfHour(59)
                .getMillis();

        updateIntervalLabel();
    }

    private void updateIntervalLabel() {
        // The label shows only month and year, so it names the month that contains the start.
        mDateLabel.setValue(DATE_FORMAT.print(new DateTime(mCurrentStartInterval + 1)));
    }

    private void collectData() {
        MutableLiveData<List<AppTimeUsage>> dataSource = prepareNewDataSource();
        getNewData(dataSource);
    }

    private MutableLiveData<List<AppTimeUsage>> prepareNewDataSource() {

        // On the first call the initial field value was never added, and removeSource ignores an
        // unknown source.
        if (mLastDataSource != null)
            mData.removeSource(mLastDataSource);

        MutableLiveData<List<AppTimeUsage>> newDataSource = new MutableLiveData<>();
        mLastDataSource = newDataSource;

        // The mediator runs setNewData on the main thread, which is why setValue is allowed there.
        mData.addSource(mLastDataSource, this::setNewData);

        return newDataSource;
    }

    private void setNewData(List<AppTimeUsage> data) {
        mIsLoadingData.setValue(false);

        // The total is posted while the list is set directly, so observers may see the new list
        // before its total.
        mTotalUsage.postValue(buildTotalLabel(data));
        mData.setValue(data);
    }

    private void getNewData(MutableLiveData<List<AppTimeUsage>> dataSource) {
        mIsLoadingData.setValue(true);

        executorService.runTask(() -> {
            List<AppTimeUsage> data = mAppUsageProvider.getStatsForInterval(mCurrentStartInterval,
                    mCurrentEndInterval);

            sortListByTotalDuration(data);
            dataSource.postValue(data);
        });
    }

    /**
     * In-place insertion sort, largest usage first; the strict comparison keeps ties in their
     * original order. Example: durations [5, 9, 9] become [9, 5, 9] after i=1 and [9, 9, 5] after
     * i=2.
     */
    private void sortListByTotalDuration(List<AppTimeUsage> listToSort) {
        int n = listToSort.size();
        for (int i = 1; i < n; ++i) {
            AppTimeUsage key = listToSort.get(i);
            int j = i - 1;

            while (j >= 0 && listToSort.get(j).getUsageDuration() < key.getUsageDuration()) {
                listToSort.set(j + 1, listToSort.get(j));
                j = j - 1;
            }
            listToSort.set(j + 1, key);
        }
    }

    /**
     * Durations are summed as seconds; an empty list gives 0, which falls into the seconds-only
     * format.
     */
    private String buildTotalLabel(List<AppTimeUsage> data) {
        long totalSecondSum = 0L;
        for (AppTimeUsage usage : data)
            totalSecondSum += usage.getUsageDuration();

        return timeFormat.getShortFormattedTimeUsage(totalSecondSum);
    }

    /**
     * There is no lower bound, so the user can step back any number of months.
     */
    void onPreviousIntervalBtnClicked() {
        mIsLoadingData.setValue(true);
        // Moving the start back keeps its time of day, including the extra millisecond.
        mCurrentStartInterval = new DateTime(mCurrentStartInterval).minusMonths(1).getMillis();
        mCurrentEndInterval = new DateTime(mCurrentStartInterval)
                .dayOfMonth()
                .withMaximumValue()
                .hourOfDay()
                .withMaximumValue()
                .withMinuteOfHour(59)
                .getMillis();

        updateIntervalLabel();
        collectData();
    }

    /**
     * Forward steps stop at the current month: the move is refused when the new start would fall
     * after midnight of this month's last day.
     */
    void onNextIntervalBtnClicked() {
        DateTime nextIntervalStart = new DateTime(mCurrentStartInterval).plusMonths(1)
                .withTimeAtStartOfDay();

        if (nextIntervalStart.isAfter(DateTime.now()
                .dayOfMonth()
                .withMaximumValue()
                .withTimeAtStartOfDay()))
            return;

        mIsLoadingData.setValue(true);

        mCurrentStartInterval = nextIntervalStart.getMillis();
        // Unlike the other two end calculations, this one also subtracts 1 ms.
        mCurrentEndInterval = new DateTime(mCurrentStartInterval)
                .dayOfMonth()
                .withMaximumValue()
                .hourOfDay()
                .withMaximumValue()
                .withMinuteOfHour(59)
                .minusMillis(1)
                .getMillis();

        updateIntervalLabel();
        collectData();
    }

    LiveData<Boolean> getIsLoadingData() {
        return mIsLoadingData;
    }

    LiveData<String> getCurrentDateLabel() {
        return mDateLabel;
    }

    /**
     * Returns the mediator, which forwards only the most recently attached source.
     */
    LiveData<List<AppTimeUsage>> getAppUsageList() {
        return mData;
    }

    LiveData<String> getTotalUsageLabel() {
        return mTotalUsage;
    }
}
