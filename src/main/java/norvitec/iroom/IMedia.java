package norvitec.iroom;

/**
 * Callbacks of the room kernel to the app's audio and video streams.
 */
public interface IMedia {
    /**
     * pAudioBuffer and bufferSize come together on every call, so a handler reads the two side by
     * side.
     */
    int audio_data_cb(short audioStreamId, byte[] pAudioBuffer, int bufferSize);

    int message_cb(short videoChannel, short MsgId, byte[] parmInfo, int dwParmLen);

    /**
     * OutImage comes in as Object, so a handler casts it to the frame type it expects.
     */
    int video_data_cb(short videoStreamId, Object OutImage, int dwArgTag, int arg1, int arg2);

}

