/*
 * Dagger factory for ProvisionFlow. It keeps one Provider per constructor argument, and each get()
 * resolves all five and passes them to the @Inject constructor through newInstance. The @Singleton
 * scope on ProvisionFlow is applied by the component that wraps this factory, so get() on its own
 * builds a new object on every call.
 */
package org.privoto.devicepolicycontroller.service.administration.provision;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

public final class ProvisionFlow_Factory implements Factory<ProvisionFlow> {
  /**
   * Each field backs one constructor parameter; the providers come from the component that calls
   * create.
   */
  private final Provider<EmmAPI> emmAPIProvider;

  private final Provider<RestrictionRuleService> restrictionRuleServiceProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ProvisionFlow_Factory(
      Provider<EmmAPI> emmAPIProvider,
      Provider<RestrictionRuleService> restrictionRuleServiceProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.emmAPIProvider = emmAPIProvider;
    this.restrictionRuleServiceProvider = restrictionRuleServiceProvider;
    this.userManagerProvider = userManagerProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Calls every provider again on each call, so unscoped dependencies are fresh objects for each
   * ProvisionFlow built here.
   */
  @Override
  public ProvisionFlow get() {
    return newInstance(
        emmAPIProvider.get(),
        restrictionRuleServiceProvider.get(),
        userManagerProvider.get(),
        executorServiceProvider.get(),
        sharedPreferencesProvider.get());
  }

  /**
   * Entry the component uses to build the factory; no dependency is resolved until get() runs.
   */
  public static ProvisionFlow_Factory create(
      Provider<EmmAPI> emmAPIProvider,
      Provider<RestrictionRuleService> restrictionRuleServiceProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ProvisionFlow_Factory(
        emmAPIProvider,
        restrictionRuleServiceProvider,
        userManagerProvider,
        executorServiceProvider,
        sharedPreferencesProvider);
  }

  /**
   * Builds a ProvisionFlow from ready values without providers; arguments must follow the
   * constructor's parameter order.
   */
  public static ProvisionFlow newInstance(
      EmmAPI emmAPI,
      RestrictionRuleService restrictionRuleService,
      UserManager userManager,
      ExecutorService executorService,
      SharedPreferences sharedPreferences) {
    return new ProvisionFlow(
        emmAPI, restrictionRuleService, userManager, executorService, sharedPreferences);
  }
}
