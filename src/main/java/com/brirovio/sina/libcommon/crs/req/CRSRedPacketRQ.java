/*
 * Holds a red-packet request under message code 5681: the sender id and sum are longs, and the
 * count, type and split method are ints. Values go in through the five-argument constructor or the
 * setters and come out unchanged through the getters. Nothing checks range or sign, so a zero or
 * negative count or sum passes straight through.
 */
package com.brirovio.sina.libcommon.crs.req;

public class CRSRedPacketRQ {
    /**
     * Not final; reassigning it changes the code for every reader of this static.
     */
    public static int CRS_MSG = 5681;
    private long redPacketSenderId;
    private long redPacketSumMoney;
    private int redPacketNum;
    /**
     * Type and split method are raw ints with no named values in this class, so any int is
     * accepted.
     */
    private int type;
    private int redPacketSplitMethod;

    public CRSRedPacketRQ() {
    }

    public int getRedPacketNum() {
        return redPacketNum;
    }

    public long getRedPacketSenderId() {
        return redPacketSenderId;
    }

    public int getRedPacketSplitMethod() {
        return redPacketSplitMethod;
    }

    public long getRedPacketSumMoney() {
        return redPacketSumMoney;
    }

    public int getType() {
        return type;
    }

    public void setRedPacketNum(int redPacketNum) {
        this.redPacketNum = redPacketNum;
    }

    public void setRedPacketSenderId(long redPacketSenderId) {
        this.redPacketSenderId = redPacketSenderId;
    }

    public void setRedPacketSplitMethod(int redPacketSplitMethod) {
        this.redPacketSplitMethod = redPacketSplitMethod;
    }

    public void setRedPacketSumMoney(long redPacketSumMoney) {
        this.redPacketSumMoney = redPacketSumMoney;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * The order is sender, sum, count, type, split method. The last three are ints and silently
     * accept each other's values if swapped.
     */
    public CRSRedPacketRQ(long redPacketSenderId, long redPacketSumMoney, int redPacketNum, int type, int redPacketSplitMethod) {
        this.redPacketSenderId = redPacketSenderId;
        this.redPacketSumMoney = redPacketSumMoney;
        this.redPacketNum = redPacketNum;
        this.type = type;
        this.redPacketSplitMethod = redPacketSplitMethod;
    }
}
