/*
 * Snapshot of connect-mic state: mic mode and type, connection state, the anchor's speak flag, a
 * push url, a queue of SortInfo entries and a list of MicInfo seats. getMicInfo sorts the seat
 * list by index in place before returning it, and isConnectMic and isAnchorMute turn the raw state
 * and flag into booleans. Each MicInfo wraps an optional MicUser, answers defaults when that user
 * is null, and can take over another seat's live state through resetMicInfo.
 */
package com.brirovio.sina.libcommon.crs.connectmic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CrsConnectMicInfoNotify extends CRSBase {
    public static final int CRS_MSG = 5489;
    int micMode;
    /**
     * 包含(麦位所有用户的uid, 昵称, 等级, 头像, 操作用户的等信息)
     */
    List<MicInfo> micInfo;
    /**
     * 连麦模式(1, 1v1模式, 2, 1v3模式)
     */
    int micType;
    /**
     * 连麦状态:1(申请)，2（请求加入频道成功），3（成功拉流）详见ConnectMicState
     */
    int conMicState;
    /**
     * 主播端mc私有状态
     */
    boolean anSpeakState;
    /**
     * 连麦拉流地址
     */
    String conPushUrl;
    /**
     * 序麦列表
     */
    List<SortInfo> sortList;
    /**
     * 房间号
     */
    String commonId;

    public boolean isAnSpeakState() {
        return anSpeakState;
    }

    public List<SortInfo> getSortList() {
        return sortList;
    }

    public String getConPushUrl() {
        return conPushUrl;
    }

    public int getMicType() {
        return micType;
    }

    /**
     * Only conMicState 3 counts as connected; 1, 2 and the default 0 give false.
     */
    public boolean isConnectMic(){
        return conMicState == 3;
    }

    public int getMicMode() {
        return micMode;
    }

    public String getCommonId() {
        return commonId;
    }

    /**
     * 得到麦位信息
     */
    public List<MicInfo> getMicInfo() {
        // A null list comes back as null, unsorted.
        if (micInfo != null) {
            // Sorts the stored list itself, not a copy, so every call reorders micInfo in place
            // and every holder of the list sees the new order: indexes 2, 0, 1 become 0, 1, 2.
            // Equal indexes keep their order because the sort is stable.
            Collections.sort(micInfo, new Comparator<MicInfo>() {
                @Override
                public int compare(MicInfo o1, MicInfo o2) {
                    return o1.getIndex() - o2.getIndex();
                }
            });
        }
        return micInfo;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * 获取麦克风是否禁音
     *
     * @return true禁音
     */
    public boolean isAnchorMute() {
        // Inverse of anSpeakState, so an unset speak flag (false) reads as muted.
        return !anSpeakState;
    }

    /**
     * Queue entry with no setters; a new instance reads 0 for the numbers and null for nickName.
     */
    public static class SortInfo {
        long uid;
        String nickName;
        int photo;
        long sortTime;

        public String getNickName() {
            return nickName;
        }

        public int getPhoto() {
            return photo;
        }

        public long getSortTime() {
            return sortTime;
        }

        public long getUid() {
            return uid;
        }
    }

    /**
     * One seat, ordered by index in getMicInfo; the user getters below fall back to defaults
     * whenever userInfo is null.
     */
    public static class MicInfo {
        long opUser;
        private boolean muteVideo;
        int index;
        MicUser userInfo;
        /**
         * 麦位上有人相关
         */
        boolean isSpeaking = false;
        boolean firstFrameShow = false;
        /**
         * Unlike the other flags this one starts true, so a new seat reports itself as self-muted
         * until setMuteSelf(false) is called.
         */
        boolean isMuteSelf = true;
        /**
         * 是否关麦禁音
         */
        boolean bCloseMic;
        /**
         * 本地用户该麦位状态
         */
        boolean bLockMic;

        public MicInfo(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public long getOpUser() {
            return opUser;
        }

        public MicUser getUserInfo() {
            return userInfo;
        }

        /**
         * An empty seat gives uid 0 instead of a NullPointerException.
         */
        public long getUserId() {
            if (userInfo == null) {
                return 0L;
            }
            return userInfo.getUid();
        }

        /**
         * An empty seat gives ""; a seated user with no nickname still gives null.
         */
        public String getUserName() {
            if (userInfo == null) {
                return "";
            }
            return userInfo.getNickName();
        }

        public int getPhoto() {
            if (userInfo == null) {
                return 0;
            }
            return userInfo.getPhoto();
        }

        /**
         * Always returns a string: "0" for an empty seat, otherwise the long joined to "", so a
         * propExp of 1500 yields "1500".
         */
        public String getPropExp() {
            if (userInfo == null) {
                return "0";
            }
            return userInfo.getPropExp() + "";
        }

        public boolean isSpeaking() {
            return isSpeaking;
        }

        public void setSpeaking(boolean speaking) {
            isSpeaking = speaking;
        }

        public boolean isFirstFrameShow() {
            return firstFrameShow;
        }

        public void setFirstFrameShow(boolean firstFrameShow) {
            this.firstFrameShow = firstFrameShow;
        }

        public boolean isMuteSelf() {
            return isMuteSelf;
        }

        public void setMuteSelf(boolean muteSelf) {
            isMuteSelf = muteSelf;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * 禁止相关
         */
        public boolean isbCloseMic() {
            return bCloseMic;
        }


        public boolean isBCloseMic() {
            return false;
        }


        public boolean isBCloseSpeak() {
            return false;
        }

        public boolean isbLockMic() {
            return bLockMic;
        }

        public void setUserInfo(MicUser userInfo) {
            this.userInfo = userInfo;
        }

        public void setbCloseMic(boolean bCloseMic) {
            this.bCloseMic = bCloseMic;
        }

        public void setbLockMic(boolean bLockMic) {
            this.bLockMic = bLockMic;
        }

        public static class MicUser {
            long uid;
            String nickName;
            int photo;
            long propExp;

            public String getNickName() {
                return nickName;
            }

            public int getPhoto() {
                return photo;
            }

            public long getPropExp() {
                return propExp;
            }

            public long getUid() {
                return uid;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPhoto(int photo) {
                this.photo = photo;
            }

            public void setPropExp(long propExp) {
                this.propExp = propExp;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }
        }

        public boolean isMuteVideo() {
            return muteVideo;
        }

        public void setMuteVideo(boolean muteVideo) {
            this.muteVideo = muteVideo;
        }

        /**
         * Copies the close flag, operator, user, speaking, first-frame, self-mute and video-mute
         * state from the argument but keeps this entry's index and lock flag, so the seat stays in
         * place. The MicUser reference is shared, and a null argument throws NullPointerException.
         */
        public void resetMicInfo(MicInfo micInfo){
            bCloseMic = micInfo.bCloseMic;
            opUser = micInfo.opUser;
            userInfo = micInfo.userInfo;
            isSpeaking = micInfo.isSpeaking;
            firstFrameShow = micInfo.firstFrameShow;
            isMuteSelf = micInfo.isMuteSelf;
            muteVideo = micInfo.muteVideo;
        }
    }
}
