/*
 * Small helpers for toasts, one-button alert dialogs and opening the system app-details settings
 * page for a package.
 */
package org.privoto.devicepolicycontroller.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

public class UIUtil {
    public static void showToast(Context context, String message) {
        showToast(message, Toast.LENGTH_LONG, context);
    }

    public static void showShortToast(Context context, String msg) {
        showToast(msg, Toast.LENGTH_SHORT, context);
    }

    /**
     * If the message or context is null, no toast is shown and nothing fails.
     */
    private static void showToast(String message, int duration, Context context) {
        if (message != null && context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showDialog(Context context, String title, String msg) {
        // The default listener just closes the dialog when OK is pressed.
        showDialog(context, title, msg, (dialog, which) -> dialog.dismiss());
    }

    /**
     * The dialog is shown right away; the listener runs on the single OK button, and no cancel
     * button is added.
     */
    public static void showDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .show();
    }

    public static void openApplicationInfoScreen(Context context, String packageName) {
        Intent applicationInfoIntent = new Intent();
        applicationInfoIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package: URI with the name as its scheme-specific part, which the
        // details-settings action uses to pick the app.
        applicationInfoIntent.setData(Uri.fromParts("package", packageName, null));
        context.startActivity(applicationInfoIntent);
    }
}
