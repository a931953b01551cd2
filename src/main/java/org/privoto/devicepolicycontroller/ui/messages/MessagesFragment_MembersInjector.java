package org.privoto.devicepolicycontroller.ui.messages;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

/**
 * Sets the admin field of a MessagesFragment from its provider. The field must not be private for
 * this assignment to compile.
 */
public final class MessagesFragment_MembersInjector implements MembersInjector<MessagesFragment> {
  private final Provider<DeviceAdministration> adminProvider;

  public MessagesFragment_MembersInjector(Provider<DeviceAdministration> adminProvider) {
    this.adminProvider = adminProvider;
  }

  public static MembersInjector<MessagesFragment> create(
      Provider<DeviceAdministration> adminProvider) {
    return new MessagesFragment_MembersInjector(adminProvider);
  }

  @Override
  public void injectMembers(MessagesFragment instance) {
    // The provider is asked on every injection, so a fresh fragment gets whatever instance the
    // provider's scope gives.
    injectAdmin(instance, adminProvider.get());
  }

  public static void injectAdmin(MessagesFragment instance, DeviceAdministration admin) {
    instance.admin = admin;
  }
}
