/*
 * Dagger members injector that fills the two @Inject fields of VPNService from their providers.
 * injectMembers asks each provider for a value on every call, in this order: block service, then
 * device administration. The static helpers assign the fields directly, which works because both
 * fields are package-private and in the same package.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

public final class VPNService_MembersInjector implements MembersInjector<VPNService> {
    private final Provider<AppBlockService> mAppBlockServiceProvider;
    private final Provider<DeviceAdministration> mDeviceAdminProvider;

    public VPNService_MembersInjector(Provider<AppBlockService> mAppBlockServiceProvider,
                                      Provider<DeviceAdministration> mDeviceAdminProvider) {
        this.mAppBlockServiceProvider = mAppBlockServiceProvider;
        this.mDeviceAdminProvider = mDeviceAdminProvider;
    }

    public static MembersInjector<VPNService> create(
            Provider<AppBlockService> mAppBlockServiceProvider,
            Provider<DeviceAdministration> mDeviceAdminProvider) {
        return new VPNService_MembersInjector(mAppBlockServiceProvider, mDeviceAdminProvider);
    }

    @Override
    public void injectMembers(VPNService instance) {
        // onCreate calls this through the app component before the service uses either field.
        injectMAppBlockService(instance, mAppBlockServiceProvider.get());
        injectMDeviceAdmin(instance, mDeviceAdminProvider.get());
    }

    public static void injectMAppBlockService(VPNService instance,
                                              AppBlockService mAppBlockService) {
        instance.mAppBlockService = mAppBlockService;
    }

    public static void injectMDeviceAdmin(VPNService instance,
                                          DeviceAdministration mDeviceAdmin) {
        instance.mDeviceAdmin = mDeviceAdmin;
    }
}
