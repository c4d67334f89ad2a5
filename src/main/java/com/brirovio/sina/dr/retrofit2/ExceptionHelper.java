/*
 * Turns any Throwable from a network call into an ApiException with a numeric code and a display
 * message on most paths. The type checks run in a fixed order, and the first one that matches sets
 * the code.
 */
package com.brirovio.sina.dr.retrofit2;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 获取异常
 */

public class ExceptionHelper {

    public static ApiException toApiException(Throwable e) {
        ApiException ex = null;
        if (e instanceof HttpException) {
            ex = new ApiException(e, ((HttpException) e).code());
            // Only 400, 401 and 403 keep the HTTP status as the code, with no display message set.
            // Any other status, such as 404 or 500, is replaced by a new exception with code 1002.
            switch (((HttpException) e).code()) {
                case 400:
                case 401:
                case 403:
                    break;
                default:
                    ex = new ApiException(e, 1002);
                    ex.setDisplayMessage("network error, retry");
                    break;
            }
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException
                ) {
            ex = new ApiException(e, 1006);
            ex.setDisplayMessage("connect failed");
        } else if (e instanceof ApiException) {
            // An ApiException is wrapped again with its own code, and its message becomes the
            // display message.
            ApiException innerApiException = (ApiException) e;
            ex = new ApiException(e, ((ApiException) e).getCode());
            ex.setDisplayMessage(innerApiException.getMessage());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) { //解析错误
            ex = new ApiException(e, 1001);
            ex.setDisplayMessage("pares failed");
        } else {
            // Every branch assigns a new exception, so the result is never null; unmatched types
            // get code 10000.
            ex = new ApiException(e, 10000);
            ex.setDisplayMessage("unkonwn error");
        }
        return ex;
    }
}
