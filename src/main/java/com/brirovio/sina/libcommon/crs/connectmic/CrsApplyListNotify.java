package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

/** The users who applied for a mic, sent whole each time. */
public class CrsApplyListNotify extends CRSBase {
    public static final int CRS_MSG = 5487;

    /**
     * Null, not empty, when the JSON has no applyList; check before iterating.
     */
    private List<SortInfo> applyList;

    public List<SortInfo> getApplyList() {
        return applyList;
    }

    public static class SortInfo {
        private long uid;

        public long getUid() {
            return uid;
        }
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
