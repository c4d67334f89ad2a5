/*
 * Runs an audio capture loop on its own thread. prepare sizes a byte buffer and creates an
 * AudioRecord from the shared AudioConfiguration. run then reads PCM into that buffer and hands it
 * to the listener until stopRecording sets the stop flag. Muting stops the recorder instead of
 * sending silence, and unmuting restarts it. When the loop ends, the recorder is stopped and
 * released.
 */
package com.seltevel.audiodemo.audio;

import android.media.AudioRecord;

import java.util.Arrays;

public class AudioProcessor extends Thread {
    private final AudioConfiguration configuration;
    private AudioRecord audioRecord;
    private OnAudioRecordListener listener;
    /**
     * One array is reused for every read and passed as-is to the listener, so its contents are
     * overwritten by the next read.
     */
    private byte[] buffer;
    private int bufferSize;
    /**
     * Read and written only on the run thread, tracking whether audioRecord is currently started.
     */
    private boolean recording;//是在静音录制，还是在正常录制
    private volatile boolean muted;//是否静音
    private volatile boolean paused;
    private volatile boolean stopped;

    public AudioProcessor(String name) {
        super(name);
        this.configuration = AudioConfiguration.getInstance();
    }

    /**
     * Must be called before start, because run uses audioRecord and buffer without null checks.
     */
    public void prepare(){

        //分配缓存空间
        bufferSize = AudioUtils.getMinBufferSize(configuration);
        this.buffer = new byte[bufferSize];
        //创建AudioRecord实例
        audioRecord = AudioUtils.createAudioRecord(configuration);
    }

    public void setListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        synchronized(this){
            this.muted = muted;
        }
    }

    public void stopRecording()
    {
        this.stopped = true;
    }

    @Override
    public void run() {
        //循环读取音频数据
        while (!stopped) {
            // Paused state is polled in one-second steps. A stop request made while paused takes
            // effect only after paused clears.
            while (paused) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //当前是静音录制
            if (this.muted) {
                // While muted, the recorder is stopped and the loop polls every 100 ms, so nothing
                // reaches the listener.
                if (this.recording) {
                    //要停止录制了要停止音频录制
                    this.audioRecord.stop();
                    this.recording = false;
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //要重新开始录制
                if (!this.recording) {
                    //静音之后要重新开始录制
                    this.audioRecord.startRecording();
                    // recording starts false, so the first unmuted pass starts the recorder.
                    this.recording = true;
                }

                //读取数据
                int len = this.audioRecord.read(this.buffer, 0, this.bufferSize);

                // muted is checked again after the read because setMuted can change it between the
                // branch and the read; that chunk is then delivered as zeros.
                if(len > 0){//读到音频数据才进行处理
                    //处理静音数据
                    if (this.muted) {
                        Arrays.fill(this.buffer, (byte) 0);
                    }

                    // listener is not null-checked, so setListener must be called before start.
                    this.listener.onAudioData(this.buffer);
                }
            }
        }

        if (this.audioRecord != null) {
            try {
                //停止录制，释放Audio
                this.audioRecord.stop();
                this.audioRecord.release();
                this.audioRecord = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
