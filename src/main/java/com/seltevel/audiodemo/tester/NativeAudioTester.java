/*
 * Wraps the AudioChatSDK native library for an audio chat session. Outgoing audio is copied into a
 * direct ByteBuffer for nativePushAudioData. Native code calls back into audio_data_cb to play
 * received PCM through an AudioTrack, and into connect_status_cb to post connection results on the
 * EventBus. OpenSpeaker creates and starts the track and registers this object for data callbacks,
 * while SetVerifyInfo registers it for status callbacks. initAudioObjserver must run before
 * OpenSpeaker, CloseSpeaker or openPlayer, which use the volume observer without a null check.
 * Playback also needs openPlayer to have set mIsPlayer.
 */
package com.seltevel.audiodemo.tester;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

public class NativeAudioTester extends Tester {
    public static final int ConnMediaServerDone = 3;
    public static final int DetectConnStatus = 4;
    /**
     * Requested AudioTrack buffer size, raised to the platform minimum when that minimum is
     * larger.
     */
    private static final int BUFFER_SIZE = 640;
    private byte[] bufAudio;
    private ByteBuffer audioBuffer;
    /**
     * Current capacity of audioBuffer, doubled on demand by PushAudioData.
     */
    private int nAudioSize;
    private boolean mIsTestCapture = true;
    private AudioTrack mAudioTrack;
    volatile boolean mIsPlayer = false;
    private VolumeChangeObserver mVolumeChangeObserver;

    static {
        // Loaded when the class initializes; a missing library makes that initialization fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("AudioChatSDK");
    }

    public NativeAudioTester(boolean isTestCapture) {
        mIsTestCapture = isTestCapture;

        // 音频推送：开始分配内存
        if (audioBuffer == null) {
            // A new instance has no buffer yet, so this always allocates the initial 1500-byte
            // direct buffer.
            nAudioSize = 1500;
            audioBuffer = ByteBuffer.allocateDirect(nAudioSize);
        }
    }

    public void Close() {
        nativeClose();
    }

    public void CloseMicrophone() {
        nativeCloseMicrophone();
    }

    public void CloseSpeaker() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
        // Throws NullPointerException here, after the track is already released, if
        // initAudioObjserver was never called.
        mVolumeChangeObserver.unregister();
        nativeCloseSpeaker();
    }

    public boolean Open() {
        return nativeOpen();
    }

    public boolean OpenMicrophone() {
        return nativeOpenMicrophone();
    }

    public boolean OpenSpeaker() {
        // init audio
        bufAudio = new byte[3000];

        // create AudioTrack
        int bufferSizeInBytes = BUFFER_SIZE;
        int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // For example, if the platform minimum were 1280, then 640 < 1280 and 1280 would be used;
        // otherwise 640 is kept.
        if (BUFFER_SIZE < minBufferSize) {
            bufferSizeInBytes = minBufferSize;
        }

        // 16 kHz mono 16-bit output on the voice-call stream, written in streaming mode by
        // audio_data_cb.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);

        mAudioTrack.play();

        // set native callback java object
        SetJavaObjectToGetCallbackFun();

        // register does nothing if openPlayer already registered the observer.
        mVolumeChangeObserver.register();

        return nativeOpenSpeaker();
    }

    public void PushAudioData(byte[] audioByte, int len, long ts) {
        // 音频推送：如果有必要，则扩大内存
        if (len > nAudioSize) {
            while (len > nAudioSize) nAudioSize = nAudioSize * 2;
            audioBuffer = ByteBuffer.allocateDirect(nAudioSize);
        }
        // 音频推送：开始将音频填充进内存
        audioBuffer.clear();
        audioBuffer.put(audioByte, 0, len);
        // 音频推送：将音频交给 SDK
        nativePushAudioData(audioBuffer, len, ts);
    }

    public boolean QueryConnectAMS(long channelId, String address, short port, long userId) {
        return nativeQueryConnectAMS(channelId, address, port, userId);
    }

    public void SetAudioChatRole(int enableSend, String token) {
        nativeSetAudioChatRole(enableSend, token);
    }

    public void SetConnectStatusCallbackFun() {
        nativeSetConnectStatusCallbackFun(this);
    }

    public void SetJavaObjectToGetCallbackFun() {
        nativeSetJavaObjectToGetCallbackFun(this);
    }

    public void SetVerifyInfo(long channelId, long userId, String token, long lIndex) {
        // Registers for status callbacks before the verify info is handed to native code.
        SetConnectStatusCallbackFun();
        nativeSetVerifyInfo(channelId, userId, token, lIndex);
    }

    // callback functins
    public void audio_data_cb(Object audioByteBuffer, int len) {
        try {
            if (mAudioTrack == null) return;
            if (!mIsPlayer) return;
            ((ByteBuffer) audioByteBuffer).get(bufAudio, 0, len);
            mAudioTrack.write(bufAudio, 0, len);
        } catch (Exception e) {
        }
    }

    public void closePlayer() {
        synchronized (this) {
            mIsPlayer = false;
        }
    }

    public int connect_status_cb(int connectStatus, int errorCode) {
        // Only the ConnMediaServerDone status is reported. errorCode 1 counts as success and any
        // other value as failure, and the method returns 0 in every case.
        if (connectStatus == ConnMediaServerDone) {
            EventBus.getDefault().post(new EventConnectAudioServerState(errorCode == 1));
            if(errorCode != 1){
                Log.e("game","connect audio server failed *******************************************************");
            }
            else {
                Log.e("game","connect audio server suc *******************************************************");

            }
        }
        return 0;
    }

    public void initAudioObjserver(Context context) {
        // Only the first context is used; later calls keep the existing observer.
        if (mVolumeChangeObserver != null)
            return;
        mVolumeChangeObserver = new VolumeChangeObserver(context);
    }

    public void openPlayer() {
        synchronized (this) {
            mIsPlayer = true;
            mVolumeChangeObserver.register();
        }
    }

    @Override
    public boolean startTesting() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isTestCapture = mIsTestCapture;
            }
        }).start();
        return false;
    }

    @Override
    public boolean stopTesting() {
        return false;
    }

    private native void nativeClose();

    private native void nativeCloseMicrophone();

    private native void nativeCloseSpeaker();

    private native boolean nativeOpen();

    private native boolean nativeOpenMicrophone();

    private native boolean nativeOpenSpeaker();

    private native void nativePushAudioData(Object bytebuffer, int len, long ts);

    private native boolean nativeQueryConnectAMS(long channelId, String address, short port, long userId);

    private native void nativeSetAudioChatRole(int enableSend, String token);

    private native void nativeSetConnectStatusCallbackFun(Object object);

    private native void nativeSetJavaObjectToGetCallbackFun(Object object);

    private native void nativeSetVerifyInfo(long channelId, long userId, String token, long lIndex);

}
