package com.seltevel.audiodemo.audio;

import android.media.AudioFormat;

/**
 * Recording format for the voice chat: 16 kHz mono 16-bit PCM, the format the audio SDK is fed
 * and plays back, recorded with echo cancellation.
 */
public class AudioConfiguration {
    private static final AudioConfiguration INSTANCE = new AudioConfiguration();

    /**
     * At 16 kHz, mono and 16-bit, one second of audio is 16000 × 2 = 32000 bytes.
     */
    public int sampleRate = 16000;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;
    public int channelCount = 1;
    public boolean aec = true;

    /**
     * There is one shared instance, so a change to any field is seen by every reader.
     */
    public static AudioConfiguration getInstance() {
        return INSTANCE;
    }
}
