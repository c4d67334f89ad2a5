package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/** A management role of a user, with its level. */
public class ManageInfo implements Serializable {
    /**
     * No setters; fields get values only through deserialization.
     */
    private int miType;
    private int miLevel;

    public int getMiType() {
        return miType;
    }

    public int getMiLevel() {
        return miLevel;
    }
}
