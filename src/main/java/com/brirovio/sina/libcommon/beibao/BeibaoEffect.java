/*
 * Effect tab of the backpack. Paging and selection work as in the card tab, but one effect can
 * also be marked as in use, tracked by usingEffectId, with 0 meaning none. refreshData rebuilds
 * the pages and then asks the server for the current effect; the answer arrives in onEffectResult,
 * which marks that item. onUseClick sends set_user_effect to turn the selected effect on or off.
 * On success, setEffect moves the in-use flag and switches sendButton between the use and un_using
 * labels.
 */
package com.brirovio.sina.libcommon.beibao;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoEffectGridAdapter;
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoInnerPagerAdapter;
import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.bean.SetEffectRet;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.CircleIndicator;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectBean;
import com.brirovio.sina.libcommon.zhiboentity.UserEffectRet;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.ArrayList;
import java.util.List;

public class BeibaoEffect extends Beibao implements IUserSelfEffectListner {
    public static final int TYPE_BEIBAO_EFFECT = 3;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private BeibaoEffectGridAdapter gridAdapter;
    private GiftEffectBean selectedGift;
    private int selectedIndex;
    private ImageView emptyImage;
    /**
     * Id of the effect currently in use, 0 when none. It is set from the server's answer and after
     * each successful setEffect.
     */
    private int usingEffectId;

    public BeibaoEffect(Context context, View rootView) {
        super(context, rootView);

    }


    /**
     * Sets the using flag on the matching item in gridAdapter and redraws it; nothing changes when
     * findItemIndex returns -1. When turning an effect on, the button shows un_using if that item
     * is the selected one.
     */
    private void updateItemUsing(int effectId, boolean isUsing) {
        int itemIndex = findItemIndex(effectId);
        if (itemIndex != -1) {
            GiftEffectBean item = gridAdapter.getItem(itemIndex);
            if (item != null) {
                item.setUsing(isUsing);
                gridAdapter.notifyItemChanged(itemIndex);
            }
            if (isUsing) {
                sendButton.setText(itemIndex == selectedIndex ? R.string.un_using : R.string.beibao_use);
            }
        }

    }

    /**
     * Labels the button for the current selection: un_using when the in-use item sits at
     * selectedIndex, otherwise use.
     */
    private void refreshUseButton() {
        int itemIndex = findItemIndex(usingEffectId);
        sendButton.setText(itemIndex == selectedIndex ? R.string.un_using : R.string.beibao_use);

    }

    /**
     * Sends action 1 to start the effect and action 0 to stop it. The timestamp is in seconds.
     */
    private void setEffect(final Context context, final GiftEffectBean effect, final boolean isUsing) {
        String verName = UtilManager.getInstance().getAppInfo(context.getApplicationContext()).getVersionName();
        IHttpClient client;
        client = IHttpClient.create().setUrl(
                ZhiboContext.host("giftbag") + "/cgi-bin/set_user_effect.fcgi")
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addParam("plamid", ZhiboContext.PID)
                .addLongParam("timestamp", System.currentTimeMillis() / 1000)
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("pid", ZhiboContext.PID)
                .addIntParam("effect_id", effect.getEffect_id())
                .addParam("ver", verName)
                .addIntParam("action", isUsing ? 1 : 0);
        client.setListener(new URLListner<SetEffectRet>() {
            @Override
            public SetEffectRet parse(String url) {
                // A parse failure returns null, which onData treats as a failed call.
                SetEffectRet rst = null;
                try {
                    rst = GsonTools.fromJson3(url, SetEffectRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rst;
            }

            @Override
            public void onData(SetEffectRet ret) {
                if (ret != null && ret.isResult()) {
                    ZhiboUIUtils.showShortToastRes(context, R.string.set_suc);

                    // When toggling the effect already in use, its flag is updated, usingEffectId
                    // drops to 0 when stopping, and the button is relabeled. When a different
                    // effect is chosen, the old one is unflagged, the new id is adopted and
                    // flagged, and that flagging also relabels the button.
                    if (usingEffectId == effect.getEffect_id()) {
                        updateItemUsing(usingEffectId, isUsing);
                        usingEffectId = isUsing ? usingEffectId : 0;
                        refreshUseButton();

                    } else {
                        updateItemUsing(usingEffectId, false);
                        usingEffectId = effect.getEffect_id();
                        updateItemUsing(usingEffectId, true);


                    }

                }
            }

        }).execute2();


    }

    /**
     * Static, so it can be called without a tab instance. listener.onEffectResult is called only
     * for a parsed, successful result; a network error calls listener.onRetry. A null listener is
     * skipped in both cases.
     */
    public static void queryUserEffect(final Context context, final IUserSelfEffectListner listener, String QueryEffectId) {
        String verName = UtilManager.getInstance().getAppInfo(context.getApplicationContext()).getVersionName();
        IHttpClient client;
        client = IHttpClient.create().setUrl(
                ZhiboContext.host("giftbag") + "/cgi-bin/check_user_effect.fcgi")
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addParam("plamid", ZhiboContext.PID)
                .addLongParam("timestamp", System.currentTimeMillis() / 1000)
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("pid", ZhiboContext.PID)
                .addParam("ver", verName);

        client.setListener(new URLListner<UserEffectRet>() {
            @Override
            public UserEffectRet parse(String url) {
                UserEffectRet rst = null;
                try {
                    rst = GsonTools.fromJson3(url, UserEffectRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rst;
            }

            @Override
            public void onError(String string) {
                super.onError(string);
                if (listener != null) {
                    listener.onRetry();
                }
            }

            @Override
            public void onData(UserEffectRet ret) {
                if (ret != null && ret.isResult()) {
                    if (listener != null) {
                        listener.onEffectResult(ret);

                    }


                }
            }

        });
        // effect_id is sent only when one is given. It is added before execute2 so that it is part
        // of the request.
        if (!TextUtils.isEmpty(QueryEffectId)) {
            client.addParam("effect_id", QueryEffectId);
        }
        client.execute2();


    }

    /**
     * Asks without an effect id, for whichever effect is currently in use.
     */
    public static void queryCurrentUserEffect(final Context context, final IUserSelfEffectListner listener) {
        queryUserEffect(context, listener, null);
    }

    /**
     * Same layout switch as the card tab. The receiver and send-to texts stay hidden whether or
     * not the list is empty.
     */
    protected void setEmptyState(boolean isEmpty) {
        viewPager.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        indicator.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        sendButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        validityText.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        sendToText.setVisibility(View.INVISIBLE);
        giftReceiverText.setVisibility(View.INVISIBLE);
        setTipText(null);
    }

    /**
     * This tab does nothing when the effect query fails.
     */
    @Override
    public void onRetry() {


    }

    @Override
    public void onEffectResult(UserEffectRet result) {
        // Ignored until refreshData has built a page, because the flag lives on adapter items.
        if (gridAdapter == null) {
            return;
        }
        // The old flag is cleared before a new one is set, so at most one item on the page shows
        // as in use. An id of 0 from the server leaves no item flagged.
        if (usingEffectId != 0) {
            updateItemUsing(usingEffectId, false);
        }
        usingEffectId = result.getEffect_id();
        if (usingEffectId != 0) {
            updateItemUsing(usingEffectId, true);
        }


    }

    @Override
    public String getTitle() {
        return context.getString(R.string.beibao_effect);
    }

    @Override
    public int getType() {
        return TYPE_BEIBAO_EFFECT;
    }

    @Override
    public void refreshData() {
        List<GiftEffectBean> giftList = BeibaoManger.getInstance().getGiftEffectList();
        if (giftList != null && giftList.size() != 0) {
            setEmptyState(false);
            // Same paging as the card tab: 8 items per page in 4 columns, so 19 effects give 3
            // pages.
            int pageCount = (int) Math.ceil(giftList.size() * 1.0 / pageSize);
            BeibaoInnerPagerAdapter pagerAdapter;


            // 子项是 ViewPager 显示的内容
            View itemView = null;
            // 数据列表
            List<GiftEffectBean> items;
            final ArrayList<View> viewList = new ArrayList<>();
            BeibaoEffectGridAdapter adapter = null;
            for (int i = 0; i < pageCount; i++) {
                itemView = View.inflate(context, R.layout.item_gift_vp, null);

                items = giftList.subList(pageSize * i
                        , (pageSize * i + pageSize > giftList.size())
                                ? giftList.size() : (pageSize + pageSize * i));
                adapter = new BeibaoEffectGridAdapter(context, 0, items);

                // 默认选择
                if (i == 0) {
                    // The first effect of page one becomes the default selection. The previous
                    // selection is unchecked on its old adapter first.
                    if (gridAdapter != null) {
                        if (selectedGift != null) {
                            selectedGift.setChecked(false);
                            selectedGift.setGiftCountEnum(GiftCount._0);
                            gridAdapter.notifyItemChanged(selectedIndex);
                        }
                    }
                    gridAdapter = adapter;
                    selectedIndex = 0;
                    selectedGift = items.get(0);
                    selectedGift.setChecked(true);
                    selectedGift.setGiftCountEnum(GiftCount._1);
                    updateValidity(selectedGift.periodValidity());

                }
                RecyclerView recyclerView = itemView.findViewById(R.id.recyclerview);
                recyclerView.bringToFront();
                recyclerView.setAnimation(null);
                recyclerView.setItemAnimator(null);
                recyclerView.setClipChildren(false);
                LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, 4);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                BeibaoEffectGridAdapter finalAdapter = adapter;
                recyclerView.setAdapter(adapter);
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        GiftEffectBean card = finalAdapter.getData().get(position);

                        if (selectedGift != null) {
                            // Here the previous item is unchecked only when the clicked position
                            // differs from selectedIndex. After the selection moves,
                            // refreshUseButton relabels the button for the new item.
                            if (position != selectedIndex) {
                                selectedGift.setChecked(false);
                                selectedGift.setGiftCountEnum(GiftCount._0);
                                gridAdapter.notifyItemChanged(selectedIndex);
                            }
                        }

                        card.setChecked(true);
                        card.setShowAnim(true);
                        card.setGiftCountEnum(GiftCount._1);
                        finalAdapter.notifyItemChanged(position);
                        selectedIndex = position;
                        selectedGift = card;
                        gridAdapter = (BeibaoEffectGridAdapter) adapter;
                        updateValidity(selectedGift.periodValidity());
                        refreshUseButton();
                    }
                });


                viewList.add(itemView);

            }
            pagerAdapter = new BeibaoInnerPagerAdapter(viewList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            indicator.setViewPager(viewPager, false);

        } else {
            setEmptyState(true);
        }
        // Runs after the pages exist, so onEffectResult can find the item to flag. The query is
        // sent even when the list is empty.
        queryCurrentUserEffect(context, this);
    }

    @Override
    public View createContentView() {
        contentView = View.inflate(context, R.layout.layout_beibao_gift, null);
        viewPager = contentView.findViewById(R.id.viewpager);
        indicator = contentView.findViewById(R.id.circleIndicator);
        emptyImage = contentView.findViewById(R.id.iv_empty);
        // The effect tab has no receiver, so these texts are removed from the layout.
        sendToText.setVisibility(View.GONE);
        giftReceiverText.setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public void onUseClick() {
        if (selectedGift != null) {
            // If the selected item is not the one in use, true requests use; if it is, false
            // requests stop. For example, with the in-use effect at index 2 and the selection also
            // at index 2, this sends action 0.
            int itemIndex = findItemIndex(usingEffectId);
            setEffect(context, selectedGift, itemIndex != selectedIndex);

        }

    }

    @Override
    public void onPause() {
        // Stops the countdown ticks. onResume does not restart them.
        if (countDownHandler != null) {
            countDownHandler.removeMessages(CountDownHandler.MSG_TYPE);
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Scans only gridAdapter, the page of the current selection, for the item whose id equals
     * usingEffectId, and returns its position. It returns -1 when there is no match, or before any
     * page exists.
     */
    public int findItemIndex(int effectId) {
        if (gridAdapter == null) {
            return -1;
        }
        for (int i = 0; i < gridAdapter.getItemCount(); i++) {
            GiftEffectBean item = gridAdapter.getItem(i);
            if (item.getEffect_id() == usingEffectId) {
                return i;
            }
        }
        return -1;

    }
}
