package org.privoto.devicepolicycontroller.service.update;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.message.notification.NotificationManager;

/**
 * Builds OneDayAppOutdatedCheck. Each get() creates a new instance, so the once-a-day limit rests
 * on the shared preferences, not on any one instance.
 */
public final class OneDayAppOutdatedCheck_Factory implements Factory<OneDayAppOutdatedCheck> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<UpdateRequestView> viewProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public OneDayAppOutdatedCheck_Factory(Provider<SharedPreferences> prefsProvider,
      Provider<UpdateRequestView> viewProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.prefsProvider = prefsProvider;
    this.viewProvider = viewProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public OneDayAppOutdatedCheck get() {
    return newInstance(prefsProvider.get(), viewProvider.get(), notificationManagerProvider.get());
  }

  public static OneDayAppOutdatedCheck_Factory create(Provider<SharedPreferences> prefsProvider,
      Provider<UpdateRequestView> viewProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new OneDayAppOutdatedCheck_Factory(prefsProvider, viewProvider, notificationManagerProvider);
  }

  /**
   * Direct construction for callers that already hold the preferences, view and notification
   * manager.
   */
  public static OneDayAppOutdatedCheck newInstance(SharedPreferences prefs,
      UpdateRequestView view, NotificationManager notificationManager) {
    return new OneDayAppOutdatedCheck(prefs, view, notificationManager);
  }
}
