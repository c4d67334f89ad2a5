package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/** One identity (noble, guardian, ...) of a user, as the server lists it. */
public class IdentityInfo implements Serializable {
    private static final int GUIZU_TYPE = 9;

    private int miType;
    private int mvType;
    private int miLevel;
    /**
     * The only public field; the other three are read through getters.
     */
    public long etime;

    public int getMiType() {
        return miType;
    }

    public int getMvType() {
        return mvType;
    }

    public int getMiLevel() {
        return miLevel;
    }

    public boolean isGuizu() {
        // Compares miType only; mvType and miLevel play no part.
        return miType == GUIZU_TYPE;
    }
}
