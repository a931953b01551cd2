package com.google.android.apps.work.dpcsupport;

/**
 * Version codes are compared with PackageInfo.versionCode; the MIN values are floors in
 * PackageVersionUtils. The private constructor keeps this a holder only.
 */
public class PlayServicesAndStoreConstants {

    private PlayServicesAndStoreConstants() {
    }

    static final int PLAY_STORE_MIN_VERSION = 80711100;
    static final int PLAY_STORE_PREFERRED_VERSION = 81304400;

    static final int PLAY_SERVICES_MIN_VERSION = 11200000;
    static final String PLAY_SERVICES_MIN_VERSION_READABLE = "11.4.0";
    static final int PLAY_SERVICES_PREFERRED_VERSION = 12800000;
}
