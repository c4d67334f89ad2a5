/*
 * Handles WeChat open SDK callbacks for login, sharing and mini-program launch, and relays each
 * result inside the app. Both onCreate and onNewIntent feed the intent to an IWXAPI made with the
 * app's WeChat app id, which in turn calls onResp here. onResp wraps the response, sets a
 * broadcast action by response kind, posts EventBus events for share and mini-program results,
 * broadcasts the wrapped response to this package and finishes.
 */
package com.spring.live.wxapi;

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

public class WXEntryActivity extends ActivityEx implements IWXAPIEventHandler  {

    /**
     * Receivers match on this string to pick out login results.
     */
    public static final String ACTION_WECHAT_AUTH_MESSAGE = "ACTION_WECHAT_AUTH_MESSAGE";
    public static final String ACTION_WECHAT_SEND_MESSAGE = "ACTION_WECHAT_SEND_MESSAGE";

    //IWXAPI 是第三方app和微信通信的openapi接口

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.d("WXEntryActivity","WXEntryActivityzc onCreate");
        // Built before handleIntent and reused by onNewIntent, which only runs on an instance
        // onCreate has already set up. The false argument disables signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, ZhiboContext.LOGINFO.WEIXIN_APPID, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest callback intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 当收到微信回调结果后回调函数
    @Override
    public void onResp(BaseResp baseResp) {
        // The same intent serves all response kinds; only the action is set per kind.
        Intent intent = new Intent();
        InfoBaseResp resp = new InfoBaseResp(baseResp);
        //登录回调
        if (baseResp instanceof SendAuth.Resp) {
            intent.setAction(ACTION_WECHAT_AUTH_MESSAGE);
        }
        //分享回调
        else if (baseResp instanceof SendMessageToWX.Resp) {
            intent.setAction(ACTION_WECHAT_SEND_MESSAGE);
            EventBus.getDefault().l(new EventShare());
        }
		//小程序回调
		else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			// Safe only because of the command check above: a response with the mini-program
			// launch command is treated as a WXLaunchMiniProgram.Resp, and its extMsg is wrapped
			// as is in HangTianPayResultEvent.
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
			String extraData = launchMiniProgramResp.extMsg; //对应JsApi navigateToMiniProgram 的 extraData 字段
			UtilLog.log("weixinApp","extraData="+extraData);
			HangTianPayResultEvent payResultEvent=new HangTianPayResultEvent(extraData);
				EventBus.getDefault().l(payResultEvent);
			}
        // Sent for every response, so mini-program and other responses carry no action. setPackage
        // confines delivery to this app, and the null permission puts no requirement on receivers.
        intent.putExtra("onResp",resp);
        intent.setPackage(getPackageName());
        sendBroadcast(intent,null);
        // finish closes the activity after each response so it does not linger.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
		//微信发送的请求将回调到onReq方法

	}
}
