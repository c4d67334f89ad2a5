/*
 * Implements the client on top of OkGo and OkHttp. initialize configures the shared OkGo instance:
 * an OkHttp client that logs full bodies through UtilLog, has 30-second connect, read and write
 * timeouts and keeps cookies in memory, plus a retry count of 2. request and download then build
 * OkGo calls tagged with the inherited tag, so cancel with an equal tag stops them, and report
 * through URLListner or IFileListner. createTrustAllClient separately builds a standalone
 * OkHttpClient with its own SSL setup.
 */
package com.brirovio.sina.libcommon.utils.web;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OKGoClient extends IHttpClient {

    public static void initialize(Application application) {
        OkHttpClient.Builder builder =new OkHttpClient.Builder();
        // Every OkHttp log line is routed to UtilLog under the OkGo tag.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                UtilLog.d("OkGo", message);
            }

        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);   //log打印级别，决定了log显示的详细程度
        builder.addInterceptor(loggingInterceptor);                                  //添加OkGo默认debug日志

        //全局超时时间
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));   //使用内存保持cookie，app退出后，cookie消失
        OkGo.getInstance()
            .init(application)                   //必须调用初始化
            .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
            .setRetryCount(2);
    }


    /**
     * Server certificate chains are checked by the platform default X509 trust manager and host
     * names by the default HttpsURLConnection verifier. Any setup failure is rethrown as a
     * RuntimeException.
     */
    public static okhttp3.OkHttpClient createTrustAllClient() {
        try {
            // Create a trust manager that validates server certificate chains with the platform defaults
            final X509TrustManager defaultTrustManager = defaultTrustManager();
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[]{};
                        }
                    }
            };
            // Install the trust manager
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier(new HostnameVerifier() {//校验host
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

           return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns the first X509TrustManager that the default factory yields for the system trust
     * store, which a null KeyStore selects, and throws if there is none.
     */
    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }

    /**
     * Cancels every OkGo call, from request or download, tagged with an equal object.
     */
    @Override
    public void cancel(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }


    /**
     * Creates the target directory first. A name with a slash moves its folder part into the path:
     * path /x and name a/b/c.png give directory /x/a/b and file c.png. A name whose only slash is
     * at index 0 is left as it is. name must not be null.
     */
    @Override
    public void download(String url, String path, String name, IFileListner listner)
    {
        if(checkDomain) {
            url = DomainCheck.toHttps(url);
        }

        int index = name.lastIndexOf("/");
        if(index>0)
        {
            path += "/"+name.substring(0, index);
            name= name.substring(index+1);
        }

        File dirFile = new File(path);
        if (!dirFile.exists())
        {
            dirFile.mkdirs();
        }

       ((GetRequest)OkGo.get(url).tag(tag))
                .execute(new FileCallback(path, name) {  //文件下载时，可以指定下载的文件目录和文件名
                    // Reports the absolute path of the file OkGo wrote.
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        if(listner != null)
                        {
                            listner.onSuccess(response.body().getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        // Prints any exception, then reports a failure that carries no detail to
                        // the listener.
                        if(response.getException() != null)
                        {
                            response.getException().printStackTrace();
                        }
                        if (listner != null) {
                            listner.onFailure();
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        if (listner != null) {
                            // OkGo's progress fraction is passed straight through as the percent
                            // argument.
                            listner.onProgress(progress.fraction);
                        }
                    }
                });
    }


    /**
     * Used when no listener is given, so that execute always receives a callback; it converts
     * every body to null.
     */
    private static class EmptyCallBack extends AbsCallback {
        @Override
        public void onSuccess(com.lzy.okgo.model.Response response)
        {}

        @Override
        public Object convertResponse(okhttp3.Response response) throws Throwable {
            return null;
        }
    }

    /**
     * Builds a GET or a POST with the inherited tag, the params as a name-to-value map and the
     * stored headers, then starts it. File entries are sent only on POST, and headers come from
     * the field rather than from an argument.
     */
    @Override
    public void request(String url, Params params, Params files, boolean post, URLListner listener) {
        if(checkDomain) {
            url = DomainCheck.toHttps(url);
        }
        // URLListner extends AbsCallback, so a given listener is used as the callback directly.
        AbsCallback absCallback = listener;
        if (listener == null) {
            absCallback = new EmptyCallBack();
        }

        if (post) {
            // The null case is cast to Map so that the Map overload of params is chosen; toMap
            // keeps only the last value of a repeated name.
            PostRequest request = (PostRequest) ((PostRequest) OkGo.post(url).tag(tag))
                    .params(params != null ? params.toMap() : (Map<String, String>) null);

            if (files != null) {
                for (Param param : files.getEntries()) {
                    // Each file entry's value is a local path, used both to open the File and as
                    // the uploaded file name; multipart is switched on only when at least one file
                    // entry is present.
                    request.params(param.name, new File(param.value), param.value);
                    request.isMultipart(true);
                }
            }
            //请求头
            if (this.headers != null) {
                for (Param param : headers.getEntries()) {
                    request.headers(param.name, param.value);
                }
            }
            request.execute(absCallback);
        }
        else {
            // Same parameter and header handling as the POST branch, and any file entries are
            // ignored.
            GetRequest request = (GetRequest) ((GetRequest) OkGo.get(url).tag(tag))
                    .params(params != null ? params.toMap() : (Map<String, String>) null);
            //请求头
            if (this.headers != null) {
                for (Param param : headers.getEntries()) {
                    request.headers(param.name, param.value);
                }
            }
            request.execute(absCallback);
        }
    }
}
