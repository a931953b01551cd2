/*
 * Factory the component calls to obtain the named list of accessibility listeners. get() resolves
 * the SettingsRestrictedLock and AppScreenBlock providers, passes both to the module method and
 * rejects a null result. create() builds the factory from a module and the two providers, while
 * the static method runs the same call on instances already in hand.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.appblock.AppScreenBlock;
import org.privoto.devicepolicycontroller.service.lock.SettingsRestrictedLock;
import org.privoto.devicepolicycontroller.service.monitor.AccessibilityMonitorServiceListener;

public final class ServiceModule_AccessibilityMonitorServiceListenerFactory implements Factory<List<AccessibilityMonitorServiceListener>> {
  private final ServiceModule module;

  private final Provider<SettingsRestrictedLock> adminLockProvider;

  private final Provider<AppScreenBlock> appLockProvider;

  public ServiceModule_AccessibilityMonitorServiceListenerFactory(ServiceModule module,
      Provider<SettingsRestrictedLock> adminLockProvider, Provider<AppScreenBlock> appLockProvider) {
    this.module = module;
    this.adminLockProvider = adminLockProvider;
    this.appLockProvider = appLockProvider;
  }

  @Override
  public List<AccessibilityMonitorServiceListener> get() {
    // Both providers are queried on every call, lock first. Preconditions.checkNotNull throws
    // NullPointerException with the quoted message if the module returns null.
    return Preconditions.checkNotNull(
        module.accessibilityMonitorServiceListener(adminLockProvider.get(), appLockProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_AccessibilityMonitorServiceListenerFactory create(ServiceModule module,
      Provider<SettingsRestrictedLock> adminLockProvider, Provider<AppScreenBlock> appLockProvider) {
    return new ServiceModule_AccessibilityMonitorServiceListenerFactory(module, adminLockProvider, appLockProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies, and applies the same null
   * check.
   */
  public static List<AccessibilityMonitorServiceListener> accessibilityMonitorServiceListener(ServiceModule instance, SettingsRestrictedLock adminLock, AppScreenBlock appLock) {
    return Preconditions.checkNotNull(
        instance.accessibilityMonitorServiceListener(adminLock, appLock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
