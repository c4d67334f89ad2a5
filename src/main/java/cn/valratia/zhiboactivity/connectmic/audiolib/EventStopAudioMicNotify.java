/*
 * Event asking the voice co-streaming widget to close, tagged with its room.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

/**
 * ============================================================
 * Description: 语音连麦控件事件类,通知关闭语音控件
 * ============================================================
 **/
public class EventStopAudioMicNotify {
    /**
     * Package-private, with no getter.
     */
    long roomId;

    public EventStopAudioMicNotify(long roomId) {
        this.roomId = roomId;
    }
}
