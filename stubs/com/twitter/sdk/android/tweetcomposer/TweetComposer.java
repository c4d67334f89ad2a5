/*
 * Stand-in for the Twitter Kit sign-in and share SDK, which no registry serves (a share service
 * is not rebuilt): only the members this app calls, written from its callers. The tweet is
 * composed on Twitter's web intent page.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (text != null) {
                uri.appendQueryParameter("text", text);
            }
            if (url != null) {
                uri.appendQueryParameter("url", url.toString());
            }
            // The image is dropped; Twitter Kit attaches it when the Twitter app is installed.
            return new Intent(Intent.ACTION_VIEW, uri.build());
        }
    }
}
