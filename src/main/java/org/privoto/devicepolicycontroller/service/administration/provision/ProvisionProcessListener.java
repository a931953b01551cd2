/*
 * Callback for each provisioning step; progress updates are optional, while completion and failure
 * must be implemented.
 */
package org.privoto.devicepolicycontroller.service.administration.provision;

public interface ProvisionProcessListener {
  default void onProvisionProgressUpdate(String message) {

  }
  void onProvisionCompleted();

  void onProvisionFailure(String errorMessage);
}
