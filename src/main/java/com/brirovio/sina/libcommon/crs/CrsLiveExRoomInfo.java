/*
 * Room info for message CRS_MSG. The @SerializedName annotation shows the fields are mapped by
 * Gson, which uses field names as JSON keys unless overridden. msg is a list of MsgBean entries,
 * each holding one content string. Every field has a getter and a setter.
 */
package com.brirovio.sina.libcommon.crs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrsLiveExRoomInfo extends CRSBase {
    public static final int CRS_MSG = 5373;
    private long agentId;
    /**
     * switch is a Java keyword, so this annotation binds the JSON key "switch" to agentSwitch.
     */
    @SerializedName("switch")
    private int agentSwitch;
    private long anchorid;
    private String atotal;
    private int code;
    private int count;
    private int gameState;
    private List<MsgBean> msg;
    private int roomid;
    private String sign;
    private int state;
    private long timestamp;
    private String tip;

    public long getAgentId() {
        return agentId;
    }

    public int getAgentSwitch() {
        return agentSwitch;
    }

    public long getAnchorid() {
        return anchorid;
    }

    public String getAtotal() {
        return atotal;
    }

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getGameState() {
        return gameState;
    }

    /**
     * Named getMsgContent because a no-argument getMsg returning int is already overridden here;
     * the JSON key stays "msg", taken from the field.
     */
    public List<MsgBean> getMsgContent() {
        return msg;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getSign() {
        return sign;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTip() {
        return tip;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setAgentSwitch(int agentSwitch) {
        this.agentSwitch = agentSwitch;
    }

    public void setAnchorid(long anchorid) {
        this.anchorid = anchorid;
    }

    public void setAtotal(String atotal) {
        this.atotal = atotal;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    /**
     * setMsg keeps the field's name while the getter does not; both act on the same list, which
     * stays null when the key is absent.
     */
    public void setMsg(List<MsgBean> msg) {
        this.msg = msg;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Static, so it can be instantiated without an enclosing CrsLiveExRoomInfo, as happens when
     * each list element is built on its own.
     */
    public static class MsgBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
