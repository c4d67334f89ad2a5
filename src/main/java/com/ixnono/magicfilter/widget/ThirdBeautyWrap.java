/*
 * Hands out the shared ShangTangWrap instance as the beauty interface.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;

public class ThirdBeautyWrap {

    public static IThirdBeautyInterface create(Context ctx) {
        return ShangTangWrap.getInstance(ctx);
    }
}
