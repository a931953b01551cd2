/*
 * Stand-in for the class of the same name in Google's Android Device Policy support library
 * (dpcsupport), which no registry serves. Only the members that the project's files use.
 */
package com.google.android.apps.work.dpcsupport;

/**
 * Result of AndroidForWorkAccountSupport.ensureWorkingEnvironment.
 */
public abstract class WorkingEnvironmentCallback {

    public abstract void onSuccess();

    public abstract void onFailure(Error error);

    /**
     * Progress of a Google Play package update, from 0 to 1.
     */
    public void onProgressChange(float progress) {
    }

    public enum Error {
        PLAY_SERVICES_UPDATE_TIMEOUT,
        PLAY_SERVICES_UPDATE_CONNECTION_FAILED,
        PLAY_SERVICES_UPDATE_FAILED_TO_START,
        PLAY_SERVICES_UPDATE_REMOTE_FAILURE,
        PLAY_SERVICES_SESSION_NOT_FOUND,
        PLAY_SERVICES_PACKAGE_UPDATE_FAILED
    }
}
