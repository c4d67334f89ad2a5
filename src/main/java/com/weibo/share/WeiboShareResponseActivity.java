/*
 * Receives the result of a Weibo share when it returns to this activity, shows a short toast for
 * success, cancellation or failure, and then closes. The share API is created and registered in
 * onCreate. Both onCreate and onNewIntent hand the delivering intent to that API, which calls back
 * onResponse.
 */
package com.weibo.share;

import android.content.Intent;
import android.os.Bundle;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareResponseActivity extends ActivityEx implements IWeiboHandler.Response {


    private IWeiboShareAPI  shareApi = null;  // 微博分享接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化sina微博分享接口
        this.shareApi = WeiboShareSDK.createWeiboAPI(this, ZhiboContext.WEIBO.WEIBO_APP_KEY);
        this.shareApi.registerApp();
        // 然后 check Intent 中的数据
        this.shareApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the response being handled when
        // the instance is reused.
        setIntent(intent);
        this.shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        int err = baseResp.errCode;
        // Codes 0, 1 and 2 map to success, cancel and failure toasts; any other code shows
        // nothing.
        switch (err) {
            case 0:
                ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.share_ok));
                break;
            case 1:
                ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.share_cancel));
                break;
            case 2:
                ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.share_lose));
                break;
        }
        // The activity closes after every response, whether or not a toast was shown.
        finish();
    }
}
