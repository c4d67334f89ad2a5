/*
 * Event telling whether entering a room succeeded; success is public and can be changed.
 */
package com.brirovio.sina.libcommon.event;

public class EventEnterRoom {
    public boolean success;

    public EventEnterRoom(boolean success) {
        this.success = success;
    }
}
