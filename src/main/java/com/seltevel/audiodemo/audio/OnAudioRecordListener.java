package com.seltevel.audiodemo.audio;

/**
 * Receives each buffer of recorded PCM from AudioProcessor.
 */
public interface OnAudioRecordListener {
    void onAudioData(byte[] pcmData);
}
