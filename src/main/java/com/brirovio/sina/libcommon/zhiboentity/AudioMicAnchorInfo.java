/*
 * Holds one mic seat's state: anchor id, name, photo id, mute and speaking flags and seat number.
 * All of it is set by the constructor and changeable through public fields or setters, and it is
 * Serializable for Java serialization.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

public class AudioMicAnchorInfo implements Serializable {
    public long anchorId;
    public String anchorName;
    public String photoId;
    public boolean isMute;//是否静音
    public String uNum;//当前麦位号
    public boolean isSpeaking;//是否正在说话
    /**
     * Arguments follow field order; the seat number is kept as a String, not parsed.
     */
    public AudioMicAnchorInfo(long anchorId, String anchorName, String photoId, boolean isMute,String uNum,boolean isSpeaking){
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        this.photoId = photoId;
        this.isMute = isMute;
        this.uNum = uNum;
        this.isSpeaking = isSpeaking;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getPhotoId() {
        return photoId;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public String getuNum() {
        return uNum;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public void setuNum(String uNum) {
        this.uNum = uNum;
    }
}
