/*
 * Keeps one proxy connection and replays the current room login over it, driven by EventBus events
 * and its own main-looper Handler messages. A stored CrsAnchorProxy or CrsUserProxy login is sent
 * through the JNI adapter only while connected. Otherwise pendingConnect is set and an
 * EventReConnect asks ProxyOp.fetchProxyServer for a server; a ProxyServerInfo event then starts
 * the native connect, and a successful ConnectState replays the login. Each send starts a 10 s
 * timeout that re-posts EventReConnect, and a successful EventEnterRoom cancels it. On exit a
 * CrsExitRoom is sent for the stored roomId and both stored logins are dropped.
 */
package com.brirovio.sina.libcommon.internatianal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirovio.sina.libcommon.crs.internatianal.CrsAnchorProxy;
import com.brirovio.sina.libcommon.crs.internatianal.CrsExitRoom;
import com.brirovio.sina.libcommon.crs.internatianal.CrsProxyNetWorkError;
import com.brirovio.sina.libcommon.crs.internatianal.CrsUserProxy;
import com.brirovio.sina.libcommon.event.EventEnterRoom;
import com.brirovio.sina.libcommon.event.EventLog;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ProxyServerInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the proxy connection and room login over EventBus. Every handler runs on the main thread,
 * so the fields need no locking. context must be set before any event arrives.
 */
public class InternationalProxyService implements Handler.Callback {

    /**
     * Holds the most recent login of each kind. isUserProxy picks which one onReConnect resends,
     * and onUserExit nulls both.
     */
    private CrsAnchorProxy anchorProxy;
    private CrsUserProxy userProxy;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private int connectFailCount;
    /**
     * connecting and connectTime gate onGetProxyServerInfo, so a new server event does not start
     * another connect while an attempt is under 10 s old.
     */
    private boolean connecting;
    private boolean connected;
    private boolean isUserProxy;
    /**
     * Set when a login or reconnect arrives while disconnected. onConnectState consumes it on
     * success by scheduling the resend.
     */
    private boolean pendingConnect;
    ProxyServerInfo serverInfo;
    long connectTime;

    /**
     * Static and overwritten by each login event, so onUserExit reports the room of the latest
     * login of either kind.
     */
    private static int roomId;
    /**
     * Counts login sends since the last successful room entry. updateTimeoutCheck(false) resets
     * it.
     */
    int timeoutCount;
    /**
     * Login, resend and exit requests all go through this one raw call, with the message id taken
     * from the request object.
     */
    private void sendLoginRequest(int messageId, String data) {
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(messageId, data);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CrsAnchorProxy(CrsAnchorProxy proxy) {
        // Language and region are set before storing, so every later resend from onReConnect
        // carries them.
        proxy.setLanguageId(MultiLanguageUtil.getInstance().getFullLanguageTag());
        proxy.setRegionCode(MultiLanguageUtil.getInstance().getUserCountryCode());
        this.anchorProxy = proxy;
        isUserProxy = false;
        roomId = proxy.getRoomid();
        UtilLog.log("proxy", GsonTools.toJson2(anchorProxy));
        // While not connected, the login is kept and the fetch-and-connect chain starts.
        // onConnectState later schedules the resend through pendingConnect.
        if (!connected) {
            pendingConnect = true;
            scheduleReconnect();
            return;
        }
        EventBus.getDefault().post(new EventLog("代理服务：主播发起登录 " + anchorProxy.getRoomid(), true));
        updateTimeoutCheck(true);
        sendLoginRequest(anchorProxy.getMsg(), GsonTools.toJson2(anchorProxy));
    }

    public void updateTimeoutCheck(final boolean timeoutCheck){
        if(timeoutCheck){
            // Restarts the 10 s timer and counts this send. Trace: on the first timeout count is
            // 1, so EventReConnect makes onReConnect resend and count becomes 2. At the third
            // timeout count is 3, connected is cleared, and the posted EventReConnect fetches a
            // new proxy server instead of resending.
            if(handler.hasMessages(MSG_TIMEOUT_CHECK)){
                handler.removeMessages(MSG_TIMEOUT_CHECK);
            }
            timeoutCount ++;
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT_CHECK,10*1000);
        }else{
            // Used after a successful room entry: clears the count and cancels both the queued
            // retry and the timeout.
            timeoutCount = 0;
            if(handler.hasMessages(MSG_RECONNECT)){
                handler.removeMessages(MSG_RECONNECT);
            }
            if(handler.hasMessages(MSG_TIMEOUT_CHECK)){
                handler.removeMessages(MSG_TIMEOUT_CHECK);
            }
        }
    }
    private static final int MSG_RECONNECT = 0x01;
    private static final int MSG_TIMEOUT_CHECK = 0x02;

    @Override
    public boolean handleMessage(Message msg) {
        // Both message kinds end in an EventReConnect. Returning false lets Handler also call its
        // own handleMessage, which does nothing by default.
        if (msg.what == MSG_RECONNECT) {
            UtilLog.log("proxy reconnect", "handleMessage msg.what == 1");
            EventBus.getDefault().post(new EventReConnect());
        } else if(msg.what == MSG_TIMEOUT_CHECK){
            if(timeoutCount >= 3){
                UtilLog.log("proxy","MSG_TIMEOUT_CHECK 》 3");
                this.connected = false;
            }
            UtilLog.log("proxy reconnect", "handleMessage msg.what == 2");
            EventBus.getDefault().post(new EventReConnect());
        }
        return false;
    }

    private static boolean proxyActive;

    public static boolean isProxyActive() {
        return proxyActive;
    }


    /**
     * At most one delayed retry is queued. An immediate reconnect
     * is posted as well, so a retry happens now and again after 8 s.
     */
    private void scheduleReconnect() {
        // While a delayed retry is queued the whole call does nothing, including the immediate
        // EventReConnect. Callers that must force a retry clear MSG_RECONNECT first.
        if (handler.hasMessages(MSG_RECONNECT)) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 8000);
        EventBus.getDefault().post(new EventReConnect());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseClose(EventLeaveRoom closeIm) {
        // Marks the link down without touching queued retries or timeouts.
        connected = false;
        connecting = false;
        LogicCenter.getInstance().getJniAdapter().disconnect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(ConnectState state) {
        UtilLog.log("proxy", "connect state: " + state.isConnected() + " time out:" + state.isTimeout());
        connected = state.isConnected();
        connecting = false;
        if (!connected) {
            LogicCenter.getInstance().getJniAdapter().disconnect();
        } else {
            connectFailCount = 0;
            // The delayed retry must be removed before scheduleReconnect. Otherwise its
            // hasMessages check would skip the immediate EventReConnect that resends the pending
            // login.
            handler.removeMessages(MSG_RECONNECT);
            if (connected && pendingConnect) {
                scheduleReconnect();
                pendingConnect = false;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetProxyServerInfo(ProxyServerInfo event) {
        // A non-zero code restarts the whole chain through a retry.
        if (event.getCode() != 0) {
            scheduleReconnect();
            return;
        }
        EventBus.getDefault().post(new EventLog("代理服务: 开始连接" + event.getInfo().getIp(), true));
        long now = System.currentTimeMillis();
        if (!AppKernelManager.roomKernel.isInited()) {
            RoomKernelThread.launch(context);
        }
        // serverInfo is updated even when this event is then ignored, so the login log in
        // onUserProxy shows the newest server.
        serverInfo = event;
        if (connecting) {
            // Example: after a connect at t = 0, an event at 4 s returns here, while one at 12 s
            // drops the stale attempt and reconnects.
            if (now - connectTime < 10 * 1000) {
                return;
            } else {
                //超过10秒了，仍未连接成功，则认为连接失败
                LogicCenter.getInstance().getJniAdapter().disconnect();
            }
        }
        // The third argument is 500 when replacing a stale attempt and 0 for a fresh one.
        // connecting and connectTime are set only after the call.
        LogicCenter.getInstance().getJniAdapter().connect(event.getInfo().getIp(), event.getInfo().getPort(), connecting ? 500 : 0);
        connecting = true;
        connectTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetErrorReconnect(EventReConnectEx event) {
        EventBus.getDefault().post(new EventLog("代理服务： 进房重连 ", true));
        scheduleReconnect();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProxyCrsError(CrsProxyNetWorkError crsError) {
        // Error types other than 4 and 1000 are ignored.
        switch (crsError.getType()) {
            case 4:
                LogicCenter.getInstance().getJniAdapter().disconnect();
                this.connected = false;
                // Clearing every queued message, timeout included, lets the scheduleReconnect
                // below queue a fresh retry and post the immediate EventReConnect. Because
                // connected is now false, that event fetches a new server.
                handler.removeCallbacksAndMessages(null);
                UtilLog.log("proxy", "networkerror4");
                scheduleReconnect();
                break;
            case 1000:
                UtilLog.log("proxy", "networkerror1000");
                // Only the flag changes here. The next EventReConnect, from a retry or a timeout,
                // will fetch a new server.
                this.connected = false;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReConnect(EventReConnect event) {
        // While connected, the stored login of the current kind is resent with a fresh timeout.
        // Nothing is sent if onUserExit has cleared it.
        if (connected) {
            if (isUserProxy) {
                if(userProxy == null){
                    return;
                }
                updateTimeoutCheck(true);
                UtilLog.log("proxy reconnect", GsonTools.toJson2(userProxy));
                sendLoginRequest(userProxy.getMsg(), GsonTools.toJson2(userProxy));
            } else {
                if(anchorProxy == null){
                    return;
                }
                updateTimeoutCheck(true);
                UtilLog.log("proxy reconect", GsonTools.toJson2(anchorProxy));
                sendLoginRequest(anchorProxy.getMsg(), GsonTools.toJson2(anchorProxy));
            }
        } else {
            // While disconnected, server info is requested and the login is marked pending so
            // onConnectState replays it.
            ProxyOp.fetchProxyServer(context);
            pendingConnect = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExit(EventExit event) {
        // With no stored login there is no room to leave.
        if (anchorProxy == null && userProxy == null) {
            return;
        }
        InfoLocalUser user = AppKernelManager.currentUser;
        // currentUser must be set. exitFlag becomes 1 or 0 in the request.
        CrsExitRoom exit = new CrsExitRoom(user.getAiUserId(), roomId, event.exitFlag ? 1 : 0);
        EventBus.getDefault().post(new EventLog("代理服务：用户退出 " + exit.getRoomid(), true));
        UtilLog.log("proxy", "user exit:" + GsonTools.toJson2(exit));
        sendLoginRequest(exit.getMsg(), GsonTools.toJson2(exit));
        // With both logins dropped, later EventReConnect events send nothing while connected.
        anchorProxy = null;
        userProxy = null;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProxy(CrsUserProxy proxy) {
        proxy.setLanguageId(MultiLanguageUtil.getInstance().getFullLanguageTag());
        proxy.setRegionCode(MultiLanguageUtil.getInstance().getUserCountryCode());
        // Same flow as the anchor handler, but isUserProxy set to true makes onReConnect resend
        // this request instead.
        this.userProxy = proxy;
        isUserProxy = true;
        roomId = proxy.getRoomid();
        if (!connected) {
            pendingConnect = true;
            scheduleReconnect();
            return;
        }
        EventBus.getDefault().post(new EventLog("代理服务：用户发起登录 " + userProxy.getRoomid(), true));
        updateTimeoutCheck(true);
        UtilLog.log("proxy", serverInfo.toString() +GsonTools.toJson2(userProxy));
        sendLoginRequest(userProxy.getMsg(), GsonTools.toJson2(userProxy));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProxyCrsError(EventEnterRoom event) {
        UtilLog.log("proxy", "EventEnterRoom 》 ret" + event.success);
        // Success stops the timeout and any queued retry. Failure only logs, so the running
        // timeout still triggers the next resend.
        if (event.success) {
            EventBus.getDefault().post(new EventLog("代理服务： 进房成功， ", true));
            updateTimeoutCheck(false);
        } else {
            EventBus.getDefault().post(new EventLog("代理服务： 进房失败 ", true));
        }
    }
}
