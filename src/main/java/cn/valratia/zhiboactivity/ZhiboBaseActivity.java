/*
 * A base activity that posts an EventLeaveRoom to the default EventBus each time it finishes and
 * shows EventTip texts as toasts on the main thread. It also keeps an Accelerometer running only
 * while the activity is resumed.
 */
package cn.valratia.zhiboactivity;

import android.os.Bundle;

import com.brirovio.compatlibrary.utils.ToastUtil;
import com.brirovio.sina.libcommon.event.EventTip;
import com.brirovio.sina.libcommon.internatianal.EventLeaveRoom;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.syvavan.stmobile.engine.glutils.Accelerometer;

public class ZhiboBaseActivity extends FragmentActivityEx {

    private Accelerometer accelerometer;

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish() for every subclass, including ShowFindPwdActivity's
        // back-button and success paths.
        EventBus.getDefault().post(new EventLeaveRoom());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.onActivityCreated(this);
        // Created here so it exists before onResume starts it and onPause stops it.
        accelerometer = new Accelerometer(getApplicationContext());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventTip event) {
        ToastUtil.showToast(this, event.getText());
    }

    @Override
    protected void onPause() {
        super.onPause();
        accelerometer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        accelerometer.start();
    }
}
