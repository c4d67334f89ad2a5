package com.brirovio.sina.libcommon.zhiboentity;

/** Posted when the mic type of an audio room changes. */
public class AudioMicTypeInfo {
    /**
     * Fixed when the event is made, so every receiver sees the same mic type.
     */
    private final int micType;

    public AudioMicTypeInfo(int micType) {
        this.micType = micType;
    }

    public int getMicType() {
        return micType;
    }
}
