/*
 * Immutable wrapper for an action code, such as ACTION_TRIGGER_SHARE (0x0A, that is 10).
 */
package com.brirovio.sina.libcommon.event;

public class RoomTipsEvent {
    public static final int ACTION_TRIGGER_SHARE=0x0A;

    private final int action;

    public RoomTipsEvent(int action){
        this.action = action;
    }

    public int getAction(){
        return action;
    }
}
