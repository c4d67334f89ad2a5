// Stand-in for the GeeTest one-tap login SDK's custom view click callback (see OneLoginHelper).
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
