package org.privoto.devicepolicycontroller.service.monitor;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Receives what the user does on the device, together with the accessibility service, which it
 * may use for global actions (home, back).
 */
public interface AccessibilityMonitorServiceListener {
    void onServiceStarted();

    void onServiceStopped();

    /**
     * Called for every accessibility event, so work here runs on each one.
     */
    void onNewUserAction(AccessibilityEvent event, AccessibilityService service);
}
