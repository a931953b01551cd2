package com.google.android.apps.work.dpcsupport;

import static com.google.android.apps.work.dpcsupport.PlayServicesAndStoreConstants.PLAY_SERVICES_MIN_VERSION;
import static com.google.android.apps.work.dpcsupport.PlayServicesAndStoreConstants.PLAY_STORE_MIN_VERSION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Compares installed PackageInfo.versionCode against minimums. The private getters throw
 * IllegalArgumentException when the package is absent, so check the matching isInstalled method
 * first.
 */
class PackageVersionUtils {

    private PackageManager packageManager;

    PackageVersionUtils(Context context) {
        packageManager = context.getPackageManager();
    }

    boolean isPlayStoreInstalled() {
        try {
            packageManager.getPackageInfo("com.android.vending", /* flags= */ 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    boolean isPlayServicesInstalled() {
        try {
            packageManager.getPackageInfo("com.google.android.gms", /* flags= */ 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    boolean isPlayStoreUpToDate(int minimumVersion) {
        int actualVersion = getPlayStoreInstalledVersion();
        // The caller's minimum is raised to the floor. minimumVersion 0 gives 80711100; 90000000
        // stays 90000000.
        int preferredVersion = Math.max(minimumVersion, PLAY_STORE_MIN_VERSION);

        Log.i("dpcsupport", String.format("Play Store preferred version %d, actual version %d.",
                preferredVersion, actualVersion));
        return actualVersion >= preferredVersion;
    }

    /**
     * Checks only the fixed floor and ignores any caller minimum.
     */
    boolean isPlayStoreVersionCompatible() {
        int actualVersion = getPlayStoreInstalledVersion();
        int requiredVersion = PLAY_STORE_MIN_VERSION;

        Log.i("dpcsupport", String.format("Play Store required version %d, actual version %d.",
                requiredVersion, actualVersion));
        return actualVersion >= requiredVersion;
    }

    @VisibleForTesting
    static int getRequiredPlayServicesVersion() {
        // The floor is the higher of the library constant and the version code of the Play
        // Services client library this is built against.
        return Math.max(PLAY_SERVICES_MIN_VERSION,
                GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    boolean isPlayServicesUpToDate(int minimumVersion) {
        int actualVersion = getPlayServicesInstalledVersion();
        int preferredVersion = Math.max(minimumVersion, getRequiredPlayServicesVersion());

        Log.i("dpcsupport", String.format("Play Services preferred version %d, actual version %d.",
                preferredVersion, actualVersion));
        return actualVersion >= preferredVersion;
    }

    boolean isPlayServicesVersionCompatible() {
        int actualVersion = getPlayServicesInstalledVersion();
        int requiredVersion = getRequiredPlayServicesVersion();

        Log.i("dpcsupport", String.format("Play Services required version %d, actual version %d.",
                requiredVersion, actualVersion));
        return actualVersion >= requiredVersion;
    }

    boolean isChromeUpToDate(int minimumVersion) {
        int actualVersion = getChromeInstalledVersion();
        // Chrome has no floor; the caller's minimum is used as is.
        int requiredVersion = minimumVersion;

        Log.i("dpcsupport", String.format("Chrome required version %d, actual version %d.",
                requiredVersion, actualVersion));
        return actualVersion >= requiredVersion;
    }

    private int getPlayStoreInstalledVersion() {
        try {
            return packageManager.getPackageInfo("com.android.vending", /* flags= */ 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Play Store not installed", e);
        }
    }

    private int getPlayServicesInstalledVersion() {
        try {
            return packageManager.getPackageInfo("com.google.android.gms", /* flags= */ 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Play Services not installed", e);
        }
    }

    private int getChromeInstalledVersion() {
        try {
            return packageManager.getPackageInfo("com.android.chrome", /* flags= */ 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Chrome not installed", e);
        }
    }
}
