/*
 * Snapshot of a room's audio mic linking: the caller's own mic state and push URL, the room layout
 * and mode, the background, the slot list and the waiting queue. Each AudioMicInfo entry holds one
 * slot with its UserInfo, and each AudioSortInfo entry holds one queued user. The getters return
 * the stored lists themselves, not copies.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.List;

/**
 * 音频直播间连麦信息
 * 获取麦状态的使用(同步队列使用)
 * 用户信息放在信息List中
 */
public class AudioConMicInfo extends CRSBase {
    public final static int CRS_MSG = 6017;
    int conMicState;//麦状态  0-无麦 1-连麦倒计时 2-排麦中 3-上麦成功
    int micType;//1：1麦，2：2麦，3：4麦
    int onMicMode;//上麦模式 0竞麦 1抢麦
    String commonId;//聊天室编号
    String conPushUrl;//我的推流地址
    int bkgType;//背景图类型 1代表上传背景图 2代表系统背景图
    String bkgUrl;//新加背景图的URL
    List<AudioMicInfo> micInfo;//麦信息列表
    List<AudioSortInfo> sortList;//排麦列表

    /**
     * 上麦成功时返回true，其他情况返回false
     */
    public boolean isConnectMic() {
        // Only state 3 counts; the countdown (1), queueing (2) and no-mic (0) states all give
        // false.
        return conMicState == 3;
    }

    public int getBkgType() {
        return bkgType;
    }

    public String getBkgUrl() {
        return bkgUrl;
    }

    public String getCommonId() {
        return commonId;
    }

    public int getConMicState() {
        return conMicState;
    }

    public String getConPushUrl() {
        return conPushUrl;
    }

    /**
     * Returns the held list itself, so a caller's changes show in this object; it is null if never
     * assigned.
     */
    public List<AudioMicInfo> getMicInfo() {
        return micInfo;
    }

    public int getMicType() {
        return micType;
    }

    public int getOnMicMode() {
        return onMicMode;
    }

    public List<AudioSortInfo> getSortList() {
        return sortList;
    }

    /**
     * Public fields and getters give two ways to read the same values, and writes go through the
     * fields only.
     */
    public static class AudioMicInfo {
        public int index;//指定麦位置
        public UserInfo userInfo;//使用的人信息
        public long opUser;//麦关闭人的ID
        public boolean bCloseMic;//麦是否关闭 true关闭，false开启


        public int getIndex() {
            return index;
        }

        public long getOpUser() {
            return opUser;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public boolean isbCloseMic() {
            return bCloseMic;
        }

    }

    /**
     * One queued user; the fields are package-private, so code outside the package can only read
     * them.
     */
    public static class AudioSortInfo {
        long uid;//排麦人id
        String nickName;//用户名
        int photo;//用户头像
        long sortTime;//排麦时间戳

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

    public static class UserInfo {
        public String nickName;//用户名
        public int photo;//用户头像
        public long uid;//用户ID
        public long propExp;    //当前普通用户等级的经验值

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

    }


    @Override
    public int getMsg() {
        return CRS_MSG;
    }


}
