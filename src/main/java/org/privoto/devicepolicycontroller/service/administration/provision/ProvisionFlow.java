/*
 * Drives device-owner provisioning from two entry points. startDOProvisionProcess launches the
 * system managed-device provisioning activity, and onProvisionIntentResult closes the activity on
 * success or offers a retry dialog. finishProvisioningProcess then runs AddUserHandler on the
 * executor, wrapping the caller's listener so this class records success or failure first, while
 * another task captures logcat output for the length of the run. isProvisionRunning keeps a second
 * call from starting a parallel run until completion or failure clears it.
 */
package org.privoto.devicepolicycontroller.service.administration.provision;

import static android.app.admin.DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME;
import static android.app.admin.DevicePolicyManager.EXTRA_PROVISIONING_SKIP_ENCRYPTION;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.cloud.sync.LogSync;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

/**
 * Entry point for provisioning device owner components
 */

@Singleton
public class ProvisionFlow {
  private static final String TAG = ProvisionFlow.class.getSimpleName();

  /**
   * Written true only on success; isProvisionFlowCompleted reads it to tell whether setup already
   * finished.
   */
  private static final String KEY_WORK_ACCOUNT_SETUP_COMPLETED = "work_account_setup";

  public static final int REQUEST_CODE_PROVISION_ACTION = 10002;

  private RestrictionRuleService restrictionRuleService;
  private UserManager userManager;
  private ExecutorService executorService;
  private SharedPreferences sharedPreferences;
  private EmmAPI emmAPI;

  private ProvisionProcessListener processListener;
  /**
   * Replaced with a new buffer each time collection starts. StringBuffer is synchronized, which
   * matters because it is appended on the collector task and read in stopCollectingLogs from the
   * callback thread.
   */
  private StringBuffer log;
  /**
   * The logcat process of the running collection, destroyed when the collection stops.
   */
  private volatile Process logcat;
  private volatile boolean shouldCollectLogs = false;
  /**
   * Set before any work is queued and cleared only in onProvisionCompleted or onProvisionFailure.
   */
  private volatile boolean isProvisionRunning = false;

  @Inject
  public ProvisionFlow(EmmAPI emmAPI, RestrictionRuleService restrictionRuleService,
                       UserManager userManager, ExecutorService executorService,
                       SharedPreferences sharedPreferences) {
    this.emmAPI = emmAPI;
    this.restrictionRuleService = restrictionRuleService;
    this.executorService = executorService;
    this.sharedPreferences = sharedPreferences;
    this.userManager = userManager;
  }

  /**
   * Runs the DO QR-provisioning process
   */
  @TargetApi(Build.VERSION_CODES.M)
  public void startDOProvisionProcess(Activity activity) {
    Intent intent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
    intent.putExtra(EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
        PrivoToDeviceAdminReceiver.getComponentName(activity));
    intent.putExtra(EXTRA_PROVISIONING_SKIP_ENCRYPTION, true);
    activity.startActivityForResult(intent, REQUEST_CODE_PROVISION_ACTION);
  }

  public void onProvisionIntentResult(Activity activity, int resultCode, Intent intent) {
    // Any other code, including a cancelled activity, shows the retry dialog.
    if (resultCode == Activity.RESULT_OK) {
      // close setup screen
      activity.finish();
    } else {
      // show a user dialog in order to let the user try again
      new AlertDialog.Builder(activity)
          .setTitle("Android system failure")
          .setMessage("Provisioning failed. Device is not compatible with device owner mode.")
          .setPositiveButton("Try Again", (dialog, which) -> {
              dialog.dismiss();
              // Retrying relaunches the same system intent, so this method runs again on the new
              // result.
              startDOProvisionProcess(activity);
          })
          .setNegativeButton("Exit", (dialog, which) -> {
              dialog.dismiss();
              // Exiting hands the collected logs to LogSync before the activity closes.
              pushLogs();
              activity.finish();
          })
          .show();

      HyperLog.e(TAG, "Failed provisioning DO mode, data: \n" +
          ((intent != null) ? intent.toString() : ""));
    }
  }

  public void finishProvisioningProcess(ProvisionProcessListener listener) {
    if (!isProvisionRunning) {
      HyperLog.d(TAG, "Finishing provision process");
      isProvisionRunning = true;
      startCollectingLogs();

      // AddUserHandler is built on the executor, so its injection and network request start off
      // the calling thread. The wrapper updates this object's state before forwarding completion
      // or failure; progress is forwarded unchanged.
      executorService.runTask(() -> new AddUserHandler(new ProvisionProcessListener() {
        @Override
        public void onProvisionCompleted() {
          ProvisionFlow.this.onProvisionCompleted();
          listener.onProvisionCompleted();
        }

        @Override
        public void onProvisionFailure(String message) {
          ProvisionFlow.this.onProvisionFailure(message);
          listener.onProvisionFailure(message);
        }

        @Override
        public void onProvisionProgressUpdate(String message) {
          listener.onProvisionProgressUpdate(message);
        }
      }).addUser());
    } else {
      HyperLog.d(TAG, "finishProvisioningProcess ignored - provision process already running");
    }
  }

  @SuppressLint("ApplySharedPref")
  final void onProvisionCompleted() {
    // On success the captured logcat is dropped, not written to HyperLog.
    stopCollectingLogs(true);

    restrictionRuleService.setupDefaultPolicies();

    sharedPreferences.edit()
        .putBoolean(KEY_WORK_ACCOUNT_SETUP_COMPLETED, true).commit();
    // Cleared last, after the completion flag is committed, so a new run cannot begin mid-update.
    isProvisionRunning = false;
  }

  final void onProvisionFailure(String message) {
    HyperLog.e(TAG, "Provision failed: " + message);
    stopCollectingLogs(false);
    pushLogs();
    isProvisionRunning = false;
  }

  private void startCollectingLogs() {
    shouldCollectLogs = true;

    executorService.runTask(() -> {
      try {
        // Runs logcat as a child process whose output is read line by line until the flag drops or
        // the stream ends.
        Process process = Runtime.getRuntime().exec("logcat");
        logcat = process;
        try (BufferedReader bufferedReader = new BufferedReader(
            new InputStreamReader(process.getInputStream()))) {

          // A fresh buffer per run keeps lines from an earlier attempt out of this one.
          log = new StringBuffer();
          String line;

          // readLine blocks until the next line, or until stopCollectingLogs destroys the process.
          while (shouldCollectLogs && (line = bufferedReader.readLine()) != null) {
            log.append(line).append('\n');
          }
        } finally {
          process.destroy();
        }
      } catch (IOException e) {
        HyperLog.e(TAG, "Error collecting logs: " + e);
      }
    });
  }

  private void stopCollectingLogs(boolean success) {
    shouldCollectLogs = false;
    // Read once into a local because the collector task sets the field; it is null if collection
    // has not started yet.
    Process process = logcat;
    if (process != null) {
      process.destroy();
    }

    // Only a failed run writes the captured logcat to HyperLog, which happens before
    // onProvisionFailure calls pushLogs.
    if (!success) {
      try {
        HyperLog.d(TAG, "Provision logs: " + log.toString());
      } catch (Exception ex) {
        HyperLog.e(TAG, "Failed to collect provision logs: " + ex.getMessage(), ex);
      }
    }
  }

  private void pushLogs() {
    LogSync.pushLogs(emmAPI, userManager);
  }

  /**
   * Static so callers can check without an instance; returns false until onProvisionCompleted has
   * committed the flag.
   */
  public static boolean isProvisionFlowCompleted(Context context) {
    return App.getSharedPreferences(context)
        .getBoolean(KEY_WORK_ACCOUNT_SETUP_COMPLETED, false);
  }
}
