/*
 * Unchecked exception that carries a localized validation message;
 * EnterpriseEnroll.enrollToEnterprise catches it and passes getMessage() to the enroll callback's
 * onError.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

public class InvalidEnterpriseInfo extends RuntimeException {

    public InvalidEnterpriseInfo() {
    }

    public InvalidEnterpriseInfo(String errorMessage) {
        super(errorMessage);
    }

    public InvalidEnterpriseInfo(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

    public InvalidEnterpriseInfo(Throwable cause) {
        super(cause);
    }

    public InvalidEnterpriseInfo(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
