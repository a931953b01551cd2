/*
 * Builds a password-gated dialog that, when the entered text matches a fixed string, turns on the
 * uninstall permission in the device settings. The dialog is returned unshown, so the caller must
 * call show on it. The settings change goes through the given DeviceAdministration, reading its
 * current settings and writing back a rebuilt copy.
 */
package org.privoto.devicepolicycontroller.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

public class DevOptions {
    public static AlertDialog buildDialog(Context context, final DeviceAdministration administration) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Dev Options");
        View viewInflated = LayoutInflater.from(context).inflate(R.layout.dialog_input_with_message, null);
        final EditText editText = viewInflated.findViewById(R.id.et_input);
        TextView textView = viewInflated.findViewById(R.id.tv_msg);
        textView.setText("Enter password to enable dev options.");
        builder.setView(viewInflated);
        builder.setPositiveButton("OK", (dialog, which) -> {
            // Only an exact, case-sensitive match triggers the change; any other input leaves the
            // settings untouched.
            if (editText.getText().toString().equals("DEV_OPTIONS_PASSWORD")) {
                dialog.dismiss();
                // Starts a builder from the current settings, and only the uninstall flag is set
                // here.
                administration.updateDeviceSettings(administration.getDeviceSettings().builder()
                        .setUninstallAllowed(true).build());
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        return builder.create();
    }
}
