package cn.valratia.zhiboactivity.connectmic.audiolib.event;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * ============================================================
 * Description: 连麦说话音量回调事件
 * ============================================================
 **/
public class EventAudioVolume {
    IRtcEngineEventHandler.AudioVolumeInfo[] speakers;
    int totalVolume;

    public EventAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        this.speakers = speakers;
        this.totalVolume = totalVolume;
    }

    public IRtcEngineEventHandler.AudioVolumeInfo[] getSpeakers() {
        return speakers;
    }

    public IRtcEngineEventHandler.AudioVolumeInfo[] getVolumeInfos() {
        return speakers;
    }

    public int getTotalVolume() {
        return totalVolume;
    }

    public int getVolume() {
        return totalVolume;
    }
}
