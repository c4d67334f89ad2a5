/*
 * Wakes the room kernel thread when the SDK reports a new task, by posting an empty message with
 * code 2 to that thread's handler.
 */
package cn.valratia.sroom;

import cn.valratia.zhibo.RoomKernelThread;

import norvitec.iroom.ISdkProcess;

/**
 * @description SDK回调
 */
public class SdkProcess implements ISdkProcess {


    private static final String TAG = SdkProcess.class.getSimpleName();


    /**
     * 功能：通知房间内核线程处理新任务
     */
    @Override
    public void onNewTaskEvent() {
        // Posting instead of calling runs the work on the looper behind the kernel thread's
        // handler rather than on the SDK's calling thread.
        RoomKernelThread.getInstance().getHandler().sendEmptyMessage(2);
    }


}
