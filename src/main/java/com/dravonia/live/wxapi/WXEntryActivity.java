/*
 * Receives WeChat SDK callbacks for login, share and mini-program launches. onCreate and
 * onNewIntent hand each incoming intent to the SDK handle, which calls back into onResp. onResp
 * wraps the response in an InfoBaseResp and broadcasts it. It also posts EventBus events for
 * shares and mini-program results, then closes the activity.
 */
package com.dravonia.live.wxapi;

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

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends ActivityEx implements IWXAPIEventHandler {

	/**
	 * Receivers match these action strings to tell a login response from a share response.
	 */
	public static final String ACTION_WECHAT_AUTH_MESSAGE = "ACTION_WECHAT_AUTH_MESSAGE";
	public static final String ACTION_WECHAT_SEND_MESSAGE = "ACTION_WECHAT_SEND_MESSAGE";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String TAG = "WXEntryActivity";
		UtilLog.d(TAG, "WXEntryActivityzc onCreate");
		// The handle is created here and reused by onNewIntent, so that path relies on onCreate
		// having run first.
		api = WXAPIFactory.createWXAPI(this, ZhiboContext.LOGINFO.WEIXIN_APPID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one the
		// activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		// The response is wrapped before branching, so every response type is broadcast under the
		// "onResp" extra.
		InfoBaseResp resultInfo = new InfoBaseResp(resp);
		if (resp instanceof SendAuth.Resp) {
			intent.setAction(ACTION_WECHAT_AUTH_MESSAGE);
		} else if (resp instanceof SendMessageToWX.Resp) {
			intent.setAction(ACTION_WECHAT_SEND_MESSAGE);
			EventBus.getDefault().post(new EventShare());
		} else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			// This cast is reached only when the type is COMMAND_LAUNCH_WX_MINIPROGRAM. extMsg
			// holds the data the mini program returned, and it is passed unchanged to
			// HangTianPayResultEvent subscribers.
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProResp.extMsg;
			UtilLog.log("weixinApp", "extraData=" + extraData);

			EventBus.getDefault().post(new HangTianPayResultEvent(extraData));
		}
		intent.putExtra("onResp", resultInfo);
		// A null permission lets any receiver get the broadcast, and finish closes the activity
		// once the result has been relayed.
		sendBroadcast(intent, null);
		finish();
	}
}
