/*
 * Stand-in for the Twitter Kit sign-in and share SDK, which no registry serves (a sign-in
 * service is not rebuilt): only the members this app calls, written from its callers. There is
 * never a signed-in session, and sign-in fails.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore instance = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient();
    }
}
