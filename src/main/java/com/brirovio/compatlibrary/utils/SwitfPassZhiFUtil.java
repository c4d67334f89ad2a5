/*
 * Offers a static pay method that takes an activity, order id, fee and subject, and returns
 * without doing anything.
 */
package com.brirovio.compatlibrary.utils;

import android.app.Activity;

public class SwitfPassZhiFUtil {

    public static void pay(Activity activity, String orderId, String fee,
                           String subject) {
    }
}
