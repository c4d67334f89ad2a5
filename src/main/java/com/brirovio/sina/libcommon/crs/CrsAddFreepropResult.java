/*
 * Read-only result of adding a free prop, identified by message code 5454 through getMsg.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * <p>
 * 作用
 * 增加免费道具结果的 协议
 */

public class CrsAddFreepropResult extends CRSBase {
    public static final int CRS_MSG = 5454;

    private int add;

    private int code;

    private int expire_ts;

    private int is_first;

    private int max_num;
    private int remain;

    public int getAdd() {
        return add;
    }

    public int getCode() {
        return code;
    }

    public int getExpire_ts() {
        return expire_ts;
    }

    public int getIs_first() {
        return is_first;
    }

    public int getMax_num() {
        return max_num;
    }

    public int getRemain() {
        return remain;
    }

    public long periodValidity() {
        // Seconds left until expire_ts, computed against the current time in seconds. For example,
        // expire_ts 1000 at a current time of 900 s gives 100, and the value turns negative once
        // expired.
        long peroid = getExpire_ts() - System.currentTimeMillis() / 1000;
        return peroid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
