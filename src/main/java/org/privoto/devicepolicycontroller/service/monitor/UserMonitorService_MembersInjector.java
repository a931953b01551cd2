package org.privoto.devicepolicycontroller.service.monitor;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

/**
 * The two lists come from the bindings named on the service's fields, monitorServiceListeners and
 * accessibilityMonitorServiceListener.
 */
public final class UserMonitorService_MembersInjector implements MembersInjector<UserMonitorService> {
  private final Provider<List<MonitorServiceListener>> monitorListenersProvider;

  private final Provider<List<AccessibilityMonitorServiceListener>> accessibilityListenersProvider;

  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  public UserMonitorService_MembersInjector(
      Provider<List<MonitorServiceListener>> monitorListenersProvider,
      Provider<List<AccessibilityMonitorServiceListener>> accessibilityListenersProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    this.monitorListenersProvider = monitorListenersProvider;
    this.accessibilityListenersProvider = accessibilityListenersProvider;
    this.deviceAdministrationProvider = deviceAdministrationProvider;
  }

  public static MembersInjector<UserMonitorService> create(
      Provider<List<MonitorServiceListener>> monitorListenersProvider,
      Provider<List<AccessibilityMonitorServiceListener>> accessibilityListenersProvider,
      Provider<DeviceAdministration> deviceAdministrationProvider) {
    return new UserMonitorService_MembersInjector(monitorListenersProvider, accessibilityListenersProvider, deviceAdministrationProvider);
  }

  @Override
  public void injectMembers(UserMonitorService instance) {
    // Each provider's get() runs once per injection. An unscoped list is therefore built anew for
    // every service instance.
    injectMonitorListeners(instance, monitorListenersProvider.get());
    injectAccessibilityListeners(instance, accessibilityListenersProvider.get());
    injectDeviceAdministration(instance, deviceAdministrationProvider.get());
  }

  /**
   * Static, so the component can set fields without an injector instance; the fields must stay
   * non-private.
   */
  public static void injectMonitorListeners(UserMonitorService instance,
      List<MonitorServiceListener> monitorListeners) {
    instance.monitorListeners = monitorListeners;
  }

  public static void injectAccessibilityListeners(UserMonitorService instance,
      List<AccessibilityMonitorServiceListener> accessibilityListeners) {
    instance.accessibilityListeners = accessibilityListeners;
  }

  public static void injectDeviceAdministration(UserMonitorService instance,
      DeviceAdministration deviceAdministration) {
    instance.deviceAdministration = deviceAdministration;
  }
}
