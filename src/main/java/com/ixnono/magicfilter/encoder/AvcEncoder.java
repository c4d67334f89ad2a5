/*
 * Configures a MediaCodec as an AVC encoder. start() runs a thread that takes each output buffer,
 * copies it into a new byte array and passes it to the callback with its key-frame flag. release()
 * stops that thread, then stops and frees the codec. The calls must come in order: constructor,
 * setCallback, start, release.
 */
package com.ixnono.magicfilter.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 (AVC) hardware encoder over MediaCodec; each encoded frame is handed to the
 * {@link CallBackInterface} set with {@link #setCallback(CallBackInterface)}.
 */
public class AvcEncoder {

    private static final String MIME = "video/avc";

    private final MediaCodec codec;
    private CallBackInterface callback;
    private volatile boolean running;
    private Thread outputThread;

    public AvcEncoder(int width, int height, int frameRate, int bitRate) throws IOException {
        codec = MediaCodec.createEncoderByType(MIME);
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // The semi-planar YUV 4:2:0 color format fixes the layout the input frames must have.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // Asks for a key frame about once a second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // The codec is only configured here; nothing is encoded until start().
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /** Whether the device has an AVC encoder. */
    public static boolean isSupported() {
        // Returns true at the first encoder that lists video/avc in any letter case.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (MIME.equalsIgnoreCase(type)) return true;
            }
        }
        return false;
    }

    public void setCallback(CallBackInterface callBack) {
        callback = callBack;
    }

    /** Starts the encoder and a thread handing its output frames to the callback. */
    public void start() {
        codec.start();
        running = true;
        outputThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (running) {
                    // The timeout is in microseconds (10 ms), so the loop checks running at least
                    // that often; any negative index, which includes timeouts and format changes,
                    // is skipped.
                    int index = codec.dequeueOutputBuffer(info, 10000);
                    if (index < 0) continue;
                    ByteBuffer out = codec.getOutputBuffer(index);
                    byte[] frame = new byte[info.size];
                    out.position(info.offset);
                    out.get(frame);
                    // The buffer goes back to the codec once its bytes are copied, so the callback
                    // may keep the array.
                    codec.releaseOutputBuffer(index, false);
                    if (callback != null) {
                        callback.executeCallback(frame, frame.length,
                                (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                    }
                }
            }
        }, "AvcEncoder");
        outputThread.start();
    }

    /** Stops and releases the encoder. */
    public void release() {
        running = false;
        Thread t = outputThread;
        // Joining is skipped when release() runs on the output thread itself, because that thread
        // would otherwise wait on itself forever.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The codec is stopped only after the thread has ended, so the thread never calls a
        // stopped codec.
        codec.stop();
        codec.release();
    }
}
