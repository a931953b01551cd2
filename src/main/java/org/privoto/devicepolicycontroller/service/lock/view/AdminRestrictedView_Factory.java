/*
 * Supplies AdminRestrictedView instances for dependency injection by reading a Context from the
 * provider on each get and passing it to the constructor, so every call returns a new view.
 */
package org.privoto.devicepolicycontroller.service.lock.view;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminRestrictedView_Factory implements Factory<AdminRestrictedView> {
  private final Provider<Context> contextProvider;

  public AdminRestrictedView_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AdminRestrictedView get() {
    return newInstance(contextProvider.get());
  }

  public static AdminRestrictedView_Factory create(Provider<Context> contextProvider) {
    return new AdminRestrictedView_Factory(contextProvider);
  }

  /**
   * Builds the view directly from a context without going through a provider.
   */
  public static AdminRestrictedView newInstance(Context context) {
    return new AdminRestrictedView(context);
  }
}
