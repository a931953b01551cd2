/*
 * Fills the two injectable fields of a LocationJob that already exists: deviceAdministration and
 * locationDao. Each call to injectMembers takes a new value from each provider.
 */
package org.privoto.devicepolicycontroller.service.location;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.LocationDao;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

public final class LocationJob_MembersInjector implements MembersInjector<LocationJob> {
  private final Provider<DeviceAdministration> deviceAdministrationProvider;

  private final Provider<LocationDao> locationDaoProvider;

  public LocationJob_MembersInjector(Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<LocationDao> locationDaoProvider) {
    this.deviceAdministrationProvider = deviceAdministrationProvider;
    this.locationDaoProvider = locationDaoProvider;
  }

  public static MembersInjector<LocationJob> create(
      Provider<DeviceAdministration> deviceAdministrationProvider,
      Provider<LocationDao> locationDaoProvider) {
    return new LocationJob_MembersInjector(deviceAdministrationProvider, locationDaoProvider);
  }

  @Override
  public void injectMembers(LocationJob instance) {
    // deviceAdministration is assigned before locationDao, so any failure while fetching the
    // second leaves the first already set.
    injectDeviceAdministration(instance, deviceAdministrationProvider.get());
    injectLocationDao(instance, locationDaoProvider.get());
  }

  /**
   * Each static helper sets one field on its own; a caller using only one of them leaves the other
   * field unset.
   */
  public static void injectDeviceAdministration(LocationJob instance,
      DeviceAdministration deviceAdministration) {
    instance.deviceAdministration = deviceAdministration;
  }

  public static void injectLocationDao(LocationJob instance, LocationDao locationDao) {
    instance.locationDao = locationDao;
  }
}
