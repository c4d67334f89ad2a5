/*
 * Turns WeChat SDK callbacks for login, share and mini-program launch into app-side signals. The
 * SDK handle is built in onCreate. Both onCreate and onNewIntent feed it the launching intent, and
 * it calls onResp. onResp tags a broadcast by response type, passes an EventShare or
 * HangTianPayResultEvent to EventBus where relevant, sends the broadcast only to this package, and
 * finishes.
 */
package com.renrebex.live.wxapi;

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

public class  WXEntryActivity extends ActivityEx implements
		IWXAPIEventHandler {
	/**
	 * Action set on the broadcast for a login (SendAuth) response.
	 */
	public static final String ACTION_WECHAT_AUTH_MESSAGE = "ACTION_WECHAT_AUTH_MESSAGE";

	/**
	 * Action set on the broadcast for a share (SendMessageToWX) response.
	 */
	public static final String ACTION_WECHAT_SEND_MESSAGE = "ACTION_WECHAT_SEND_MESSAGE";

	/**
	 * Must be created in onCreate before onNewIntent can use it.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLog.d("WXEntryActivity","WXEntryActivityzc onCreate");
		// Passing false disables the SDK's signature check for this handle.
		wxApi = WXAPIFactory.createWXAPI(this,
				ZhiboContext.LOGINFO.WEIXIN_APPID, false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets a reused instance report the newest launch through getIntent.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

			Intent intent = new Intent();
			// The wrapped response is attached to the broadcast as the "onResp" extra whatever its
			// type.
			InfoBaseResp infoResp = new InfoBaseResp(resp);

			if (resp instanceof SendAuth.Resp) {
				intent.setAction(ACTION_WECHAT_AUTH_MESSAGE);
			} else if (resp instanceof SendMessageToWX.Resp) {
				intent.setAction(ACTION_WECHAT_SEND_MESSAGE);
				EventBus.c().l(new EventShare());
			}
			else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
				WXLaunchMiniProgram.Resp launchMiniProResp  = (WXLaunchMiniProgram.Resp) resp;
				String extraData = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性

				UtilLog.log("weixinApp", "extraData="+extraData);
				// extMsg is passed on even when it is null.
				EventBus.c().l(new HangTianPayResultEvent(extraData));

			}

			// A response that matches no branch still goes out here, with no action set.
			intent.putExtra("onResp", infoResp);
			// Limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent, null);

		// The activity only exists to receive this callback, so it closes once the broadcast is
		// sent.
		finish();
	}

}
