/*
 * Factory for the named list of monitor listeners. get() resolves the ApplicationTimeUsageMonitor
 * provider and has the module wrap that monitor in a one-element immutable list, rejecting null
 * with NullPointerException. create() wires the factory, and the static method builds the list
 * from a monitor already held.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.appusage.ApplicationTimeUsageMonitor;
import org.privoto.devicepolicycontroller.service.monitor.MonitorServiceListener;

public final class ServiceModule_MonitorServiceListenersFactory implements Factory<List<MonitorServiceListener>> {
  private final ServiceModule module;

  private final Provider<ApplicationTimeUsageMonitor> appUsageMonitorProvider;

  public ServiceModule_MonitorServiceListenersFactory(ServiceModule module,
      Provider<ApplicationTimeUsageMonitor> appUsageMonitorProvider) {
    this.module = module;
    this.appUsageMonitorProvider = appUsageMonitorProvider;
  }

  @Override
  public List<MonitorServiceListener> get() {
    // Each call builds a new list around whatever monitor the provider gives, so a shared list, as
    // @Singleton on the module method asks, depends on how the component holds this factory.
    return Preconditions.checkNotNull(
        module.monitorServiceListeners(appUsageMonitorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_MonitorServiceListenersFactory create(ServiceModule module,
      Provider<ApplicationTimeUsageMonitor> appUsageMonitorProvider) {
    return new ServiceModule_MonitorServiceListenersFactory(module, appUsageMonitorProvider);
  }

  /**
   * Builds the one-element list from a monitor the caller already resolved, with the same null
   * check.
   */
  public static List<MonitorServiceListener> monitorServiceListeners(ServiceModule instance,
      ApplicationTimeUsageMonitor appTimeUsageMonitor) {
    return Preconditions.checkNotNull(
        instance.monitorServiceListeners(appTimeUsageMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
