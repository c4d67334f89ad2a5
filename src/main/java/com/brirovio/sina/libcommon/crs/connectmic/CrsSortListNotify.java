/*
 * Queue notice holding a list of SortInfo entries, each a read-only record of uid, nickname,
 * photo, sort time and propExp.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

/**
 * 序麦列表通知
 */
public class CrsSortListNotify extends CRSBase {
    public static final int CRS_MSG = 5486;

    private List<SortInfo> sortList;

    /**
     * Returns the stored list as is, possibly null; unlike CrsConnectMicInfoNotify.getMicInfo, it
     * does no sorting.
     */
    public List<SortInfo> getSortList() {
        return sortList;
    }

    /**
     * Differs from CrsConnectMicInfoNotify.SortInfo by adding propExp; the two types are not
     * interchangeable.
     */
    public static class SortInfo{
        private long uid;
        private String nickName;
        private int photo;
        private long sortTime;
        private long propExp;

        public String getNickName() {
            return nickName;
        }

        public int getPhoto() {
            return photo;
        }

        public long getPropExp() {
            return propExp;
        }

        public long getSortTime() {
            return sortTime;
        }

        public long getUid() {
            return uid;
        }
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
