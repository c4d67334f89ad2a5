/*
 * Mutable holder for the agent recharge switch message (code 5299). It carries the agent id, the
 * on/off switch, a timestamp and a sign, with public fields plus matching getters and setters.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * <p>
 * 作用
 * 代理商开关协议
 */

public class CrsAgentRecharge extends CRSBase {
    public static final int CRS_MSG = 5299;
    /**
     * 代理商id
     */
    public long agentId;
    /**
     * 代理商响应开关 1开 0关
     */
    public int agentSwitch;
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 校验字段
     */
    public String sign;

    /**
     * Arguments come as agentId, timestamp, sign, agentSwitch, an order that differs from the
     * field order. Swapping the two long values would still compile without complaint.
     */
    public CrsAgentRecharge(long agentId, long timestamp, String sign, int agentSwitch) {
        super();
        this.timestamp = timestamp;
        this.agentId = agentId;
        this.sign = sign;
        this.agentSwitch = agentSwitch;
    }

    /**
     * Leaves every field at its default: 0 for the numbers and null for sign.
     */
    public CrsAgentRecharge() {
        super();
    }

    public long getAgentId() {
        return agentId;
    }

    public int getAgentSwitch() {
        return agentSwitch;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setAgentSwitch(int agentSwitch) {
        this.agentSwitch = agentSwitch;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
