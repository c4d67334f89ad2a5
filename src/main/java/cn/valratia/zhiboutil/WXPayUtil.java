/*
 * Starts a WeChat payment for a server-issued order held in a ChongMoneyEntity, either as an
 * in-app payment or by opening a mini program. Each method builds an API object with the app's
 * WeChat app id and registers it. It sends a request only when the WeChat client is installed;
 * otherwise it shows a toast asking the user to install WeChat. The two paths read different
 * entity fields: the camel-case ones for the direct payment and the underscore ones for the mini
 * program.
 */
package cn.valratia.zhiboutil;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ChongMoneyEntity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtil {
    public static void wxAppPay(Context context, ChongMoneyEntity entity) {
        String weixinAppid = ZhiboContext.LOGINFO.getWeixinAppid(context);
        IWXAPI api = WXAPIFactory.createWXAPI(context, weixinAppid, false);
        // Registration comes before sendReq so that WeChat accepts requests under this app id.
        api.registerApp(weixinAppid);
        if (api.isWXAppInstalled()) {
            PayReq request = new PayReq();
            // The signature is taken from the entity and not computed here, so every field must be
            // sent exactly as the order supplied it.
            request.appId = entity.appId;
            request.partnerId = entity.partnerId;
            request.prepayId = entity.prepayId;
            request.packageValue = entity.packages;
            request.nonceStr = entity.nonceStr;
            request.timeStamp = entity.timeStamp;
            request.sign = entity.paySign;
            api.sendReq(request);
        } else {
            RedPacketUtil.showToast("请先安装微信客户端!",context);
        }
    }

    /**
     * 拉起微信小程序
     */
    public static void launchMiniProgram(Context context, ChongMoneyEntity entity) {
        String weixinAppid = ZhiboContext.LOGINFO.getWeixinAppid(context);
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context,
                weixinAppid, false);
        api.registerApp(weixinAppid);
        if (api.isWXAppInstalled()) {
            // For app_id "a1" and prepay_id "p9" the path is
            // "pages/index/index?appId=a1&prepayId=p9"; neither value is URL-encoded.
            String appId = "pages/index/index?appId="+entity.app_id+"&prepayId="+entity.prepay_id;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // The mini program is addressed by the entity's original_id, while app_id only travels
            // inside the path.
            req.userName = entity.original_id;
            req.path =appId;
            UtilLog.log("weixinid",entity.app_id+"    "+entity.prepay_id+"     "+entity.original_id);
            api.sendReq(req);
        } else {
            RedPacketUtil.showToast("请先安装微信客户端!",context);
        }
    }
}
