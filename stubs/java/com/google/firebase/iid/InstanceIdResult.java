package com.google.firebase.iid;

/**
 * Stand-in for Firebase instance id's result type: the push token of this app instance.
 */
public interface InstanceIdResult {
    String getToken();
}
