package org.privoto.devicepolicycontroller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.privoto.devicepolicycontroller.service.traffic.LegacyTrafficBackup;

/**
 * Runs after a reboot. Starting the app process brings the app's services back (App.onCreate);
 * here only the traffic counters, which restart from zero at boot, are reset.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored; only a completed boot resets the counters.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LegacyTrafficBackup.onRebootCompleted(context);
        }
    }
}
