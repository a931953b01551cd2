/*
 * Result channels for the three asynchronous EnterpriseEnroll operations. Each one reports either
 * its result or a localized error message for the caller to show.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

import org.privoto.devicepolicycontroller.data.model.EnterpriseInfo;

public interface EnterpriseEnrollCallback {

    interface EnterpriseInfoCallback {

        void onSuccess(EnterpriseInfo enterpriseInfo);

        void onError(String msg);
    }

    interface IMEIRequiredCallback {

        void onResult(boolean isImeiRequired);

        void onError(String msg);
    }

    interface EnrollCallback {

        void onSuccess(String enrollResponseToken);

        void onError(String msg);
    }
}
