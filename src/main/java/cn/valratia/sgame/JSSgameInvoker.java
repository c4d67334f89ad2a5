/*
 * Bridge object whose @JavascriptInterface methods are called by page script; each call becomes an
 * EventBus post or a vibration. onGuestLogin and showChargePage share one 500 ms throttle through
 * checkTooQuick. A guest who asks for the charge page gets the guest tip instead of a recharge
 * event.
 */
package cn.valratia.sgame;

import android.webkit.JavascriptInterface;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.GuestTipsEvent;

import com.brirovio.sina.libcommon.event.EventAbroadRecharge;
import com.brirovio.sina.libcommon.event.EventGameState;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilVibrator;

import org.greenrobot.eventbus.EventBus;

class JSSgameInvoker {
    public JSSgameInvoker() {}

    long lastTime;

    /**
     * lastTime moves only when a call is accepted, so the window counts from the last accepted
     * call. Example: calls at 0, 300 and 600 ms are accepted, rejected and accepted. The first
     * call passes because lastTime starts at 0.
     */
    boolean checkTooQuick() {
        long now = System.currentTimeMillis();
        if (now - lastTime < 500) return true;
        lastTime = now;
        return false;
    }

    @JavascriptInterface
    public void onChangeSuc() {
        EventBus.getDefault().post(new EventGameState(0, EventGameState.STATE_SWICHT_SUC));
        UtilLog.log("game", "oncall JSSgameInvoker onChangeSuc");
    }

    @JavascriptInterface
    public void onCloseGame(int gameId) {
        EventBus.getDefault().post(EventGameState.ofClose(gameId));
        UtilLog.log("game", "oncall JSSgameInvoker onCloseGame");
    }

    @JavascriptInterface
    public void onGuestLogin() {
        UtilLog.log("game", "oncall JSSgameInvoker onGuestLogin");
        if(checkTooQuick()) return;
        // For signed-in users this call does nothing beyond the log line.
        if (SignInOut.getInstance().isGuestUser()) {
            EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
        }
    }

    @JavascriptInterface
    public void showChargePage() {
        UtilLog.log("game", "oncall JSSgameInvoker onShowChargePage");
        if(checkTooQuick()) return;
        if (SignInOut.getInstance().isGuestUser()) {
            EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
            return;
        }
        EventBus.getDefault().post(new EventAbroadRecharge("google"));
    }

    @JavascriptInterface
    public void vibrate(int milliseconds) {
        UtilVibrator.vibrate(MyApplication.application, milliseconds);
        UtilLog.log("game", "oncall JSSgameInvoker vibrate");
    }
}
