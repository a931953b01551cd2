/*
 * Fills the three injected fields of the app list view model from providers. The injector holds
 * one provider per field. Each injectMembers call draws a value from every provider and assigns it
 * through the static setters, which can also set a single field directly. The fields are
 * package-private, so this class must stay in the view model's package.
 */
package org.privoto.devicepolicycontroller.ui.applications;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;

public final class EnterpriseAppListViewModel_MembersInjector
		implements MembersInjector<EnterpriseAppListViewModel> {
	/**
	 * Queried on every injectMembers call; whether it hands back the same instance each time
	 * depends on how the provider is scoped.
	 */
	private final Provider<AppStoreService> mStoreServiceProvider;
	private final Provider<DeviceAdministration> mAdminProvider;
	private final Provider<MessageResourceProvider> mResProvider;

	public EnterpriseAppListViewModel_MembersInjector(
			Provider<AppStoreService> mStoreServiceProvider,
			Provider<DeviceAdministration> mAdminProvider,
			Provider<MessageResourceProvider> mResProvider
	) {
		this.mStoreServiceProvider = mStoreServiceProvider;
		this.mAdminProvider = mAdminProvider;
		this.mResProvider = mResProvider;
	}

	public static MembersInjector<EnterpriseAppListViewModel> create(
			Provider<AppStoreService> mStoreServiceProvider,
			Provider<DeviceAdministration> mAdminProvider,
			Provider<MessageResourceProvider> mResProvider
	) {
		// Factory equivalent to the constructor, taking the providers in the same order.
		return new EnterpriseAppListViewModel_MembersInjector(
				mStoreServiceProvider,
				mAdminProvider,
				mResProvider
		);
	}

	@Override
	public void injectMembers(EnterpriseAppListViewModel instance) {
		// Each field is assigned independently, so the order of these three calls does not matter.
		injectMStoreService(instance, mStoreServiceProvider.get());
		injectMAdmin(instance, mAdminProvider.get());
		injectMResProvider(instance, mResProvider.get());
	}

	public static void injectMStoreService(
			EnterpriseAppListViewModel instance,
			AppStoreService mStoreService
	) {
		instance.mStoreService = mStoreService;
	}

	public static void injectMAdmin(
			EnterpriseAppListViewModel instance,
			DeviceAdministration mAdmin
	) {
		instance.mAdmin = mAdmin;
	}

	public static void injectMResProvider(
			EnterpriseAppListViewModel instance,
			MessageResourceProvider mResProvider
	) {
		instance.mResProvider = mResProvider;
	}
}
