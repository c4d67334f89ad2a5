/*
 * Exposes one shared entry object that reports a fixed SDK version string and forwards
 * Alipay-opening requests to KjtAliPayManager. One overload always passes gray as true, and the
 * other derives gray from how recent a caller-supplied time is.
 */
package com.beldelia.sdk.aggregate;

import android.content.Context;

import com.beldelia.sdk.aggregate.module.ali.KjtAliPayManager;

public class BeldeLiaManager {
    private static BeldeLiaManager sInstance;

    /**
     * The method-level lock already serializes callers, so only the first call constructs the
     * instance and every later call returns that same object.
     */
    public static synchronized BeldeLiaManager getInstance() {
        if (sInstance == null) {
            synchronized (BeldeLiaManager.class) {
                if (sInstance == null) {
                    sInstance = new BeldeLiaManager();
                }
            }
        }

        return sInstance;
    }

    private BeldeLiaManager() {

    }

    public String getSDKVersion() {
        return "1.0.0";
    }

    /**
     * 打开支付宝
     *  @param context             上下文
     * @param alipayCallback 支付宝支付回调
     */
    public void openAlipay(Context context, String token, KjtOnAlipayCallback alipayCallback) {
        KjtAliPayManager.openAlipay(context, token, true, alipayCallback);
    }

    /**
     * 打开支付宝
     *  @param context             上下文
     * @param alipayCallback 支付宝支付回调
     */
    public void openAlipay(Context context, String token, long activeTime, KjtOnAlipayCallback alipayCallback) {
        // gray stays true while the current time is below activeTime plus 1000100 ms, compared
        // against currentTimeMillis. For example, with activeTime 0, a current time of 1000099
        // gives true and 1000100 gives false.
        boolean gray = activeTime + 1000100 > System.currentTimeMillis();
        KjtAliPayManager.openAlipay(context, token, gray, alipayCallback);
    }
}
