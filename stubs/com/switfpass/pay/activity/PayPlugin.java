// Stand-in for the SwiftPass payment SDK (a billing service, not served by any registry here).
// No payment is ever made: the order is kept as the last request and nothing is paid.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    private static RequestMsg lastRequest;

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        lastRequest = msg;
    }

    public static RequestMsg getLastRequest() {
        return lastRequest;
    }
}
