/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this
 * app calls, written from its callers. Sends GET/POST requests and downloads files with
 * HttpURLConnection on a background thread; the callback runs on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static final HttpCache sHttpCache = new HttpCache();

    private int retryCount = 0;

    /**
     * Answers are never cached, so every expiry is kept.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        start(callBack);
        EXECUTOR.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                int tries = 0;
                while (true) {
                    try {
                        String body = new String(request(method, url, params, null, handler, callBack), "UTF-8");
                        // The status is always given as 200 here, even for another 2xx answer,
                        // where xUtils passes on the server's code.
                        deliver(handler, callBack, new ResponseInfo<T>(200, (T) body), null);
                        return;
                    } catch (HttpException e) {
                        if (tries++ >= retryCount || handler.isCancelled()) {
                            deliver(handler, callBack, null, e);
                            return;
                        }
                    } catch (IOException e) {
                        deliver(handler, callBack, null, new HttpException(0, e.getMessage(), e));
                        return;
                    }
                }
            }
        });
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * Downloads url into the file target; autoResume and autoRename are not supported, the file
     * is always written anew under its given name.
     */
    public HttpHandler<File> download(final String url, final String target, boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        start(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        request(HttpRequest.HttpMethod.GET, url, null, out, handler, callBack);
                    } finally {
                        out.close();
                    }
                    deliver(handler, callBack, new ResponseInfo<File>(200, file), null);
                } catch (HttpException e) {
                    file.delete();
                    deliver(handler, callBack, null, e);
                } catch (IOException e) {
                    file.delete();
                    deliver(handler, callBack, null, new HttpException(0, e.getMessage(), e));
                }
            }
        });
        return handler;
    }

    private static <T> void start(final RequestCallBack<T> callBack) {
        if (callBack != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
    }

    private static <T> void deliver(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                                    final ResponseInfo<T> info, final HttpException error) {
        if (callBack == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    callBack.onCancelled();
                } else if (error != null) {
                    callBack.onFailure(error, error.getMessage());
                } else {
                    callBack.onSuccess(info);
                }
            }
        });
    }

    private static String encode(List<Map.Entry<String, String>> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Runs one request; the body goes to out when given, else it is returned.
     */
    private static <T> byte[] request(HttpRequest.HttpMethod method, String url, RequestParams params, OutputStream out,
                                      HttpHandler<T> handler, final RequestCallBack<T> callBack) throws IOException, HttpException {
        String fullUrl = url;
        String body = null;
        if (params != null) {
            String query = encode(params.getQueryStringParams());
            String form = encode(params.getBodyParams());
            if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
                query = query.length() > 0 ? query + "&" + form : form;
            } else {
                body = form;
            }
            if (query.length() > 0) {
                fullUrl += (url.contains("?") ? "&" : "?") + query;
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, conn.getResponseMessage(), null);
            }
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = out == null ? new ByteArrayOutputStream() : null;
            OutputStream sink = out != null ? out : buffer;
            byte[] b = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(b)) != -1 && !handler.isCancelled()) {
                sink.write(b, 0, n);
                current += n;
                // Progress reaches onLoading only for downloads to a file in this stub, never for
                // send, whose text replies xUtils also reports progress for.
                if (out != null && callBack != null) {
                    final long done = current;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, done, false);
                        }
                    });
                }
            }
            in.close();
            return buffer == null ? null : buffer.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
