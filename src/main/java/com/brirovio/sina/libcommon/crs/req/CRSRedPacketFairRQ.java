/*
 * Carries three long ids for a red-packet request tagged with message code 5683. Callers fill it
 * through the three-argument constructor or the setters and read it back through the getters, and
 * no value is checked.
 */
package com.brirovio.sina.libcommon.crs.req;

public class CRSRedPacketFairRQ {
    /**
     * Not final, so an assignment anywhere changes the code for every later reader.
     */
    public static int CRS_MSG = 5683;
    private long robRedPacketId;
    private long redPacketSenderId;
    private long bigRedPacketId;

    public CRSRedPacketFairRQ() {
    }

    public long getBigRedPacketId() {
        return bigRedPacketId;
    }

    public long getRedPacketSenderId() {
        return redPacketSenderId;
    }

    public long getRobRedPacketId() {
        return robRedPacketId;
    }

    public void setBigRedPacketId(long bigRedPacketId) {
        this.bigRedPacketId = bigRedPacketId;
    }

    public void setRedPacketSenderId(long redPacketSenderId) {
        this.redPacketSenderId = redPacketSenderId;
    }

    public void setRobRedPacketId(long robRedPacketId) {
        this.robRedPacketId = robRedPacketId;
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * All three arguments are longs, so swapping the rob, sender and big ids still compiles;
     * callers must keep this order.
     */
    public CRSRedPacketFairRQ(long robRedPacketId, long redPacketSenderId, long bigRedPacketId) {
        this.robRedPacketId = robRedPacketId;
        this.redPacketSenderId = redPacketSenderId;
        this.bigRedPacketId = bigRedPacketId;
    }
}
