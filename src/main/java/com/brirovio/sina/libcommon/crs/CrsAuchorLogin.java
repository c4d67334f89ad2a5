/*
 * Result of the anchor's live-login check, message code 5376. It carries agent data, the result
 * code and reason, game state, the AVS token, mic permission, the anchor's language and country,
 * and a whitelist flag. Only agentSwitch has a setter; every other field is read-only here.
 */
package com.brirovio.sina.libcommon.crs;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 作用
 * 主播登录 直播验证
 */

public class CrsAuchorLogin extends CRSBase {
    public static final int CRS_MSG = 5376;
    long uid;
    long agentId;
    String commonId;
    /**
     * 代理商响应开关 1开 0关
     */
    @SerializedName("switch")
    int agentSwitch;
    /**
     * 返回值
     */
    int res;
    String sign;
    String reason;
    // gamestate
    int gameState;
    int avstoken;


    boolean bAllowMic; // 是否允许上麦

    // 主播语言
    String anchorLanguage;
    // 主播认证的国家
    String anchorCountry;

    // 国内外白名单判断
    private int inAbroadWL;

    public long getAgentId() {
        return agentId;
    }

    public int getAgentSwitch() {
        return agentSwitch;
    }

    /**
     * 获取主播所属国家
     *
     * @return
     */
    public String getAnchorCountry() {
        return anchorCountry;
    }

    /**
     * 获取主播可用语言
     *
     * @return
     */
    public String getAnchorLanguage() {
        return anchorLanguage;
    }

    public int getAvstoken() {
        return avstoken;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getGameState() {
        return gameState;
    }

    public int getInAbroadWL() {
        return inAbroadWL;
    }

    public int getRes() {
        return res;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returns the reason field under a different getter name.
     */
    public String getSzReason() {
        return reason;
    }

    public long getUid() {
        return uid;
    }

    /**
     * True only for exactly 1; 0, 2 or any other value counts as closed. The value comes from the
     * JSON key "switch", which the Gson annotation maps onto agentSwitch because switch is a Java
     * keyword.
     */
    public boolean isSwitchOpen() {
        return agentSwitch == 1;
    }

    public void setAgentSwitch(int agentSwitch) {
        this.agentSwitch = agentSwitch;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
