/*
 * Carries one public, changeable boolean set at construction.
 */
package com.brirovio.sina.libcommon.internatianal;

public class EventExit {
    public boolean exitFlag;

    public EventExit(boolean exitFlag) {
        this.exitFlag = exitFlag;
    }
}
