/*
 * Keeps one instance for the whole process with three flags for hiding gift, danmu and system
 * messages; readers ask getInstance() for the current flags.
 */
package com.brirovio.sina.libcommon.zhiboentity;

/** Which messages of a room the user has chosen not to see. */
public class MsgShieldInfo {
    private static final MsgShieldInfo instance = new MsgShieldInfo();

    private boolean shieldGiftMsg;
    private boolean shieldDanmuMsg;
    private boolean shieldSystemMsg;

    public static MsgShieldInfo getInstance() {
        return instance;
    }

    /**
     * All three flags are replaced together, so a caller changing one flag must pass the current
     * values of the other two.
     */
    public void updateState(boolean shieldGiftMsg, boolean shieldDanmuMsg, boolean shieldSystemMsg) {
        this.shieldGiftMsg = shieldGiftMsg;
        this.shieldDanmuMsg = shieldDanmuMsg;
        this.shieldSystemMsg = shieldSystemMsg;
    }

    public boolean isShieldGiftMsg() {
        return shieldGiftMsg;
    }

    public boolean isShieldDanmuMsg() {
        return shieldDanmuMsg;
    }

    public boolean isShieldSystemMsg() {
        return shieldSystemMsg;
    }
}
