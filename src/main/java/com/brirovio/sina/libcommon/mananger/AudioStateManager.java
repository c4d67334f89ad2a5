package com.brirovio.sina.libcommon.mananger;

/**
 * Whether the local microphone is open while streaming or on a mic, shared by the streamer and
 * connect-mic; it starts open again with each room (reset).
 */
public class AudioStateManager {
    /**
     * Static: one state for the whole process, kept across rooms until reset.
     */
    private static boolean audioOpen = true;

    public static boolean isAudioOpen() {
        return audioOpen;
    }

    /**
     * Always the inverse of isAudioOpen.
     */
    public static boolean isMuted() {
        return !audioOpen;
    }

    public static void setSpeakState(boolean open) {
        audioOpen = open;
    }

    public static void toggleAudio() {
        audioOpen = !audioOpen;
    }

    public static void reset() {
        audioOpen = true;
    }
}
