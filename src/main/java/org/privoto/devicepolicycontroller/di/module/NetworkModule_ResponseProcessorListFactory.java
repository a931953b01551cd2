/*
 * Assembles the named list of response processors. It keeps one provider per processor type, and
 * on get() pulls one instance from each and passes all nine to
 * NetworkModule.responseProcessorList. The module decides the order of the returned list; the
 * order here only matches the module method's parameters. Each get() yields a newly built list,
 * checked for null before it is returned.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.sync.response.BlockedAppsProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.DOPolicyProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.DeviceInfoProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.FocusAppVersionProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.InstallFromUnknownSourcesProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.PhoneLockProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResetSyncProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResponseProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.SettingsProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.SystemAppsEnableProcessor;

public final class NetworkModule_ResponseProcessorListFactory implements Factory<List<ResponseProcessor>> {
  /**
   * Module instance whose responseProcessorList method turns the nine processors into the list.
   */
  private final NetworkModule module;

  /**
   * Nine provider fields follow, one per processor type, in the same order as the module method's
   * parameters; each is resolved only inside get().
   */
  private final Provider<BlockedAppsProcessor> blockedAppsProcessorProvider;

  private final Provider<DOPolicyProcessor> doPolicyProcessorProvider;

  private final Provider<FocusAppVersionProcessor> focusAppVersionProcessorProvider;

  private final Provider<PhoneLockProcessor> phoneLockProcessorProvider;

  private final Provider<InstallFromUnknownSourcesProcessor> installFromUnknownSourcesProcessorProvider;

  private final Provider<ResetSyncProcessor> resetSyncProcessorProvider;

  private final Provider<SettingsProcessor> settingsProcessorProvider;

  private final Provider<DeviceInfoProcessor> deviceInfoProcessorProvider;

  private final Provider<SystemAppsEnableProcessor> systemAppsEnableProcessorProvider;

  /**
   * Stores the module and the nine providers without calling any of them, so building the factory
   * creates no processors.
   */
  public NetworkModule_ResponseProcessorListFactory(NetworkModule module,
      Provider<BlockedAppsProcessor> blockedAppsProcessorProvider,
      Provider<DOPolicyProcessor> doPolicyProcessorProvider,
      Provider<FocusAppVersionProcessor> focusAppVersionProcessorProvider,
      Provider<PhoneLockProcessor> phoneLockProcessorProvider,
      Provider<InstallFromUnknownSourcesProcessor> installFromUnknownSourcesProcessorProvider,
      Provider<ResetSyncProcessor> resetSyncProcessorProvider,
      Provider<SettingsProcessor> settingsProcessorProvider,
      Provider<DeviceInfoProcessor> deviceInfoProcessorProvider,
      Provider<SystemAppsEnableProcessor> systemAppsEnableProcessorProvider) {
    this.module = module;
    this.blockedAppsProcessorProvider = blockedAppsProcessorProvider;
    this.doPolicyProcessorProvider = doPolicyProcessorProvider;
    this.focusAppVersionProcessorProvider = focusAppVersionProcessorProvider;
    this.phoneLockProcessorProvider = phoneLockProcessorProvider;
    this.installFromUnknownSourcesProcessorProvider = installFromUnknownSourcesProcessorProvider;
    this.resetSyncProcessorProvider = resetSyncProcessorProvider;
    this.settingsProcessorProvider = settingsProcessorProvider;
    this.deviceInfoProcessorProvider = deviceInfoProcessorProvider;
    this.systemAppsEnableProcessorProvider = systemAppsEnableProcessorProvider;
  }

  @Override
  public List<ResponseProcessor> get() {
    // Providers are called left to right in parameter order: blocked apps, DO policy, focus app
    // version, phone lock, install from unknown sources, reset sync, settings, device info, system
    // apps enable. If one provider throws, the later ones are not called and no list is built.
    // This call order is unrelated to the order of the resulting list, where install from unknown
    // sources and reset sync come last.
    return responseProcessorList(module, blockedAppsProcessorProvider.get(), doPolicyProcessorProvider.get(), focusAppVersionProcessorProvider.get(), phoneLockProcessorProvider.get(), installFromUnknownSourcesProcessorProvider.get(), resetSyncProcessorProvider.get(), settingsProcessorProvider.get(), deviceInfoProcessorProvider.get(), systemAppsEnableProcessorProvider.get());
  }

  /**
   * Takes the same arguments as the constructor; adding a processor means extending the fields,
   * the constructor, this method, get() and the static method together, in step with the module
   * method's parameters.
   */
  public static NetworkModule_ResponseProcessorListFactory create(NetworkModule module,
      Provider<BlockedAppsProcessor> blockedAppsProcessorProvider,
      Provider<DOPolicyProcessor> doPolicyProcessorProvider,
      Provider<FocusAppVersionProcessor> focusAppVersionProcessorProvider,
      Provider<PhoneLockProcessor> phoneLockProcessorProvider,
      Provider<InstallFromUnknownSourcesProcessor> installFromUnknownSourcesProcessorProvider,
      Provider<ResetSyncProcessor> resetSyncProcessorProvider,
      Provider<SettingsProcessor> settingsProcessorProvider,
      Provider<DeviceInfoProcessor> deviceInfoProcessorProvider,
      Provider<SystemAppsEnableProcessor> systemAppsEnableProcessorProvider) {
    return new NetworkModule_ResponseProcessorListFactory(module, blockedAppsProcessorProvider, doPolicyProcessorProvider, focusAppVersionProcessorProvider, phoneLockProcessorProvider, installFromUnknownSourcesProcessorProvider, resetSyncProcessorProvider, settingsProcessorProvider, deviceInfoProcessorProvider, systemAppsEnableProcessorProvider);
  }

  /**
   * Lets a caller build the list from processors it already holds, without going through
   * providers.
   */
  public static List<ResponseProcessor> responseProcessorList(NetworkModule instance,
      BlockedAppsProcessor blockedAppsProcessor, DOPolicyProcessor doPolicyProcessor,
      FocusAppVersionProcessor focusAppVersionProcessor, PhoneLockProcessor phoneLockProcessor,
      InstallFromUnknownSourcesProcessor installFromUnknownSourcesProcessor,
      ResetSyncProcessor resetSyncProcessor, SettingsProcessor settingsProcessor,
      DeviceInfoProcessor deviceInfoProcessor,
      SystemAppsEnableProcessor systemAppsEnableProcessor) {
    // The module returns Arrays.asList of the arguments, which is never null, yet the check would
    // still throw NullPointerException with this message on a null result. Every parameter has a
    // distinct type, so swapping two arguments fails to compile, which keeps each processor mapped
    // to its own slot.
    return Preconditions.checkNotNull(instance.responseProcessorList(blockedAppsProcessor, doPolicyProcessor, focusAppVersionProcessor, phoneLockProcessor, installFromUnknownSourcesProcessor, resetSyncProcessor, settingsProcessor, deviceInfoProcessor, systemAppsEnableProcessor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
