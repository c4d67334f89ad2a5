/*
 * Turns EventCocos events from EventBus into gift animations and vibration. The constructor
 * registers the instance once, and unregister must be called to release it. On the main thread,
 * event type 0 pops a gift through Cocos2dxHelper and, unless the gift type is 2, sends a message
 * to the weakly held Handler. Event type 1 vibrates for 500 ms.
 */
package cn.valratia.zhiboactivity;

import android.os.Handler;
import android.os.Message;

import cn.valratia.activity.custom.MyApplication;

import com.brirovio.sina.libcommon.event.EventCocos;
import com.brirovio.sina.libcommon.utils.UtilVibrator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.coco2dx.Cocos2dxHelper;

public class CocosPlayListner {
    WeakReference<Handler> handlerRef;
    public static int messageWhat;
    public CocosPlayListner(WeakReference<Handler> handlerRef) {
        this.handlerRef = handlerRef;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 创建播放资源的通知
     */
    private Message createMessage(int type) {
        // Only reached after popGiftAndNotify has checked that the handler is still alive; arg1
        // carries the gift type, and what is the static messageWhat that all instances share.
        Message msg = handlerRef.get().obtainMessage(messageWhat);
        if (msg == null) {
            msg = new Message();
        }
        msg.arg1 = type;
        msg.arg2 = 0;
        msg.what = messageWhat;
        return msg;
    }

    /**
     * 根据礼物类型播放礼物通知播放器显示礼物
     */
    public void popGiftAndNotify(int type) {
        Cocos2dxHelper.getInstance().popGift(type);
        // Gift type 2 is still animated, but the handler is not told.
        if (type == 2) {
            return;
        }
        // The handler may already have been collected because only a weak reference is held; in
        // that case only the animation runs.
        if (handlerRef.get() != null) {
            handlerRef.get().sendMessage(createMessage(type));
        }
    }

    public void vibrate() {
        UtilVibrator.vibrate(MyApplication.application, 500L);
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static int defaultType = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCococCallBack(EventCocos event) {
        // Event types other than 0 and 1 are ignored.
        switch (event.getType()) {
            case 0:
                popGiftAndNotify(event.getGiftType());
                break;
            case 1:
                vibrate();
                break;
        }
    }
}
