package cn.valratia.zhiboyuyin;

import android.content.Context;

/**
 * Voice input behind AudioRecorderButton: sets up the recognizer on first use, starts listening
 * and tells the button that recording is ready.
 */
public class AudioManager {

    public interface AudioStateListener {
        void onPrepared();
    }

    private AudioStateListener audioStateListener;
    private boolean prepared;

    public void setOnAudioStateListener(AudioStateListener listener) {
        audioStateListener = listener;
    }

    public void prepareAudio(Context context) {
        // Stays false if setup or startListening throws, and the listener is then not told.
        prepared = false;
        // The recognizer is set up only once, on first use.
        if (XunfeiUtil.recognizer == null) {
            XunfeiUtil.initRecognizer(context);
        }
        XunfeiUtil.startListening(context);
        prepared = true;
        if (audioStateListener != null) {
            audioStateListener.onPrepared();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }
}
