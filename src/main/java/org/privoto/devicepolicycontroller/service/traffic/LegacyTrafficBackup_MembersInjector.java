/*
 * Fills in the database field of a LegacyTrafficBackup: each injectMembers call takes one
 * DPCDatabase from the provider and assigns it to the instance's mDatabase field.
 */
package org.privoto.devicepolicycontroller.service.traffic;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.db.DPCDatabase;

public final class LegacyTrafficBackup_MembersInjector implements MembersInjector<LegacyTrafficBackup> {
  private final Provider<DPCDatabase> mDatabaseProvider;

  public LegacyTrafficBackup_MembersInjector(Provider<DPCDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<LegacyTrafficBackup> create(Provider<DPCDatabase> mDatabaseProvider) {
    return new LegacyTrafficBackup_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(LegacyTrafficBackup instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  /**
   * Writes the field directly, which works only because mDatabase is package-private and this
   * class shares its package; a null database is stored as given.
   */
  public static void injectMDatabase(LegacyTrafficBackup instance, DPCDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }
}
