/*
 * Builds SettingsRestrictedLock instances for dependency injection. create wraps four providers in
 * a factory, get asks each provider for a value and passes the values to newInstance, and
 * newInstance calls the constructor directly.
 */
package org.privoto.devicepolicycontroller.service.lock;

import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.lock.view.AdminRestrictedView;

public final class SettingsRestrictedLock_Factory implements Factory<SettingsRestrictedLock> {
  /**
   * The provider is held rather than its value, so values are taken only when get runs.
   */
  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<AdminRestrictedView> viewProvider;

  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  private final Provider<MessageResourceProvider> messageResourceProvider;

  public SettingsRestrictedLock_Factory(
      Provider<PackageManager> packageManagerProvider,
      Provider<AdminRestrictedView> viewProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<MessageResourceProvider> messageResourceProvider) {
    this.packageManagerProvider = packageManagerProvider;
    this.viewProvider = viewProvider;
    this.deviceAdministrationProvider = deviceAdministrationProvider;
    this.messageResourceProvider = messageResourceProvider;
  }

  @Override
  public SettingsRestrictedLock get() {
    // Reads all four providers again on every call and returns a new lock, which runs its own
    // installed-app scan in the constructor.
    return newInstance(
        packageManagerProvider.get(),
        viewProvider.get(),
        deviceAdministrationProvider.get(),
        messageResourceProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static SettingsRestrictedLock_Factory create(
      Provider<PackageManager> packageManagerProvider,
      Provider<AdminRestrictedView> viewProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<MessageResourceProvider> messageResourceProvider) {
    return new SettingsRestrictedLock_Factory(
        packageManagerProvider, viewProvider, deviceAdministrationProvider, messageResourceProvider);
  }

  /**
   * Calls the constructor directly for callers that already hold the four values.
   */
  public static SettingsRestrictedLock newInstance(
      PackageManager packageManager,
      AdminRestrictedView view,
      DeviceAdministration deviceAdmin,
      MessageResourceProvider messageResourceProvider) {
    return new SettingsRestrictedLock(
        packageManager, view, deviceAdmin, messageResourceProvider);
  }
}
