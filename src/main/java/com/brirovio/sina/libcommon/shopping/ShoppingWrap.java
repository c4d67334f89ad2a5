/*
 * Drives a shopping strip inside a host view: a horizontal list of goods, a price label for the
 * selected goods, a buy button and a more link. Goods are fetched from the effect endpoint on
 * first show and cached in goodsList; later shows reuse the cache, and hides clear the adapter.
 * Tapping a goods item moves the selection and the price. Buy opens GoodsDetailDialog, whose
 * confirm posts a JiageDetail that onJiageSelect turns into an order request. The constructor
 * registers with the default EventBus, so unregister must be called when the host goes away.
 */
package com.brirovio.sina.libcommon.shopping;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.EventShowBlanceDialog;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.Event.EventOpenShopping;
import com.brirovio.sina.libcommon.shopping.bean.GoodsDetail;
import com.brirovio.sina.libcommon.shopping.bean.GoodsInfo;
import com.brirovio.sina.libcommon.shopping.bean.JiageDetail;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingWrap implements View.OnClickListener, OnItemClickListener {
    private final RecyclerView goodsRecycler;
    private final FrameLayout buyLayout;
    private final GoodsAdapter goodsAdapter;
    private final TextView priceView;
    private final View rootView;
    /**
     * Position of the highlighted goods in both goodsList and the adapter; it starts at 0 and is
     * kept across hide and show.
     */
    private int selectedIndex;
    /**
     * Cache of the parsed goods. It is null until the first successful response, and after that
     * loadGoods makes no further requests.
     */
    List<GoodsDetail> goodsList;

    public ShoppingWrap(View rootView) {
        this.rootView = rootView;
        goodsRecycler = rootView.findViewById(R.id.tv_goods_list);
        buyLayout = rootView.findViewById(R.id.fly_goumai);
        buyLayout.setOnClickListener(this);
        View moreBtn = rootView.findViewById(R.id.tv_goods_more);
        moreBtn.setOnClickListener(this);
        priceView = rootView.findViewById(R.id.tv_goods_jiage);
        goodsAdapter = new GoodsAdapter(R.layout.item_goods_detail);
        goodsRecycler.setAdapter(goodsAdapter);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        goodsAdapter.setOnItemClickListener(this);
        // Registration lets onJiageSelect receive prices confirmed in GoodsDetailDialog, and it
        // lasts until unregister is called.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the mall page address from the base host and adds query parameters in this order: the
     * current user's id and token, the device mac, the PID, the app version, the qid, a fixed sqid
     * of 0 and the full language tag.
     */
    public static String buildShoppingUrl(Context context) {
        String qid = UtilManager.getInstance().getAppInfo(context.getApplicationContext()).getQid();
        String version = UtilManager.getInstance().getAppInfo(context.getApplicationContext()).getVersion();
        StringBuffer urlBuilder = new StringBuffer();
        urlBuilder.append(DomainCheck.onBaseHost("https://live" + DomainCheck.domainSuffix + "/mall/index.html?"))
                .append("user_id=").append(AppKernelManager.currentUser.getAiUserId())
                .append("&token=").append(AppKernelManager.currentUser.getToken())
                .append("&mac=").append(ZhiboContext.getMac1())
                .append("&pid=").append(ZhiboContext.PID)
                .append("&version=").append(version)
                .append("&qid=").append(qid)
                .append("&sqid=").append(0)
                .append("&language=").append(MultiLanguageUtil.getInstance().getFullLanguageTag());
        String shoppingUrl = urlBuilder.toString();
        return shoppingUrl;
    }

    private void loadGoods() {
        // A cached list is shown directly with no network call, so only the first successful show
        // pays for the request.
        if (goodsList != null) {
            goodsAdapter.setNewData(goodsList);
            return;
        }
        String qid = UtilManager.getInstance().getAppInfo(rootView.getContext().getApplicationContext()).getQid();
        String version = UtilManager.getInstance().getAppInfo(rootView.getContext().getApplicationContext()).getVersion();
        IHttpClient.create().setUrl(ZhiboContext.host("api") + "/userinfo/effect.html")
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addIntParam("from", 2)
                .addParam("cpid", ZhiboContext.PID)
                .addParam("version", version)
                .addParam("qid", qid)
                .addIntParam("sqid", 0)
                .addParam("callback", "")
                .setListener(new URLListner<GoodsInfo>() {

                    @Override
                    public GoodsInfo parse(String result) {
                        try {
                            return GsonTools.fromJson3(result, GoodsInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onData(GoodsInfo info) {
                        if (info == null) {
                            UtilLog.log("shopping", "data parse failed!");
                            return;
                        }

                        // The null check drops a second response when loadGoods ran again before
                        // the first response arrived. A non-zero code or empty or missing data
                        // leaves goodsList null, so the next show retries the request.
                        if (goodsList == null && info.getCode() == 0 && info.getData() != null && info.getData().size() != 0) {
                            goodsList = new ArrayList<>();

                            for (GoodsInfo.DataBean dataBean : info.getData()) {
                                GoodsDetail goodsDetail = new GoodsDetail(dataBean.getEffect_id(),
                                        dataBean.getType(),
                                        dataBean.getG_pic(),
                                        dataBean.getG_gif(),
                                        dataBean.getEffect_name(),
                                        dataBean.getTc_name(),
                                        dataBean.getEn_name(),
                                        dataBean.getPrice_list());
                                goodsList.add(goodsDetail);
                            }

                            // Marks the goods at selectedIndex, which is 0 on a first load since
                            // no item could have been tapped yet, and fills the price label before
                            // the items reach the adapter.
                            goodsList.get(selectedIndex).setSelect(true);
                            updatePrice();
                            goodsAdapter.addData(goodsList);

                        }

                    }
                }).execute2();
    }

    private void updatePrice() {
        // Expects the selected goods to have at least one price entry. The label shows the first
        // entry's getJiageByCilp text, which is also the entry the dialog preselects.
        GoodsDetail goodsDetail = goodsList.get(selectedIndex);
        JiageDetail jiageDetail = goodsDetail.getJiageList().get(0);
        String jiageByCilp = jiageDetail.getJiageByCilp();
        priceView.setText(jiageByCilp);
    }

    public void unregister() {
        // Pairs with the registration in the constructor. Without it, the bus keeps holding this
        // object and its views and keeps placing orders for posted prices.
        EventBus.getDefault().unregister(this);
    }

    public void setShoppingVisible(boolean visible) {
        if (visible) {
            loadGoods();
        } else {
            // Hiding clears the adapter but keeps goodsList, selectedIndex and the select flags,
            // so the next show restores the same items and selection.
            goodsAdapter.setNewData(null);
        }
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fly_goumai) {
            // This opens the dialog for the currently selected goods; nothing happens until there
            // is an item at selectedIndex.
            if (selectedIndex < goodsAdapter.getData().size()) {
                new GoodsDetailDialog(rootView.getContext(), goodsAdapter.getItem(selectedIndex)).show();
            }
        } else if (v.getId() == R.id.tv_goods_more) {

            // The page itself is opened by whichever subscriber handles EventOpenShopping.
            String shoppingUrl = buildShoppingUrl(rootView.getContext());
            EventBus.getDefault().post(new EventOpenShopping(shoppingUrl));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The old item is cleared and redrawn before selectedIndex is overwritten. Tapping the
        // selected item again clears and then resets the same flag, so it stays selected.
        goodsAdapter.getItem(selectedIndex).setSelect(false);
        goodsAdapter.notifyItemChanged(selectedIndex);
        GoodsDetail child = goodsAdapter.getItem(position);
        child.setSelect(true);
        goodsAdapter.notifyItemChanged(position);
        // This can follow notifyItemChanged because that call only schedules the rebind, which
        // runs after this method returns.
        child.setShowAnim(true);
        selectedIndex = position;
        updatePrice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJiageSelect(JiageDetail goodsDetail) {
        // goods is captured now, so the success toast names this goods even if the selection
        // changes while the request is pending.
        GoodsDetail goods = goodsAdapter.getItem(selectedIndex);
        String qid = UtilManager.getInstance().getAppInfo(rootView.getContext().getApplicationContext()).getQid();
        String version = UtilManager.getInstance().getAppInfo(rootView.getContext().getApplicationContext()).getVersion();
        IHttpClient.create().setUrl(ZhiboContext.host("api") + "/userinfo/effect/order.html")
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("effect_id", goods.getEffect_id())
                .addIntParam("duration", goodsDetail.getTime())
                .addIntParam("from", 2)
                .addParam("cpid", ZhiboContext.PID)
                .addParam("version", version)
                .addParam("qid", qid)
                .addIntParam("sqid", 0)
                .addParam("callback", "")
                .setListener(new URLListner<JSONObject>() {

                    @Override
                    public JSONObject parse(String result) {
                        // An unparsable response becomes null, and onData then shows nothing.
                        try {
                            return new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onData(JSONObject object) {
                        if (object != null) {
                            // A response without a code falls to default. 1103 shows the
                            // only_guizu_can_mai string, and 1104 posts EventShowBlanceDialog for
                            // another subscriber to show.
                            switch (object.optInt("code", -1)) {
                                case 0:
                                    // goods_mai_suc is used as a format string, with the goods
                                    // name as its argument.
                                    String s = String.format(rootView.getContext().getString(R.string.goods_mai_suc), goods.getName());
                                    ZhiboUIUtils.showShortToast(rootView.getContext(), s);
                                    break;
                                case 1103:
                                    ZhiboUIUtils.showShortToastRes(rootView.getContext(), R.string.only_guizu_can_mai);
                                    break;
                                case 1104:
                                    EventBus.getDefault().post(new EventShowBlanceDialog());
                                    break;

                                default:
                                    ZhiboUIUtils.showShortToast(rootView.getContext(), "code : " + object.optInt("code"));
                                    break;
                            }

                        }

                    }
                }).execute2();
    }
}
