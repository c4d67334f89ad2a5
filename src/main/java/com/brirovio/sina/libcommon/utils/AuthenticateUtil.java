/*
 * Builds the status address by swapping the page name in the commit address. It then adds the
 * signed-in user's id and token and the device MAC, and sends the request through IHttpClient. The
 * answer's code decides which listener method fires. With no user, no request is sent.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the platform for the current user's real-name (anchor) certification status. The status
 * comes back as the server writes it ("1" none, "3" under review, "5" passed); close() means the
 * certification is switched off for this user, onFailure a failed request or an error answer.
 */
public class AuthenticateUtil {

    public interface CheckStatusListener {
        void onStatus(String status);

        void onFailure(String error);

        void close();
    }

    public static void checkStatus(Context context, CheckStatusListener listener) {
        queryRealNameStatus(context, listener);
    }

    public static void queryRealNameStatus(Context context, final CheckStatusListener listener) {
        // With no signed-in user, the listener is told the check is switched off and no request is
        // made.
        if (AppKernelManager.currentUser == null) {
            listener.close();
            return;
        }
        // String.replace swaps every "commit.html", so an address ending in ".../commit.html"
        // becomes ".../status.html?user_id=...".
        String url = ZhiboContext.URL_REAL_COMMIT.replace("commit.html", "status.html")
                + "?user_id=" + AppKernelManager.currentUser.getAiUserId()
                + "&token=" + AppKernelManager.currentUser.getToken()
                + "&reg_mac=" + ZhiboContext.getMac1();
        IHttpClient.create().setUrl(url).setListener(new URLListner<JSONObject>() {
            @Override
            public JSONObject parse(String json) throws JSONException {
                return new JSONObject(json);
            }

            @Override
            public void onData(JSONObject data) {
                // A null answer counts as a failure with an empty message.
                if (data == null) {
                    listener.onFailure("");
                } else if (data.optInt("code") == 200) {
                    listener.onStatus(data.optString("status"));
                } else if (data.optInt("code") == 404) {
                    listener.close();
                } else {
                    listener.onFailure(data.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                listener.onFailure(error);
            }
        }).execute2();
    }
}
