/*
 * Stand-in for the Twitter Kit sign-in and share SDK, which no registry serves (a sign-in
 * service is not rebuilt): only the members this app calls, written from its callers. There is
 * never a signed-in session, and sign-in fails.
 */
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<T>(response.body()));
        } else {
            failure(new TwitterException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // The cause is dropped here, unlike Twitter Kit.
        failure(new TwitterException(t.getMessage()));
    }
}
