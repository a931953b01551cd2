package org.privoto.devicepolicycontroller.service.update;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() inflates a new UpdateRequestView, so separate instances do not share the shown state
 * that hideView checks.
 */
public final class UpdateRequestView_Factory implements Factory<UpdateRequestView> {
  private final Provider<Context> contextProvider;

  public UpdateRequestView_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateRequestView get() {
    return newInstance(contextProvider.get());
  }

  public static UpdateRequestView_Factory create(Provider<Context> contextProvider) {
    return new UpdateRequestView_Factory(contextProvider);
  }

  public static UpdateRequestView newInstance(Context context) {
    return new UpdateRequestView(context);
  }
}
