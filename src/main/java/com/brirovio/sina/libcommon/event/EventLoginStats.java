/*
 * Immutable record of whether a login succeeded and whether it came from cache; getSuccess returns
 * the success flag.
 */
package com.brirovio.sina.libcommon.event;

public class EventLoginStats {

    private final boolean fromCache;
    private final boolean success;

    public EventLoginStats(boolean fromCache,boolean isSuccess){
        this.fromCache=fromCache;
        this.success=isSuccess;
    }
    public boolean getSuccess() {
        return success;
    }
}
