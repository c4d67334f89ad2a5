/*
 * A bound Android service that runs one background worker, which drains a static queue of InfoTask
 * objects and dispatches each by taskType to the BinManager's room, room-in and best-ip bins.
 * Producers call the static addTask, which queues the task and notifies the shared lock. The
 * worker started in onCreate waits on that lock while the queue is empty. Type 31 skips the queue
 * and runs at once on its own thread. The worker loops while isRunning is true; onCreate sets this
 * flag and onUnbind clears it.
 */
package cn.valratia.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.valratia.info.InfoTask;

import cn.valratia.bin.BinManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ControllerService extends Service implements Serializable {

    private static final String TAG = ControllerService.class.getSimpleName();
    private Context _context;
    private static  BinManager _binManager;
    private boolean isRunning=false;

    /**
     * Shared by addTask, which notifies it, and TaskThread, which waits on it while the queue is
     * empty.
     */
    public static final Object lock=new Object();//后台控制锁
    /**
     * Overwritten with every task passed to addTask, whether or not that task is queued.
     */
    private static InfoTask mInfo;

    /**
     * Set in onCreate, then reset by the worker loop whenever at least 60 milliseconds have passed
     * since it was last set.
     */
    private long timecurrentTimeMillis;

    //新建任务队列
    private static final ConcurrentLinkedQueue<InfoTask>  taskQuene=new ConcurrentLinkedQueue<InfoTask>();

    /**
     * Returned from onBind so that a bound client can reach this instance through getService.
     */
    private  final ServiceBinder binder=new  ServiceBinder();

    /**
     * Static and callable from any thread. It may run before onCreate, which is why the type 31
     * path fetches the BinManager itself when the static field is still null. Exceptions from that
     * logout are logged, not rethrown.
     */
    public static  void addTask(InfoTask task){
    	mInfo = task;
        if(task.taskType == 31){
            new Thread(){
                public void run() {
                    try {
                        if(_binManager == null){
                            _binManager =BinManager.getInstance();
                        }
                        _binManager._roomBin.logoutRoom(task.handler);
                    } catch (Exception e) {
                        UtilLog.d("logout", e.toString());
                    }
                };
            }.start();

        }else {
                // The task is added before the lock is taken to notify. The worker re-checks
                // emptiness under the same lock, so either it sees the task or it is already
                // waiting and receives this notify.
                taskQuene.add(task);
		        synchronized (ControllerService.lock) {
			    	ControllerService.lock.notify();
			    }
        }
  
    }

    public class  ServiceBinder extends Binder {
        public ControllerService getService(){
            return ControllerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        UtilLog.d(TAG, "ControllerService onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UtilLog.d(TAG, "ControllerService onCreate");
        this._context=this;
        isRunning=true;
        // Must be set before the worker starts, because every dispatched case dereferences
        // _binManager.
        _binManager =BinManager.getInstance();
        timecurrentTimeMillis = System.currentTimeMillis();
       //开启任务管理线程
        new Thread(new TaskThread()).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilLog.d(TAG, "ControllerService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UtilLog.d(TAG, "ControllerService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public boolean onUnbind(Intent intent) {
        UtilLog.d(TAG, "ControllerService onUnbind");
        // The worker sees this only at the top of its next iteration. If it is blocked in wait, it
        // stays blocked until some later addTask notifies the lock.
        isRunning=false;
        return super.onUnbind(intent);
    }
    /**
     * 任务管理
     */
    private class TaskThread implements Runnable{

        @Override
        public void run() {
            while(isRunning){
                UtilLog.d("ControllerService","ControllerService");
                try{
                    InfoTask task;
                    //判断指令队列是否为空，获取任务并删除指令队列
                    if(!taskQuene.isEmpty() && (task=taskQuene.poll())!=null){
                            switch(task.taskType){
                                case TaskManager.TYPE_ROOM_LOGOUT://登出房间
                                    UtilLog.d(TAG,"Task TYPE_ROOM_LOGOUT......");
                                    _binManager._roomBin.logoutRoom(task.handler);
                                    break;
                                case 34:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_RELEASEHANDLER......");
                                    _binManager._roomInBin.releaseHandler();//离开房间
                                    break;
                                case 36:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_INITHANDLERRECONNECTED......");
                                    _binManager._roomInBin.initHandlerReconnected(task.handler);//发送初始化房间的重连
                                    break;
                                case 42:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_HIDE_CHANGE......");
                                    _binManager._roomInBin.userHideChange(task.handler);
                                    break;
                                case 59:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_APPLYMIC......");
                                    _binManager._roomInBin.applyMic();
                                    break;
                                case 56:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_MEIDA_OPENAUDIO......");
                                    // Types 56, 54, 57 and the open-video type expect an Integer
                                    // in taskObj. Any other type there throws ClassCastException,
                                    // which the outer catch logs before the loop continues.
                                    _binManager._roomInBin.openAvsAudio((Integer) task.taskObj);
                                    break;
                                case TaskManager.TYPE_ROOM_MEIDA_OPENVIDEO:
                                    UtilLog.d(TAG, "Task TYPE_ROOM_MEIDA_OPENVIDEO......");
                                    _binManager._roomInBin.openAvsVideo((Integer) task.taskObj);
                                    break;
                                case 55:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_MEIDA_CHANGEMIC......");
                                    // The payload must be an int array with at least two entries,
                                    // which are passed in order to changeAvsMic.
                                    int[] micArray = (int[]) task.taskObj;
                                    _binManager._roomInBin.changeAvsMic(micArray[0],micArray[1]);
                                    break;
                                case 54:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_MEIDA_CLOSEVIDEO......");
                                    _binManager._roomInBin.pauseAvsVideo((Integer)task.taskObj);
                                    break;
                                case 57:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_MEIDA_CLOSEAUDIO......");
                                    _binManager._roomInBin.pauseAvsAudio((Integer)task.taskObj);
                                    break;
                                case 52:
                                    UtilLog.d(TAG,"Task TYPE_ROOM_MEIDA_CLOSE......");
                                    _binManager._roomInBin.closeMedia();
                                    break;
                                case TaskManager.TYPE_ROOM_SEND_VIDEO:
                                    // The payload is a MediaData wrapping a byte array. It is sent
                                    // with a first argument of 0, the current time as its
                                    // timestamp, and its key-frame flag.
                                    InfoTask.MediaData data =(InfoTask.MediaData) task.taskObj;
                                    byte[] fData=(byte[])data.getObjData();
                                    UtilLog.d("AvcEncoder", "SendAvsVideoFrameSL begin");
                                    _binManager._roomInBin.sendVideo(0, fData, System.currentTimeMillis(), data.isbKeyFrame());
                                    UtilLog.d("AvcEncoder", "SendAvsVideoFrameSL end");
                                    break;

                                case 64:
                                    // The length argument passed to sendAudio is always 0,
                                    // whatever the size of the audio bytes.
                                    long len=0;
                                    byte[] audiodata=(byte[])task.taskObj;
                                    UtilLog.d("SEND AUDIO DATA", "data");
                                    _binManager._roomInBin.sendAudio(len, audiodata, System.currentTimeMillis());
                                    break;
                                case 204:
                                    _binManager._AvsBestIpBin.AvsBestIpData();
                                    break;
                                case 208:
                                    // The array must hold a Long, two Integers and a String in
                                    // that order, matching the managerHandle parameters after the
                                    // handler.
                                    Object[] objSt = (Object[]) task.taskObj;
                                    _binManager._roomInBin.managerHandle(task.handler,(Long) objSt[0], (Integer)objSt[1], (Integer)objSt[2], (String)objSt[3]);
                                    break;
                                // Task types not listed here are taken off the queue and dropped
                                // without logging.
                                default:

                            }
                    }else{
                        try {
                        	synchronized (ControllerService.lock) {
                            	// There is no timeout. The queue is checked again under the lock,
                            	// so a task added after the empty check is not left waiting for
                            	// the next addTask.
                            	if(taskQuene.isEmpty()){
                            		ControllerService.lock.wait();
                            	}
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }catch(Exception e){
                	UtilLog.d(TAG, e.toString());
                }
                long curTime = System.currentTimeMillis();
				// For example, if the field is 1000 and now is 1060, it becomes 1060. At 1059 it
				// is left unchanged.
				if(curTime - timecurrentTimeMillis >= 60L){
					timecurrentTimeMillis = curTime;
                }
            }
        }

    }
}
