/*
 * Builds ResetSyncProcessor objects for Dagger from two providers, one giving SharedPreferences
 * and one giving the SyncChunkDao that reset uses.
 */
package org.privoto.devicepolicycontroller.cloud.sync.response;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.SyncChunkDao;

public final class ResetSyncProcessor_Factory implements Factory<ResetSyncProcessor> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<SyncChunkDao> chunkDaoProvider;

  public ResetSyncProcessor_Factory(
      Provider<SharedPreferences> preferencesProvider,
      Provider<SyncChunkDao> chunkDaoProvider) {
    this.preferencesProvider = preferencesProvider;
    this.chunkDaoProvider = chunkDaoProvider;
  }

  @Override
  public ResetSyncProcessor get() {
    // Each call asks both providers afresh and builds a new processor, so whether instances share
    // the same preferences and DAO depends on how those providers are scoped.
    return newInstance(preferencesProvider.get(), chunkDaoProvider.get());
  }

  public static ResetSyncProcessor_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<SyncChunkDao> chunkDaoProvider) {
    return new ResetSyncProcessor_Factory(preferencesProvider, chunkDaoProvider);
  }

  /**
   * Takes values already in hand, preferences first and DAO second, in the constructor's order.
   */
  public static ResetSyncProcessor newInstance(
      SharedPreferences prefs, SyncChunkDao chunkDao) {
    return new ResetSyncProcessor(prefs, chunkDao);
  }
}
