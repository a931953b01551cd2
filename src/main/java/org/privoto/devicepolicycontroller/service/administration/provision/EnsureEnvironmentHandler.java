/*
 * Middle step of provisioning. It asks AndroidForWorkAccountSupport to make sure the device can
 * host a managed work account, which per the progress text may mean downloading or updating play
 * services. On success it hands the stored enrollment token to a new AddAccountHandler; on failure
 * it reports a fixed message. The same listener is passed along unchanged, so every step reports
 * to one place.
 */
package org.privoto.devicepolicycontroller.service.administration.provision;

import android.content.ComponentName;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class EnsureEnvironmentHandler extends WorkingEnvironmentCallback {
  private static final String TAG = EnsureEnvironmentHandler.class.getSimpleName();

  /**
   * Kept only to be passed to the account step once the environment is ready.
   */
  private final String afwEnrollToken;
  private final ProvisionProcessListener processListener;
  private final AndroidForWorkAccountSupport aws;

  public EnsureEnvironmentHandler(String afwEnrollToken,
                                  ProvisionProcessListener processListener) {
    this.processListener = processListener;
    this.afwEnrollToken = afwEnrollToken;
    ComponentName component = PrivoToDeviceAdminReceiver.getComponentName(App.getInstance());
    aws = new AndroidForWorkAccountSupport(App.getInstance(), component);
  }

  public void ensureWorkingEnvironment() {
    // First, ensure a working environment is established.
    HyperLog.i(TAG, "Ensuring working environment");

    processListener.onProvisionProgressUpdate("Ensuring working environment... This process may take" +
        " time for downloading/updating device's google play services.");
    // Asynchronous, with this object as the callback, so the result comes later through onSuccess
    // or onFailure.
    aws.ensureWorkingEnvironment(this);
  }

  @Override
  public void onSuccess() {
    // When complete, add a new account with the given DPC Account Credential.
    HyperLog.i(TAG, "Ensure working environment completed.");

    (new AddAccountHandler(processListener)).addAccount(afwEnrollToken);
  }

  @Override
  public void onFailure(Error error) {
    // Only the error's enum name is logged; the listener gets a fixed message.
    HyperLog.e(TAG, "Ensure working environment failed with error " + error.name());
    processListener.onProvisionFailure(
        "Failed to establish Android for Work environment. Please try again after the initial sync has been completed.");
  }
}
