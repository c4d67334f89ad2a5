package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.logic.RoomKernelThread;

import norvitec.iroom.ISdkProcess;

/**
 * The kernel reports a waiting task here; it is run by solveTask on the room kernel thread, not
 * on the kernel's own thread.
 */
public class SdkProcess implements ISdkProcess {

    @Override
    public void onNewTaskEvent() {
        // This only posts a message; the task runs when the kernel thread's handler takes it.
        // RoomKernelThread.sServer must exist before the kernel reports a task.
        RoomKernelThread.sServer.getHandler().sendEmptyMessage(RoomKernelThread.TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS);
    }
}
