/*
 * Card tab of the backpack. refreshData splits the card list from BeibaoManger into pages of
 * pageSize, each shown as a 4-column grid in the ViewPager. One selected card is tracked across
 * all pages through gridAdapter, selectedIndex and selectedGift. Selecting a card restarts the
 * validity countdown for it, and onUseClick passes the selection to VipCardUseWrap. The tab
 * listens on EventBus from construction until onDestroy: it updates or removes cards on
 * EventUpdateCard and uses cards on EventUseExperienceCard.
 */
package com.brirovio.sina.libcommon.beibao;

import android.content.Context;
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
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoCardGridAdapter;
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoInnerPagerAdapter;
import com.brirovio.sina.libcommon.beibao.event.EventUpdateCard;
import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.Event.EventUseExperienceCard;
import com.brirovio.sina.libcommon.widget.CircleIndicator;
import com.brirovio.sina.libcommon.zhiboentity.GiftCardBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 卡片子背包
 */
public class BeibaoCard extends Beibao {
    public static final int TYPE_BEIBAO_CARD = 2;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    /**
     * Adapter of the page that holds the current selection. selectedIndex is a position inside
     * this page only, not in the whole list.
     */
    private BeibaoCardGridAdapter gridAdapter;
    private GiftCardBean selectedGift;
    private int selectedIndex;
    private ImageView emptyImage;
    private VipCardUseWrap vipCardUseWrap;

    public BeibaoCard(Context context, View rootView) {
        super(context, rootView);
        // Registered for the whole life of the tab. onDestroy must be called to unregister, or
        // EventBus keeps this tab reachable.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.beibao_card);
    }

    @Override
    public int getType() {
        return TYPE_BEIBAO_CARD;
    }

    @Override
    public void refreshData() {
        List<GiftCardBean> giftList = BeibaoManger.getInstance().getGiftCardList();
        if (giftList != null && giftList.size() != 0) {
            setEmptyState(false);
            // For example, 19 cards with pageSize 8 give ceil(2.375) = 3 pages.
            int pageCount = (int) Math.ceil(giftList.size() * 1.0 / pageSize);
            BeibaoInnerPagerAdapter pagerAdapter;


            // 子项是 ViewPager 显示的内容
            View itemView = null;
            // 数据列表
            List<GiftCardBean> items;
            final ArrayList<View> viewList = new ArrayList<>();
            BeibaoCardGridAdapter adapter = null;
            for (int i = 0; i < pageCount; i++) {
                itemView = View.inflate(context, R.layout.item_gift_vp, null);

                // Page i covers [8i, min(8i+8, size)), so for 19 cards the last page is [16, 19).
                // subList returns a view backed by the manager's list, not a copy.
                items = giftList.subList(pageSize * i
                        , (pageSize * i + pageSize > giftList.size())
                                ? giftList.size() : (pageSize + pageSize * i));
                adapter = new BeibaoCardGridAdapter(context, 0, items);

                // 默认选择
                if (i == 0) {
                    // The first card of page one becomes the default selection. The old selection
                    // is first unchecked and redrawn on its old adapter, so no stale check mark
                    // remains.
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
                    selectedGift.setShowAnim(true);
                    selectedGift.setGiftCountEnum(GiftCount._1);
                    updateValidity(selectedGift.periodValidity());

                }
                RecyclerView recyclerView = itemView.findViewById(R.id.recyclerview);
                recyclerView.bringToFront();
                recyclerView.setAnimation(null);
                recyclerView.setItemAnimator(null);
                recyclerView.setClipChildren(false);
                // Four columns, so a full page of 8 shows two rows.
                LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, 4);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // Effectively final copy for the listener. The listener's own adapter parameter
                // refers to the same page adapter.
                BeibaoCardGridAdapter finalAdapter = adapter;
                recyclerView.setAdapter(adapter);
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        GiftCardBean card = finalAdapter.getData().get(position);

                        // The previous card is unchecked on its own page's adapter, which may
                        // belong to a different page than the one clicked.
                        if (selectedGift != null) {
                            if (selectedGift != card) {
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
                        // The clicked page becomes the selection's page, so later updates and
                        // events go to this adapter.
                        gridAdapter = (BeibaoCardGridAdapter) adapter;
                        updateValidity(selectedGift.periodValidity());
                    }
                });


                viewList.add(itemView);

            }
            pagerAdapter = new BeibaoInnerPagerAdapter(viewList);
            viewPager.setAdapter(pagerAdapter);
            // ViewPager raises values below 1 to 1, so neighbouring pages are still kept.
            viewPager.setOffscreenPageLimit(0);
            indicator.setViewPager(viewPager, false);

        } else {
            setEmptyState(true);
        }

    }

    @Override
    public View createContentView() {
        contentView = View.inflate(context, R.layout.layout_beibao_gift, null);

        viewPager = contentView.findViewById(R.id.viewpager);
        indicator = contentView.findViewById(R.id.circleIndicator);

        emptyImage = contentView.findViewById(R.id.iv_empty);


        // createContentView runs inside the base constructor, so the wrapper is created here. The
        // field has no initializer, so this value survives the subclass constructor.
        if (vipCardUseWrap == null) {
            vipCardUseWrap = new VipCardUseWrap();
        }
        // On this tab the shared send button reads as a use button.
        sendButton.setText(R.string.beibao_use);


        return contentView;
    }

    @Override
    public void onUseClick() {
        // With no selection nothing happens. Ride cards go straight to useOrSend with the current
        // user's id; other cards go through showUseDialog.
        if (selectedGift != null) {
            if (selectedGift.isRide()) {
                vipCardUseWrap.useOrSend(context, new EventUseExperienceCard(selectedGift, AppKernelManager.currentUser.getAiUserId()));
            } else {
                vipCardUseWrap.showUseDialog(context, selectedGift);
            }


        }


    }

    @Override
    public void onPause() {
        // Stops the countdown. onResume does not restart it, so it stays frozen until refreshData
        // or a new selection calls updateValidity.
        if (countDownHandler != null) {
            countDownHandler.removeMessages(CountDownHandler.MSG_TYPE);
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCard(EventUpdateCard event) {
        // Events are ignored until refreshData has built at least one page.
        if (event == null || gridAdapter == null) {
            return;
        }
        List<GiftCardBean> giftCardList = BeibaoManger.getInstance().getGiftCardList();
        for (GiftCardBean card : giftCardList) {

        }
        // Only the page that holds the current selection is searched. A match with a count of 0 or
        // less is removed and the loop stops; otherwise the match's count is updated in place.
        for (int i = 0; i < gridAdapter.getItemCount(); i++) {
            GiftCardBean card = gridAdapter.getItem(i);

            if (card.getCard_id() == event.getCardId()) {
                if (event.getGiftNum() <= 0) {
                    gridAdapter.remove(i);
                    break;
                } else {
                    card.setGift_num(event.getGiftNum());
                    gridAdapter.notifyItemChanged(i);
                }

            }
        }
        // Shows the empty state only when no page holds any cards.
        if (giftCardList.isEmpty()) {
            setEmptyState(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCard(EventUseExperienceCard card) {
        // The wrapper is created if missing, then an externally posted use event takes the same
        // path as a ride card.
        if (vipCardUseWrap == null) {
            vipCardUseWrap = new VipCardUseWrap();
        }
        vipCardUseWrap.useOrSend(context, card);
    }

    protected void setEmptyState(boolean isEmpty) {
        // When empty, the placeholder image shows and the pager, indicator, button and validity
        // text are hidden. The receiver and send-to texts stay hidden and the tip is collapsed in
        // both cases.
        viewPager.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        indicator.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        sendButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);

        validityText.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        giftReceiverText.setVisibility(View.INVISIBLE);
        sendToText.setVisibility(View.INVISIBLE);
        setTipText(null);
    }

}
