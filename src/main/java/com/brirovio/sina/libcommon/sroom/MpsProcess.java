/*
 * Turns MPS callbacks from the native room library into EventMPS events posted on the default
 * EventBus, so subscribers get login results and notifications without holding a reference here.
 * getInstance creates one instance lazily and then keeps returning it.
 */
package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.event.EventMPS;

import org.greenrobot.eventbus.EventBus;

import norvitec.iroom.IMpsProcess;

public class MpsProcess implements IMpsProcess {

    private final static String TAG = "MpsProcess";

    private static MpsProcess mpsProcess;

    public static MpsProcess getInstance() {
        if (mpsProcess == null) {
            mpsProcess = new MpsProcess();
        }
        return mpsProcess;
    }

    private MpsProcess(){}

    @Override
    public void onMpsLoginRS(int result, String describe, int tempbasedata) {
        EventBus.getDefault().post(EventMPS.withDetails(result, describe, tempbasedata));
    }

    @Override
    public void onMpsNotify(byte valtype, String val) {
        EventBus.getDefault().post(EventMPS.withCode(valtype, val));
    }

}
