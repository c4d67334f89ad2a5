/*
 * Abstract contract for the viewer-side connect-mic logic. Subclasses supply mute, connection,
 * start/stop, mic-state, touch, user-click and anchor-menu behaviour. The base registers every
 * instance with the default EventBus as it is constructed, so callers must call unregister once
 * the instance is done with.
 */
package cn.valratia.zhiboactivity.connectmic;

import android.app.Activity;
import android.view.View;

import cn.valratia.zhiboactivity.connectmic.videolib.EventMicClick;

import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLookConnectMicLogic {

    public abstract void setMuted(boolean isMutePhone);

    public abstract boolean isConnected();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean isMicOn();

    public abstract void onMicStateChanged(int state);

    public abstract void handleMicClick(EventMicClick event);

    public abstract void onTouchMove(float rawX, float rawY);

    public abstract void onUserClick(long anchorId);

    public abstract void showAnchorMenu(Activity context, View btnMic, ZhuboInfo.AnchorInfo anchorInfo);

    public BaseLookConnectMicLogic() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Mic-click events arrive on the main thread and are passed straight to the subclass's
     * handleMicClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMicClick(EventMicClick eventMicClick) {
        handleMicClick(eventMicClick);
    }
}
