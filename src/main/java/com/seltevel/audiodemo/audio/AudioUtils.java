/*
 * Derives AudioRecord parameters from AudioConfiguration so that buffer sizing and recorder
 * creation use identical values. It uses the sample rate, cfg.encoding as the audio format, a
 * channel mask of 3 for two channels and 2 otherwise, and a source chosen by the aec flag.
 */
package com.seltevel.audiodemo.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioUtils {
    @TargetApi(18)
    public static AudioRecord createAudioRecord(AudioConfiguration cfg) {
        int sampleSize = cfg.sampleRate;
        int channelConfig = cfg.encoding;
        // channelCount 2 maps to 3; any other count maps to 2.
        int chanelMask = cfg.channelCount == 2 ? 3 : 2;
        int audioSource = cfg.aec ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        // The mask goes in the channel position and cfg.encoding in the format position, and the
        // recorder buffer is exactly the minimum size.
        return new AudioRecord(audioSource, sampleSize, chanelMask, channelConfig, getMinBufferSize(cfg));
    }

    public static int getMinBufferSize(AudioConfiguration cfg) {
        int sampleSize = cfg.sampleRate;
        int channelConfig = cfg.encoding;
        int chanelMask = cfg.channelCount == 2 ? 3 : 2;
        // AudioRecord.getMinBufferSize returns a negative error value for unsupported parameters,
        // which would make the byte array allocation in AudioProcessor.prepare throw.
        int bufferSize = AudioRecord.getMinBufferSize(sampleSize, chanelMask, channelConfig);
        return bufferSize;
    }
}
