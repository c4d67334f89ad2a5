/*
 * Recharge screen: it lists coin packages, starts a web payment for the chosen one, and shows the
 * user's virtual balance. onCreateView builds the package list from a server-configured JSON
 * string, falling back to built-in pairs, then adds two extra non-recharge entries. Tapping a
 * package, once the agreement box is ticked, asks the server for a pay type, builds a signed
 * payment URL and opens it in ZhiboWebActivity. Tapping an extra entry loads the official anchor
 * list, and MyHandler opens a random room from it. The payInProgress flag blocks repeat taps until
 * onResume or MyHandler clears it.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.homepage.tabcontent.RecyclerViewSpacesItemDecoration;
import cn.valratia.util.ProtecalWrap;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboadapter.MoneyAdapter;
import cn.valratia.zhibopay.WeixinPay;
import cn.valratia.zhiboui.ChongDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.compatlibrary.utils.ToastUtil;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.AnchorGameOfficialList;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>类介绍：充值界面</p>
 * <br>类型标识：ZhiboChongFragment/Java
 */
public class ZhiboChongFragment extends Fragment implements View.OnClickListener {
    /**
     * Result codes posted to MyHandler; it treats DATA_OK, DATA_ERROR and DATA_NODATA the same way
     * and ignores any other code.
     */
    public static final int DATA_OK = 1000;
    public static final int DATA_ERROR = 1001;
    public static final int DATA_CANCLE = 1002;
    public static final int DATA_NODATA = 1003;

    private final String anchorListUrl = ZhiboContext.URL_OFFICIAL_ANCHOR_LIST;

    private View view;
    /**
     * Built-in packages paired by index: coinCounts[i] becomes the point value and coinAmounts[i]
     * the amount, e.g. "100" points with 200000. They are used only when the configured list
     * yields nothing.
     */
    public static final String[] coinCounts = new String[]{"10", "100", "500", "3000", "10000"};
    private final String[] coinAmounts = new String[]{"20000", "200000", "1000000", "6000000", "20000000"};
    /**
     * Static, so the last pay type returned by the server is shared by every instance of this
     * fragment.
     */
    private static int payType = 1;
    private ArrayList<UCoinEntity> coinEntities = new ArrayList<>();

    /**
     * Read from the "roomid" argument, defaulting to -1 when no arguments are set.
     */
    private int roomId = -1;

    private RecyclerView recy_balance;
    private MoneyAdapter moneyAdapter;
    private Activity activity;
    long aiUserId;
    String token;
    /**
     * Balance last shown by refreshBalance; handleBalanceResult compares a newly fetched balance
     * against it to decide whether the payment has landed.
     */
    private String totalRemain;
    String price;
    String point;
    String amount;
    private MyHandler handler1;

    /**
     * Set when a recharge tap starts the pay-type request, so further taps are ignored until
     * onResume or MyHandler clears it.
     */
    private boolean payInProgress;
    private TextView tv_xieyi, tv_my_balance;
    private CheckBox chb_protocol;
    private final ChongDialog dialog = null;

    /**
     * The app name shown in the agreement text depends on the channel type (1 to 4). Any other
     * type keeps the name from AppUtils.getAppName, and case 2 picks between two strings depending
     * on whether the qid contains "25009".
     */
    private void initAgreementText() {
        String game = AppUtils.getAppName(getContext());
        int channelType = ChannelUtil.getChannelType(activity);
        String qid = UtilManager.getInstance().getConfig(activity).getValue(ZhiboContext.QID);
        switch (channelType) {
            case 1:
                game = getString(R.string.dravonia);
                break;
            case 2:
                if (qid.contains("25009")) {
                    game = getString(R.string.app_name);
                } else {
                    game = getString(R.string.feng_live);
                }
                break;
            case 3:
                game = getString(R.string.zhi_live);
                break;
            case 4:
                game = getString(R.string.chao_live);
                break;
            default:
                break;
        }
        if (getContext() != null) {
            // The chongzhixieyi resource is a format string whose placeholder receives the chosen
            // name.
            String agreementTxt = String.format(getContext().getString(R.string.chongzhixieyi), game);
            // 获取书名号内文字的位置，跳过《本身 + 1
            int bookStrStart = agreementTxt.indexOf("《") + 1;
            // The resource must contain 《 before 》. For example, in "同意《充值协议》" the start is 2+1=3
            // and the end is 7, so only the four characters between the marks are coloured.
            int bookStrEnd = agreementTxt.indexOf("》");
            SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(agreementTxt);
            //设置字体颜色
            agreementBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF23")), bookStrStart,
                    bookStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_xieyi.setText(agreementBuilder);
            // Tapping anywhere on the agreement text opens the recharge protocol page in the
            // in-app web activity.
            tv_xieyi.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), ZhiboWebActivity.class);
                intent.putExtra("href", ProtecalWrap.getRechargeProtocolUrl(getContext()));
                startActivity(intent);
            });
        }
    }

    /**
     * Number of balance re-checks made after a payment; handleBalanceResult increments it each
     * time the balance has not yet grown.
     */
    private int retryCount = 0;
    /**
     * Message codes: 0 refreshes the balance, 1 shows a payment failure, 2 fetches the remaining
     * balance again and compares it, and 3 shows WeixinPay's message for arg1, refreshing the
     * balance when arg1 is 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshBalance(true);
                    break;
                case 1:
                    ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.pay_lose) + "!");
                    break;
                case 2:
                    // Stops polling after two unsuccessful re-checks and reports failure instead
                    // of requesting again.
                    if (retryCount == 2) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.pay_lose) + "!");
                        return;
                    }
                    IHttpClient.Params params = new IHttpClient.Params();
                    params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
                    params.add("token", AppKernelManager.currentUser.getToken());
                    params.add("reg_mac", ZhiboContext.getMac1());
                    // Maps the user's sign type to the server's login type: 0→5, 1→4, 2→2, 4→3.
                    // Any other value, including 3, gives 1; the initial 3 is always overwritten.
                    int logintype = 3;
                    switch (AppKernelManager.currentUser.getSignType()) {
                        case 0:
                            logintype = 5;
                            break;
                        case 1:
                            logintype = 4;
                            break;
                        case 2:
                            logintype = 2;
                            break;
                        case 4:
                            logintype = 3;
                            break;
                        default:
                            logintype = 1;
                            break;
                    }
                    params.add("logintype", "" + logintype);
                    // The current time is appended so that every balance request uses a distinct
                    // URL.
                    ZhiboContext.request(getActivity(), ZhiboContext.URL_GET_VIRTUAL_REMAIN + "&"
                            + System.currentTimeMillis(), params, true, new ZhiboContext.IUrlLisnter() {
                        @Override
                        public void onSuc(boolean found, String data, String msg) {
                            if (found) {
                                try {
                                    JSONObject resonse = new JSONObject(data);
                                    JSONObject datas = resonse.getJSONObject("data");
                                    price = datas.getString("price");
                                    // Only a successful response with found=true and parsable JSON
                                    // reaches the comparison; a JSON error or onFailed ends the
                                    // polling without any message.
                                    handleBalanceResult(price);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                        }
                    });
                    break;
                case 3:
                    // arg1 carries the WeChat pay result code, and 0 is the only code that
                    // triggers a balance refresh.
                    ZhiboUIUtils.showShortToast(MyApplication.application, WeixinPay.getResultMessage(msg.arg1));
                    if (msg.arg1 == 0) {
                        refreshBalance(true);
                    }
                    break;
            }
        }
    };

    /**
     * Asks the server which payment channel to use and then always opens the H5 pay page, falling
     * back to type 1 on a network error or unparsable JSON.
     */
    private void requestPayType() {
        URLListner listner = new URLListner<String>() {
            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                payType = 1;
                openPayH5(payType);
            }

            @Override
            public String parse(String data) {
                return data;
            }

            @Override
            public void onData(String data) {
                try {
                    // A response without a "code" field also yields pay type 1.
                    int code = new JSONObject(data).optInt("code", 1);
                    payType = code;
                    openPayH5(payType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    payType = 1;
                    openPayH5(payType);
                }
            }
        };
        // The random query value makes each request URL differ.
        String url = ZhiboContext.WHICH_PAY + "?v=" + Math.random();
        IHttpClient.create().setUrl(url)
                .setListener(listner).execute2();
    }

    /**
     * Both strings must hold decimal integers. A balance greater than totalRemain counts as a
     * successful payment; otherwise another check is queued through message 2.
     */
    private void handleBalanceResult(String balance) {
        if (Integer.valueOf(balance) > Integer.valueOf(totalRemain)) {
            ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.pay_ok) + "!");
            tv_my_balance.setText(balance);
        } else {
            // retryCount grows only after the message is posted, so the limit of 2 is tested on
            // the next check, not this one.
            handler.sendEmptyMessage(2);
            retryCount++;
        }
    }

    private void openPayH5(int payType) {
        // Integer division turns the package amount into the money value, e.g. 200000/10000 = 20
        // and 20000/10000 = 2.
        String money = "" + Integer.valueOf(amount) / 10000;
        // The signature is the MD5 of money, pay type, point and user id concatenated in that
        // order, followed by a fixed suffix. For example, "20", 1, "100" and user 42 give
        // "20110042" plus the suffix; the server presumably checks this order.
        String sign = money + payType + point + AppKernelManager.currentUser.getAiUserId() + "SIGN_SALT_PLACEHOLDER";
        sign = MD5.md5OfBytes(sign.getBytes());
        // Only the app name is URL-encoded; every other value is appended as is, and the qid is
        // sent both as channel_id and as qid.
        String url = ZhiboContext.URL_H5_PAY + "?user_id=" + AppKernelManager.currentUser.getAiUserId() +
                "&u=" + money + "&point=" + point + "&pid=" + Constant.PID + "&pay_type=" + payType +
                "&app_name=" + URLEncoder.encode(AppUtils.getAppName(activity)) +
                "&unique_id=" + AppUtils.getUniqueId(activity) + "&channel_id=" + UtilManager.getInstance().getConfig(activity).getQid() + "&sign=" + sign + "&qid=" + UtilManager.getInstance().getConfig(activity).getQid() +
                "&sqid=" + UtilManager.getInstance().getConfig(activity).getValue(ZhiboContext.SQID) + "&user_version=" +
                ZhiboContext.getVersion(activity) + "&mac=" + ZhiboContext.getMac() + "&oaid=" + MyApplication.getOaid();
        UtilLog.d("goToPayH5", url);
        Intent intent = new Intent(activity, ZhiboWebActivity.class);
        intent.putExtra("href", url);
        // Type 1 tells ZhiboWebActivity that the page is a payment page.
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    private void hideIdError() {
        // The host activity must be a ZhiboMoneyActivity, or this cast throws ClassCastException.
        ZhiboMoneyActivity actiivty = (ZhiboMoneyActivity) activity;
        actiivty.tv_id_error.setVisibility(View.GONE);
    }

    private void initRecycler() {
        moneyAdapter = new MoneyAdapter(R.layout.item_recharge, coinEntities);

        // Shows the packages in a three-column vertical grid backed directly by coinEntities.
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        recy_balance.setLayoutManager(layoutManager);
        recy_balance.setAdapter(moneyAdapter);
        recy_balance.addItemDecoration(new RecyclerViewSpacesItemDecoration(getContext(), false));

        moneyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                /*
                 * 支付之前，调用服务器接口
                 */
                if (!chb_protocol.isChecked()) {
                    // Tapping a package without ticking the agreement checkbox only shows this
                    // prompt.
                    ToastUtil.show(requireContext(), "请先同意充值协议");
                    return;
                }

                // Ignores taps while a payment request is still being prepared.
                if (payInProgress) {
                    return;
                }
                // Negative positions are dropped before indexing into coinEntities.
                if (position < 0) {
                    return;
                }
                UCoinEntity entity = coinEntities.get(position);
                if (entity.getType() == UCoinEntity.TYPE_RECHARGE) {
                    // The flag, point and amount are stored before the asynchronous request
                    // because openPayH5 reads point and amount when the response arrives.
                    payInProgress = true;
                    point = "" + entity.getPoint();
                    amount = "" + entity.getAmount();
                    requestPayType();
                } else if (UtilSwitch.getInstance().isTabOfficialShowEx()) {
                    String url = anchorListUrl + "?page=";
                    AnchorGameOfficialList.getInstance().requesetNextRoomList(getActivity(), handler1, true, url, 2);
                } else {
                    // With the official tab switched off, posting DATA_ERROR sends MyHandler
                    // straight to its "service offline" toast.
                    handler1.sendEmptyMessage(DATA_ERROR);
                }
            }
        });
    }

    private void initViews() {
        UtilSwitch.getInstance().isCustomerServiceInfo();
        // The user id and token are read once here, when the view is created.
        aiUserId = AppKernelManager.currentUser.getAiUserId();
        token = AppKernelManager.currentUser.getToken();
        tv_xieyi = view.findViewById(R.id.tv_xieyi);
        chb_protocol = view.findViewById(R.id.chb_protocol);
        recy_balance = view.findViewById(R.id.recy_balance);
        tv_my_balance = view.findViewById(R.id.tv_my_balance_num);
        // Channels for which isBrivaTo holds and whose id ends in "21016" hide the contact view;
        // initCoinEntities skips the extra entries for them as well.
        if (ChannelUtil.isBrivaTo(activity) && ChannelUtil.getChannelId(activity).endsWith("21016")) {
            view.findViewById(R.id.tv_lianxi).setVisibility(View.GONE);
        }
    }

    private void initCoinEntities(){
        if(coinEntities == null){
            coinEntities = new ArrayList<>();
        }
        String str_chonglist = UtilSwitch.getInstance().getChongList();
        try {
            JSONArray jarray = new JSONArray(str_chonglist);
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobject = jarray.getJSONObject(i);
                // Each array element supplies "c" as the amount and "m" as the points; a missing
                // key gives 0.
                int amount = jobject.optInt("c");
                int point = jobject.optInt("m");
                UCoinEntity UCoinEntity = new UCoinEntity();
                UCoinEntity.setType(UCoinEntity.TYPE_RECHARGE);
                UCoinEntity.setAmount(amount);
                UCoinEntity.setPoint(point);
                coinEntities.add(UCoinEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // The defaults are added only when nothing was parsed. If parsing fails partway, the
        // entries already added are kept and the defaults are skipped.
        if(coinEntities.isEmpty()) {
            for (int i = 0; i < coinCounts.length; i++) {
                UCoinEntity UCoinEntity = new UCoinEntity();
                UCoinEntity.setType(UCoinEntity.TYPE_RECHARGE);
                UCoinEntity.setAmount(Integer.parseInt(coinAmounts[i]));
                UCoinEntity.setPoint(Integer.parseInt(coinCounts[i]));
                coinEntities.add(UCoinEntity);
            }
        }
        // The two extra entries carry no amount or points; the click listener routes them to the
        // anchor-list path instead of payment.
        if (ChannelUtil.isBrivaTo(activity) &&
                ChannelUtil.getChannelId(activity).endsWith("21016")) {
        } else {
            UCoinEntity UCoinEntity1 = new UCoinEntity();
            UCoinEntity1.setType(UCoinEntity.TYPE_RECHARGE_ZIXUN);
            coinEntities.add(UCoinEntity1);
            UCoinEntity UCoinEntity2 = new UCoinEntity();
            UCoinEntity2.setType(UCoinEntity.TYPE_RECHARGE_SILIAO);
            coinEntities.add(UCoinEntity2);
        }

    }

    private void refreshBalance(boolean isCallback) {
        if (UtilNet.isNetworkConnected(activity)) {
            // Stores the returned value as the new baseline and shows it right away. The runnable
            // re-enters this method with isCallback false, so its re-read also updates totalRemain
            // and the label.
            totalRemain = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activity, new Runnable() {
                @Override
                public void run() {
                    refreshBalance(false);
                }
            }, isCallback);
            tv_my_balance.setText(totalRemain);
        } else {
            // Without a network connection the balance and baseline stay unchanged and only an
            // error toast is shown.
            ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.netword_error));
        }
    }

    public void onRechargeResult(int resultCode) {
        // Only result code 1 triggers a balance refresh; any other code leaves the screen
        // unchanged.
        if (resultCode == 1) {
            refreshBalance(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the only one forwarded to onRechargeResult.
        if (requestCode == 1) {
            onRechargeResult(resultCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.zhibo_chong_frag, container, false);
        // activity must be set before initViews and initCoinEntities, because both call
        // ChannelUtil with it.
        activity = getActivity();
        if (getArguments() != null) {
            roomId = getArguments().getInt("roomid", -1);
        }
        handler1 = new MyHandler(this);
        // Order matters: the views must be bound and the list filled before initRecycler, and
        // tv_xieyi must be found before initAgreementText uses it.
        initViews();
        initCoinEntities();
        initRecycler();
        hideIdError();
        initAgreementText();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the payment page clears the guard so another package can be tapped, and
        // then refreshes the balance.
        payInProgress = false;
        HMTAgentUtil.onRechargePageResume(getContext());
        refreshBalance(true);
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * One grid entry. Amount and points are meaningful only for TYPE_RECHARGE; the other two types
     * keep both at 0.
     */
    public static class UCoinEntity {
        public static final int TYPE_RECHARGE = 0;
        public static final int TYPE_RECHARGE_ZIXUN = 1;
        public static final int TYPE_RECHARGE_SILIAO = 2;
        private int point;
        private int type;

        private int amount;

        public int getPoint() {
            return point;
        }

        public int getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message arriving after
     * the fragment or its activity is gone is dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<ZhiboChongFragment> fragmentRef;

        public MyHandler(ZhiboChongFragment activity) {
            fragmentRef = new WeakReference<ZhiboChongFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ZhiboChongFragment activity = fragmentRef.get();
            if (activity == null || activity.getActivity() == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case DATA_OK:
                case DATA_ERROR:
                // All three codes read the shared official anchor list. A null or empty list, or
                // the official tab switched off, produces the offline toast.
                case DATA_NODATA: {
                    List<ZhuboInfo.AnchorInfo> zhuboInfos = AnchorGameOfficialList.getInstance().getListOfficialAnchorInfo();
                    if (null == zhuboInfos || zhuboInfos.size() <= 0 || !UtilSwitch.getInstance().isTabOfficialShowEx()) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, "当前客服不在线，请稍后再试！");
                    } else {
                        Random random = new Random();
                        // nextInt returns 0 up to size-1, e.g. 0 to 2 for three anchors, so the
                        // index is always valid.
                        int index = random.nextInt(zhuboInfos.size());
                        ZhuboInfo.AnchorInfo anchorInfo = zhuboInfos.get(index);
                        LookRoomActivity.start(activity.getContext(), activity.getActivity().getWindow().getDecorView(), anchorInfo, 0);
                    }
                    // Cleared on both branches so the grid accepts taps again.
                    activity.payInProgress = false;
                }
                break;
            }
        }
    }
}
