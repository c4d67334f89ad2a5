/*
 * Sends one HTTP request through a single shared OkHttpClient, building a form body or a query
 * string from an ordered parameter map, and reports the outcome to a URLListner. okhttp answers on
 * its own worker thread, so both results are posted to the main looper before the listener sees
 * them. A URL that cannot be parsed fails at once on the caller's thread instead.
 */
package com.brirovio.sina.libcommon.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain okhttp request with its parameters either in the query (GET) or as a form (POST). The
 * listener is called on the main thread with the body as text.
 */
public class WebClient {
    /**
     * One client for all instances, so its connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface URLListner {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, String responseBody);
    }

    /**
     * LinkedHashMap keeps insertion order, so parameters go out in the order they were put.
     */
    public static class Params extends LinkedHashMap<String, String> {
    }

    public void request(String url, Params params, boolean post, final URLListner listener) {
        Request.Builder builder = new Request.Builder();
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // The call is null here because no request was made, so the listener must accept a
            // null call.
            listener.onFailure(null, new IOException("bad url " + url));
            return;
        }
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value becomes an empty form field.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(query.build());
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read to a string on the worker thread, since reading blocks and a
                // body can be read only once; closing afterwards releases the connection.
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(call, body);
                    }
                });
            }
        });
    }
}
