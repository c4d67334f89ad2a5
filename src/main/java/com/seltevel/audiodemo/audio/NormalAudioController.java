/*
 * Owns one AudioProcessor per recording session. startRecording builds, prepares and starts a new
 * one with the stored listener, and stopRecording asks it to stop and waits briefly for it to
 * finish.
 */
package com.seltevel.audiodemo.audio;

import android.util.Log;

public class NormalAudioController {
    private AudioProcessor audioProcessor;
    private OnAudioRecordListener listener;

    public void setAudioRecordListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        // Throws NullPointerException if called before startRecording, since audioProcessor is
        // still null then.
        this.audioProcessor.setMuted(muted);
    }

    //启动录音
    public void startRecording() {
        Log.d("NormalAudioController", "Audio Recording start");

        //初始化录音线程并开始录音
        audioProcessor = new AudioProcessor("audio");
        audioProcessor.prepare();
        // The listener is captured here, so a later setAudioRecordListener call does not reach a
        // processor that is already running.
        audioProcessor.setListener(listener);
        audioProcessor.start();
        audioProcessor.setMuted(false);//取消静音
    }

    //停止录音
    public void stopRecording() {
        Log.d("NormalAudioController", "Audio Recording stop");
        //停止录音
        if(audioProcessor != null) {
            audioProcessor.stopRecording();
            try {
                // Waits at most 100 ms; if the thread is still sleeping or reading, it keeps
                // running and releases its recorder on its own later.
                audioProcessor.join(100L);
            }
            catch (Exception e){

            }
        }
    }
}
