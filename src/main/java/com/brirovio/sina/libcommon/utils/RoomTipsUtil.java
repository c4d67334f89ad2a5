/*
 * Schedules repeating in-room prompts through a Handler and reports each one to a RoomTipsListener
 * by action code. scheduleAllTips clears pending messages and queues follow, gift, chat and share
 * at 30, 45, 75 and 60 seconds. After each fires, the handler queues it again every 5 minutes for
 * follow and gift, or every 3 minutes for chat and share, then calls the listener. The handler
 * reaches its owner through a WeakReference and stops once the owner is collected or the listener
 * is cleared.
 */
package com.brirovio.sina.libcommon.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RoomTipsUtil {

    public static final int ACTION_TIP_FOLLOW = 10;
    public static final int ACTION_TIP_GIFT = 20;
    public static final int ACTION_TIP_SHARE = 30;
    public static final int ACTION_TIP_CHAT = 40;
    private final TipsHandler tipsHandler;
    private RoomTipsListener listener;

    public interface RoomTipsListener {
        void onTip(int action);
    }

    public RoomTipsUtil(RoomTipsListener listener) {
        this.listener = listener;
        // TipsHandler uses the no-argument Handler constructor, so it binds to the looper of the
        // thread creating RoomTipsUtil, and onTip runs on that thread.
        tipsHandler = new TipsHandler(this);
    }

    /**
     * 停止给出tip，并清除所有待发送的handler message
     */
    public void release() {
        if (listener != null) {
            listener = null;
        }
        // Clearing the listener also stops a message already being handled from re-queuing;
        // removing everything drops all pending tips.
        tipsHandler.removeCallbacksAndMessages(null);
    }

    public void cancelAllTips() {
        tipsHandler.removeCallbacksAndMessages(null);
    }

    public void scheduleShareTip() {
        // Removing first keeps at most one share tip queued, so each call restarts the 60-second
        // wait instead of stacking tips.
        if (tipsHandler.hasMessages(ACTION_TIP_SHARE)) {
            tipsHandler.removeMessages(ACTION_TIP_SHARE);
        }
        tipsHandler.sendEmptyMessageDelayed(ACTION_TIP_SHARE, 60000);
    }

    public void scheduleAllTips() {
        // Cancelling first means a repeated call restarts every timer rather than doubling the
        // prompts.
        cancelAllTips();
        tipsHandler.sendEmptyMessageDelayed(ACTION_TIP_FOLLOW, 30000);
        tipsHandler.sendEmptyMessageDelayed(ACTION_TIP_GIFT, 45000);
        tipsHandler.sendEmptyMessageDelayed(ACTION_TIP_CHAT, 75000);
        scheduleShareTip();
    }

    public void cancelChatTip() {
        if (tipsHandler.hasMessages(ACTION_TIP_CHAT)) {
            tipsHandler.removeMessages(ACTION_TIP_CHAT);
        }
    }

    public void cancelFollowTip() {
        if (tipsHandler.hasMessages(ACTION_TIP_FOLLOW)) {
            tipsHandler.removeMessages(ACTION_TIP_FOLLOW);
        }
    }

    public void cancelGiftTip() {
        if (tipsHandler.hasMessages(ACTION_TIP_GIFT)) {
            tipsHandler.removeMessages(ACTION_TIP_GIFT);
        }
    }

    public void cancelShareTip() {
        if (tipsHandler.hasMessages(ACTION_TIP_SHARE)) {
            tipsHandler.removeMessages(ACTION_TIP_SHARE);
        }
    }


    public static class TipsHandler extends Handler {

        private final WeakReference<RoomTipsUtil> tipsUtil;

        public TipsHandler(RoomTipsUtil tipsUtil) {
            this.tipsUtil = new WeakReference<>(tipsUtil);
        }

        @Override
        public void handleMessage(Message msg) {

            // Returns without re-queuing, so the repeat chain ends once the owner is collected or
            // released.
            if (tipsUtil.get()==null||tipsUtil.get().listener ==null)
                return;

            switch (msg.what) {
                case ACTION_TIP_FOLLOW:
                    // Re-queues before notifying, so a cancelFollowTip call made inside onTip
                    // removes the next repeat; the same order holds for every case below.
                    sendEmptyMessageDelayed(ACTION_TIP_FOLLOW, 300_000);//刷新关注提示框
                    tipsUtil.get().listener.onTip(ACTION_TIP_FOLLOW);
                    break;
                case ACTION_TIP_GIFT:
                    sendEmptyMessageDelayed(ACTION_TIP_GIFT, 300_000);//刷新送礼物提示框
                    tipsUtil.get().listener.onTip(ACTION_TIP_GIFT);
                    break;
                case ACTION_TIP_CHAT:
                    sendEmptyMessageDelayed(ACTION_TIP_CHAT, 180_000);//刷新聊天提示框
                    tipsUtil.get().listener.onTip(ACTION_TIP_CHAT);
                    break;
                case ACTION_TIP_SHARE:
                    sendEmptyMessageDelayed(ACTION_TIP_SHARE, 180_000);//刷新分享提示框
                    tipsUtil.get().listener.onTip(ACTION_TIP_SHARE);
                    break;
            }
        }
    }
}
