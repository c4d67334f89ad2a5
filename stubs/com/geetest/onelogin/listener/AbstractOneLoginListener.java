// Stand-in for the GeeTest one-tap login SDK's result listener (see OneLoginHelper).
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject jsonObject);
}
