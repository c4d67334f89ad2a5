/*
 * Tracks the phone's call state in an inCall flag through a listener registered with
 * TelephonyManager. Both onStartCommand and onBind register the listener for call-state changes.
 * onDestroy unregisters it with LISTEN_NONE.
 */
package cn.valratia.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneListenerService extends Service {

    private TelephonyManager telephonyManager;
    private MyPhoneStateListener phoneStateListener;
    private boolean inCall = false;  //指明当前是否处于通话中

    @Override
    public IBinder onBind(Intent intent) {
        // Registration happens here as well, so a service that is only bound still receives
        // call-state events. Returning null means clients get no binder.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields must be set here, because onBind, onStartCommand and onDestroy use them
        // without null checks.
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //实例化创建的对象
        phoneStateListener = new MyPhoneStateListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without LISTEN_NONE the system would keep calling the listener after the service has
        // gone.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registering again with the same listener object just renews its LISTEN_CALL_STATE
        // subscription.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        return super.onStartCommand(intent, flags, startId);
    }

    //对来电状态进行监听
    class MyPhoneStateListener extends PhoneStateListener {
        //来电状态发生改变的时候，就会调用这个方法
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Idle clears the flag. Off-hook and ringing both set it, so a ringing call counts
                // as in progress before it is answered.
                case TelephonyManager.CALL_STATE_IDLE:
                    //表明没有电话的时候
                    if (inCall) {
                        inCall = false;

                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //表明电话被摘机
                    if (!inCall) {
                        inCall = true;
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //表明电话呼入
                    inCall = true;

                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
