/*
 * Blocks network access for chosen apps by establishing a VPN whose allowed-application list holds
 * only the apps that the block service currently reports as blocked, with default IPv4 and IPv6
 * routes into the tunnel. Rule apps that are not blocked yet go to RestrictedAppMonitor instead.
 * The static start, reload and stop helpers send a Command extra to onStartCommand, which closes
 * any current tunnel and builds a new one, or shuts the service down. Connectivity and idle-mode
 * receivers trigger reloads and pause or resume monitoring. Revocations schedule bounded retries,
 * and static flags carry the allowed and running state between the helpers and the instance.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministrationActivityComponent;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.privoto.devicepolicycontroller.ui.setup.SetupActivity;
import org.privoto.devicepolicycontroller.util.NetworkUtil;

public class VPNService extends VpnService {
    private static final int DEFAULT_RETRY_COUNT = 10;
    /**
     * Intent extra key whose value is a Command enum, read back with getSerializableExtra.
     */
    private static final String EXTRA_COMMAND = "Command";
    private static final String TAG = VPNService.class.getSimpleName();

    @Inject
    DeviceAdministration mDeviceAdmin;
    @Inject
    AppBlockService mAppBlockService;

    /**
     * Static copy of the device setting that starts as true. Only onStartCommand refreshes it, so
     * checkServiceAllowed sees the value from the last start command handled in this process.
     */
    static boolean isVPNServiceAllowed = true;
    /**
     * True only after establish returned a descriptor. vpnStop and onDestroy clear it, and stop()
     * sends nothing while it is false.
     */
    private static boolean sIsRunning;
    /**
     * Counts revocations. reload() sets it back to 0, except the reload a revocation schedules.
     */
    private static int mRetryCount;

    private RestrictedAppMonitor mRestrictedAppMonitor;
    private PowerManager mPm;
    /**
     * Current tunnel descriptor, or null when there is none. After each close it is either
     * replaced or set to null.
     */
    private ParcelFileDescriptor vpn = null;
    private boolean mReceiversRegistered;

    /**
     * Stops app monitoring while the device is in idle mode and resumes it when the device leaves
     * idle mode.
     */
    private BroadcastReceiver mDeviceWakeupReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            // isDeviceIdleMode needs API 23. registerReceivers registers this receiver only on
            // that level, and onCreate sets mPm before registering.
            if (mPm.isDeviceIdleMode()) {
                mRestrictedAppMonitor.stopMonitorApps();
            } else {
                mRestrictedAppMonitor.monitorApps();
            }
        }
    };

    private BroadcastReceiver mNetworkChangedReceiver = new BroadcastReceiver() {
        // Starts at -1, so the first broadcast reporting any other connection type reloads. After
        // that, only a change of type reloads.
        int lastConnectionType = -1;

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (lastConnectionType != NetworkUtil.getActiveInternetConnection(context)) {
                lastConnectionType = NetworkUtil.getActiveInternetConnection(context);
                // reload resets the revocation count to 0 and restarts the tunnel through a
                // foreground-service start.
                reload(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first, because the monitor built below and onStartCommand both use
        // the injected fields.
        App.getAppComponent(this).inject(this);
        Log.i(TAG, "Create");
        // The channel must exist before any notification is posted on it. The next call clears a
        // blocked notification (id 4) left over from an earlier revocation.
        createNotificationChannel();
        removeServiceBlockedNotification();
        issuePersistentNotificationIfNeeded();
        mPm = (PowerManager)getSystemService(POWER_SERVICE);
        mRestrictedAppMonitor = new RestrictedAppMonitor(this, mAppBlockService);
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an intent without the extra is treated as start.
        Command command = Command.start;
        if (intent != null && intent.hasExtra(EXTRA_COMMAND)) {
            command = (Command)intent.getSerializableExtra(EXTRA_COMMAND);
        }
        Log.i(TAG, "Start intent=" + intent + " command=" + command +
                " vpn=" + (vpn != null));

        isVPNServiceAllowed =
                mDeviceAdmin.getDeviceSettings().isVpnServiceAllowed();

        // When the device setting forbids the VPN, any command becomes stop, so the tunnel is
        // closed and the service ends.
        if (!isVPNServiceAllowed) {
            command = Command.stop;
        }

        // start and reload share this path: the old descriptor is closed before the new one is
        // built. vpnStart may return null, and then it has already called stopSelf.
        switch (command) {
            case start:
            case reload:
                // Stop current VPN instance
                if (vpn != null) {
                    vpnStop(vpn);
                }

                // Try to start new VPN instance
                vpn = vpnStart();
        }

        // stop is handled only here, after the first switch, which leaves it untouched.
        switch (command) {
            case stop:
                if (vpn != null) {
                    vpnStop(vpn);
                    vpn = null;
                }
                stopSelf();
                break;
            default:
                break;
        }

        // If we get killed, after returning from here, restart
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroy");
        // Clearing the flag first makes stop() a no-op once the service is being destroyed.
        sIsRunning = false;
        if (vpn != null) {
            vpnStop(vpn);
            vpn = null;
        }
        mRestrictedAppMonitor.stopMonitorApps();
        unregisterReceivers();
        // Removes the persistent notification (id 5) that was posted with startForeground.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        Log.i(TAG, "Revoke");
        // This high-priority notification stays until the next onCreate cancels id 4.
        issueServiceBlockedNotification();
        if (vpn != null) {
            vpnStop(vpn);
            vpn = null;
        }
        // Each revocation schedules a reload 2000 ms later on the main thread, for as long as the
        // count is at most DEFAULT_RETRY_COUNT (10). That reload keeps the count.
        mRetryCount++;
        if (mRetryCount <= DEFAULT_RETRY_COUNT) {
            final int retryCount = mRetryCount;
            new Handler(Looper.getMainLooper()).postDelayed( () -> {
                reload(this);
                mRetryCount = retryCount;
            }, 2000);
        }
        super.onRevoke();
    }

    private ParcelFileDescriptor vpnStart() {
        Log.i(TAG, "Starting");

        // Build VPN service
        Builder builder = new Builder();
        // The session name is the app name from resources.
        builder.setSession(getString(R.string.app_name));

        // One host address per family, plus a default route for each family, sends all IPv4 and
        // IPv6 traffic of the allowed apps into the tunnel.
        builder.addAddress("10.1.10.1", 32);
        builder.addRoute("0.0.0.0", 0);

        builder.addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128);
        builder.addRoute("0:0:0:0:0:0:0:0", 0);


        // Per-app allowed lists need API 21. Below that the service stops itself and returns no
        // tunnel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ApplicationRule> rules = AppBlockSettings.getRules(this);
            List<ApplicationRule> applicationsToMonitor = new ArrayList<>(rules.size());
            for (ApplicationRule rule : rules) {
                // The app that is temporarily unlocked is neither tunnelled nor monitored.
                if (AppBlockSettings.tempUnlockedApp.equals(rule.getPackageName())) {
                    continue;
                }
                // Blocked apps are routed into the tunnel. A package that is not installed is
                // logged and skipped, and the loop goes on.
                if (mAppBlockService.isAppBlocked(rule.getPackageName())) {
                    try {
                        builder.addAllowedApplication(rule.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else {
                    applicationsToMonitor.add(rule);
                }
            }
            // The monitor is called only when at least one rule app is still unblocked.
            if (applicationsToMonitor.size() > 0) {
                mRestrictedAppMonitor.monitorApps(applicationsToMonitor);
            }

            try {
                builder.addAllowedApplication(null);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            stopSelf();
            return null;
        }

        // Configure
        builder.setConfigureIntent(PendingIntent.getActivity(
                this, 0,
                new Intent(this, HomeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT));

        // Start VPN service
        try {
            // establish returns null when the app is not prepared for VPN use. In that case, or on
            // any thrown error, the service stops and the result is null.
            ParcelFileDescriptor vpn = builder.establish();
            sIsRunning = vpn != null;
            if (vpn == null) {
                stopSelf();
            }
            return vpn;
        } catch (Throwable ex) {
            Log.e(TAG, ex.toString() + "\n" + Log.getStackTraceString(ex));
            stopSelf();
            return null;
        }
    }

    private void vpnStop(ParcelFileDescriptor vpn) {
        Log.i(TAG, "Stopping");
        try {
            // The finally block clears the running flag and reports the configuration as missing
            // even when close fails.
            vpn.close();
        } catch (IOException ex) {
            Log.e(TAG, ex.toString() + "\n" + Log.getStackTraceString(ex));
        } finally {
            sIsRunning = false;
            mDeviceAdmin.reportMissingConfiguration();
        }
    }

    private void issuePersistentNotificationIfNeeded() {
        // On API 26 and later, posting notification id 5 with startForeground lets the
        // startForegroundService calls in the static helpers go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent piLaunchMain = PendingIntent.getActivity(this, 0,
                    SetupActivity.createIntentWithNavigationExtra(this, null),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification =
                    new NotificationCompat.Builder(this, "vpn_channel_silent")
                            .setContentTitle(getString(R.string.app_blocking_enabled))
                            .setSmallIcon(R.drawable.ic_logo_notif)
                            .setContentIntent(piLaunchMain)
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                            .setAutoCancel(false)
                            .setOnlyAlertOnce(true)
                            .build();
            startForeground(5, notification);
        }
    }

    private void issueServiceBlockedNotification() {
        PendingIntent piLaunchMain = PendingIntent.getActivity(this, 0,
                new Intent(this, SetupActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification =
                new NotificationCompat.Builder(this, "vpn_channel_silent")
                        .setContentText(getString(R.string.app_blocking_dissabled))
                        .setColor(Color.RED)
                        .setSmallIcon(R.drawable.ic_logo_notif)
                        .setContentIntent(piLaunchMain)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(false)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(
                                getString(R.string.app_blocking_dissabled)))
                        .setContentTitle(getString(R.string.service_err))
                        .build();
        NotificationManager manager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Id 4 is the same id that removeServiceBlockedNotification cancels.
            manager.notify(4, notification);
        }
    }

    private void removeServiceBlockedNotification() {
        NotificationManager manager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(4);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            // Both notifications in this class use this low-importance channel, and setSound(null,
            // null) keeps it silent.
            CharSequence name = "Internet firewall silent";
            String description = "Internet firewall channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel =
                    new NotificationChannel("vpn_channel_silent", name,
                            importance);
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    private void registerReceivers() {
        // Connectivity changes drive reloads. Idle-mode changes exist only from API 23, which
        // matches the check in unregisterReceivers.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangedReceiver, intentFilter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mDeviceWakeupReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        }
        mReceiversRegistered = true;
    }

    private void unregisterReceivers() {
        // The flag keeps unregisterReceiver from being called for receivers that were never
        // registered.
        if (mReceiversRegistered) {
            unregisterReceiver(mNetworkChangedReceiver);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                unregisterReceiver(mDeviceWakeupReceiver);
            }
        }
    }

    public static void reload(Context context) {
        // Each external reload starts the revocation retry budget again. onRevoke puts its own
        // count back after calling this.
        mRetryCount = 0;
        if (checkServiceAllowed(context)) {
            Intent intent =
                    new Intent(context, VPNService.class);
            intent.putExtra(EXTRA_COMMAND, Command.reload);
            // Nothing is sent when the setting is off or VPN permission is missing. In the second
            // case a permission request is made instead.
            ContextCompat.startForegroundService(context, intent);
        }
    }

    public static void start(Context context) {
        if (checkServiceAllowed(context)) {
            Intent intent = new Intent(context, VPNService.class);
            intent.putExtra(EXTRA_COMMAND, Command.start);
            ContextCompat.startForegroundService(context, intent);
        }
    }

    public static void stop(Context context) {
        // stop sends nothing unless a tunnel was established, so a service that never ran is not
        // started only to stop.
        if (isRunning()) {
            Intent intent = new Intent(context, VPNService.class);
            intent.putExtra(EXTRA_COMMAND, Command.stop);
            ContextCompat.startForegroundService(context, intent);
        }
    }

    private static boolean isRunning() {
        return sIsRunning;
    }

    /**
     * Returns false at once when the last known setting forbids the VPN. Otherwise it asks for VPN
     * permission whenever permission is missing.
     */
    private static boolean checkServiceAllowed(Context context) {
        if (!isVPNServiceAllowed) {
            return false;
        }

        boolean isServiceAllowed = isServiceAllowedToRun(context);
        if (!isServiceAllowed) {
            DeviceAdministrationActivityComponent.requestVPNPermission(context);
        }
        return isServiceAllowed;
    }

    private static boolean isServiceAllowedToRun(Context context) {
        // VpnService.prepare returns null once the user has granted VPN permission. Below API 21
        // the check is skipped and the service counts as allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                VPNService.getPrepareVPNIntent(context) == null;
    }

    public static Intent getPrepareVPNIntent(Context context) {
        return VpnService.prepare(context);
    }

    /**
     * Sent as a serializable extra under EXTRA_COMMAND.
     */
    private enum Command {start, reload, stop}
}
