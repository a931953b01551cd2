/*
 * Lets code that is not an activity open system permission and settings screens. Each static
 * request method starts this activity in a new task with an event_type extra, and onCreate
 * dispatches on that extra to one request flow. Every flow ends with finish once a result, a
 * permission answer or a settings check comes back. The three settings-screen events instead
 * finish in onRestart, when the user comes back. A granted VPN request makes the injected
 * AppBlockService reload its internet block before the activity finishes.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * This class lets us launch an activity from a Service
 */
public final class DeviceAdministrationActivityComponent extends Activity {

    private static final String TAG = "DeviceAdminActivityComponent";


    private static final int REQUEST_GENERAL_PERMSSION = 10006;

    /**
     * Request code for the add-device-admin screen; its result reaches onActivityResult, which
     * only finishes.
     */
    private static final int REQUEST_ADMIN_PERMSSION = 10008;

    private static final String KEY_EVENT_TYPE = "event_type";

    /**
     * Set once from the launch intent in onCreate, then read again by onRestart and by the log
     * line in finish.
     */
    private String eventType;

    /**
     * Each EVENT_ constant is an event_type value that startActivity puts in the intent and
     * onCreate matches.
     */
    private static final String EVENT_LOCATION_AND_PHONE_REQUEST = "location_request";

    private static final String EVENT_ADMIN_REQUEST = "admin_request";

    private static final String EVENT_VPN_REQUEST = "vpn_request";

    private static final String EVENT_PACKAGE_USAGE_ACCESS = "package_usage_request";

    private static final String EVENT_DRAW_OVER_SCREEN = "draw_over_screen";

    private static final String EVENT_ACCESSIBILITY_SERVICE = "accessibility_service";

    /**
     * Request code for the location settings resolution dialog; any result for it finishes the
     * activity.
     */
    private static final int REQUEST_LOCATION_PROVIDER_SETTINGS = 10002;

    /**
     * Filled by DeviceAdministrationActivityComponent_MembersInjector when onCreate calls inject;
     * only a granted VPN request uses it.
     */
    @Inject
    AppBlockService appBlockService;

    /**
     * Used as a real startActivityForResult code and also as the code requestVPN passes when it
     * calls onActivityResult directly.
     */
    private static final int REQUEST_VPN_PERMSSION = 10004;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);


        eventType = getIntent().getStringExtra(KEY_EVENT_TYPE);
        HyperLog.d(TAG, "Received eventType: " + eventType);

        // Injection runs before the switch because requestVPN can reach onActivityResult, and so
        // appBlockService, while onCreate is still running.
        App.getAppComponent(this).inject(this);

        switch (eventType) {
            case EVENT_LOCATION_AND_PHONE_REQUEST: {
                // Permissions come first: if either is missing, only the permission dialog runs,
                // and its answer finishes the activity without checking location settings.
                if (!hasLocationAndPhoneStatePermission()) {
                    requestLocationAndPhonePerm();
                } else {
                    requestLocation();
                }
                break;
            }
            case EVENT_ADMIN_REQUEST: {
                // The admin screen result arrives in onActivityResult with code 10008, which does
                // nothing but finish.
                PrivoToDeviceAdminReceiver.requestAdmin(this, REQUEST_ADMIN_PERMSSION);
                break;
            }
            case EVENT_VPN_REQUEST: {
                requestVPN();
                break;
            }
            case EVENT_PACKAGE_USAGE_ACCESS: {
                // These three events open settings screens through DeviceAdministrationUtil and
                // get no result callback here, so onRestart is what finishes them.
                DeviceAdministrationUtil.requestPackageUsageAccess(this);
                break;
            }

            case EVENT_DRAW_OVER_SCREEN: {
                DeviceAdministrationUtil.requestDrawOverScreenPermission(this);
                break;
            }

            case EVENT_ACCESSIBILITY_SERVICE: {
                DeviceAdministrationUtil.requestAccessiblityService(this);
                break;
            }
            default: {
                // An unrecognized event type closes the activity at once.
                finish();
                break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // For these three events, if the app(CC DPC) comes into view more than once,
        // just finish the activity to help it transition back gracefully
        if (eventType.equals(EVENT_ACCESSIBILITY_SERVICE) ||
                eventType.equals(EVENT_DRAW_OVER_SCREEN) ||
                eventType.equals(EVENT_PACKAGE_USAGE_ACCESS)) {
            finish();
        }
    }

    private boolean hasLocationAndPhoneStatePermission() {
        // True only when fine location and phone state are both granted; if either is missing,
        // both are requested.
        return (DeviceAdministrationUtil.isPermissionGranted(this,
                Manifest.permission.ACCESS_FINE_LOCATION) &&
                DeviceAdministrationUtil.isPermissionGranted(this,
                        Manifest.permission.READ_PHONE_STATE));
    }

    private void requestLocationAndPhonePerm() {

        // Both permissions are asked for together, even when one of them is already granted.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // Request code 10000 is never checked, because onRequestPermissionsResult finishes for any
        // code.
        DeviceAdministrationUtil.requestPermission(this,
                permissions,
                10000);
    }

    private void requestLocation() {
        // Checks whether the device settings can serve a high-accuracy request; no location is
        // read here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Both listeners are bound to this activity, so they are removed if it stops before the
        // task completes.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The settings already meet the request, so there is nothing to ask the user.
                finish();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The dialog's outcome comes back to onActivityResult with code 10002,
                        // which finishes whichever choice the user made.
                        resolvable.startResolutionForResult(DeviceAdministrationActivityComponent.this,
                                REQUEST_LOCATION_PROVIDER_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        finish();
                    }
                } else {
                    // A failure that no dialog can resolve ends the flow without telling the user.
                    finish();
                }
            }
        });
    }

    private void requestVPN() {
        Intent prepareVPNIntent = DeviceAdministrationUtil.getPrepareVPNIntent(this);
        // A null prepare intent is treated as consent already given, so the OK path runs at once
        // and reloads the internet block.
        if (prepareVPNIntent == null) {
            onActivityResult(REQUEST_VPN_PERMSSION, RESULT_OK, null);
        } else {
            try {
                startActivityForResult(
                        prepareVPNIntent,
                        REQUEST_VPN_PERMSSION
                );
            } catch (Throwable e) {
                // If the consent screen cannot be launched, the cancel path finishes without
                // reloading the block.
                onActivityResult(REQUEST_VPN_PERMSSION, RESULT_CANCELED, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN_PERMSSION) {
            if (resultCode == RESULT_OK) {
                // Only an OK result for the VPN code reloads the internet block; every other code
                // or result just falls through to finish.
                appBlockService.reloadInternetBlock();
            }
        }

        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not read, so the outcome is not passed back to whoever started
        // this activity.
        finish();
    }

    @Override
    public void finish() {
        HyperLog.d(TAG, "finished():" + eventType);
        super.finish();
    }

    public static void requestAdminPermission(Context context) {
        startActivity(EVENT_ADMIN_REQUEST, context);
    }

    public static void requestLocationAndPhonePermission(Context context) {
        startActivity(EVENT_LOCATION_AND_PHONE_REQUEST, context);
    }

    public static void requestVPNPermission(Context context) {
        startActivity(EVENT_VPN_REQUEST, context);
    }

    public static void requestPackageDataPermission(Context context) {
        // Below Lollipop the request is skipped and no activity starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(EVENT_PACKAGE_USAGE_ACCESS, context);
        }
    }

    static void requestDrawOverScreenPermission(Context context) {
        // Below Marshmallow the request is skipped and no activity starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(EVENT_DRAW_OVER_SCREEN, context);
        }
    }

    static void requestAccessiblityService(Context context) {
        startActivity(EVENT_ACCESSIBILITY_SERVICE, context);
    }

    private static void startActivity(String eventType, Context context) {
        Intent intent = new Intent(context, DeviceAdministrationActivityComponent.class);
        intent.putExtra(KEY_EVENT_TYPE, eventType);
        // FLAG_ACTIVITY_NEW_TASK is required because the caller may be a Service or another
        // context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
