/*
 * Base callback for request that turns a response body into a typed result. OkGo calls
 * convertResponse, which records the round-trip time, hands the headers to onGetHeader, reads the
 * body as text and passes it to parse. OkGo then delivers the result to onData, or an error string
 * to onError(String).
 */
package com.brirovio.sina.libcommon.utils.web;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;

public abstract class URLListner<T> extends AbsCallback< T> {
    private  long mCostTime;
    String error;
    private String json;
    // convertResponse方法类似于AsyncHttpResponseHandler的onSuccess(final String content)
    // 我们可以在这里对数据进行解析(本来是在onSuccess中解析)
    @Override
    public T convertResponse(Response response) throws JSONException {
        try {
            // Milliseconds from sending the request to receiving the response, both times taken
            // from OkHttp's Response.
            mCostTime=response.receivedResponseAtMillis()-response.sentRequestAtMillis();
            onGetHeader(response.headers());

            json=response.body().string();
            // json holds the body only while parse runs, so subclasses can read getJson there; the
            // finally block clears it. An IOException while reading yields a null result, while a
            // JSONException from parse propagates.
            return parse(json);
        } catch (IOException e) {
            return null;
        }
        finally {
            json=null;
        }
    }
    public long getCostTime()
    {
        return mCostTime;
    }
    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        onData( response.body());
    }

    protected void setError(String error) {
        this.error = error;
    }

    protected String getError(){
        return error;
    }

    public abstract T parse(String json) throws JSONException;
    public void onGetHeader(Headers headers){}
    public void onError(String error){}
    public abstract void onData(T data);

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response)
    {
        super.onError(response);
        // Falls back to the fixed text unkonw when OkGo supplies no exception.
        onError(response.getException()!=null?response.getException().toString():"unkonw");
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
