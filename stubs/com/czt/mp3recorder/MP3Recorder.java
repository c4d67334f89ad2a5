// Stand-in for the MP3 recorder library (a native MP3 encoder, not served by any registry here).
// It records the microphone with AudioRecord and writes the raw 16-bit mono PCM to the file; no
// MP3 encoding is done.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final int SAMPLE_RATE = 44100;
    private final File file;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Opens the file (throws when that fails) and records until stop. */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        final FileOutputStream out = new FileOutputStream(file);
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        recording = true;
        thread = new Thread("mp3recorder") {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                try {
                    audioRecord.startRecording();
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        audioRecord.stop();
                    } catch (Exception ignored) {
                    }
                    audioRecord.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        thread.start();
    }

    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
