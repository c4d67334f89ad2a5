/*
 * Receives WeChat SDK callbacks. Both onCreate and onNewIntent pass the current intent to an
 * IWXAPI built with WEIXIN_APPID, and that object then calls onReq or onResp on this activity.
 * onResp wraps the response in an InfoBaseResp and picks a broadcast action by response kind. It
 * sends the broadcast only to this app's package and then finishes the activity.
 */
package com.syrotia.live.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.eventbus.HangTianPayResultEvent;

import com.brirovio.sina.libcommon.event.EventShare;
import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends ActivityEx implements IWXAPIEventHandler{

    private IWXAPI wxApi;


    /**
     * Broadcast action for a SendAuth.Resp. Receivers read the wrapped response from the "onResp"
     * extra.
     */
    public final static String ACTION_WECHAT_AUTH_MESSAGE = "ACTION_WECHAT_AUTH_MESSAGE";
    public final static String ACTION_WECHAT_SEND_MESSAGE = "ACTION_WECHAT_SEND_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.logInfo("WXEntryActivity","WXEntryActivityzc onCreate");
        // The API object must exist before handleIntent can run. The false argument is the SDK's
        // signature-check flag.
        wxApi = WXAPIFactory.createWXAPI(this, ZhiboContext.LOGINFO.WEIXIN_APPID, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when this activity is reused
        // instead of recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent();
        InfoBaseResp resp = new InfoBaseResp(baseResp);
        if (baseResp instanceof SendAuth.Resp) {
            intent.setAction(ACTION_WECHAT_AUTH_MESSAGE);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            intent.setAction(ACTION_WECHAT_SEND_MESSAGE);
            // An EventShare is also handed to l on the default EventBus, alongside the broadcast.
            EventBus.getDefault().l(new EventShare());
        }else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData =launchMiniProResp.extMsg;
            UtilLog.logError("weixinApp","extraData="+extraData);
            EventBus.getDefault().l(new HangTianPayResultEvent(extraData));
        }
        intent.putExtra("onResp", resp);
        // Limiting the broadcast to this package restricts delivery to this app. finish then
        // closes the callback screen whatever the response type.
        intent.setPackage(getPackageName());
        sendBroadcast(intent,null);
        finish();
    }
}
