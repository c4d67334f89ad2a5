/*
 * Stand-in for the Twitter Kit sign-in and share SDK, which no registry serves (a sign-in
 * service is not rebuilt): only the members this app calls, written from its callers. There is
 * never a signed-in session, and sign-in fails.
 */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {

    /**
     * With no session the account can't be read: the call always fails.
     */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new NoSessionCall();
    }

    private static class NoSessionCall implements Call<User> {
        private boolean executed;
        private boolean canceled;

        @Override
        public Response<User> execute() throws IOException {
            executed = true;
            throw new IOException("no Twitter session");
        }

        @Override
        public void enqueue(Callback<User> callback) {
            executed = true;
            // Calls back at once on the caller's thread; Retrofit would answer later on its
            // callback executor.
            callback.onFailure(this, new IOException("no Twitter session"));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new NoSessionCall();
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/account/verify_credentials.json").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
