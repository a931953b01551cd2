package org.privoto.devicepolicycontroller.service.monitor;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;

/**
 * The accessibility service that the user switches on in the settings. It hands every event to
 * both listener lists, and reports the changed configuration when it is switched on or off.
 */
public class UserMonitorService extends AccessibilityService {

    @Inject
    @Named("monitorServiceListeners")
    List<MonitorServiceListener> monitorListeners;

    @Inject
    @Named("accessibilityMonitorServiceListener")
    List<AccessibilityMonitorServiceListener> accessibilityListeners;

    @Inject
    DeviceAdministration deviceAdministration;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injected in onCreate because onServiceConnected and every event use the lists right
        // away.
        App.getAppComponent(this).inject(this);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Monitor listeners always come before accessibility listeners, at start, on every event
        // and at stop.
        for (MonitorServiceListener listener : monitorListeners) {
            listener.onServiceStarted();
        }
        for (AccessibilityMonitorServiceListener listener : accessibilityListeners) {
            listener.onServiceStarted();
        }
        // Turning the service on or off changes the device configuration, so it is reported at
        // both ends.
        deviceAdministration.reportMissingConfiguration();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        for (MonitorServiceListener listener : monitorListeners) {
            listener.onNewUserAction(event);
        }
        for (AccessibilityMonitorServiceListener listener : accessibilityListeners) {
            listener.onNewUserAction(event, this);
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called when the system unbinds the service. Listeners stop before the changed
        // configuration is reported.
        for (MonitorServiceListener listener : monitorListeners) {
            listener.onServiceStopped();
        }
        for (AccessibilityMonitorServiceListener listener : accessibilityListeners) {
            listener.onServiceStopped();
        }
        deviceAdministration.reportMissingConfiguration();
        return super.onUnbind(intent);
    }
}
