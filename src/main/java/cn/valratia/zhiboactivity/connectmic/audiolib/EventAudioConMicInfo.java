/*
 * Carries one seat-state update for the voice co-streaming widget: mode, seat count, mic mode,
 * title, message, sort list and per-seat mic info, all set in the constructor. isFivePeople
 * compares micMode with AudioRecyclerAdapter's 1v5 constant, 3. Title and micMode have no getters
 * and are reachable only within this package.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;

import java.util.List;

/**
 * ============================================================
 * Description: 语音连麦控件更新信息类,麦上用户信息有变化，通知界面更新数据
 * ============================================================
 **/
public class EventAudioConMicInfo {
    String message;
    List<AudioConMicInfo.AudioMicInfo> micInfos;
    /**
     * Holds one of AudioRecyclerAdapter's AUDIO_MIC_* values, such as 3 for 1v5.
     */
    int micMode;
    int mode;
    int seatCount;
    String title;
    List<AudioConMicInfo.AudioSortInfo> sortInfos;

    public EventAudioConMicInfo(int mode, int seatCount, int micMode,String title, String message,
                                List<AudioConMicInfo.AudioSortInfo> sortInfos,List<AudioConMicInfo.AudioMicInfo> micInfos) {
        this.mode = mode;
        this.seatCount = seatCount;
        this.micMode = micMode;
        this.title = title;
        this.message = message;
        this.sortInfos=sortInfos;
        this.micInfos = micInfos;
    }

    public int getMode() {
        return mode;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public String getMessage() {
        return message;
    }

    public List<AudioConMicInfo.AudioMicInfo> getMicInfos() {
        return micInfos;
    }
    public List<AudioConMicInfo.AudioSortInfo> getSortInfos() {
        return sortInfos;
    }

    public boolean isFivePeople(){
        return micMode==AudioRecyclerAdapter.AUDIO_MIC_FIVEPEOPLE;
    }


}
