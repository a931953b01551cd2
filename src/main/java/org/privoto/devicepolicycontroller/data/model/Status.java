package org.privoto.devicepolicycontroller.data.model;

/**
 * Status of a resource that is being loaded.
 */
@SuppressWarnings("WeakerAccess")
public enum Status {
    /**
     * The loading process has started.
     */
    LOADING,

    /**
     * The loading process is failed.
     */
    LOADING_FAILED,

    /**
     * The loading process is completed.
     */
    LOADING_COMPLETED
}
