package com.brirovio.sina.libcommon.shopping.bean;

/** The server's answer to turning an effect on or off. */
public class SetEffectRet {
    /**
     * Stays false unless the server's answer sets it.
     */
    private boolean result;

    public boolean isResult() {
        return result;
    }

}
