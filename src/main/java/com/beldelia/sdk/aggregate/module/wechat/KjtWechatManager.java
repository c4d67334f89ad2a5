/*
 * Opens a WeChat mini program through the WeChat Open SDK and reports the outcome through an
 * optional callback. The public entry rejects missing input and throttles calls, then hands off to
 * the private helper. The helper checks that the WeChat package is installed and sends a launch
 * request. Error code SDK_200 marks missing input; every other failure uses SDK_201.
 */
package com.beldelia.sdk.aggregate.module.wechat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beldelia.sdk.aggregate.KjtOnWechatCallback;
import com.beldelia.sdk.aggregate.utils.KjtAppUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class KjtWechatManager {
    private static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    /**
     * Static, so the 700 ms throttle is shared by every caller in the process; it starts at zero,
     * so the first call always passes.
     */
    private static long mLastTime;

    /**
     * openWechatProgram wechat mini program
     * @param context 上下文
     * @param appId 微信开放平台 appId
     * @param programId 小程序原始ID
     * @param mpPagePath 小程序页面路径
     * @param isRelease 是否打开正式版（否则打开体验版）
     */
    public static void openWechatProgram(Context context, String appId, String programId, String mpPagePath, boolean isRelease, KjtOnWechatCallback onWechatCallback) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(programId)) {
            if (onWechatCallback != null) onWechatCallback.onError("SDK_200","context|appId|programeId is null");
            return;
        }
        // Only accepted calls update the timestamp: if one is accepted at 1000 ms, a call at 1500
        // ms (500 < 700) is rejected, and a call at 1700 ms passes.
        if ((System.currentTimeMillis() - mLastTime) < 700) {
            if (onWechatCallback != null) onWechatCallback.onError("SDK_201","frequency is too fast");
            return;
        }
        mLastTime = System.currentTimeMillis();
        // A release request maps to mini program type 0 and any other request to type 2, which
        // becomes req.miniprogramType.
        openWechatProgramInner(context, appId, programId, mpPagePath, isRelease ? 0 : 2, onWechatCallback);
    }

    private static void openWechatProgramInner(Context context, String appId, String programId, String mpPagePath, int miniprogramType, KjtOnWechatCallback onWechatCallback) {
        // When the package is not found, no request is built and the error callback fires instead.
        boolean isWeixinAppInstalled = KjtAppUtil.checkAppInstalled(context, PACKAGE_NAME_WECHAT);
        if (isWeixinAppInstalled) {
            try {
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // 原始ID
                req.userName = programId;
                // 页面路径
                req.path = TextUtils.isEmpty(mpPagePath) ? "" : mpPagePath;
                // 小程序版本类型
                req.miniprogramType = miniprogramType;
                wxapi.sendReq(req);
                // Success here means only that sendReq returned without throwing.
                if (onWechatCallback != null) onWechatCallback.onSuccess();
            } catch (Exception e) {
                if (onWechatCallback != null) onWechatCallback.onError("SDK_201",Log.getStackTraceString(e));
            }
        } else {
            if (onWechatCallback != null) onWechatCallback.onError("SDK_201","wechat have not installed");
        }
    }
}
