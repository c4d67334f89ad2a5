/*
 * Handles WeChat Pay results: onCreate and onNewIntent pass the incoming intent to an IWXAPI,
 * which calls onResp. For pay commands, onResp maps errCode to success, cancel or failure, shows a
 * toast, and routes the outcome by the shared static CusActLayout.duobaoPage: 0 sends a
 * "com.duobao.action" broadcast with payType and pay_result, 1 starts ZhiboWebActivity with
 * pay_result, 2 broadcasts payType only, and only on success.
 */
package com.talnevia.live.wxapi;

import android.content.Context;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ZhiboContext.LOGINFO.WEIXIN_APPID);
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * setIntent keeps getIntent current when the existing activity receives a new payment result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type skip all handling and the activity just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Java picks the case by value, not position, so -2 reaches the cancel branch even
            // though default is written first; every other non-zero code falls to default.
            switch (resp.errCode) {
                case 0://支付成功
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.pay_ok));
                    // Whatever duobaoPage holds when the result arrives decides the route; a value
                    // outside 0 to 2 gets only the toast.
                    if (CusActLayout.duobaoPage == 0) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.duobaoPage);
                        intent.putExtra("pay_result", "success");
                        sendBroadcast(intent);
                    } else if (CusActLayout.duobaoPage == 1) {
                        Intent intent = new Intent(this, ZhiboWebActivity.class);
                        intent.putExtra("pay_result", "success");
                        startActivity(intent);
                    }else if (CusActLayout.duobaoPage == 2) {
                        Intent intent = new Intent();
                        intent.setAction("com.duobao.action");
                        intent.putExtra("payType", CusActLayout.duobaoPage);
                        // Value 2 gets no pay_result extra here, and the failure and cancel
                        // branches send nothing for it.
                        sendBroadcast(intent);
                    }
                    break;
                default://支付失败
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.pay_lose));
                    // Failure and cancel mirror the success routes for 0 and 1, differing only in
                    // toast text and the pay_result string.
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
                case -2://cancel
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.pay_cancle));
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
            }
        }
        finish();
    }
}
