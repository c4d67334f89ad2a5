/*
 * Hands payments to outside apps: a direct WeChat Pay request, three WeChat mini-program launches,
 * and an Alipay order sent through BeldeLiaManager. Each WeChat method creates and registers an
 * IWXAPI, then checks that WeChat is installed. If it is not, the method shows the
 * install_wx_first toast through ZhiboUIUtils.showShortToast. That toast appears only once a
 * screen height has been cached there. The mini-program methods take their app id from
 * ZhiboContext.LOGINFO, not from the entity, and bring WeChat's launcher to the front before
 * sending. No state is kept between calls.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.beldelia.sdk.aggregate.KjtOnAlipayCallback;
import com.beldelia.sdk.aggregate.BeldeLiaManager;
import com.beldelia.sdk.aggregate.utils.KjtAppUtil;
import com.brirovio.compatlibrary.utils.ToastUtil;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.zhiboentity.ChongMoneyEntity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtil {
    // Starts WeChat's launcher activity on Android 10 and above.
    private static void openWeChatLauncher(Context context) {
        // Below Android 10 nothing is started, and the callers still go on to send their request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is required because the context passed in may be an application or service
            // context rather than an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setComponent(cn);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Copies each signed field as-is from the entity into a PayReq; the entity's packages field
     * fills packageValue and paySign fills sign. The same appId is used to register the API and to
     * fill the request.
     */
    public static void sendWeChatPay(Context ctx, ChongMoneyEntity wechatPayInfo) {
        // No app id is given here; registerApp on the next line supplies it.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, null);
        api.registerApp(wechatPayInfo.appId);
        // When WeChat is missing, the toast is the only feedback; nothing is returned to the
        // caller.
        if (api.isWXAppInstalled()) {
            PayReq payReq = new PayReq();
            payReq.appId = wechatPayInfo.appId;
            payReq.partnerId = wechatPayInfo.partnerId;
            payReq.prepayId = wechatPayInfo.prepayId;
            payReq.packageValue = wechatPayInfo.packages;
            payReq.nonceStr = wechatPayInfo.nonceStr;
            payReq.timeStamp = wechatPayInfo.timeStamp;
            payReq.sign = wechatPayInfo.paySign;
            api.sendReq(payReq);
        } else {
            ZhiboUIUtils.showShortToast(ctx, ctx.getString(R.string.install_wx_first));
        }
    }

    /**
     * Opens the confirm page of the mini-program named by original_id, with the entity's data and
     * info joined into the query as-is. For example, data=abc and info=xyz give
     * page/component/confirm/index?data=abc&info=xyz.
     */
    public static void launchMiniProgramConfirm(Context ctx, ChongMoneyEntity info) {
        String appId = ZhiboContext.LOGINFO.getWeixinAppid(ctx);
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, false);
        api.registerApp(appId);
        if (api.isWXAppInstalled()) {
            // The launcher intent is started before sendReq, so on Android 10+ WeChat's main
            // screen is opened first.
            openWeChatLauncher(ctx);
            String path = "page/component/confirm/index?data=" + info.data + "&info=" + info.info;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = info.original_id;
            req.path = path;
            // The logged app_id is the entity's; the API itself was registered with the LOGINFO
            // app id.
            UtilLog.d("weixinid", info.app_id + "    " + info.data + "     " + info.original_id);
            api.sendReq(req);
        } else {
            ZhiboUIUtils.showShortToast(ctx, ctx.getString(R.string.install_wx_first));
        }
    }

    /**
     * Same flow as launchMiniProgramConfirm, but targets pages/index/index and passes the entity's
     * snake_case app_id and prepay_id. These are separate fields from the appId and prepayId that
     * sendWeChatPay reads.
     */
    public static void launchMiniProgramPrepay(Context ctx, ChongMoneyEntity info) {
        String appId = ZhiboContext.LOGINFO.getWeixinAppid(ctx);
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, false);
        api.registerApp(appId);
        if (api.isWXAppInstalled()) {
            openWeChatLauncher(ctx);
            String path = "pages/index/index?appId=" + info.app_id + "&prepayId=" + info.prepay_id;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = info.original_id;
            req.path = path;
            UtilLog.d("weixinid", info.app_id + "    " + info.prepay_id + "     " + info.original_id);
            api.sendReq(req);
        } else {
            ZhiboUIUtils.showShortToast(ctx, ctx.getString(R.string.install_wx_first));
        }
    }

    /**
     * Returns early with a toast unless the Alipay package is installed, then passes response
     * unchanged to openAlipay. Only errors are handled here: a fixed toast is shown and the code
     * and message are logged. Success does nothing.
     */
    public static void payWithAlipay(final Context ctx, String response) {
        final boolean boo = KjtAppUtil.checkAppInstalled(ctx, "com.eg.android.AlipayGphone");
        if (!boo) {
            ToastUtil.showToast(ctx, "Please install the Alipay first!");
            return;
        }
        BeldeLiaManager.getInstance().openAlipay(ctx, response, new KjtOnAlipayCallback() {
            @Override
            public void onError(String code, String msg) {
                ToastUtil.showToast(ctx, "支付异常请稍后重试！");
                LogUtil.d(code);
                LogUtil.d(msg);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Third mini-program variant: pages/pay/pay with pay_token and order_id. Unlike the other two,
     * it logs nothing.
     */
    public static void launchMiniProgramPay(Context ctx, ChongMoneyEntity info) {
        String appId = ZhiboContext.LOGINFO.getWeixinAppid(ctx);
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, false);
        api.registerApp(appId);
        if (api.isWXAppInstalled()) {
            openWeChatLauncher(ctx);
            String path = "pages/pay/pay?token=" + info.pay_token + "&orderId=" + info.order_id;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = info.original_id;
            req.path = path;
            api.sendReq(req);
        } else {
            ZhiboUIUtils.showShortToast(ctx, ctx.getString(R.string.install_wx_first));
        }
    }

}
