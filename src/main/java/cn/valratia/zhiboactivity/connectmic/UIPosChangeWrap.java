/*
 * Drives a live-room overlay with two inflated pages, a week-start panel and an hour-list panel,
 * shown in a directional pager. When cycling starts or stops it also moves a banner and changes
 * the chat height. init builds the pages, adapter and handler and must run before the other
 * methods. start and stop post delayed handler messages. Message 1 advances the pager every 5 s
 * until stop removes it. Message 2, sent 1 s later, either moves the banner beside the mic area
 * and raises the chat height (arg1 1) or restores both (any other arg1).
 */
package cn.valratia.zhiboactivity.connectmic;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valratia.eventbus.EventOpenHourList;
import cn.valratia.widget.DirectionalViewPager;
import cn.valratia.zhiboui.ZhiboChatView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import org.greenrobot.eventbus.EventBus;

public class UIPosChangeWrap implements View.OnClickListener, Handler.Callback {

    private View rootView;
    private ZhiboChatView chatView;
    private View hourListView;
    private View weekStartView;
    private View timeView;
    private UIPosChangeAdapter adapter;
    private DirectionalViewPager viewPager;
    private int pageIndex = 0;
    private Handler handler;

    private boolean cycling;
    private ImageView settingView;

    /**
     * Returns early when the banner already has a positive X translation. Otherwise the banner's
     * right edge is aligned with the mic area's right edge, and its bottom is placed 7 dp above
     * the mic area's top. Example: mic right 1000 and top 800, banner right 700, top 300 and
     * height 100, 7 dp = 21 px: offsetX = 300, offsetY = 800-300-100-21 = 379.
     */
    private void moveBannerToMic() {
        RelativeLayout banner = (RelativeLayout) rootView.findViewById(R.id.rl_web_huodong_banner);
        if (banner == null) {
            return;
        }
        if (banner.getTranslationX() > 0) {
            return;
        }
        Rect bannerRect = UtilWindow.getViewRect(banner);
        Rect micRect = UtilWindow.getViewRect((ConstraintLayout) rootView.findViewById(R.id.cly_con_mic));
        int offsetX = micRect.right - bannerRect.right;
        float offsetY = micRect.top - bannerRect.top - bannerRect.height() - ZhiboUIUtils.dp2px(rootView.getContext(), 7);
        banner.setTranslationY(offsetY);
        banner.setTranslationX(offsetX);
    }

    private void resetBanner() {
        RelativeLayout banner = (RelativeLayout) rootView.findViewById(R.id.rl_web_huodong_banner);
        if (banner == null) {
            return;
        }
        banner.setTranslationX(0);
        banner.setTranslationY(0);
    }

    /**
     * Works only while cycling. show and hide calls outside a started cycle change nothing.
     */
    private void setBannerVisibility(int visibility) {
        if (!cycling) {
            return;
        }
        RelativeLayout banner = (RelativeLayout) rootView.findViewById(R.id.rl_web_huodong_banner);
        if (banner == null) {
            return;
        }
        banner.setVisibility(visibility);
    }

    /**
     * The viewPager argument must be a DirectionalViewPager, or the cast throws. The time view is
     * looked up in the activity, while the banner, mic area and settings icon are looked up under
     * rootView.
     */
    public void init(Activity context, View rootView, View viewPager, ZhiboChatView chatView) {
        this.viewPager = (DirectionalViewPager) viewPager;
        this.rootView = rootView;
        this.chatView = chatView;

        timeView = context.findViewById(R.id.tv_fbtime);
        adapter = new UIPosChangeAdapter();
        LayoutInflater inflater = LayoutInflater.from(context);
        weekStartView = inflater.inflate(R.layout.include_9mic_weekstart, null, false);
        adapter.addPage(weekStartView);
        weekStartView.setOnClickListener(this);
        hourListView = inflater.inflate(R.layout.include_9mic_hourlist, null, false);
        adapter.addPage(hourListView);
        hourListView.setOnClickListener(this);


        this.viewPager.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();

        // The handler is bound to the looper of the thread calling init, and every later message
        // runs on that thread.
        handler = new Handler(this);
        settingView = (ImageView) this.rootView.findViewById(R.id.iv_zhibo_set);
    }

    /**
     * Resets the page counter and queues the restore step (arg1 2) one second later. Pending page
     * advances are removed only when the adapter holds more than one page.
     */
    public void stop() {
        pageIndex = 0;
        cycling = false;
        if (adapter.getCount() > 1) {
            handler.removeMessages(1);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(2);
            msg.arg1 = 2;
            handler.sendMessageDelayed(msg, 1000);
        }
        timeView.setVisibility(View.VISIBLE);
    }

    public void show() {
        setBannerVisibility(View.VISIBLE);
    }

    /**
     * The first page advance comes 5 s after this call. The banner and chat shift comes after 1 s.
     * The time view stays hidden until stop.
     */
    public void start() {
        cycling = true;
        if (adapter.getCount() > 1) {
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(2);
            msg.arg1 = 1;
            handler.sendMessageDelayed(msg, 1000);
        }
        timeView.setVisibility(View.GONE);
    }

    public void hide() {
        setBannerVisibility(View.GONE);
    }

    public void setSettingVisible(boolean show) {
        if (show)
            settingView.setVisibility(View.VISIBLE);
        else
            settingView.setVisibility(View.GONE);
    }

    @Override

    public boolean handleMessage(@NonNull Message msg) {
        // Case 1 only ever increments pageIndex, which is reset to 0 by stop. The value is passed
        // to the pager unchanged, and the message reposts itself every 5 s.
        switch (msg.what) {
            case 1:
                pageIndex++;
                viewPager.setCurrentItem(pageIndex, true);
                handler.sendEmptyMessageDelayed(1, 5000);
                break;
            case 2:
                if (msg.arg1 == 1) {
                    moveBannerToMic();
                    chatView.setChatHeight(2);
                } else {
                    resetBanner();
                    chatView.setChatHeight(0);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both pages get this listener, but only a view whose id is the hour-list id posts the
        // open-hour-list event.
        if (id == R.id.ll_9_mic_hour_list) {
            EventBus.getDefault().post(new EventOpenHourList());
        }
    }
}
