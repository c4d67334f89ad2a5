/*
 * Notification with an anchor id, an operator uid, an operation type, a boolean state and a list
 * of seat entries. The outer fields are read-only here, while each nested MicInfo entry pairs a
 * seat index with a lock flag and a locking uid and can be changed through its setters.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

public class CrsAllMicCloseNotify extends CRSBase {
    public static final int CRS_MSG = 5466;
    boolean bState;
    private long anchor;
    int opType;
    private List<MicInfo> micInfo;

    private long opUid;

    public long getAnchor() {
        return anchor;
    }

    public List<MicInfo> getMicInfo() {
        return micInfo;
    }

    public int getOpType() {
        return opType;
    }

    public long getOpUid() {
        return opUid;
    }

    public boolean isbState() {
        return bState;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * One seat per entry; getMicInfo hands out the stored list itself, so changing an entry
     * through these setters changes what later callers of getMicInfo see.
     */
    public static class MicInfo {
        private int index;

        /**
         * 该麦位是否锁住
         */
        private boolean bLockMic;
        /**
         * 操作该麦位的管理的uid
         */
        private long opLockUser;

        public int getIndex() {
            return index;
        }

        public long getOpLockUser() {
            return opLockUser;
        }

        public boolean isbLockMic() {
            return bLockMic;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOpLockUser(long opLockUser) {
            this.opLockUser = opLockUser;
        }

        public void setbLockMic(boolean bLockMic) {
            this.bLockMic = bLockMic;
        }
    }
}
