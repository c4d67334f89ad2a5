package cn.valratia.info;

import android.os.Handler;

/**
 * One room or media command for ControllerService's queue: its type, its argument and the
 * handler that hears the result.
 */
public class InfoTask {
    /**
     * The fields are final and public: a task is built once and then only read.
     */
    public final int taskType;
    /**
     * An untyped argument; what it holds depends on taskType.
     */
    public final Object taskObj;
    public final Handler handler;

    public InfoTask(int taskType, Object taskObj, Handler handler) {
        this.taskType = taskType;
        this.taskObj = taskObj;
        this.handler = handler;
    }

    /**
     * An encoded media frame and whether it is a key frame.
     */
    public static class MediaData {
        private final Object objData;
        /**
         * The key-frame flag travels with the frame; objData's actual type is set by whoever
         * builds it.
         */
        private final boolean bKeyFrame;

        public MediaData(Object objData, boolean bKeyFrame) {
            this.objData = objData;
            this.bKeyFrame = bKeyFrame;
        }

        public Object getObjData() {
            return objData;
        }

        public boolean isbKeyFrame() {
            return bKeyFrame;
        }
    }
}
