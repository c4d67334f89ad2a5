/*
 * Drives an overlay of up to three tappable mic seats inside lly_mic. bind must run first: it
 * registers with EventBus, looks up the container and the three seats, and makes each seat post an
 * EventMicClick with index 0, 1 or 2. EventVideoState events then arrive on the main thread and
 * pass their mode to updateMicVisibility, which shows one seat for mode 2, three for mode 3 or
 * hides the container for -1, resizing it through layoutMics. unregister balances bind's
 * registration.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.valratia.zhiboactivity.connectmic.videolib.util.MicPositionUtil;

import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicClickViewWrap {
    private View mic1;
    private View mic2;
    private View mic3;
    private LinearLayout micContainer;


    /**
     * Places the container at the margins getMicPosition gives for the mode. Mode 3 stacks three
     * seats, so the height is three computeMicPoint heights; other modes size a single seat from
     * the screen width. The container's context is cast to Activity.
     */
    private void layoutMics(int mode) {
        PointF pointF = MicPositionUtil.getScreenSize((Activity) micContainer.getContext());
        Point size = MicPositionUtil.computeMicPoint(pointF.x, pointF.y);
        Point micSize = MicPositionUtil.micSizeFromWidth((int) pointF.x);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) micContainer.getLayoutParams();
        Point micPosition = MicPositionUtil.getMicPosition((Activity) micContainer.getContext(), mode);
        layoutParams.setMargins(micPosition.x, micPosition.y, 0, 0);
        if (mode == 3) {
            layoutParams.width = size.x;
            layoutParams.height = size.y * 3;
        } else {
            layoutParams.width = micSize.x;
            layoutParams.height = micSize.y;
        }
        micContainer.setLayoutParams(layoutParams);

    }

    public void bind(View view) {
        // EventBus throws if this object is already registered, so unregister must run before bind
        // is called again.
        EventBus.getDefault().register(this);
        micContainer = view.findViewById(R.id.lly_mic);
        mic1 = view.findViewById(R.id.mic1);
        mic2 = view.findViewById(R.id.mic2);
        mic3 = view.findViewById(R.id.mic3);
        mic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventMicClick(0));
            }
        });
        mic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventMicClick(1));
            }
        });
        mic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventMicClick(2));
            }
        });
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }



    public void updateMicVisibility(int mode) {
        micContainer.getLayoutParams();
        // Modes other than 2, 3 and -1 change nothing and keep the previous layout.
        if (mode == 2) {
            micContainer.setVisibility(View.VISIBLE);
            mic2.setVisibility(View.GONE);
            mic3.setVisibility(View.GONE);
            layoutMics(mode);
        } else if (mode == 3) {
            micContainer.setVisibility(View.VISIBLE);
            mic2.setVisibility(View.VISIBLE);
            mic3.setVisibility(View.VISIBLE);
            layoutMics(mode);
        } else if (mode == -1) {
            micContainer.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUI(EventVideoState eventVideoState) {
        if (eventVideoState == null) return;
        updateMicVisibility(eventVideoState.getMode());
    }
}
