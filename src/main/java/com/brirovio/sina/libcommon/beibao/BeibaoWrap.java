/*
 * Lazily inflates a ViewStub into a backpack panel whose ViewPager holds three pages (gift, card
 * and effect), driven by two tab strips bound to the same pager. Construction registers the object
 * with EventBus and destroy unregisters it, so the two calls must be paired. show3 builds the
 * views only on its first call; every call re-shows the panel, reapplies the receiver text and
 * requests the bag list. The click handler and the event handler read viewPager and beibaoList, so
 * they assume show3 has already run once.
 */
package com.brirovio.sina.libcommon.beibao;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.beibao.adapter.BeibaoPagerAdapter;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.shopping.help.ExperienceCardHelpDialog;

import java.util.ArrayList;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class BeibaoWrap implements View.OnClickListener {
    private final ViewStub viewStub;
    private ConstraintLayout layout;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TextView sendToView;
    private TextView sendBtn;
    private TextView desView;
    private FrameLayout sendGiftLayout;
    private TextView receiverView;
    //背包
    private ArrayList<Beibao> beibaoList;
    private BeibaoGift giftPage;
    private SlidingTabLayout upperTabLayout;
    private BeibaoCard cardPage;
    private TextView validityView;

    public BeibaoWrap(ViewStub stub) {
        viewStub = stub;
        // Subscribing here means bag updates are received even before the views exist, while
        // viewPager is still null.
        EventBus.getDefault().register(BeibaoWrap.this);
    }

    /**
     * Written by setTip; read nowhere in this class.
     */
    private String tipText;
    private int tipType;

    private void updateAutoSendVisibility(View autoRoot) {
        // The auto-send row is shown only while auto-send is off, so switching it on makes the row
        // disappear.
        if (AutoSendManager.getInstance().isAutoSendEnabled(layout.getContext())){
            autoRoot.setVisibility(View.GONE);
        }else {
            autoRoot.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        // The object is unregistered first so no bag update arrives while pages are being torn
        // down.
        EventBus.getDefault().unregister(BeibaoWrap.this);
        if(cardPage!=null){
            cardPage.onDestroy();
            cardPage = null;
        }
        // If show3 never ran, no pages exist and there is nothing more to release.
        if(null==beibaoList){
            return;
        }
        ListIterator<Beibao> iterator = beibaoList.listIterator();
        while (iterator.hasNext()) {
            iterator.next().onDestroy();
        }
    }

    public void show3() {
        // A ViewStub can be inflated only once, so the views are built and cached on the first
        // call only.
        if (layout == null) {
            layout = (ConstraintLayout) viewStub.inflate();
            tabLayout = layout.findViewById(R.id.slidingTabLayout);
            upperTabLayout = layout.findViewById(R.id.slidingTabLayout_upper);
            // bringToFront keeps the upper tab strip and the description view drawn above
            // overlapping siblings in the ConstraintLayout.
            upperTabLayout.bringToFront();
            desView = layout.findViewById(R.id.tv_beibao_des);
            desView.setOnClickListener(BeibaoWrap.this);
            desView.bringToFront();
            viewPager = layout.findViewById(R.id.vp_out);
            validityView = layout.findViewById(R.id.tv_beibao_validity);
            sendBtn = layout.findViewById(R.id.tv_gift_send_btn);
            receiverView = layout.findViewById(R.id.tv_gift_receiver);
            sendToView = layout.findViewById(R.id.tv_send_to);
            sendGiftLayout = layout.findViewById(R.id.fly_send_gift);
            sendGiftLayout.setOnClickListener(BeibaoWrap.this);
            beibaoList = new ArrayList<>();
            cardPage = new BeibaoCard(layout.getContext(), layout);
            giftPage = new BeibaoGift(layout.getContext(), layout);
            beibaoList.add(giftPage);
            beibaoList.add(cardPage);
            beibaoList.add(new BeibaoEffect(layout.getContext(), layout));
            BeibaoPagerAdapter bpa = new BeibaoPagerAdapter(beibaoList);
            viewPager.setAdapter(bpa);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A page reloads its data only when it is selected, so hidden pages do not
                    // refresh on every swipe.
                    Beibao beibao = beibaoList.get(position);
                    beibao.refreshData();
                    // The description link is shown only for a page whose type is 2, and the
                    // button reads "send" only for type 1; every other type gets the "use" label.
                    desView.setVisibility(beibao.getType() == 2 ? View.VISIBLE : View.GONE);
                    sendBtn.setText(beibao.getType() == 1 ? layout.getContext().getString(R.string.gift_send_btn) : layout.getContext().getString(R.string.beibao_use));
                    // Every page except the selected one is paused, so at most one page stays
                    // active.
                    for (int i = 0; i < beibaoList.size(); i++) {
                        if (i != position) {
                            beibaoList.get(i).onPause();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            viewPager.setCurrentItem(0);
            // Both tab strips follow the same pager, so a tap on either one moves both.
            tabLayout.setViewPager(viewPager);
            upperTabLayout.setViewPager(viewPager);
        }
        layout.setVisibility(View.VISIBLE);
        // The receiver text may have been stored by setBeibaoInfo before the views existed, so it
        // is applied here.
        receiverView.setText(receiverText);

        BeibaoManger.getInstance().requestBagList(layout.getContext());

        ViewGroup autoRoot = layout.findViewById(R.id.auto_root);
        updateAutoSendVisibility(autoRoot);
        final CheckedTextView autoSendView = layout.findViewById(R.id.auto_send);
        final TextView autoTipView = layout.findViewById(R.id.auto_tip);
        autoSendView.setChecked(AutoSendManager.getInstance().isAutoSendEnabled(layout.getContext()));
        // A new listener is set on every call and replaces the previous one, so repeated calls do
        // not stack handlers.
        autoSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoSendManager.getInstance().toggleAutoSend(layout.getContext());
                // The checkbox is flipped locally instead of re-reading the manager, so it stays
                // in sync only if toggleAutoSend always inverts the stored flag.
                autoSendView.setChecked(!autoSendView.isChecked());
                updateAutoSendVisibility(autoRoot);
            }
        });
    }

    public void setTip(int type, String tip) {
        tipType = type;
        // A null or empty tip is stored as "", so tipText is never null after this call.
        tipText = TextUtils.isEmpty(tip) ? "" : tip;
    }

    public void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        if (null == beibaoList) {
            return;
        }
        ListIterator<Beibao> iterator = beibaoList.listIterator();
        // Only the first page in the list (the gift page) gets onResume; the other pages are left
        // as they are.
        if (iterator.hasNext()) {
            iterator.next().onResume();
        }
    }

    private long userId;
    private String receiverText;
    private int validDays;

    public void setBeibaoInfo(long userId, String receiver, int validDays) {
        this.userId = userId;
        this.receiverText = receiver;
        this.validDays = validDays;
        // Before show3 inflates the views, only the field is set; show3 copies it into the view
        // later.
        if (receiverView != null) {
            receiverView.setText(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_beibao_des) {
            ExperienceCardHelpDialog helpDialog = new ExperienceCardHelpDialog(layout.getContext());
            helpDialog.show();
        }else if(id == R.id.fly_send_gift){
            // The send/use button acts on whichever page is visible, by calling that page's
            // onUseClick.
            int currentItem = viewPager.getCurrentItem();
            Beibao beibao = beibaoList.get(currentItem);
            beibao.onUseClick();
        }
    }

    /**
     * The event is delivered on the main thread, so the page can touch its views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateBeibao(JSONArray jsonArray) {
        if(null==jsonArray){
            return;
        }
        // Only the visible page reloads here; the other pages pick up the new data when
        // onPageSelected selects them.
        int currentItem = viewPager.getCurrentItem();
        Beibao beibao = beibaoList.get(currentItem);
        beibao.refreshData();
    }


}
