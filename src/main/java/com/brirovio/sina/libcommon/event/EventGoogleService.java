/*
 * Immutable event carrying a single success flag, which is read through isSuccess.
 */
package com.brirovio.sina.libcommon.event;

public class EventGoogleService {
    private final boolean success;

    public EventGoogleService(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
