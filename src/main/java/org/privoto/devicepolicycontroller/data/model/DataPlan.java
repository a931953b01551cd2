/*
 * Mobile data plan with start and end instants, a limit and warning limit, an amount already spent
 * with its unit, and cycle settings, all read-only to callers. Instances come only from the
 * Builder or from a Parcel. build() checks the start date and derives the plan type and billing
 * cycle from which fields were set. Implementing both Parcelable and Serializable lets a plan be
 * written to a Parcel or serialized.
 */
package org.privoto.devicepolicycontroller.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.joda.time.DateTime;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue"})
public class DataPlan implements Parcelable, Serializable {

    // Dates are epoch milliseconds, and 0 means unset; build() relies on this both to reject a
    // missing start date and to recognise a recurring plan.
    private long startDate;
    private long endDate;
    // type and billingCycle are derived in build(); the Builder has no setter for either.
    private int type;
    private int dataType;
    private int dataSpentDataType;
    private int cycleDuration;
    private int billingCycle;
    private float limit;
    private float warningLimit;
    private float dataSpent;

    private DataPlan() {
    }

    // Wraps the stored milliseconds in a new DateTime in the default time zone on every call.
    public DateTime getStartDate() {
        return new DateTime(startDate);
    }

    public long getStartDateInstant() {
        return startDate;
    }

    public DateTime getEndDate() {
        return new DateTime(endDate);
    }

    public long getEndDateInstant() {
        return endDate;
    }

    public int getType() {
        return type;
    }

    public int getDataType() {
        return dataType;
    }

    public int getAdditionalDataSpentDataType() {
        return dataSpentDataType;
    }

    public int getBillingCycle() {
        return billingCycle;
    }

    public int getCycleDuration() {
        return cycleDuration;
    }

    public float getLimit() {
        return limit;
    }

    public float getWarningLimit() {
        return warningLimit;
    }

    public float getAdditionalDataSpent() {
        return dataSpent;
    }

    // Setting warningLimit to 0 or a negative value turns the warning off.
    public boolean isWarningLimitEnabled() {
        return warningLimit > 0f;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so this write order must match the Parcel
        // constructor exactly; note that billingCycle comes before cycleDuration in both.
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeInt(type);
        dest.writeInt(dataType);
        dest.writeInt(dataSpentDataType);
        dest.writeInt(billingCycle);
        dest.writeInt(cycleDuration);
        dest.writeFloat(limit);
        dest.writeFloat(warningLimit);
        dest.writeFloat(dataSpent);
    }

    protected DataPlan(Parcel in) {
        startDate = in.readLong();
        endDate = in.readLong();
        type = in.readInt();
        dataType = in.readInt();
        dataSpentDataType = in.readInt();
        billingCycle = in.readInt();
        cycleDuration = in.readInt();
        limit = in.readFloat();
        warningLimit = in.readFloat();
        dataSpent = in.readFloat();
    }

    // Used by Android to rebuild plans and arrays of plans from a Parcel.
    public static final Creator<DataPlan> CREATOR = new Creator<DataPlan>() {
        @Override
        public DataPlan createFromParcel(Parcel in) {
            return new DataPlan(in);
        }

        @Override
        public DataPlan[] newArray(int size) {
            return new DataPlan[size];
        }
    };

    public static class Builder {

        /**
         * The Builder keeps a single instance, and build() returns that same object, so setters
         * called after build() change a plan that has already been handed out.
         */
        private DataPlan dataPlan;

        public Builder() {
            dataPlan = new DataPlan();
        }

        public Builder startDate(DateTime dateTime) {
            // Truncated to local midnight of the given day.
            dataPlan.startDate = dateTime.withTimeAtStartOfDay().getMillis();
            return this;
        }

        public Builder endDate(DateTime dateTime) {
            // Only hour and minute are changed, and the input's seconds and milliseconds are kept;
            // for example, 10:15:30.500 becomes 23:59:30.500 on the same day.
            dataPlan.endDate = dateTime
                    .withHourOfDay(23)
                    .withMinuteOfHour(59)
                    .getMillis();
            return this;
        }

        public Builder dataType(int type) {
            dataPlan.dataType = type;
            return this;
        }

        public Builder cycleDuration(int cycleDuration) {
            dataPlan.cycleDuration = cycleDuration;
            return this;
        }

        public Builder limit(float dataSpentLimit) {
            dataPlan.limit = dataSpentLimit;
            return this;
        }

        public Builder warningLimit(float dataSpentLimit) {
            dataPlan.warningLimit = dataSpentLimit;
            return this;
        }

        public Builder addDataSpent(float dataSpent, int dataType) {
            // Replaces any earlier amount rather than adding to it, and records the unit that
            // amount is given in.
            dataPlan.dataSpent = dataSpent;
            dataPlan.dataSpentDataType = dataType;

            return this;
        }

        public DataPlan build() {
            // A value of 0 means startDate() was never called.
            if (dataPlan.startDate == 0)
                throw new IllegalStateException("Start date of data plan must be set.");

            // An end date marks the plan as pre-paid; without one, the plan recurs.
            if (dataPlan.endDate != 0)
                dataPlan.type = DataPlanSettings.TYPE_PRE_PAID;
            else
                dataPlan.type = DataPlanSettings.TYPE_RECURRING;

            // A cycle duration of 0 means monthly billing; any other value, negative ones
            // included, gives a custom cycle.
            if (dataPlan.cycleDuration == 0)
                dataPlan.billingCycle = DataPlanSettings.BILLING_MONTHLY;
            else
                dataPlan.billingCycle = DataPlanSettings.BILLING_CUSTOM;

            return dataPlan;
        }
    }
}
