/*
 * Handles the WeChat pay callback and routes the outcome by a page flag. onCreate and onNewIntent
 * give the intent to an IWXAPI, which calls onResp. For a pay response, onResp shows a success,
 * cancel or failure toast. It then uses the shared static CusActLayout.duobaoPage, read at
 * callback time, to broadcast the result, open ZhiboWebActivity, or stop there. Every response,
 * pay or not, ends with finish.
 */
package com.spring.live.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends ActivityEx implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // This uses the two-argument factory call, unlike the login entry.
        wxApi = WXAPIFactory.createWXAPI(this, ZhiboContext.LOGINFO.WEIXIN_APPID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets getIntent return the newest pay callback when this instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Any non-pay response skips the toast and routing and just finishes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errorCode = baseResp.errCode;

            // Only ERR_OK and ERR_USER_CANCEL have named cases, so every other code lands in
            // default and counts as a failure.
            switch (errorCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //支付成功
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.pay_ok));
                    // Value 0 broadcasts "com.duobao.action" with payType 0 and pay_result
                    // "success". Value 1 starts ZhiboWebActivity with pay_result. Any other value
                    // besides 2 ends with the toast alone.
                    if (CusActLayout.duobaoPage == 0) {
                        Intent intent = new Intent();
                        // The broadcast has no package set, so any receiver registered for this
                        // action may get it.
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.duobaoPage);
                        intent.putExtra("pay_result", "success");
                        sendBroadcast(intent);
                    } else if (CusActLayout.duobaoPage == 1) {
                        // The outcome reaches ZhiboWebActivity only through the pay_result extra.
                        Intent intent = new Intent(this, ZhiboWebActivity.class);
                        intent.putExtra("pay_result", "success");
                        startActivity(intent);
                    }
                    // Value 2 broadcasts with payType 2 and no pay_result extra; receivers see
                    // only that the payment succeeded on that page.
                    if (CusActLayout.duobaoPage == 2) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.duobaoPage);
                        sendBroadcast(intent);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //支付结果 取消支付
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.pay_cancle));
                    // Cancel reaches only pages 0 and 1, as pay_result "cancel"; page 2 sees just
                    // the toast.
                    if (CusActLayout.duobaoPage == 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.duobaoPage);
                        intent.putExtra("pay_result", "cancel");
                        sendBroadcast(intent);
                    } else if (CusActLayout.duobaoPage == 1) {
                        Intent intent = new Intent(this, ZhiboWebActivity.class);
                        intent.putExtra("pay_result", "cancel");
                        startActivity(intent);
                    }
                    break;
                default:
                    //支付失败
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.pay_lose));
                    // Failure follows the cancel routing with pay_result "fail", and again nothing
                    // is sent for page 2.
                    if (CusActLayout.duobaoPage == 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.duobaoPage);
                        intent.putExtra("pay_result", "fail");
                        sendBroadcast(intent);
                    } else if (CusActLayout.duobaoPage == 1) {
                        Intent intent = new Intent(this, ZhiboWebActivity.class);
                        intent.putExtra("pay_result", "fail");
                        startActivity(intent);
                    }
                    break;
            }
        }

        // Runs for every response, after any broadcast or activity start above.
        finish();
    }
}
