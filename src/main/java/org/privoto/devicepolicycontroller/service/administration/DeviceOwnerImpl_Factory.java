/*
 * Dagger factory that builds DeviceOwnerImpl from a Context provider, calling that provider once
 * for each instance built.
 */
package org.privoto.devicepolicycontroller.service.administration;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceOwnerImpl_Factory implements Factory<DeviceOwnerImpl> {
  private final Provider<Context> contextProvider;

  public DeviceOwnerImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceOwnerImpl get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceOwnerImpl_Factory create(Provider<Context> contextProvider) {
    return new DeviceOwnerImpl_Factory(contextProvider);
  }

  /**
   * Builds directly through the constructor; DeviceOwnerImpl has no injected fields to set.
   */
  public static DeviceOwnerImpl newInstance(Context context) {
    return new DeviceOwnerImpl(context);
  }
}
