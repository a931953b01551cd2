/*
 * Sets the four @Inject fields of SyncStatusViewModel from Dagger providers. injectMembers takes
 * one value from each provider per call and passes it to a static setter; the static setters can
 * also be called on their own. Writing the fields directly works because this class sits in the
 * same package as the view model, whose injected fields are package-private.
 */
package org.privoto.devicepolicycontroller.ui.sync;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.sync.SyncHandler;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.service.administration.DeviceOwner;

public final class SyncStatusViewModel_MembersInjector implements MembersInjector<SyncStatusViewModel> {
  /**
   * Providers are kept rather than values, so each dependency is resolved when injectMembers runs,
   * not when this injector is built.
   */
  private final Provider<SyncHandler> mSyncHandlerProvider;

  private final Provider<DeviceOwner> mDeviceOwnerProvider;

  private final Provider<SharedPreferences> mPrefsProvider;

  private final Provider<MessageResourceProvider> mMsgProvider;

  public SyncStatusViewModel_MembersInjector(
      Provider<SyncHandler> mSyncHandlerProvider,
      Provider<DeviceOwner> mDeviceOwnerProvider,
      Provider<SharedPreferences> mPrefsProvider,
      Provider<MessageResourceProvider> mMsgProvider) {
    this.mSyncHandlerProvider = mSyncHandlerProvider;
    this.mDeviceOwnerProvider = mDeviceOwnerProvider;
    this.mPrefsProvider = mPrefsProvider;
    this.mMsgProvider = mMsgProvider;
  }

  public static MembersInjector<SyncStatusViewModel> create(
      Provider<SyncHandler> mSyncHandlerProvider,
      Provider<DeviceOwner> mDeviceOwnerProvider,
      Provider<SharedPreferences> mPrefsProvider,
      Provider<MessageResourceProvider> mMsgProvider) {
    // Same as calling the constructor directly.
    return new SyncStatusViewModel_MembersInjector(
        mSyncHandlerProvider, 
        mDeviceOwnerProvider, 
        mPrefsProvider, 
        mMsgProvider);
  }

  @Override
  public void injectMembers(SyncStatusViewModel instance) {
    // The providers are called in field order, so if one get throws, the fields before it are
    // already set.
    injectMSyncHandler(instance, mSyncHandlerProvider.get());
    injectMDeviceOwner(instance, mDeviceOwnerProvider.get());
    injectMPrefs(instance, mPrefsProvider.get());
    injectMMsgProvider(instance, mMsgProvider.get());
  }

  /**
   * Overwrites the field unconditionally, so passing null clears it.
   */
  public static void injectMSyncHandler(SyncStatusViewModel instance, SyncHandler mSyncHandler) {
    instance.mSyncHandler = mSyncHandler;
  }

  public static void injectMDeviceOwner(SyncStatusViewModel instance, DeviceOwner mDeviceOwner) {
    instance.mDeviceOwner = mDeviceOwner;
  }

  public static void injectMPrefs(SyncStatusViewModel instance, SharedPreferences mPrefs) {
    instance.mPrefs = mPrefs;
  }

  public static void injectMMsgProvider(SyncStatusViewModel instance,
      MessageResourceProvider mMsgProvider) {
    instance.mMsgProvider = mMsgProvider;
  }
}
