package org.privoto.devicepolicycontroller.cloud.sync.progress;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncBroadcastProgressUpdate_Factory implements Factory<SyncBroadcastProgressUpdate> {
  private final Provider<Context> contextProvider;

  public SyncBroadcastProgressUpdate_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncBroadcastProgressUpdate get() {
    return newInstance(contextProvider.get());
  }

  public static SyncBroadcastProgressUpdate_Factory create(Provider<Context> contextProvider) {
    return new SyncBroadcastProgressUpdate_Factory(contextProvider);
  }

  public static SyncBroadcastProgressUpdate newInstance(Context context) {
    return new SyncBroadcastProgressUpdate(context);
  }
}
