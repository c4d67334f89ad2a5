package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.RoomMsgCallback;

import norvitec.iroom.IMedia;

/**
 * Singleton that hands the kernel's audio, video and media messages to the room callback; with
 * no callback set they are dropped and 0 goes back to the kernel.
 */
public class Media implements IMedia {

    private static Media media = null;
    /**
     * May be null; messages that arrive then are dropped.
     */
    public RoomMsgCallback _roomMsgCallback;

    /**
     * Private, so getInstance is the only way to get one.
     */
    private Media() {
    }

    public static synchronized Media getInstance() {
        if (media == null) {
            media = new Media();
        }
        return media;
    }

    @Override
    public int audio_data_cb(short audioStreamId, byte[] pAudioBuffer, int bufferSize) {
        // The callback's result is not passed on; audio always returns 0 to the kernel.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.audio_data_cb(audioStreamId, pAudioBuffer, bufferSize);
        }
        return 0;
    }

    @Override
    public int message_cb(short videoChannel, short MsgId, byte[] parmInfo, int dwParmLen) {
        // Message and video results come from the callback when one is set.
        if (_roomMsgCallback != null) {
            return _roomMsgCallback.message_cb(videoChannel, MsgId, parmInfo, dwParmLen);
        }
        return 0;
    }

    @Override
    public int video_data_cb(short videoStreamId, Object OutImage, int dwArgTag, int arg1, int arg2) {
        if (_roomMsgCallback != null) {
            return _roomMsgCallback.video_data_cb(videoStreamId, OutImage, dwArgTag, arg1, arg2);
        }
        return 0;
    }
}
