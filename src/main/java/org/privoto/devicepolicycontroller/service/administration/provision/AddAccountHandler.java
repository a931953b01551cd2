/*
 * Final step of the provisioning chain. Given an enrollment token, it asks
 * AndroidForWorkAccountSupport to add a managed work account. It passes itself as the callback, so
 * the library's later call to onAccountReady or onFailure becomes onProvisionCompleted or
 * onProvisionFailure on the listener it was built with.
 */
package org.privoto.devicepolicycontroller.service.administration.provision;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.ComponentName;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.administration.PrivoToDeviceAdminReceiver;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class AddAccountHandler extends WorkAccountAddedCallback {
  private static final String TAG = AddAccountHandler.class.getSimpleName();

  private ProvisionProcessListener processListener;
  private AndroidForWorkAccountSupport aws;

  /**
   * Binds the support helper to the app's device admin component, so the account is added on
   * behalf of that admin.
   */
  AddAccountHandler(ProvisionProcessListener processListener) {
    this.processListener = processListener;
    ComponentName component = PrivoToDeviceAdminReceiver.getComponentName(App.getInstance());
    aws = new AndroidForWorkAccountSupport(App.getInstance(), component);
  }

  void addAccount(String afwEnrollToken) {
    // Add a new account with the given DPC Account Credential.
    processListener.onProvisionProgressUpdate("Setting up Android for Work...");

    // Returns before the account exists; the outcome arrives later through one of the two
    // callbacks below.
    aws.addAndroidForWorkAccount(afwEnrollToken, this);
  }

  @SuppressLint("ApplySharedPref")
  @Override
  public void onAccountReady(Account account, String sharedAuthToken) {
    HyperLog.i(TAG, String.format("New account added [name:%s, type:%s, device hint:%s]",
        account.name, account.type, sharedAuthToken));
    // Success here is the end of the whole chain, which lets the listener mark provisioning
    // complete.
    processListener.onProvisionCompleted();
  }

  @Override
  public void onFailure(Error error) {
    HyperLog.e(TAG, "Adding new account failed with error: " + error);
    // The error is only logged; the user always sees this fixed text whatever the error value was.
    processListener.onProvisionFailure(
        "Failed to add managed work account. Please try again after the initial sync has been completed.");

  }
}
