/*
 * Background service, started through startGooglePayService, that refreshes two pieces of payment
 * data for the logged-in user. For each intent, onHandleIntent fires two independent HTTP
 * requests, but only when AppKernelManager.currentUser is set. getProductsId sends a signed
 * request and stores the returned product ids in shared preferences. It reports success or failure
 * to subscribers as an EventGoogleService on the default EventBus. queryRechargeStatus writes the
 * server's flag into currentUser through setDisplayWebRecharge. sharedPrefs is created in
 * onCreate, which runs before any intent is handled.
 */
package cn.valratia.zhiboservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.valratia.activity.custom.MyApplication;

import com.lzy.okgo.model.Response;
import com.brirovio.sina.libcommon.event.EventGoogleService;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.dravonia.vediochat.util.RequestUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GooglePayService extends IntentService {

    public final String TAG = "GooglePayService";
    /**
     * Created in onCreate and written from getProductsId's response callback.
     */
    private UtilSharedP sharedPrefs;

    /**
     * GooglePayService
     */
    public GooglePayService() {
        super("GooglePayService");
    }

    /***
     * 查询充值状态
     */
    private void queryRechargeStatus() {
        // The qid is read through UtilManager bound to the application context and sent with the
        // status query.
        String qid = UtilManager.getInstance().with(MyApplication.application).getQid();
        IHttpClient.create().setUrl(ZhiboContext.URL_GETINFO_PIDENTITY).
                addLongParam("user_id", AppKernelManager.currentUser.getAiUserId()).
                addParam("token", AppKernelManager.currentUser.getToken()).
                addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("ver", ZhiboContext.getVersion(getApplicationContext()))
                .addParam("qid", qid)
                .setListener(new URLListner<String>() {
                    @Override
                    public String parse(String data) {
                        return data;
                    }

                    @Override
                    public void onData(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // This endpoint signals success with code 0, unlike the product
                            // request below, which expects 1.
                            int result = jsonObject.optInt("code");
                            if (result == 0) {
                                JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                                if (null != jsonObject2) {
                                    // A missing "result" key makes optBoolean return false, and
                                    // that false is still stored on the current user.
                                    boolean runhibition = jsonObject2.optBoolean("result");
                                    AppKernelManager.currentUser.setDisplayWebRecharge(runhibition);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute2();
    }

    /**
     * start google pay service
     * @param context context
     */
    public static void startGooglePayService(Context context) {
        // Each call queues one intent, and each intent triggers one pair of requests.
        context.startService(new Intent(context, GooglePayService.class));
    }

    /**
     * getProductsId
     */
    public void getProductsId() {
        // The user id is turned into a string by concatenation, and the parameters are then signed
        // as a set by RequestUtil.
        RequestUtil requestUtil = new RequestUtil()
                .setSecret("YOUR_SIGN_KEY")
                .addParam("user_id", AppKernelManager.currentUser.getAiUserId()+"" )
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("country_code", MultiLanguageUtil.getInstance().getUserCountryCode())
                .addParam("language_code", MultiLanguageUtil.getInstance().getLanguageCode());
        IHttpClient.create().setUrl(ZhiboContext.URL_OVERSEAS_GETGOOGLETYPE).setParams(requestUtil.buildSignedParams())
                .setListener(new URLListner<String>() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The response may carry no exception, so the message is logged only when
                        // one exists; the failure event is posted either way.
                        if(response.getException() != null){
                            Log.i(TAG,"onFailure:"+response.getException().getMessage());
                        }
                        // Every path through onError and onData posts exactly one
                        // EventGoogleService, so a subscriber waiting for the product result
                        // always gets an answer from these callbacks.
                        EventBus.getDefault().post(new EventGoogleService(false));
                    }

                    @Override
                    public String parse(String data) {
                        return data;
                    }

                    @Override
                    public void onData(String data) {
                        Log.i(TAG, "onData:" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing code defaults to 0 and counts as failure; for example,
                            // {"code":1,"data":"…"} saves the data and posts true, while
                            // {"code":0} posts false.
                            int result = jsonObject.optInt("code", 0);
                            if (1 == result) {
                                sharedPrefs.saveProductIds(jsonObject.optString("data"));
                                EventBus.getDefault().post(new EventGoogleService(true));
                            }else{
                                EventBus.getDefault().post(new EventGoogleService(false));
                            }
                        } catch (Exception e) {
                            // A parse error, or a failure while saving, reports false instead of
                            // leaving subscribers without an event.
                            e.printStackTrace();
                            EventBus.getDefault().post(new EventGoogleService(false));
                        }
                    }
                }).execute2();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must exist before onHandleIntent, whose response callback writes product ids
        // through it; IntentService runs onCreate first.
        sharedPrefs = new UtilSharedP(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a logged-in user, neither request is sent and no EventGoogleService is posted.
        if (null != AppKernelManager.currentUser) {
            //获取Google 产品Id
            getProductsId();
            //查询境外充值状态
            queryRechargeStatus();
        }
    }
}
