/*
 * Keeps the local user's emm ID and enrollment flag, and registers a new user, with the outcome
 * optionally reported through UserRegistrationListener.
 */
package org.privoto.devicepolicycontroller.cloud.registration;

public interface UserManager {

    void registerNewUser();

    void registerNewUser(UserRegistrationListener listener);

    String getEmmID();

    boolean isUserEnrolled();

    void setUserEnrolled(boolean enrolled);

    interface UserRegistrationListener {
        void onCompleted();

        void onFailed();
    }
}
