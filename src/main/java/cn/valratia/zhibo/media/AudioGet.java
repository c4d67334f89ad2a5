/*
 * Records microphone audio as 44.1 kHz stereo 16-bit PCM through one AudioRecord that the
 * constructor builds. BeginSpeak starts the recorder and a reader thread that keeps reading into a
 * shared 8192-byte buffer while the volatile flag is true. StopSpeak clears the flag and stops the
 * recorder, which ends that loop. isRunning reports the flag.
 */
package cn.valratia.zhibo.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.FileOutputStream;

public class AudioGet {
    private final Context mContext;

    /**
     * init creates a Handler with no arguments, which throws on a thread without a Looper, so
     * build this on the main thread or another looper thread.
     */
    public AudioGet(Context m) {
        this.mContext = m;
        init();
    }

    /**
     * bRecord is set true once recording has started and before the reader thread starts, so the
     * thread's loop sees the flag and reads.
     */
    public void BeginSpeak() {
        try {
            mAudioRecord.startRecording();
            bRecord = true;
        } catch (IllegalStateException e) {
            UtilLog.d("AudioGet", e.toString());
        } catch (Exception e) {
            UtilLog.d("AudioGet", e.toString());
        }

        // If startRecording threw, bRecord is still false and the thread exits at its first loop
        // test without reading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] mBuf;
                int readNum = 0;
                while (bRecord) {
                    // read blocks until data arrives; a zero or negative result (error codes are
                    // negative) is skipped and the loop tries again.
                    readNum = mAudioRecord.read(mBuffer, 0, mBufferSize);
                    if (readNum > 0) {
                        // Only the readNum valid bytes are copied, because the next read reuses
                        // mBuffer.
                        mBuf = new byte[readNum];
                        System.arraycopy(mBuffer, 0, mBuf, 0, readNum);
                        UtilLog.d("Audio", "speak info Audio " + readNum);
                    }
                }
            }
        }).start();
    }

    public void StopSpeak() {
        if (bRecord) {
            // The flag is cleared before stop so the loop ends after its current read; the
            // enclosing check makes a second call do nothing.
            bRecord = false;
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException e) {
                UtilLog.d("AudioGet", e.toString());
            } catch (Exception e) {
                UtilLog.d("AudioGet", e.toString());
            }
        }
    }

    private AudioRecord mAudioRecord;
    private Handler mHandler;
    private int mBufferSize;
    private byte[] mBuffer;

    public void init() {
        mHandler = new Handler();
        // 8192 bytes is both the recorder's buffer size and the read chunk; at 44100 Hz × 2
        // channels × 2 bytes = 176400 bytes/s, one chunk is about 46 ms of sound.
        mBufferSize = 8192;
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                mBufferSize);
        mBuffer = new byte[mBufferSize];
    }

    /**
     * volatile so the reader thread sees the write made by StopSpeak on another thread.
     */
    private volatile boolean bRecord = false;
    FileOutputStream outStream = null;

    public boolean isRunning() {
        return bRecord;
    }

}
