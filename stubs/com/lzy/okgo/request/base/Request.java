/* Stand-in for okgo's request builder (see com/lzy/okgo/OkGo.java). */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    protected final Headers.Builder headers = new Headers.Builder();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String name, String value) {
        headers.set(name, value == null ? "" : value);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** The okhttp request this builder stands for. */
    protected abstract okhttp3.Request buildRequest();

    /** Sends the request; the callback hears the answer on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        // In this stub onStart runs at once on the calling thread, before the request is built;
        // okgo posts it to the main thread.
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (final IllegalArgumentException e) {
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        enqueue(okGo, callback, request, okGo.getRetryCount());
    }

    private void enqueue(final OkGo okGo, final AbsCallback<T> callback, final okhttp3.Request request,
                         final int retriesLeft) {
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retriesLeft > 0) {
                    enqueue(okGo, callback, request, retriesLeft - 1);
                    return;
                }
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    T body = callback.convertResponse(raw);
                    deliver(callback, Response.success(body, raw));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t, raw));
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
