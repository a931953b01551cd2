package org.privoto.devicepolicycontroller.service.monitor;

import android.view.accessibility.AccessibilityEvent;

/**
 * Receives what the user does on the device, as UserMonitorService reports it, without access to
 * the accessibility service itself.
 */
public interface MonitorServiceListener {
    void onServiceStarted();

    void onServiceStopped();

    /**
     * Called for every accessibility event; each listener filters the types it needs.
     */
    void onNewUserAction(AccessibilityEvent event);
}
