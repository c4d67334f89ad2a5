package cn.valratia.zhibo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.valratia.manager.AppKernelManager;

/**
 * Background looper thread for room kernel tasks; its handler exists only after onLooperPrepared
 * has run.
 */
public class RoomKernelThread extends HandlerThread {

    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS = 2;
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS = 3;
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_ONSTATUSCHG = 4;


    private volatile Handler mHandler;
    private boolean isInited=false;


    static RoomKernelThread sKernelThread=null;

    /**
     * Creates a new HandlerThread.
     *
     * @param name the name of the new thread
     */
    public RoomKernelThread(String name) {
        super(name);
    }

    public static RoomKernelThread getInstance()
    {
        // Not synchronized; the thread is started once here, and getLooper() blocks until the
        // looper is ready. That is before onLooperPrepared has made the handler, so the handler
        // is waited for too.
        if(sKernelThread==null)
        {
            sKernelThread = new RoomKernelThread("RoomKernelThread");
            sKernelThread.start();
            sKernelThread.getLooper();
            while (sKernelThread.mHandler == null && sKernelThread.isAlive()) {
                Thread.yield();
            }
        }
        return sKernelThread;
    }

    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Only sets a flag; calling it more than once has no further effect.
     */
    public void init() {
        if (!isInited) {
            isInited = true;
        }
    }

    //启动后初始化
    @Override
    protected void onLooperPrepared()
    {
        super.onLooperPrepared();
        mHandler=new Handler(){
            public void handleMessage(Message msg)
            {
                msg.getData();
                switch (msg.what)
                {
                    case TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS:
                        AppKernelManager.jRoomKernel.solveTask();
                        break;
                }
            }
        };

        // SDK JNI setup is posted so it runs on this thread after the handler exists.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AppKernelManager.initSDkJNISetting();

            }
        });
    }


}
