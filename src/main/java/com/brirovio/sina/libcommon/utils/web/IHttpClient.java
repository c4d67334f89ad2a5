/*
 * Describes an HTTP request that callers build with chained setters and then run through the
 * abstract request method. Parameters, file parameters and headers are each kept as an ordered
 * Params list, and params and headers are created on first add. The static initialize and create
 * both route to OKGoClient, so create hands out clients that send through the OkGo setup made by
 * initialize. execute2 passes the stored url, params, files, method and listener to request, while
 * the subclass reads headers, tag and checkDomain straight from the fields.
 */
package com.brirovio.sina.libcommon.utils.web;

import android.app.Application;

import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IHttpClient {
    protected String tag;
    /**
     * When true, the subclass rewrites each url through DomainCheck.toHttps before requesting or
     * downloading.
     */
    protected boolean checkDomain = true;
    Params params;
    Params fileParams;
    URLListner listener;
    String url;
    boolean post;
    Params headers;

    private void ensureParams() {
        if (params == null) {
            params = new Params();
        }
    }


    public static void initialize(Application application) {
        OKGoClient.initialize(application);
    }

    public static IHttpClient create() {
        return new OKGoClient();
    }

    public abstract void download(String url, String path, String name, IFileListner fileListner);
    public abstract void cancel(Object tag);

    public abstract void request(String url, Params params, Params fileParams, boolean post, URLListner listener);

    /**
     * Appends after any entries already added, so repeated names are kept; a null argument throws
     * because its entries are read directly.
     */
    public IHttpClient addParams(Params params) {
        ensureParams();
        this.params.entries.addAll(params.entries);
        return this;
    }

    public IHttpClient addIntParam(String paramname, int paramvalue) {
        ensureParams();
        params.add(paramname, String.valueOf(paramvalue));
        return this;
    }

    public IHttpClient addLongParam(String paramname, long paramvalue) {
        ensureParams();
        params.add(paramname, String.valueOf(paramvalue));
        return this;
    }

    public IHttpClient addParam(String name, String value) {
        ensureParams();
        params.add(name, value);
        return this;
    }

    /**
     * Each call adds two more entries, so calling twice duplicates both names, and toMap then
     * keeps only the last values.
     */
    public IHttpClient addDefaultParams() {
        addParam("reg_mac", ZhiboContext.getMac())
           .addParam("language_code", MultiLanguageUtil.getInstance().getLocaleTag());
        return this;
    }

    public IHttpClient setCheckDomain(boolean checkDomain) {
        this.checkDomain = checkDomain;
        return this;
    }

    /**
     * <code>
     * Params params = new Params();
     * params.add("name", "value");
     * </code>
     */
    public static class Params {
        List<Param> entries = new ArrayList<>();

        public void add(String name, String value) {
            entries.add(new Param(name, value));
        }

        public List<Param> getEntries() {
            return entries;
        }

        /**
         * Values are URL-encoded as UTF-8, names are appended as is, and a trailing ampersand is
         * kept: entries a=1 and b="x y" give a=1&b=x+y&. If encoding throws, for example on a null
         * value, the loop stops and the partial string built so far is returned.
         */
        public String toEncodedString() {
            StringBuffer b = new StringBuffer();
            try {
                for (Param param : entries) {
                    b.append(param.getName());
                    b.append("=");
                    b.append(URLEncoder.encode(param.getValue(),"UTF-8"));
                    b.append("&");
                }
            } catch (Exception e) {
            }
            return b.toString();
        }

        /**
         * A repeated name keeps only its last value, and the HashMap does not keep entry order.
         */
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>(entries.size());
            try {
                for (Param param : entries) {
                    map.put(param.getName(), param.getValue());
                }

            } catch (Exception e) {
            }
            return map;
        }

        /**
         * Joins only the values, with no names or separators, so entries a=1 and b=2 give 12.
         */
        @Override
        public String toString() {
            StringBuffer b = new StringBuffer();
            for (Param param : entries) {
                b.append(param.getValue());
            }
            return b.toString();
        }
    }

    public static class Param {
        String name;
        String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public IHttpClient addHeader(String name, String value){
        if(headers==null){
            headers = new Params();
        }
        headers.add(name,value);
        return this;
    }

    public IHttpClient post(){
        post = true;
        return this;
    }

    /**
     * Only exceptions thrown while request builds and starts the call are caught and printed here;
     * request failures reach the listener's onError instead.
     */
    public void execute2(){
        try {
            request(url,params,fileParams,post,listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public IHttpClient setListener(URLListner listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replaces the list object itself, so entries added earlier are dropped and later add calls
     * write into the caller's Params.
     */
    public IHttpClient setParams(Params params) {
        this.params = params;
        return this;
    }

    public IHttpClient setPost(boolean post) {
        this.post = post;
        return this;
    }

    public IHttpClient setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public IHttpClient setUrl(String url) {
        this.url = url;
        return this;
    }
}
