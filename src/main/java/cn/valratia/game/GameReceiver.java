package cn.valratia.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

/**
 * Hears the running game's broadcasts (action: its package name + ".se") and hands them to the
 * room's handler: a "status" extra as message 1, a "msg" extra as message 2.
 */
public class GameReceiver extends BroadcastReceiver {

    /**
     * What values arrive is up to the game; the text goes on as is.
     */
    public static final int MSG_STATUS = 1;
    public static final int MSG_MESSAGE = 2;

    private Handler handler;

    public void register(Activity activity, String packageName, Handler handler) {
        this.handler = handler;
        // Action is the package name plus ".se": a.b gives a.b.se.
        activity.registerReceiver(this, new IntentFilter(packageName + ".se"));
    }

    public void unregister(Activity activity) {
        try {
            // unregisterReceiver throws IllegalArgumentException when not registered; caught so
            // unregister may be called twice.
            activity.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        // Cleared so a broadcast still arriving after unregister is dropped.
        handler = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No handler means unregistered; the broadcast is ignored.
        if (handler == null) {
            return;
        }
        // One intent may carry both extras; then status is sent first, then msg.
        if (intent.hasExtra("status")) {
            handler.sendMessage(Message.obtain(handler, MSG_STATUS, intent.getStringExtra("status")));
        }
        if (intent.hasExtra("msg")) {
            handler.sendMessage(Message.obtain(handler, MSG_MESSAGE, intent.getStringExtra("msg")));
        }
    }
}
