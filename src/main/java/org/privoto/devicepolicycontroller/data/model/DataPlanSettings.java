/*
 * Integer constants for plan type, billing cycle and data unit. Each group is paired with a
 * source-retained IntDef annotation, so lint can check that annotated ints take only the listed
 * values.
 */
package org.privoto.devicepolicycontroller.data.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class DataPlanSettings {
    /**
     * The plan-type and billing-cycle groups both use 0 and 1, so at runtime only the annotations
     * tell these groups apart.
     */
    public static final int TYPE_PRE_PAID = 1;
    public static final int TYPE_RECURRING = 0;

    public static final int BILLING_MONTHLY = 0;
    public static final int BILLING_CUSTOM = 1;

    /**
     * The unit of the mobile data size
     */
    public static final int DATA_TYPE_MB = 0;
    public static final int DATA_TYPE_GB = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BILLING_MONTHLY, BILLING_CUSTOM})
    public @interface BillingCycle {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_PRE_PAID, TYPE_RECURRING})
    public @interface PlanType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DATA_TYPE_GB, DATA_TYPE_MB})
    public @interface DataType {
    }
}
