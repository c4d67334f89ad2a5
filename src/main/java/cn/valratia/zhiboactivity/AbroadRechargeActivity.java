/*
 * Runs Google in-app recharge of coins. onCreate loads the product list from preferences, or
 * starts GooglePayService and waits for an EventGoogleService. It then sets up IabHelper and
 * queries inventory to fill the product grid. Pressing confirm first gets an order id from the
 * server, then launches the Play purchase flow with that id as developer payload. A finished
 * purchase, or an unconsumed owned one found in inventory, goes through bindGPAID, then
 * consumeAndAddU (consume plus server report), and the balance is refreshed. The billingHelper
 * field is nulled in onDestroy, and every async callback checks it before acting.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboadapter.I18NRechargeAdapter;
import cn.valratia.zhiboservice.GooglePayService;
import cn.valratia.zhiboui.RechargeFailDialog;

import com.talnevia.live.R;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brirovio.sina.libcommon.decoration.GridLayoutItemDecoration;
import com.brirovio.sina.libcommon.event.EventChargeRetry;
import com.brirovio.sina.libcommon.event.EventGoogleService;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.billing.IabBroadcastReceiver;
import com.brirovio.sina.libcommon.utils.billing.IabHelper;
import com.brirovio.sina.libcommon.utils.billing.IabResult;
import com.brirovio.sina.libcommon.utils.billing.Inventory;
import com.brirovio.sina.libcommon.utils.billing.Purchase;
import com.brirovio.sina.libcommon.utils.billing.SkuDetails;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.dravonia.vediochat.util.RequestUtil;

import io.agora.rtc.internal.DeviceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *  国际站 - google内购充值
 */
public class AbroadRechargeActivity extends FragmentActivityEx implements View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Intent extra key for the hall id; onCreate reads it back with getStringExtra, so callers
     * must store it as a String.
     */
    public static final String HALL_ID = "HALL_ID";
    /**
     * Default pay type. It is sent as "ptype" when reporting a purchase and as "paytype" in the
     * signed order request.
     */
    public static final String TYPE_GOOGLE = "google";
    /**
     * Registered only after billing setup succeeds, so it stays null if setup fails; onDestroy
     * therefore null-checks it before unregistering.
     */
    IabBroadcastReceiver broadcastReceiver;

    private TextView coinCountView;
    private I18NRechargeAdapter rechargeAdapter;
    private LiveProgressDialog progressDialog;
    private LinearLayout networkErrorLayout;

    private UtilSharedP sharedPrefs;

    private CardView confirmCard;
    private IabHelper billingHelper;
    /**
     * The product being bought. It is set when confirm is pressed, or by inventory when an old
     * purchase is replayed, and is used for error logs and revenue.
     */
    private SkuDetails selectedSku;
    /**
     * Last purchase handed to bindGPAID, kept so an EventChargeRetry can resend it after the
     * paycenter call fails.
     */
    private Purchase pendingPurchase;
    /**
     * Recomputed for each owned SKU during the inventory scan; true means that purchase is being
     * replayed through bindGPAID.
     */
    boolean makeUpBill = false;

    /**
     * Replaced in onCreate by a non-empty "PAY_TYPE" extra; otherwise it stays "google".
     */
    private String payType = TYPE_GOOGLE;
    /**
     * Sent as "hall_id" when creating the server order; stays "0" unless a non-empty HALL_ID
     * string extra arrives.
     */
    private String hallId = "0";


    /**
     * Wires the back and confirm clicks and builds the product grid; must run after setContentView
     * because it looks up views.
     */
    private void initVars() {
        confirmCard = (CardView) findViewById(R.id.cv_confirm);
        confirmCard.setOnClickListener(this);
        networkErrorLayout = (LinearLayout) findViewById(R.id.lly_network_error);
        findViewById(R.id.iv_zhibo_money_back).setOnClickListener(this);
        coinCountView = (TextView) findViewById(R.id.tv_zhibo_monnum);
        List<SkuDetails> data = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with an empty list; queryInventoryListener later replaces its data
        // with the SKU details from Play.
        rechargeAdapter = new I18NRechargeAdapter(data);
        // Three-column vertical grid; the item decoration below uses the same span count of 3 so
        // spacing matches the columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridLayoutItemDecoration(3, 1, ZhiboUIUtils.dp2px(this, 10.0F), ZhiboUIUtils.dp2px(this, 11.0F)));
        recyclerView.setAdapter(rechargeAdapter);
    }


    /**
     * Final step of a purchase: posts the Play receipt (original JSON and its signature) to the
     * server so it credits coins. It runs right after consumeAsync is started, without waiting for
     * consumption to finish.
     */
    private void reportGooglePurchase(final Purchase purchase) {
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("original_json", purchase.getOriginalJson());
        params.add("data_signature", purchase.getSignature());
        params.add("pid", ZhiboContext.PID);
        // payType defaults to "google" but can be overridden by the launching intent.
        params.add("ptype", payType);
        params.add("country_code", MultiLanguageUtil.getInstance().getUserCountryCode());
        params.add("language_code", MultiLanguageUtil.getInstance().getFullLanguageTag());
        IHttpClient.create()
                .setUrl(ZhiboContext.URL_RETURN_GOOGLE)
                .addParams(params)
                .setCheckDomain(UtilSwitch.getInstance().isChangeZhifu())
                .setListener(new URLListner<String>() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            Log.i("AbroadRechargeActivity", "onFailure:" + response.getException().getMessage());
                        }
                        ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_lose));
                        ZhiboUIUtils.dismissDialog(progressDialog);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
                            bundle.putString("fa_add_coin_state", "err:" + (response == null || response.getException() == null ? "" : (response.code() + "_" + response.getException().getMessage())));

                            bundle.putString("fa_goods_id", purchase.getSku());
                            bundle.putString("fa_order_id", purchase.getDeveloperPayload());
                            bundle.putString("fa_gpa_id", purchase.getGpaId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog may already be up from an earlier step in the same chain, so
                        // it is shown only when hidden, avoiding a second show call.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
                            bundle.putString("fa_add_coin_state", "start");

                            bundle.putString("fa_goods_id", purchase.getSku());
                            bundle.putString("fa_order_id", purchase.getDeveloperPayload());
                            bundle.putString("fa_gpa_id", purchase.getGpaId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public String parse(String response) {
                        return response;
                    }

                    @Override
                    public void onData(String data) {
                        // The dialog is closed before parsing, so it goes away even when the body
                        // is not valid JSON and the parse exception is only printed.
                        Log.i("AbroadRechargeActivity", "onData:" + data);
                        ZhiboUIUtils.dismissDialog(progressDialog);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
                            bundle.putString("fa_add_coin_state", "end:" + data);

                            bundle.putString("fa_goods_id", purchase.getSku());
                            bundle.putString("fa_order_id", purchase.getDeveloperPayload());
                            bundle.putString("fa_gpa_id", purchase.getGpaId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONObject obj = new JSONObject(data);
                            // A missing or non-numeric "code" falls back to 0 and is treated as
                            // failure; only a body such as the one below counts as success.
                            int code = obj.optInt("code", 0);
                            //"{\"code\":1}" => {"code":1}
                            if (code == 1) {
                                if (selectedSku != null) {
                                    Map<String, Object> value = new HashMap<>();
                                    value.put("af_revenue", "" + ((double) selectedSku.getPriceAmountMicros() * 1d / 1000000d));
                                    value.put("af_currency", selectedSku.getCurrency());
                                }
                                // Passing true lets the balance fetch show its toast; the success
                                // toast follows so the user sees the credit.
                                refreshCoinBalance(true);
                                ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.recharge_success));
                                // Result code 506 tells a caller that used startActivity(…,
                                // requestCode) that a recharge went through; it is set without
                                // finishing the activity.
                                setResult(506);
                            } else {
                                ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_lose));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .execute2();
    }

    /**
     * Shared error sink for billing and consume failures: closes the progress dialog and picks the
     * feedback by whether any products were ever loaded.
     */
    private void handleBillingError(String message) {
        Log.e("AbroadRechargeActivity", "**** TrivialDrive Error: " + message);
        ZhiboUIUtils.dismissDialog(progressDialog);
        // An empty adapter means inventory never arrived, so the network-error layout replaces the
        // empty grid; once products are shown, a short failure toast is enough.
        if (rechargeAdapter.getData().size() == 0) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_lose));
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
            bundle.putString("fa_error_msg", "" + message);
            bundle.putString("fa_version", ZhiboContext.getVersion(this));
            bundle.putString("fa_device_info", DeviceUtils.getDeviceInfo());
            if (selectedSku != null) {
                bundle.putString("fa_goods_id", selectedSku.getSku());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the billing helper for the given SKU ids and, once setup succeeds, registers for
     * purchase-update broadcasts and queries inventory for those SKUs. The query result goes to
     * queryInventoryListener.
     */
    private void startBillingSetup(final List<String> list) {
        Log.d("AbroadRechargeActivity", "Creating IAB helper.");
        // Each call builds a new helper and overwrites the field, so displayProducts should run
        // once per activity.
        billingHelper = new IabHelper(this, "");
        billingHelper.enableDebugLogging(UtilLog.isDebugEnabled());
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("AbroadRechargeActivity", "Starting setup.");
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("AbroadRechargeActivity", "Setup finished.");
                // On failure no receiver is registered and no query runs; handleBillingError then
                // shows the network-error layout because the grid is still empty.
                if (!result.isSuccess()) {
                    handleBillingError("Problem setting up in-app billing: " + result);
                    return;
                }
                // Setup completes asynchronously, so the activity may already be destroyed and the
                // helper nulled by onDestroy.
                if (billingHelper == null) return;
                broadcastReceiver = new IabBroadcastReceiver(AbroadRechargeActivity.this);
                // Action broadcast by the Play Store when purchases change; receivedBroadcast then
                // re-queries inventory.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(broadcastReceiver, broadcastFilter);
                Log.d("AbroadRechargeActivity", "Setup successful. Querying inventory.");
                try {
                    // The true flag asks for SKU details for the listed ids, which fill the grid;
                    // a concurrent async call throws and is shown as a billing error.
                    billingHelper.queryInventoryAsync(true, list, null, queryInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    handleBillingError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * Handles every inventory result, both the first query and ones triggered by broadcasts. It
     * fills the grid, then replays any owned, unconsumed purchase so the coins get credited.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            ZhiboUIUtils.dismissDialog(progressDialog);
            Log.d("AbroadRechargeActivity", "Query inventory finished.");
            // Checked after dismissing the dialog so a destroyed activity still loses its spinner
            // but does no further work.
            if (billingHelper == null) return;
            if (result.isFailure()) {
                handleBillingError("Failed to query inventory: " + result);
                return;
            }
            Log.d("AbroadRechargeActivity", "Query inventory was successful.");
            if (rechargeAdapter != null) {
                // Replaces, rather than appends, so a re-query from a broadcast does not duplicate
                // tiles; the confirm card becomes visible only now that there is something to buy.
                rechargeAdapter.replaceData(inventory.getAllSkuDetails());
                confirmCard.setVisibility(View.VISIBLE);
            }

            // An owned SKU means a purchase that was never consumed, for example when the app died
            // between buying and consuming.
            List<String> owenSkus = inventory.getAllOwnedSkus();
            if (owenSkus == null || owenSkus.size() == 0) {
                return;
            }
            ListIterator<String> itro = owenSkus.listIterator();
            while (itro.hasNext()) {
                String ownsSku = itro.next();
                Purchase purchase = inventory.getPurchase(ownsSku);
                // 存在未消耗的购买时补单
                makeUpBill = purchase != null && verifyPurchase(purchase);
                // Each replay sets selectedSku to that SKU's details and starts a separate
                // bindGPAID request. With two owned SKUs, both requests run, and pendingPurchase
                // ends up holding the later one.
                if (makeUpBill) {
                    selectedSku = inventory.getSkuDetails(ownsSku);
                    ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.make_up_bill_tip));
                    bindGPAID(purchase);
                }
                // Removing through the iterator lets the scan walk the list without index
                // bookkeeping.
                itro.remove();
            }
        }
    };

    /**
     * Runs after IabHelper.handleActivityResult processes the Play purchase screen result. Success
     * passes the purchase to bindGPAID; failures are split into cancel, a code whose Play message
     * is shown as is, and a generic error.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            ZhiboUIUtils.dismissDialog(progressDialog);
            Log.d("AbroadRechargeActivity", "Purchase finished: " + result + ", purchase: " + purchase);
            try {
                Bundle bundle = new Bundle();
                bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
                bundle.putString("fa_purchase_state", result == null ? "result is null." : result.toString());
                bundle.putString("fa_goods_id", purchase.getSku());
                bundle.putString("fa_order_id", purchase.getDeveloperPayload());
                bundle.putString("fa_gpa_id", purchase.getGpaId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            // The early return keeps a failed or cancelled purchase out of bindGPAID; the progress
            // dialog was already dismissed above.
            if (result.isFailure()) {
                // -1005：用户取消支付
                if (result.getResponseCode() == -1005) {
                    ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_cancel));
                } else if (result.getResponseCode() == 7) {
                    ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, result.getMessage());
                } else {
                    handleBillingError("Error purchasing: " + result);
                }
                return;
            }
            // verifyPurchase is the hook between a successful Play result and crediting; a false
            // result stops the flow here.
            if (!verifyPurchase(purchase)) {
                handleBillingError("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d("AbroadRechargeActivity", "Purchase successful.");

            // The purchase is not consumed here; consumption happens only after the paycenter call
            // in bindGPAID succeeds.
            bindGPAID(purchase);
        }
    };

    /* package */ boolean verifyPurchase(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Sends the order id, Play order id and SKU to the paycenter as a signed request. Only on
     * success does it move on to consumeAndAddU. The purchase is stored first so an
     * EventChargeRetry can resend it.
     */
    public void bindGPAID(Purchase purchase) {
        pendingPurchase = purchase;
        // RequestUtil signs these parameters with the secret set here; buildSignedParams produces
        // what is posted below.
        RequestUtil requestUtil = new RequestUtil().setSecret("YOUR_PAYCENTER_SECRET")
                .addParam("p_order_id", purchase.getDeveloperPayload())
                .addParam("GPA_ID", purchase.getGpaId())
                .addParam("goods_id", purchase.getSku())
                .addParam("cp_id", ZhiboContext.PID)
                .addParam("version", ZhiboContext.getVersion(this))
                .addParam("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        // setCheckDomain takes the same switch as the other payment requests, so every step of one
        // recharge uses the same domain setting.
        IHttpClient.create()
                .setUrl(ZhiboContext.URL_PAYCENTER_RETURN_TEST)
                .addParams(requestUtil.buildSignedParams())
                .setCheckDomain(UtilSwitch.getInstance().isChangeZhifu())
                .setListener(new URLListner<String>() {

                    // On failure the purchase stays unconsumed and kept in pendingPurchase, and a
                    // RechargeFailDialog is shown instead of a toast.
                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        ZhiboUIUtils.dismissDialog(progressDialog);
                        // 弹消息提示
                        RechargeFailDialog.newInstance().show(getSupportFragmentManager(), "RechargeFailDialog");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }

                    }

                    @Override
                    public String parse(String response) {
                        return response;
                    }

                    @Override
                    public void onData(String data) {
                        // The response body is not inspected; any delivered data moves on to
                        // consuming and reporting.
                        consumeAndAddU(purchase);
                    }

                })
                .execute2();
    }

    /**
     * Only logs the consume outcome and routes failures to handleBillingError; crediting does not
     * wait on it, because reportGooglePurchase is already sent.
     */
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("AbroadRechargeActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            try {
                // FA 消耗状态回调
                Bundle bundle = new Bundle();
                bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
                bundle.putString("fa_consume_state", result == null ? "result is null" : result.toString());
                bundle.putString("fa_goods_id", purchase.getSku());
                bundle.putString("fa_order_id", purchase.getDeveloperPayload());
                bundle.putString("fa_gpa_id", purchase.getGpaId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;
            // Falls through to the log line even on failure, so "End consumption flow" is logged
            // in both cases.
            if (!result.isSuccess()) {
                handleBillingError("Error while consuming: " + result);
            }
            Log.d("AbroadRechargeActivity", "End consumption flow.");
        }
    };

    /*
     * 回调充值金额
     */
    public void consumeAndAddU(Purchase purchase) {
        try {
            // FA 消耗状态回调
            Bundle bundle = new Bundle();
            bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
            bundle.putString("fa_consume_state", "start");
            bundle.putString("fa_goods_id", purchase.getSku());
            bundle.putString("fa_order_id", purchase.getDeveloperPayload());
            bundle.putString("fa_gpa_id", purchase.getGpaId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If another async billing call is running, the exception is shown as a billing error,
            // but execution still reaches the server report below.
            billingHelper.consumeAsync(purchase, consumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            handleBillingError(e.getMessage());
        }
        // The report is sent right after consume is started, so the server may get the receipt
        // before Play finishes consuming it.
        reportGooglePurchase(purchase);
    }

    /**
     * Builds a signed order on the server for the chosen SKU, then launches the Play purchase with
     * the returned order id as developer payload. The coin amount u is parsed from the product
     * title, and the price from its micros.
     */
    public void createServerOrderId(final SkuDetails skuDetails, String type) {
        String u = null;
        try {
            // When the title lacks "U coin", indexOf returns -1 and substring throws, so the
            // fallback takes the first run of digits, e.g. "500 coins" gives "500".
            try {
                // "300 U coin" -> "300"
                u = skuDetails.getTitle().substring(0, skuDetails.getTitle().indexOf("U coin"));
            } catch (Exception e) {
                e.printStackTrace();
                // "IN666 + 300 U coin" -> "300"
                Pattern p = Pattern.compile("(\\d+)");
                // A null title makes the fallback itself throw; that reaches the outer catch with
                // u still empty and ends in the failure toast.
                Matcher m = p.matcher(skuDetails.getTitle());
                if (m.find()) {
                    u = m.group();
                }
            }
        } catch (Throwable throwable) {
            if (!TextUtils.isEmpty(u)) {
                throw throwable;
            }
            ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_lose));
            ZhiboUIUtils.dismissDialog(progressDialog);
            return;
        }
        // A title with no digits, or one that starts with "U coin", leaves u empty, and no order
        // is requested.
        if (TextUtils.isEmpty(u)) {
            ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_lose));
            ZhiboUIUtils.dismissDialog(progressDialog);
            return;
        }
        long timestamp = System.currentTimeMillis();
        String currency = skuDetails.getCurrency();
        // Micros to a decimal string: 990000 becomes 0.99 and then "0.99"; a whole price such as
        // 1000000 becomes "1.0".
        String point = (double) skuDetails.getPriceAmountMicros() * 1d / 1000000d + "";
        // The digest covers the salt, type, point, u, SKU, user id, PID, currency and timestamp in
        // exactly this order. The same timestamp and currency values are sent below, so changing
        // any field text or the order changes the sign.
        String sign = MD5.md5OfString("YOUR_SIGN_SALT" + "" + type + "" + point + u + skuDetails.getSku()
                + AppKernelManager.currentUser.getAiUserId() + ZhiboContext.PID + currency + timestamp);
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("paytype", type);
        params.add("u", u);
        params.add("cp_id", ZhiboContext.PID);
        params.add("point", point);
        params.add("return_url", "");
        params.add("re_uid", "0");
        // qid is also sent again below as channel_id, so both fields carry the same value.
        params.add("qid", UtilManager.getInstance().getAppInfo(this).getQid());
        params.add("sqid", UtilManager.getInstance().getAppInfo(this).getSqid(ZhiboContext.SQID));
        params.add("user_version", ZhiboContext.getVersion(this));
        params.add("mac", ZhiboContext.getMac1());
        params.add("hall_id", hallId);
        params.add("client", "");
        params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        params.add("app_name", UtilManager.getInstance().getAppInfo(this).getAppName());
        UtilManager.getInstance().getAppInfo(this);
        String deviceID = UtilPhone.getDeviceId(this);
        params.add("unique_id", deviceID);
        params.add("channel_id", UtilManager.getInstance().getAppInfo(this).getQid());

        params.add("currency", currency);
        params.add("gid", skuDetails.getSku());
        params.add("channel", "googlepay");
        params.add("timestamp", timestamp + "");
        params.add("sign", sign);
        params.add("country_code", MultiLanguageUtil.getInstance().getUserCountryCode());
        params.add("language_code", MultiLanguageUtil.getInstance().getFullLanguageTag());

        // The dialog shown in onCreate or by onStart stays up through the Play flow;
        // purchaseFinishedListener dismisses it.
        IHttpClient.create()
                .setUrl(ZhiboContext.URL_UCENTER_OVERSEAS)
                .setCheckDomain(UtilSwitch.getInstance().isChangeZhifu())
                .addParams(params)
                .setListener(new URLListner<String>() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            Log.i("AbroadRechargeActivity", "onFailure:" + response.getException().getMessage());
                        }
                        ZhiboUIUtils.dismissDialog(progressDialog);
                        ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_lose));

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public String parse(String response) {
                        return response;
                    }

                    @Override
                    public void onData(String data) {
                        Log.i("AbroadRechargeActivity", "onData:" + data);
                        try {
                            JSONObject obj = new JSONObject(data);
                            int code = obj.optInt("code", 0);
                            // Only code 1 leads to a purchase; any other code, or a missing one,
                            // ends with a failure toast. A parse exception is only printed and
                            // leaves the dialog up.
                            if (code == 1) {
                                // The server's "data" field becomes the developer payload, which
                                // later returns as getDeveloperPayload in the purchase and is sent
                                // back as p_order_id.
                                String orderId = obj.optString("data");
                                try {
                                    // FA 支付状态回调 first step
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fa_user_id", "" + AppKernelManager.currentUser.getAiUserId());
                                    bundle.putString("fa_purchase_state", "start");
                                    bundle.putString("fa_goods_id", skuDetails.getSku());
                                    bundle.putString("fa_order_id", orderId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Request code 10001 brings the Play result back through
                                    // onActivityResult, which hands it to
                                    // billingHelper.handleActivityResult.
                                    billingHelper.launchPurchaseFlow(AbroadRechargeActivity.this, skuDetails.getSku(),
                                            10001, purchaseFinishedListener, orderId);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    handleBillingError("Error launching purchase flow. Another async operation in progress.");
                                }
                            } else {
                                ZhiboUIUtils.dismissDialog(progressDialog);
                                ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, getString(R.string.pay_lose));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }).execute2();
    }

    /**
     * Parses the cached SKU id list from preferences and starts billing setup with it; a parse
     * error is only printed, which leaves the progress dialog showing.
     */
    public void displayProducts() {
        try {
            String json = sharedPrefs.getSkuListJson();
            // Called from onCreate when the cache is present, or from onEventGooglePay once the
            // service reports success.
            startBillingSetup(GsonTools.fromJsonArray(json, String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("AbroadRechargeActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Without a helper, billing setup never happened or the activity was destroyed, so the
        // result is dropped, including non-billing results.
        if (billingHelper == null) return;
        // Any exception from result handling becomes a billing error instead of crashing the
        // activity.
        try {
            // Pass on the activity result to the helper for handling
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("AbroadRechargeActivity", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            handleBillingError(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhibo_money_back:
                finish();
                break;
            case R.id.cv_confirm:
                // Kept so error reporting and revenue values refer to the product being bought;
                // the adapter is queried again for the order call.
                selectedSku = rechargeAdapter.getSelectedSku();
                createServerOrderId(rechargeAdapter.getSelectedSku(), "" + TYPE_GOOGLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is created and shown before any loading starts, and stays up until the
        // inventory result or an error dismisses it.
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_abroad_recharge);
        FitStatusBar.applyStatusBarHeight(this.findViewById(R.id.rly_title), this, 49);
        initVars();
        progressDialog = new LiveProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Empty or missing extras keep the field defaults ("google" and "0").
        if (!TextUtils.isEmpty(getIntent().getStringExtra("PAY_TYPE"))) {
            payType = getIntent().getStringExtra("PAY_TYPE");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(HALL_ID))) {
            hallId = getIntent().getStringExtra(HALL_ID);
        }
        // Registered here and unregistered in onDestroy; it receives EventGoogleService and
        // EventChargeRetry on the main thread.
        EventBus.getDefault().register(this);
        sharedPrefs = new UtilSharedP(getApplicationContext());
        String json = sharedPrefs.getSkuListJson();
        // With no cached SKU list, GooglePayService is started and loading continues when its
        // EventGoogleService reaches onEventGooglePay.
        if (TextUtils.isEmpty(json)) {
            GooglePayService.startGooglePayService(this);
        } else {
            displayProducts();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: events, dialog, receiver, then the helper. Nulling billingHelper is the
        // signal that makes every pending billing callback return early.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ZhiboUIUtils.dismissDialog(progressDialog);
        progressDialog = null;
        // Null when billing setup failed or has not finished, since registration happens only
        // after setup succeeds.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        Log.d("AbroadRechargeActivity", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChargeRetry(EventChargeRetry eventChargeRetry) {
        // On a retry event, resends the stored purchase to the paycenter; nothing happens if no
        // purchase has reached bindGPAID yet.
        if (eventChargeRetry == null) {
            return;
        }
        if (pendingPurchase != null) {
            bindGPAID(pendingPurchase);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGooglePay(EventGoogleService eventGoogleService) {
        if (eventGoogleService == null) {
            return;
        }
        // Success means the SKU list is now in preferences, so displayProducts can read it;
        // failure closes the dialog and shows the pay failure toast.
        if (eventGoogleService.isSuccess()) {
            displayProducts();
        } else {
            ZhiboUIUtils.dismissDialog(progressDialog);
            ZhiboUIUtils.showShortToast(AbroadRechargeActivity.this, "" + getString(R.string.pay_lose));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Prevents the dialog from outliving the visible screen, for example while the Play
        // purchase screen is in front; request onStart handlers show it again when needed.
        ZhiboUIUtils.dismissDialog(progressDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the Play purchase screen closes, so
        // the balance display stays current.
        refreshCoinBalance(true);

    }

    /**
     * 刷新账户金额：可用于刷新充值后的金额
     */
    private void refreshCoinBalance(boolean showToast) {
        // Offline, the displayed balance is left unchanged and only a network toast appears.
        if (UtilNet.isNetworkAvailable(this)) {
            // The returned string is shown at once, and the runnable re-enters this method with
            // showToast false, so a later refresh does not toast again.
            String balance = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(this, new Runnable() {
                @Override
                public void run() {
                    refreshCoinBalance(false);
                }
            }, showToast);
            try {
                // Groups digits with commas, e.g. "1234567" gives "1,234,567"; a value that is not
                // a whole number makes Long.valueOf throw, and the raw text is shown instead.
                DecimalFormat df = new DecimalFormat(",###");
                balance = df.format(Long.valueOf(balance.trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            coinCountView.setText(balance);
        } else {
            ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.netword_error));
        }
    }

    /**
     * Starts this screen for a result, with the hall id stored as a String so onCreate's
     * getStringExtra can read it.
     */
    public static void startActivity(Activity activity, String payType, int hall_id, int requestCode) {
        Intent intent = new Intent(activity, AbroadRechargeActivity.class);
        intent.putExtra("PAY_TYPE", payType);
        intent.putExtra(HALL_ID, hall_id + "");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Chooses between the web recharge page and this Google Play screen, based on the current
     * user's isDisplayWebRecharge flag.
     */
    public static void startPayActivity(Activity activity, String type_google, int hallId) {
        // The web path puts user, device, version, token, PID, locale, channel and hall id into
        // the page URL, with userlock=1.
        if (AppKernelManager.currentUser.isDisplayWebRecharge()) {
            Intent intent = new Intent(activity, ZhiboWebActivity.class);
            intent.putExtra("href", ZhiboContext.URL_UNIPIN_PAY
                    + "?user_id=" + AppKernelManager.currentUser.getAiUserId()
                    + "&mac=" + ZhiboContext.getMac1()
                    + "&version=" + ZhiboContext.getVersion(activity)
                    + "&token=" + AppKernelManager.currentUser.getToken()
                    + "&pid=" + ZhiboContext.PID
                    + "&country_code=" + MultiLanguageUtil.getInstance().getUserCountryCode()
                    + "&language_code=" + MultiLanguageUtil.getInstance().getFullLanguageTag()
                    + "&qid=" + UtilManager.getInstance().getAppInfo(activity).getQid()
                    + "&sqid=" + UtilManager.getInstance().getAppInfo(activity).getSqid(ZhiboContext.SQID)
                    + "&hall_id=" + hallId
                    + "&userlock=1");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, AbroadRechargeActivity.class);
            intent.putExtra("PAY_TYPE", type_google);
            intent.putExtra(HALL_ID, hallId);
            activity.startActivity(intent);
        }
    }

    /**
     * Called by the IabBroadcastReceiver when Play reports changed purchases. It re-queries
     * inventory so that any new owned purchase is replayed through queryInventoryListener.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("AbroadRechargeActivity", "Received broadcast notification. Querying inventory.");
        try {
            // This overload fetches no SKU details. The inventory result still flows through
            // queryInventoryListener, which replaces the grid data with whatever details this
            // query returns.
            billingHelper.queryInventoryAsync(queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            handleBillingError("Error querying inventory. Another async operation in progress.");
        }
    }
}
