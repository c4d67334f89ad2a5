/*
 * Service that owns a background HandlerThread for messages and an EventBus subscription for
 * data-load requests. onCreate starts both, and onDestroy stops both.
 */
package cn.valratia.main.homepage.tabcontent.data;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据服务，在独立线程处理消息，并通过EventBus接收数据请求
 */

public class DataService extends Service
{
    private Looper looper;
    private Handler handler;
    public DataService()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Only the started form of the service is supported; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        HandlerThread handlerThread = new HandlerThread("DataServer");
        handlerThread.start();
        looper = handlerThread.getLooper();
        // Messages go to handleMessage2 on the DataServer thread; returning false lets the
        // Handler's own handleMessage run next.
        handler = new Handler(looper,new Handler.Callback(){
            @Override
            public boolean handleMessage(Message message)
            {
               return handleMessage2(message);
            }
        });

        // Registration lets onAnchorDataReq receive DataWrap.DataLoad events on the main thread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    private boolean handleMessage2(Message message)
    {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorDataReq(DataWrap.DataLoad dataLoad)
    {

    }
    @Override
    public void onDestroy()
    {
        looper.quit();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
