package com.brirovio.sina.libcommon.event;

/** The count of unread system messages. */
public class EventNewMsgNotify {
    /**
     * Final; a changed count needs a new event to be posted.
     */
    private final int count;

    public EventNewMsgNotify(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
