/*
 * Stand-in for the Twitter Kit sign-in and share SDK, which no registry serves (a sign-in
 * service is not rebuilt): only the members this app calls, written from its callers. There is
 * never a signed-in session, and sign-in fails.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
    public AccountService getAccountService() {
        return new AccountService();
    }
}
