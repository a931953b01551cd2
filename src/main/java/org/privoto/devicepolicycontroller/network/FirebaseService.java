/*
 * Receives Firebase Cloud Messaging pushes and turns data messages that carry a command key into
 * actions on the device. The actions are sync, lock, unlock, wipe, showing a message, blocking or
 * restricting an app, prompting an update, toggling whether uninstall is allowed, and pushing
 * logs. Dependencies are field-injected in onCreate, before any message is handled. Each command
 * first calls finishProvisionFlowIfNeeded and is then dispatched by name.
 */
package org.privoto.devicepolicycontroller.network;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.LogSync;
import org.privoto.devicepolicycontroller.cloud.sync.SyncJob;
import org.privoto.devicepolicycontroller.data.model.message.ServerMessage;
import org.privoto.devicepolicycontroller.data.model.message.UpdateAppMessage;
import org.privoto.devicepolicycontroller.message.MessageHandler;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.lock.LockService;
import org.privoto.devicepolicycontroller.service.wipe.WipeService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class FirebaseService extends FirebaseMessagingService {
    private static final String TAG = FirebaseService.class.getSimpleName();
    @Inject LockService lockService;
    @Inject WipeService wipeService;
    @Inject AppBlockService appBlockService;
    @Inject DeviceAdministration deviceAdministration;
    @Inject MessageHandler messageHandler;
    @Inject EmmAPI emmAPI;
    @Inject UserManager userManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the @Inject fields from the app component. It must run after super.onCreate and
        // before any message is handled, or those fields are still null.
        App.getAppComponent(this).inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Pushes with an empty data map, such as notification-only ones, are ignored.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();

            HyperLog.d(TAG, "Message data payload: " + data);
            if (data.containsKey("command")) {
                // Runs before every command, including values the switch does not recognize.
                deviceAdministration.finishProvisionFlowIfNeeded();

                // There is no default branch, so an unlisted command value does nothing beyond the
                // provisioning step above.
                switch (data.get("command")) {
                    case "sync":
                        SyncJob.runImmediateJob();
                        break;
                    case "lock":
                        // lock_pin is passed on as is, and it is null when the key is missing.
                        lockService.lockPhone(data.get("lock_pin"));
                        break;
                    case "unlock":
                        lockService.unlockPhone();
                        break;
                    case "wipe":
                        wipeService.wipeDevice();
                        break;
                    case "message":
                        messageHandler.handleMessage(ServerMessage.newMessage(data.get("text")));
                        break;
                    case "block_app":
                        onBlockAppCommand(data.get("app_id"), data.get("state"));
                        break;
                    case "restrict_app":
                        // Long.parseLong throws NumberFormatException when allowed_usage is
                        // missing or not numeric, so the push then ends in an exception and no
                        // restriction is applied.
                        appBlockService.restrictApp(
                                data.get("app_id"), Long.parseLong(data.get("allowed_usage")));
                        break;
                    case "update_app":
                        messageHandler.handleMessage(UpdateAppMessage.newMessage());
                        break;
                    case "maw_uninstall_allowed":
                        // Rebuilds the current settings with only the uninstall flag changed.
                        // Boolean.parseBoolean is true only for "true" in any letter case, so a
                        // missing or different state turns uninstall off.
                        deviceAdministration.updateDeviceSettings(
                                deviceAdministration.getDeviceSettings().builder()
                                        .setUninstallAllowed(Boolean.parseBoolean(data.get("state")))
                                        .build()
                        );
                        break;
                    case "collect_logs":
                        // This is the last case, so no break is needed, and logs are pushed with
                        // the injected API and user manager.
                        LogSync.pushLogsAll(emmAPI, userManager);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    /**
     * A null package name does nothing. The state must be exactly "blocked" to block the app, and
     * any other value, null included, unblocks it.
     */
    private void onBlockAppCommand(String packageName, String state) {
        if (packageName != null) {
            if (state != null && state.equals("blocked")) {
                appBlockService.blockApp(packageName);
            } else {
                appBlockService.unblockApp(packageName);
            }
        }
    }
}
