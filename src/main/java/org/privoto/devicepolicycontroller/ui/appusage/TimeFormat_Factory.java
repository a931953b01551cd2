/*
 * Dagger factory that builds a new TimeFormat on every get() call from the provided Context, with
 * no caching.
 */
package org.privoto.devicepolicycontroller.ui.appusage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeFormat_Factory implements Factory<TimeFormat> {
  private final Provider<Context> contextProvider;

  public TimeFormat_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TimeFormat get() {
    return newInstance(contextProvider.get());
  }

  public static TimeFormat_Factory create(Provider<Context> contextProvider) {
    return new TimeFormat_Factory(contextProvider);
  }

  /**
   * Static path that lets generated components construct TimeFormat without a factory instance.
   */
  public static TimeFormat newInstance(Context context) {
    return new TimeFormat(context);
  }
}
