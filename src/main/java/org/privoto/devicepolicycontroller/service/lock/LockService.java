/*
 * Lock, unlock and relock operations on the device; DeviceLockService implements them, taking the
 * lock password in lockPhone.
 */
package org.privoto.devicepolicycontroller.service.lock;

public interface LockService {
    void lockPhone(String pass);

    void unlockPhone();

    void relockPhoneIfNeeded();
}
