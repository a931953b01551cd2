/*
 * Sets the locationDao field of a LocationJobServiceReceiver that was created elsewhere. The
 * provider is asked again on each injectMembers call, so scoping of the DAO is decided by that
 * provider.
 */
package org.privoto.devicepolicycontroller.service.location;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.LocationDao;

public final class LocationJobServiceReceiver_MembersInjector implements MembersInjector<LocationJobServiceReceiver> {
  private final Provider<LocationDao> locationDaoProvider;

  public LocationJobServiceReceiver_MembersInjector(Provider<LocationDao> locationDaoProvider) {
    this.locationDaoProvider = locationDaoProvider;
  }

  public static MembersInjector<LocationJobServiceReceiver> create(
      Provider<LocationDao> locationDaoProvider) {
    return new LocationJobServiceReceiver_MembersInjector(locationDaoProvider);
  }

  @Override
  public void injectMembers(LocationJobServiceReceiver instance) {
    injectLocationDao(instance, locationDaoProvider.get());
  }

  /**
   * Static form lets the field be set with a DAO already in hand, without building an injector.
   */
  public static void injectLocationDao(LocationJobServiceReceiver instance,
      LocationDao locationDao) {
    instance.locationDao = locationDao;
  }
}
