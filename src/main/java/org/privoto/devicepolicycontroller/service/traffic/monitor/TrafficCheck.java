package org.privoto.devicepolicycontroller.service.traffic.monitor;

import android.content.Context;
import android.os.Build;

import org.privoto.devicepolicycontroller.data.model.DataPlan;
import org.privoto.devicepolicycontroller.data.model.DataPlanSettings;
import org.privoto.devicepolicycontroller.service.traffic.TrafficSnapshotSummary;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Will do the comparison of the data against the plan to check
 * if the user has breached a data limit for the current data plan.
 */
public class TrafficCheck {
    private static final String TAG = "TrafficCheck";

    private final Context mContext;
    private final DataUsageCallback mCallback;
    private final DataPlan mDataPlan;

    TrafficCheck(Context context, DataPlan currentDataPlan, DataUsageCallback callback) {
        mContext = context;
        mCallback = callback;
        mDataPlan = currentDataPlan;
    }

    /**
     * Writes the used amount (plan units) into statistics[0] and whole days left into
     * statistics[1]. An outdated plan reports through the callback and returns early, leaving
     * statistics untouched. Only one of the limit and warning callbacks fires per check.
     */
    void checkData(float[] statistics) {
        long[] startEndDate = calculateStartEndDateIfNotOutdated();

        if (startEndDate == null) {
            mCallback.onPlanOutdated();
            return;
        }

        TrafficSnapshotSummary statsSummary =
                new TrafficSnapshotSummary(
                        mContext,
                        startEndDate[0],
                        startEndDate[1],
                        false, true
                );

        float usedData = getCurrentUsageFloat(statsSummary);

        // Below android M the separately recorded additional usage is added on top.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            usedData += getAdditionalUsageFloat();
        }

        // The hard limit is tested first so that usage over both thresholds reports only the
        // breach, not the warning as well.
        if (usedData >= mDataPlan.getLimit()) {
            mCallback.onDataLimitBreached();
        } else if (mDataPlan.isWarningLimitEnabled() && usedData >= mDataPlan.getWarningLimit()) {
            mCallback.onDataWarningLimitBreached(usedData);
        }

        int dayLeft = getDaysLeftInCycle(startEndDate);
        setStatistics(statistics, usedData, dayLeft);
    }

    /**
     * A null array or one shorter than two is ignored; results are then simply not reported.
     */
    private void setStatistics(float[] stats, float usedData, int dayLeft) {
        if (stats == null || stats.length < 2) return;

        stats[0] = usedData;
        stats[1] = dayLeft;
    }

    /**
     * Works out the current usage period of the plan.
     *
     * @return The Long array containing the start and
     * end dates for current data usage, or null if the plan has ended
     */
    private long[] calculateStartEndDateIfNotOutdated() {
        long[] arr;
        long startDate;
        long endDate;

        // Type 0 plans repeat from the day of month of their start date, or from the month's
        // last day when the month is shorter. Other plans cover one fixed window from start date
        // to end date.
        if (mDataPlan.getType() == DataPlanSettings.TYPE_RECURRING) {
            DateTime startReferenceDate = DateTime.now()
                    .withDayOfMonth(Math.min(mDataPlan.getStartDate().getDayOfMonth(),
                            DateTime.now().dayOfMonth().getMaximumValue()))
                    .withTimeAtStartOfDay();

            // if the start day is still ahead in this month, the cycle began in the previous month
            if (startReferenceDate.isAfterNow()) {
                startReferenceDate = startReferenceDate.minusMonths(1);
            }

            // Billing cycle 0 spans one calendar month, e.g. start day 15 and now 3 March gives 15
            // Feb to 15 Mar.
            if (mDataPlan.getBillingCycle() == DataPlanSettings.BILLING_MONTHLY) {
                startDate = startReferenceDate.getMillis();
                endDate = startReferenceDate.plusMonths(1).getMillis();
            } else {
                // step forward from the plan's start by the cycle duration until past now
                startReferenceDate = mDataPlan.getStartDate().withTimeAtStartOfDay();
                while (startReferenceDate.isBefore(DateTime.now())) {
                    // getCycleDuration() must be positive; with 0 this loop never moves past now.
                    startReferenceDate = startReferenceDate.plusDays(mDataPlan.getCycleDuration());
                }

                // going one cycle back
                startReferenceDate = startReferenceDate.minusDays(mDataPlan.getCycleDuration());

                // Example: reference 10 Jan, 7-day cycle, now 25 Jan: the loop stops at 31 Jan,
                // one step back gives 24 Jan, so the window is 24 Jan to 31 Jan.
                startDate = startReferenceDate.getMillis();
                endDate = startReferenceDate.plusDays(mDataPlan.getCycleDuration()).getMillis();
            }

        } else {
            DateTime dpStart = mDataPlan.getStartDate();
            DateTime dpEnd = mDataPlan.getEndDate();

            // Only an ended plan counts as outdated; a plan that starts in the future still
            // returns its window.
            if (dpEnd.isBeforeNow())
                return null;

            startDate = dpStart.getMillis();
            endDate = dpEnd.getMillis();
        }

        arr = new long[]{startDate, endDate};
        return arr;
    }

    /**
     * Counts calendar dates only, ignoring time of day: end 15th and today 12th gives 3.
     */
    private int getDaysLeftInCycle(long[] data) {
        return Days.daysBetween(DateTime.now().toLocalDate(),
                new DateTime(data[1]).toLocalDate()).getDays();
    }

    /**
     * Sent plus received bytes, in binary units: 1,610,612,736 bytes is 1.5 GB or 1536 MB.
     */
    private float getCurrentUsageFloat(TrafficSnapshotSummary statsSummary) {
        float usedData;
        long usedBytes = statsSummary.getTotalTransferredData() + statsSummary.getTotalReceivedData();
        // data type 1 is GB, otherwise MB
        if (mDataPlan.getDataType() == DataPlanSettings.DATA_TYPE_GB) {
            usedData = usedBytes / (1024f * 1024f * 1024f);
        } else {
            usedData = usedBytes / (1024f * 1024f);
        }

        return usedData;
    }

    /**
     * Converts the extra amount into the plan's unit with a factor of 1024: 2 GB on an MB plan
     * becomes 2048, 512 MB on a GB plan becomes 0.5.
     */
    private float getAdditionalUsageFloat() {
        float usedData;
        usedData = mDataPlan.getAdditionalDataSpent();
        if (mDataPlan.getAdditionalDataSpentDataType() == DataPlanSettings.DATA_TYPE_GB) {
            if (mDataPlan.getDataType() == DataPlanSettings.DATA_TYPE_MB) {
                usedData = usedData * 1024f;
            }
        } else {
            if (mDataPlan.getDataType() == DataPlanSettings.DATA_TYPE_GB) {
                usedData = usedData / 1024f;
            }
        }
        return usedData;
    }

    interface DataUsageCallback {

        /**
         * Called when the user breaches their data limit
         * and action must be taken.
         */
        void onDataLimitBreached();

        /**
         * Called when the user is nearing their data limit
         * and can still use data.
         *
         * @param currentData The amount of data consumed so far
         */
        void onDataWarningLimitBreached(float currentData);

        /**
         * Called when the current active plan is outdated
         * and should be deleted.
         */
        void onPlanOutdated();
    }
}
