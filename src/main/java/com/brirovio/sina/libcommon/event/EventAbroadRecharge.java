/*
 * Immutable event carrying one recharge info string; getData and getRechargeInfo return the same
 * value.
 */
package com.brirovio.sina.libcommon.event;

public class EventAbroadRecharge {
    private final String rechargeInfo;

    public EventAbroadRecharge(String rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
    }

    public String getData() {
        return rechargeInfo;
    }

    public String getRechargeInfo() {
        return rechargeInfo;
    }
}
