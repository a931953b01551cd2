/*
 * Dagger factory for AppBlockedView: each get asks the provider for a Context and builds a new
 * view from it. newInstance builds one from a Context already in hand.
 */
package org.privoto.devicepolicycontroller.service.appblock.view;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppBlockedView_Factory implements Factory<AppBlockedView> {
  private final Provider<Context> contextProvider;

  public AppBlockedView_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppBlockedView get() {
    return newInstance(contextProvider.get());
  }

  public static AppBlockedView_Factory create(Provider<Context> contextProvider) {
    return new AppBlockedView_Factory(contextProvider);
  }

  public static AppBlockedView newInstance(Context context) {
    return new AppBlockedView(context);
  }
}
