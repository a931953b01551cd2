package org.privoto.devicepolicycontroller.cloud.sync.payload;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.data.dao.LocationDao;

public final class LocationPayload_Factory implements Factory<LocationPayload> {
  private final Provider<LocationDao> locationDaoProvider;

  public LocationPayload_Factory(
      Provider<LocationDao> locationDaoProvider) {
    this.locationDaoProvider = locationDaoProvider;
  }

  @Override
  public LocationPayload get() {
    return newInstance(locationDaoProvider.get());
  }

  public static LocationPayload_Factory create(
      Provider<LocationDao> locationDaoProvider) {
    return new LocationPayload_Factory(locationDaoProvider);
  }

  public static LocationPayload newInstance(LocationDao locationDao) {
    return new LocationPayload(locationDao);
  }
}
