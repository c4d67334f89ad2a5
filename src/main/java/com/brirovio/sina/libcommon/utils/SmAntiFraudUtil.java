package com.brirovio.sina.libcommon.utils;

import java.util.UUID;

/**
 * The anti-fraud device id that sign-up and tracking requests carry. The anti-fraud service is not
 * part of the app; the id is one made for this install's process.
 */
public class SmAntiFraudUtil {
    /**
     * 32 hex characters, made anew each time the process starts.
     */
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

    public static String getDeviceId() {
        return DEVICE_ID;
    }
}
