/*
 * Dagger members injector that fills the seven @Inject fields of FirebaseService. It holds one
 * provider per dependency. injectMembers asks each provider for a value on every call and assigns
 * it through a static helper for that field. The target fields have package access, so this class
 * has to sit in the same package as FirebaseService. Adding or removing an @Inject field there
 * needs a matching provider, constructor parameter, helper and injectMembers line here.
 */
package org.privoto.devicepolicycontroller.network;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.message.MessageHandler;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.appblock.AppBlockService;
import org.privoto.devicepolicycontroller.service.lock.LockService;
import org.privoto.devicepolicycontroller.service.wipe.WipeService;

public final class FirebaseService_MembersInjector implements MembersInjector<FirebaseService> {
    /**
     * Providers are kept instead of values, so each injectMembers call gets whatever the provider
     * returns at that moment, fresh or shared depending on its scope.
     */
    private final Provider<LockService> lockServiceProvider;

    private final Provider<WipeService> wipeServiceProvider;

    private final Provider<AppBlockService> appBlockServiceProvider;

    private final Provider<DeviceAdministration> deviceAdministrationProvider;

    private final Provider<MessageHandler> messageHandlerProvider;

    private final Provider<EmmAPI> emmAPIProvider;

    private final Provider<UserManager> userManagerProvider;

    public FirebaseService_MembersInjector(
            Provider<LockService> lockServiceProvider,
            Provider<WipeService> wipeServiceProvider,
            Provider<AppBlockService> appBlockServiceProvider,
            Provider<DeviceAdministration> deviceAdministrationProvider,
            Provider<MessageHandler> messageHandlerProvider,
            Provider<EmmAPI> emmAPIProvider,
            Provider<UserManager> userManagerProvider) {
        this.lockServiceProvider = lockServiceProvider;
        this.wipeServiceProvider = wipeServiceProvider;
        this.appBlockServiceProvider = appBlockServiceProvider;
        this.deviceAdministrationProvider = deviceAdministrationProvider;
        this.messageHandlerProvider = messageHandlerProvider;
        this.emmAPIProvider = emmAPIProvider;
        this.userManagerProvider = userManagerProvider;
    }

    /**
     * Static factory that takes the providers in the same order as the constructor and the fields.
     */
    public static MembersInjector<FirebaseService> create(
            Provider<LockService> lockServiceProvider,
            Provider<WipeService> wipeServiceProvider,
            Provider<AppBlockService> appBlockServiceProvider,
            Provider<DeviceAdministration> deviceAdministrationProvider,
            Provider<MessageHandler> messageHandlerProvider,
            Provider<EmmAPI> emmAPIProvider,
            Provider<UserManager> userManagerProvider) {
        return new FirebaseService_MembersInjector(
                lockServiceProvider,
                wipeServiceProvider,
                appBlockServiceProvider,
                deviceAdministrationProvider,
                messageHandlerProvider,
                emmAPIProvider,
                userManagerProvider);
    }

    /**
     * Assigns the fields in declaration order, with each provider called here. If one provider
     * throws, the earlier fields are already set and the later ones stay null.
     */
    @Override
    public void injectMembers(FirebaseService instance) {
        injectLockService(instance, lockServiceProvider.get());

        injectWipeService(instance, wipeServiceProvider.get());

        injectAppBlockService(instance, appBlockServiceProvider.get());

        injectDeviceAdministration(instance, deviceAdministrationProvider.get());

        injectMessageHandler(instance, messageHandlerProvider.get());

        injectEmmAPI(instance, emmAPIProvider.get());

        injectUserManager(instance, userManagerProvider.get());
    }

    /**
     * Each static helper writes one field directly, so a single field can be set without building
     * this injector.
     */
    public static void injectLockService(FirebaseService instance, LockService lockService) {
        instance.lockService = lockService;
    }

    public static void injectWipeService(FirebaseService instance, WipeService wipeService) {
        instance.wipeService = wipeService;
    }

    public static void injectAppBlockService(FirebaseService instance,
                                             AppBlockService appBlockService) {
        instance.appBlockService = appBlockService;
    }

    public static void injectDeviceAdministration(
            FirebaseService instance, DeviceAdministration deviceAdministration) {
        instance.deviceAdministration = deviceAdministration;
    }

    public static void injectMessageHandler(FirebaseService instance,
                                            MessageHandler messageHandler) {
        instance.messageHandler = messageHandler;
    }

    public static void injectEmmAPI(FirebaseService instance, EmmAPI emmAPI) {
        instance.emmAPI = emmAPI;
    }

    public static void injectUserManager(FirebaseService instance, UserManager userManager) {
        instance.userManager = userManager;
    }
}
