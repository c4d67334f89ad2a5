/*
 * Receives the WeChat payment result when the WeChat app returns to this activity, shows a toast
 * for success, cancellation or failure, and passes the outcome on according to the static
 * CusActLayout.payType. onCreate and onNewIntent both hand the delivering intent to the WeChat
 * API, which calls back onResp on this activity. onResp notifies either a broadcast limited to
 * this package or ZhiboWebActivity, then always finishes the activity.
 */
package com.telnovia.live.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends ActivityEx implements IWXAPIEventHandler {

    /**
     * Created in onCreate, so onNewIntent relies on onCreate having run first.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化微信接口
        wxApi = WXAPIFactory.createWXAPI(this, ZhiboContext.LOGINFO.WEIXIN_APPID);

        // The SDK parses the result carried by the launching intent and dispatches it to onReq or
        // onResp here.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() returning the latest result when the
        // existing instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付的回调
        if (resp.getType() == 5) {
            // An errCode of 0 means paid, -2 means the user cancelled, and any other code is
            // treated as a failure.
            switch (resp.errCode) {
                case 0:
                    ZhiboUIUtils.showToast(MyApplication.application,
                            MyApplication.application.getString(R.string.pay_ok));
                    // payType 0 gets a broadcast carrying both payType and the result string, so a
                    // success sends payType 0 with pay_result "success".
                    if (CusActLayout.payType == 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.payType);
                        intent.putExtra("pay_result", "success");
                        // Limiting the broadcast to this app's package keeps other apps from
                        // receiving the payment outcome.
                        intent.setPackage(getPackageName());
                        WXPayEntryActivity.this.sendBroadcast(intent);
                    } else if (CusActLayout.payType == 1) {
                        // payType 1 opens ZhiboWebActivity with only the result string instead of
                        // broadcasting.
                        Intent intent = new Intent(this, ZhiboWebActivity.class);
                        intent.putExtra("pay_result", "success");
                        this.startActivity(intent);
                    }
                    // On success, payType 2 gets the same action broadcast but without a
                    // pay_result extra, so the payType extra is the only data it carries.
                    if (CusActLayout.payType == 2) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.payType);
                        intent.setPackage(getPackageName());
                        WXPayEntryActivity.this.sendBroadcast(intent);
                    }
                    break;
                // Cancellation follows the success path with pay_result "cancel"; payType 2 sends
                // nothing here.
                case -2:
                    ZhiboUIUtils.showToast(MyApplication.application,
                            MyApplication.application.getString(R.string.pay_cancle));
                    if (CusActLayout.payType == 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.payType);
                        intent.putExtra("pay_result", "cancel");
                        intent.setPackage(getPackageName());
                        WXPayEntryActivity.this.sendBroadcast(intent);
                    } else if (CusActLayout.payType == 1) {
                        Intent intent = new Intent(this, ZhiboWebActivity.class);
                        intent.putExtra("pay_result", "cancel");
                        this.startActivity(intent);
                    }
                    if (CusActLayout.payType == 2) {
                    }
                    break;
                // Every other error code is reported as a failure with pay_result "fail".
                default:
                    ZhiboUIUtils.showToast(MyApplication.application,
                            MyApplication.application.getString(R.string.pay_lose));
                    if (CusActLayout.payType == 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.payType);
                        intent.putExtra("pay_result", "fail");
                        intent.setPackage(getPackageName());
                        WXPayEntryActivity.this.sendBroadcast(intent);
                    } else if (CusActLayout.payType == 1) {
                        Intent intent = new Intent(this, ZhiboWebActivity.class);
                        intent.putExtra("pay_result", "fail");
                        this.startActivity(intent);
                    }
                    if (CusActLayout.payType == 2) {
                    }
                    break;
            }
        }
        // Runs for every response, including non-payment types, so this activity does not stay
        // open after a response.
        finish();
    }

}
