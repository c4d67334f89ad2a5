/*
 * Shows the user's backpack gifts as pages of a ViewPager, each page a four-column grid with its
 * own adapter, and tracks one selected gift across all pages. refreshData prunes entries unknown
 * to GiftMananger from the shared BeibaoManger list, rebuilds every page, selects the first item
 * and then asks the server for the free-prop countdown. EventBus events for send results and added
 * free props either patch one cell in place or rebuild the pager. The selection triple
 * (selectedGift, selectedAdapter, selectedPosition) and the free-prop pair (freepropAdapter,
 * freepropPosition) are shared by the click handler, the event handlers and the countdown methods,
 * so each of them must be updated as a group.
 */
package com.brirovio.sina.libcommon.beibao;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoGiftGridAdapter;
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoInnerPagerAdapter;
import com.brirovio.sina.libcommon.crs.CrsAddFreepropResult;
import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.CrsUserFreepropTime;
import com.brirovio.sina.libcommon.crs.req.CrsRequestFreeProp;
import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.CircleIndicator;
import com.brirovio.sina.libcommon.zhiboentity.GiftBeibaoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeibaoGift extends Beibao {
    public final static int TYPE_BEIBAO_GIFT = 1;

    /**
     * Index of the selected gift within selectedAdapter's own page list, not within the whole
     * backpack; for example, the second gift on page 2 is position 1.
     */
    private int selectedPosition;
    private BeibaoGiftGridAdapter selectedAdapter;
    private GiftBeibaoBean selectedGift;

    private ViewPager viewPager;
    private CircleIndicator circleIndicator;
    private ImageView emptyView;
    /**
     * Index of the property-63 gift within freepropAdapter's page, or -1 until refreshData finds
     * one; if several pages hold such a gift, the last one scanned wins.
     */
    private int freepropPosition = -1;
    private BeibaoGiftGridAdapter freepropAdapter;


    /**
     * The EventBus registration is only undone in onDestroy, so an instance that is never
     * destroyed stays subscribed to bag and free-prop events.
     */
    public BeibaoGift(Context context, View hitbarView) {
        super(context, hitbarView);
        EventBus.getDefault().register(this);
    }

    /**
     * Mutates the shared BeibaoManger list in place: entries whose gift id has no catalog entry in
     * GiftMananger are dropped, and the rest get the catalog property and description, so the
     * property check in the click handler and the tip text use catalog values.
     */
    private void removeUnknownGifts() {
        List<GiftBeibaoBean> giftBeibaoList =  BeibaoManger.getInstance().getGiftBeibaoList();
        if (giftBeibaoList != null && !giftBeibaoList.isEmpty()) {
            // An explicit iterator is used because removing through the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<GiftBeibaoBean> iterator = giftBeibaoList.iterator(); iterator.hasNext(); ) {
                GiftBeibaoBean bean = iterator.next();
                ZhiboGift gift = GiftMananger.getInstance().getGift(bean.getGift_id());
                if (gift == null) {
                    iterator.remove();
                } else {
                    bean.setGift_property(gift.getGift_property());
                    bean.setRemark(gift.getGift_desc());
                }
            }
        }
    }

    /**
     * Skipped when the current user is the room's anchor. Otherwise it sends the countdown
     * request, clears the handler, posts message 102 and registers a callback that forwards each
     * reply as message 100 with the reply as obj; onPause removes that callback by its key.
     */
    private void requestFreepropTime() {
        if (AppKernelManager.currentUser.getAiUserId() == LogicCenter.getInstance().getAnchorUserId()) {
            return;
        }
        CrsUserFreepropTime freepropTime = new CrsUserFreepropTime(AppKernelManager.currentUser.getAiUserId());
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsUserFreepropTime.CRS_MSG, GsonTools.toJson2(freepropTime));
        // Dropping every queued message, including a delayed 100 posted by onFreepropTimeUpdate,
        // keeps an older countdown chain from running alongside the new one.
        countDownHandler.removeCallbacksAndMessages(null);
        Message msg =  countDownHandler.obtainMessage(102);
        countDownHandler.sendMessage(msg);
        // 注册监听请求免费道具倒计时时间的回调
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserFreepropTime.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                LogUtil.log("BeibaoGift",GsonTools.toJson2(data));
                // Removing queued 100 messages first means a new reply replaces an older one that
                // has not been handled yet.
                countDownHandler.removeMessages(100);
                Message msg =  countDownHandler.obtainMessage(100);
                msg.obj = data;
                countDownHandler.sendMessage(msg);
            }
        });
    }

    private void cancelFreepropListener() {
        LogicCenter.getInstance().getCallbackManager().removeListener(CrsUserFreepropTime.CRS_MSG);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.beibao_gift);
    }

    @Override
    public int getType() {
        return TYPE_BEIBAO_GIFT;
    }

    /**
     * Rebuilds all pages from scratch on each call and ends by requesting the countdown in both
     * the empty and the non-empty case.
     */
    @Override
    public void refreshData() {
        removeUnknownGifts();
        List<GiftBeibaoBean> mList =  BeibaoManger.getInstance().getGiftBeibaoList();

        if (mList != null && mList.size() != 0) {
            // The *1.0 forces floating division so a partial last page still counts; if pageSize
            // were 8, 19 items give ceil(2.375) = 3 pages.
            int pageCount = (int) Math.ceil(mList.size()*1.0 / pageSize);

            ArrayList<View> gvList = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                View itemView = View.inflate(context, R.layout.item_gift_vp, null);
                int m = i * pageSize;
                int n = pageSize + i * pageSize;
                // Caps the end index on the last page; with 19 items and pageSize 8, page 2 gets m
                // = 16 and n = 19 instead of 24.
                if (m + pageSize > mList.size()) {
                    n = mList.size();
                }

                // The page keeps its own list, but its beans are the same objects as in the shared
                // list, so setChecked or setGift_num here is visible there too.
                List<GiftBeibaoBean> pageList = new ArrayList<>();
                pageList.addAll(mList.subList(m, n));
                final BeibaoGiftGridAdapter adapter = new BeibaoGiftGridAdapter(context, 0, pageList);
                //每一页上的GridView都有自已的adapter
                if (i == 0) {
                    if (selectedAdapter != null && selectedGift != null) {
                        selectedGift.setChecked(false);
                        selectedGift.setGiftCountEnum(GiftCount._0);
                        selectedAdapter.notifyItemChanged(selectedPosition);
                    }
                    selectedGift = pageList.get(0);
                    selectedGift.setChecked(true);
                    selectedGift.setGiftCountEnum(GiftCount._1);
                    selectedAdapter = adapter;
                    selectedPosition = 0;
                    updateValidity(selectedGift.periodValidity());
                }

                RecyclerView gridView = itemView.findViewById(R.id.recyclerview);
                gridView.bringToFront();
                gridView.setAnimation(null);
                gridView.setItemAnimator(null);
                gridView.setClipChildren(false);

                LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, 4);
                linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                gridView.setLayoutManager(linearLayoutManager);

                gridView.setAdapter(adapter);
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter2, View view, int pos) {
                        GiftBeibaoBean bean = (GiftBeibaoBean) adapter2.getData().get(pos);
                        // The old selection is cleared only when the tap is on a different cell;
                        // the adapter is compared as well as the position because every page
                        // starts at position 0.
                        if (selectedGift != null && (selectedPosition != pos || selectedAdapter != adapter2)) {
                            selectedGift.setChecked(false);
                            selectedGift.setGiftCountEnum(GiftCount._0);
                            selectedAdapter.notifyItemChanged(selectedPosition);
                        }
                        bean.setChecked(true);
                        bean.setShowAnim(true);

                        // For ordinary gifts each tap on the same cell steps the count through 1,
                        // 11, 66, 188, 520, 1314, 9999 and back to 1; a gift that was just
                        // deselected holds _0, so three taps on it give 1, 11 and then 66.
                        GiftCount giftCount = bean.getGiftCountEnum();
                        //背包商城只有普通礼物需要切换数量
                        if (bean.isBigGift() || bean.isNO1Gift() || bean.isFaceGift() || bean.isGestureGift() || bean.getGift_property() == 61) {
                            bean.setGiftCountEnum(GiftCount._1);
                        } else {
                            if (giftCount == null) {
                                bean.setGiftCountEnum(GiftCount._1);
                            } else {
                                int count = giftCount.getGiftCount();
                                // A count that matches no case leaves the enum unchanged.
                                switch (count) {
                                    case ZhiboGift.GIFT_COUNT_0:
                                        bean.setGiftCountEnum(GiftCount._1);
                                        break;
                                    case ZhiboGift.GIFT_COUNT_1:
                                        bean.setGiftCountEnum(GiftCount._11);
                                        break;
                                    case ZhiboGift.GIFT_COUNT_11:
                                        bean.setGiftCountEnum(GiftCount._66);
                                        break;
                                    case ZhiboGift.GIFT_COUNT_66:
                                        bean.setGiftCountEnum(GiftCount._188);
                                        break;
                                    case ZhiboGift.GIFT_COUNT_188:
                                        bean.setGiftCountEnum(GiftCount._520);
                                        break;
                                    case ZhiboGift.GIFT_COUNT_520:
                                        bean.setGiftCountEnum(GiftCount._1314);
                                        break;
                                    case ZhiboGift.GIFT_COUNT_1314:
                                        bean.setGiftCountEnum(GiftCount._9999);
                                        break;
                                    case ZhiboGift.GIFT_COUNT_9999:
                                        bean.setGiftCountEnum(GiftCount._1);
                                        break;
                                }
                            }
                        }
                        adapter2.notifyItemChanged(pos);
                        selectedPosition = pos;
                        selectedGift = bean;
                        selectedAdapter = (BeibaoGiftGridAdapter) adapter2;
                        updateValidity(selectedGift.periodValidity());
                        // Tip text is set only for gifts that GiftMananger still knows.
                        if (selectedGift != null && GiftMananger.getInstance().getGift(selectedGift.getGift_id()) != null) {
                            setTipText(selectedGift.getRemark());
                        }
                    }
                });
                gvList.add(itemView);
                // Records where the free prop lives, so countdown and add-result updates can patch
                // that one cell with a payload instead of rebuilding the pager.
                for (int j = 0; j < pageList.size(); j++) {
                    if (pageList.get(j).isProperty63()) {
                        freepropPosition = j;
                        freepropAdapter = adapter;
                    }
                }
            }
            BeibaoInnerPagerAdapter pagerAdapter = new BeibaoInnerPagerAdapter(gvList);

            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            circleIndicator.setViewPager(viewPager, false);
            // setEmptyState also refreshes the tip text for the gift that was just selected.
            setEmptyState(false);
        } else {
            setEmptyState(true);
        }
        requestFreepropTime();
    }

    @Override
    public View createContentView() {
        contentView = View.inflate(context, R.layout.layout_beibao_gift, null);
        viewPager = contentView.findViewById(R.id.viewpager);
        circleIndicator = contentView.findViewById(R.id.circleIndicator);
        emptyView = contentView.findViewById(R.id.iv_empty);
        return contentView;
    }

    @Override
    public void onUseClick() {

        if (selectedGift == null) {
            ZhiboUIUtils.showShortToast(context, context.getString(R.string.gift_select_tip));
            return;
        }

        EventBus.getDefault().post(selectedGift);

    }

    @Override
    public void onPause() {
        // Clearing the handler stops queued and delayed messages, including the once-per-second
        // countdown chain, while paused; onResume restarts it by sending a new request.
        if(countDownHandler != null){
            countDownHandler.removeCallbacksAndMessages(null);
        }
        cancelFreepropListener();
    }

    @Override
    public void onResume() {
        requestFreepropTime();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onEventAddFreepropResult(CrsAddFreepropResult result) {
        if (result == null) {
            return;
        }

        Message msg = countDownHandler.obtainMessage(101);
        msg.obj = result;
        countDownHandler.sendMessage(msg);

        if (selectedGift != null && selectedGift.isProperty63() && selectedGift.getGift_num() <= 0) {
            updateValidity(result.periodValidity());
        }
    }

    /**
     * 更新背包界面
     * @param e
     */
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onEventBeibaoUpdate(CrsGiftBeibaoNewResult e) {
        if (e == null) {
            return;
        }
        try {
            // Ret 1 is the success path; any other value shows the send-failed text followed by
            // the raw ret code.
            if (e.getRet() == 1) {
                // When the changed prop is the selected gift, only its cell is patched: a positive
                // remainder sets the count, and an empty free prop stays at 0 with expiry -1. Any
                // other empty gift is removed from its page and from the shared list, and the
                // selection is cleared. A prop that is not selected is patched in the shared list
                // and the pager is rebuilt, which reselects the first gift.
                if (selectedGift != null && selectedGift.getGift_id() == e.getPropid()) {
                    if (e.getBagremain() > 0) {
                        selectedGift.setGift_num(e.getBagremain());
                        selectedAdapter.notifyItemChanged(selectedPosition);
                    } else {
                        if (selectedGift.isProperty63()) {
                            selectedGift.setGift_num(0);
                            selectedGift.setExpire_ts(-1);
                            selectedAdapter.notifyItemChanged(selectedPosition);
                            updateValidity(-1);
                        } else {
                            if (selectedAdapter.getData() != null) {
                                // The bean is removed from the adapter by its own index first and
                                // then from the shared list, because the page holds a separate
                                // copy of the list.
                                selectedAdapter.remove(selectedAdapter.getData().indexOf(selectedGift));
                                BeibaoManger.getInstance().getGiftBeibaoList().remove(selectedGift);
                                selectedGift = null;
                                selectedPosition = 0;
                                setTipText(null);
                                updateValidity(-1);
                            }
                        }
                    }
                } else {
                    List<GiftBeibaoBean> giftBeibaoList = BeibaoManger.getInstance().getGiftBeibaoList();
                    if (giftBeibaoList != null) {
                        for (Iterator<GiftBeibaoBean> iterator = giftBeibaoList.iterator(); iterator.hasNext(); ) {
                            GiftBeibaoBean bean = iterator.next();
                            if (bean.getGift_id() == e.getPropid()) {
                                if (e.getBagremain() > 0) {
                                    bean.setGift_num(e.getBagremain());
                                } else {
                                    if (bean.isProperty63()) {
                                        bean.setGift_num(0);
                                        bean.setExpire_ts(-1);
                                        updateValidity(-1);
                                    } else {
                                        // Removing through the iterator avoids
                                        // ConcurrentModificationException during the scan.
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    // refreshData also re-runs removeUnknownGifts and requestFreepropTime.
                    refreshData();
                }

            } else {
                ZhiboUIUtils.showShortToast(context, context.getString(R.string.send_failed) + e.getRet());
            }
        } catch (Exception e1) {
            // Any exception is printed and swallowed, leaving the view as it was at the point of
            // failure.
            e1.printStackTrace();
        }
    }

    protected void setEmptyState(boolean isEmpty) {
        // When empty, the pager and indicator become INVISIBLE and keep their space; the empty
        // image is GONE when there is data. The send controls and validityText are fields of the
        // base class.
        viewPager.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        circleIndicator.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        emptyView.setVisibility(isEmpty? View.VISIBLE : View.GONE);

        sendButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        giftReceiverText.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        sendToText.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);

        validityText.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        if (selectedGift != null && GiftMananger.getInstance().getGift(selectedGift.getGift_id()) != null) {
            setTipText(selectedGift.getRemark());
        }
    }

    /**
     * Drives a countdown on the free-prop cell at one step per second. While time remains, the
     * cell shows it and the same object is decremented and reposted as message 100 after 1000 ms:
     * a reply of 3 shows 3, 2 and then 1, and at 0 the free prop is claimed and a new countdown is
     * requested. A full bag or null data hides the countdown.
     */
    public void onFreepropTimeUpdate(Object data) {
        if (data instanceof  CrsUserFreepropTime) {
            CrsUserFreepropTime freepropTime = (CrsUserFreepropTime) data;
            if (freepropTime.isPropFull()) {
                countDownHandler.removeMessages(100);
                countDownHandler.removeMessages(101);
                freepropAdapter.notifyItemChanged(freepropPosition, "countDownGone");
            } else if (freepropTime.getCoutDownTime() > 0) {
                if (freepropAdapter != null && freepropPosition > -1) {
                    GiftBeibaoBean bean = freepropAdapter.getItem(freepropPosition);
                    if (bean != null) {
                        bean.setCountDownTime(freepropTime.getCoutDownTime());
                        bean.setPropFull(freepropTime.isPropFull());
                        freepropAdapter.notifyItemChanged(freepropPosition, "countDown");
                    }
                }
                // Decrementing the reply object itself lets each delayed message carry the next
                // value without making a new object for each tick.
                freepropTime.setCoutDownTime(freepropTime.getCoutDownTime() - 1);

                Message msg = countDownHandler.obtainMessage(100);
                msg.obj = freepropTime;
                countDownHandler.sendMessageDelayed(msg, 1000);

            } else {
                countDownHandler.removeMessages(100);
                countDownHandler.removeMessages(101);
                // At zero this claims the free prop and asks for the next countdown; the reply
                // reaches the callback registered in requestFreepropTime while that callback is
                // still registered.
                CrsRequestFreeProp requestFreeProp = new CrsRequestFreeProp(AppKernelManager.currentUser.getAiUserId());
                LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsRequestFreeProp.CRS_MSG, GsonTools.toJson2(requestFreeProp));
                if (freepropAdapter != null) {
                    freepropAdapter.notifyItemChanged(freepropPosition, "countDownGone");
                }
                CrsUserFreepropTime freepropTimeRequest = new CrsUserFreepropTime(AppKernelManager.currentUser.getAiUserId());
                LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsUserFreepropTime.CRS_MSG, GsonTools.toJson2(freepropTimeRequest));
            }
        } else if (data == null) {
            freepropAdapter.notifyItemChanged(freepropPosition, "countDownGone");
        }
    }

    /**
     * Code 0 writes the new count and expiry to the free-prop cell, and also stops and hides the
     * countdown once remain reaches max_num. Code -3 only stops and hides the countdown, and any
     * other code is ignored.
     */
    public void onFreepropAddResult(Object data) {
        if (data instanceof CrsAddFreepropResult) {
            CrsAddFreepropResult result = (CrsAddFreepropResult) data;
            if (result.getCode() == 0) {
                if (result.getRemain() == result.getMax_num()) {
                    countDownHandler.removeMessages(100);
                    countDownHandler.removeMessages(101);
                    freepropAdapter.notifyItemChanged(freepropPosition, "countDownGone");
                }
                GiftBeibaoBean bean = freepropAdapter.getItem(freepropPosition);
                if (bean != null) {
                    bean.setGift_num(result.getRemain());
                    bean.setExpire_ts(result.getExpire_ts());
                    freepropAdapter.notifyItemChanged(freepropPosition, "updateFreeGiftCount");
                }
            } else if (result.getCode() == -3) {
                countDownHandler.removeMessages(100);
                countDownHandler.removeMessages(101);
                freepropAdapter.notifyItemChanged(freepropPosition, "countDownGone");
            }
        }
    }
}
