/*
 * Receives WeChat SDK callbacks for the app: onCreate builds an IWXAPI for the configured app id
 * and hands it the launching intent, and the SDK then calls onResp with the result. onResp wraps
 * the response into a broadcast limited to this app's package, posts an EventBus event for share
 * and mini-program results, and closes the activity.
 */
package com.talnevia.live.wxapi;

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

public class WXEntryActivity extends ActivityEx implements IWXAPIEventHandler {
    public static final String ACTION_WECHAT_AUTH_MESSAGE = "ACTION_WECHAT_AUTH_MESSAGE";
    public static final String ACTION_WECHAT_SEND_MESSAGE = "ACTION_WECHAT_SEND_MESSAGE";
    private IWXAPI wxApi;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.d("WXEntryActivity", "WXEntryActivityzc onCreate");
        // The false argument turns off the SDK's signature check; wxApi must be assigned here
        // before onNewIntent can use it.
        wxApi = WXAPIFactory.createWXAPI(this, ZhiboContext.LOGINFO.WEIXIN_APPID, false);
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * When the running activity is reused, setIntent makes getIntent return the newest intent, and
     * handleIntent dispatches it to onReq or onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        InfoBaseResp infoResp = new InfoBaseResp(resp);
        // Auth and share results are matched by class, mini-program results by command type; any
        // other response gets no action but is still broadcast.
        if (resp instanceof SendAuth.Resp){
            intent.setAction(ACTION_WECHAT_AUTH_MESSAGE);
        } else if (resp instanceof SendMessageToWX.Resp){
            intent.setAction(ACTION_WECHAT_SEND_MESSAGE);
            EventBus.getDefault().post(new EventShare());
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The cast holds because the command type was just checked to be the mini-program
            // launch.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;
            UtilLog.log("weixinApp", "extraData=" + extraData);
            EventBus.getDefault().post(new HangTianPayResultEvent(extraData));
        }
        intent.putExtra("onResp", infoResp);
        sendBroadcast(intent, null);

        UtilLog.log("weixinApp", "onResp BaseResp");
        // Every response ends the activity, so it lives for one callback.
        finish();
    }
}
