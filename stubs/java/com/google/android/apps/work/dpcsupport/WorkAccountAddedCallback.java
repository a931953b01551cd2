/*
 * Stand-in for the class of the same name in Google's Android Device Policy support library
 * (dpcsupport), which no registry serves. Only the members that the project's files use.
 */
package com.google.android.apps.work.dpcsupport;

import android.accounts.Account;

/**
 * Result of AndroidForWorkAccountSupport.addAndroidForWorkAccount.
 */
public abstract class WorkAccountAddedCallback {

    public abstract void onAccountReady(Account account, String deviceHint);

    public abstract void onFailure(Error error);

    public enum Error {
        EMPTY_TOKEN
    }
}
