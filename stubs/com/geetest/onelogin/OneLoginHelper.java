// Stand-in for the GeeTest one-tap login SDK (com.geetest.onelogin, a carrier sign-in service not
// served by any registry). No carrier can be asked here, so every token request answers at once
// with the SDK's "not available" result (status 500, errorCode -20200), on which the app offers its
// other login screens.
package com.geetest.onelogin;

import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private final Map<String, AuthRegisterViewConfig> registerViewConfigs = new HashMap<>();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registerViewConfigs.put(id, config);
        return this;
    }

    public void requestToken(OneLoginThemeConfig themeConfig, final AbstractOneLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", 500);
                    result.put("errorCode", -20200);
                    result.put("msg", "one-tap login is not available");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onResult(result);
            }
        });
    }

    public void dismissAuthActivity() {
    }
}
