/*
 * Describes one member of a live room, filled by Gson from the short JSON keys and passed between
 * Android components as a Parcelable. Queries such as the noble level, manager level, ride entry
 * and special-number checks are derived from the identity and manage lists. mState is a bit field:
 * bit 0 means forbidden, bit 1 means hidden and 0x4000 means leaving. Several setters raise an
 * updated flag that isUpdated reads and clears. The Parcel write and Parcel constructor must keep
 * the same field order.
 */
package norvitec.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brirovio.sina.libcommon.crs.CRSBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserLiveInRoom extends CRSBase implements Parcelable {
    /**
     * Message code this type reports through getMsg.
     */
    public static final int CRS_MSG = 5653;

    /**
     * Noble level values. getGuiZuLevel returns one of these seven, or 0.
     */
    public static final int BAIYIN_GUI = 20;
    public static final int FENZUAN_GUI = 60;
    public static final int GUTONG_GUI = 10;
    public static final int HONGZUAN_GUI = 50;
    public static final int HUANGJIN_GUI = 30;
    public static final int LANZUAN_GUI = 40;
    public static final int ZHIZUN_GUI = 70;
    public static final int MANAGER_JIAZUZHANG = 170;
    public static final int MANAGER_FUJIAZUZHANG = 160;
    public static final int MANAGER_JIAZUGUANLI = 130;
    public static final int MANAGER_FANGJIANGUANLI = 80;
    public static final int MANAGER_ZHUBO = 90;
    public static final int MANAGER_XUNGUAN = 220;
    public static final int MANAGER_GUANFANG = 230;
    public static final int MANAGER_CHAOGUAN = 240;

    /**
     * Identity type codes matched against UserIdentityInfo.getMiType by the private check helpers
     * and getGuiZuLevel.
     */
    private static final int GUIZU_TYPE = 9;
    private static final int EXPERI_LIANG_TYPE = 63;
    private static final int LIANG_TYPE = 61;
    private static final int XIAO_TYPE = 62;

    @SerializedName("uid")
    private long mUserId;
    @SerializedName("name")
    private String mUserNickName;
    @SerializedName("pnum")
    private short mPhotoNum;
    @SerializedName("pl1")
    private int mUserBaseLevel;
    @SerializedName("pl2")
    private int mUserLevel;
    @SerializedName("hl1")
    private int mAnchorBaseLevel;
    @SerializedName("hl2")
    private int mAnchorLevel;
    @SerializedName("robot")
    private boolean isRobot;
    @SerializedName("state")
    private int mState;
    /**
     * These fields carry no SerializedName, so Gson maps them by their own field names, as it does
     * identity and manage.
     */
    private int mPower;
    private int mLoginSource;
    @SerializedName("sex")
    private short mSex;
    private int consumerank;
    @SerializedName("coinLevel")
    private int mCoinLevel;
    @SerializedName("coin")
    private long mCoin;
    List<UserIdentityInfo> identity;
    List<UserManagerInfo> manage;
    private int miIdentityCount;
    private long sortkey;
    private boolean updated;
    /**
     * Holds the highest-level noble identity under key GUIZU_TYPE. getGuiZuLevel rebuilds this
     * entry on every call.
     */
    private HashMap<Integer, UserIdentityInfo> miLevels = new HashMap<Integer, UserIdentityInfo>();
    private int miType;

    public static final Creator<UserLiveInRoom> CREATOR = new Creator<UserLiveInRoom>() {
        @Override
        public UserLiveInRoom createFromParcel(Parcel in) {
            return new UserLiveInRoom(in);
        }

        @Override
        public UserLiveInRoom[] newArray(int size) {
            return new UserLiveInRoom[size];
        }
    };

    private int miManageAuth;

    private int miManageLevel;

    @Deprecated
    private Object mlstIdentity;

    public UserLiveInRoom() {
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    /**
     * Requires a non-null identity list, and each public caller checks that first. It scans
     * linearly and stops at the first match.
     */
    private boolean checkProperty(int property) {
        for (UserIdentityInfo info : identity) {
            if (info.getMiType() == property) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as checkProperty, but an entry must match both the type and the time type.
     */
    private boolean checkTimeType(int property, int timeType) {
        for (UserIdentityInfo info : identity) {
            if (info.getMiType() == property && info.getMiTimeType() == timeType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UserLiveInRoom)) {
            return false;
        }
        UserLiveInRoom userLiveInRoom = (UserLiveInRoom) obj;

        // Equality uses mUserId alone, consistent with hashCode.
        return !(mUserId != userLiveInRoom.getUserId());
    }

    public int getAnchorBaseLevel() {
        return mAnchorBaseLevel;
    }

    public int getAnchorLevel() {
        return mAnchorLevel;
    }

    public long getCoin() {
        return mCoin;
    }

    public int getCoin_level() {
        return mCoinLevel;
    }

    public int getConsumerank() {
        return consumerank;
    }

    /**
     * Keeps the GUIZU_TYPE entry with the highest level, then returns that level only if it equals
     * one of the seven constants. For example, entries with levels 30 and 50 return 50. A single
     * entry at level 35, no entry, a null list or any exception returns 0.
     */
    public int getGuiZuLevel() {
        try {
            // The entry is reset first so a best entry from an earlier call cannot survive after
            // identity has changed.
            miLevels.put(GUIZU_TYPE, null);
            if (identity != null) {
                for (UserIdentityInfo info : identity) {
                    if (info != null && info.getMiType() == GUIZU_TYPE) {
                        UserIdentityInfo old = miLevels.get(GUIZU_TYPE);
                        if (old == null) {
                            miLevels.put(GUIZU_TYPE, info);
                        } else {
                            // The comparison is strict, so among equal levels the entry listed
                            // first is kept.
                            if (info.getMiLevel() > old.getMiLevel()) {
                                miLevels.put(GUIZU_TYPE,info);
                            }
                        }
                    }

                }
                if (miLevels.get(GUIZU_TYPE) != null) {
                    int level = miLevels.get(GUIZU_TYPE).getMiLevel();
                    if (level == GUTONG_GUI) {
                         return GUTONG_GUI;
                    } else if (level == BAIYIN_GUI) {
                         return BAIYIN_GUI;
                    } else if (level == HUANGJIN_GUI) {
                         return HUANGJIN_GUI;
                    } else if (level == LANZUAN_GUI) {
                         return LANZUAN_GUI;
                    } else if (level == HONGZUAN_GUI) {
                         return HONGZUAN_GUI;
                    } else if (level == FENZUAN_GUI) {
                         return FENZUAN_GUI;
                    } else if (level == ZHIZUN_GUI) {
                         return ZHIZUN_GUI;
                    }
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public int getLoginSource() {
        return mLoginSource;
    }

    public int getMiManageLevel() {
        // Takes the maximum level in manage, starting from 0. A null or empty list, or entries
        // with only negative levels, give 0.
        int maxLevel = 0;
        if (manage != null) {
            for (UserManagerInfo info : manage) {
                if (info.getMiLevel() > maxLevel) {
                    maxLevel = info.getMiLevel();
                }
            }
        }
        return maxLevel;
    }

    public int getMiType() {
        return miType;
    }

    public short getPhotoNum() {
        return mPhotoNum;
    }

    public int getPower() {
        return mPower;
    }

    /**
     * Returns the first identity entry for which hasRid is true, or null if there is none.
     */
    public UserIdentityInfo getRideInfo() {
        if (identity != null) {
            for (UserIdentityInfo info : identity) {
                if (info.hasRid()) {
                    return info;
                }
            }
        }
        return null;
    }

    public short getSex() {
        return mSex;
    }

    public long getSortkey() {
        return sortkey;
    }

    public int getState() {
        return mState;
    }

    public int getUserBaseLevel() {
        return mUserBaseLevel;
    }

    public long getUserId() {
        return mUserId;
    }

    public int getUserLevel() {
        return mUserLevel;
    }

    public String getUserNickName() {
        return mUserNickName;
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of the ID. IDs that differ only in their high bits collide,
        // but equal objects still hash alike.
        return ((int) mUserId);
    }

    public boolean isExperiGuiZu() {
        if (identity != null) {
            // Matches a noble identity whose time type is 5.
            return checkTimeType(GUIZU_TYPE, 5);
        }
        return false;
    }

    public boolean isExperiLiangHao() {
        if (identity != null) {
            return checkProperty(EXPERI_LIANG_TYPE);
        }
        return false;
    }

    /**
     * Tests bit 0 of mState, which setForbit sets and clears.
     */
    public boolean isForbit() {
        return (mState & 1) == 1;
    }

    public boolean isGuiZu() {
        if (identity != null) {
            return checkProperty(GUIZU_TYPE);
        }
        return false;
    }

    public boolean isLeaving() {
        // Tests bit 14 (0x4000) of mState. No setter in this class changes that bit.
        return ((mState & 0x4000) == 0x4000);
    }

    public boolean isLiangHao() {
        if (identity != null) {
            return checkProperty(LIANG_TYPE);
        }
        return false;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public boolean isRoomManager() {
        // A power strictly greater than 0x28 (40) counts as a room manager, so 40 itself does not.
        return mPower > 0x28;
    }

    /**
     * Returns true while bit 1 is clear. setShowState(false) sets that bit.
     */
    public boolean isShow() {
        return (mState & 2) != 2;
    }

    public boolean isUpdated() {
        // Reads and clears the flag, so a second call returns false until another flagged setter
        // runs.
        boolean result = updated;
        updated = false;
        return result;
    }

    public boolean isXiaoShou() {
        if (identity != null) {
            return checkProperty(XIAO_TYPE);
        }
        return false;
    }

    /**
     * Removes every entry with the given level through the iterator, which avoids a
     * ConcurrentModificationException during the loop.
     */
    public void removeMiManageLevel(int miManageLevel) {
        if (manage == null) {
            return;
        }
        for (Iterator<UserManagerInfo> iterator = manage.iterator(); iterator.hasNext(); ) {
            UserManagerInfo info = iterator.next();
            if (info.getMiLevel() == miManageLevel) {
                iterator.remove();
            }
        }
    }

    public void setAnchorBaseLevel(int anchorBaseLevel) {
        // The level, consumerank, forbit and show-state setters raise updated. The ID, name,
        // photo, power, login source and list setters do not.
        updated = true;
        mAnchorBaseLevel = anchorBaseLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        updated = true;
        mAnchorLevel = anchorLevel;
    }

    public void setConsumerank(int consumerank) {
        updated = true;
        this.consumerank = consumerank;
    }

    public void setForbit(boolean value) {
        updated = true;
        if (value) {
            // Sets or clears only bit 0, leaving the other state bits intact.
            mState |= 1;
        } else {
            mState &= ~1;
        }
    }

    public void setIdentity(List<UserIdentityInfo> identity) {
        this.identity = identity;
    }

    /**
     * Identical to setIdentity.
     */
    public void setIdentty(List<UserIdentityInfo> identity) {
        this.identity = identity;
    }

    public void setLoginSource(int loginSource) {
        mLoginSource = loginSource;
    }

    public void setManage(List<UserManagerInfo> manage) {
        this.manage = manage;
    }

    public void setMiManageLevel(int miManageLevel) {
        if (manage == null) {
            // Creates the list on first use. Duplicate levels are allowed, and the added entry has
            // only its level set.
            manage = new ArrayList<UserManagerInfo>(3);
        }
        manage.add(new UserManagerInfo(miManageLevel));
    }

    public void setPhotoNum(short photoNum) {
        mPhotoNum = photoNum;
    }

    public void setPower(int power) {
        mPower = power;
    }

    public void setShowState(boolean show) {
        updated = true;
        if (!show) {
            // Hiding sets bit 1 and showing clears it, the inverse of the show argument.
            mState |= 2;
        } else {
            mState &= ~2;
        }
    }

    public void setUserBaseLevel(int userBaseLevel) {
        updated = true;
        mUserBaseLevel = userBaseLevel;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public void setUserLevel(int userLevel) {
        updated = true;
        mUserLevel = userLevel;
    }

    public void setUserNickName(String userNickName) {
        mUserNickName = userNickName;
    }

    @Override
    public String toString() {
        return "UserLiveInRoom{" +
                "mUserId=" + mUserId +
                ", mUserNickName='" + mUserNickName + '\'' +
                ", mPhotoNum=" + mPhotoNum +
                ", mUserBaseLevel=" + mUserBaseLevel +
                ", mUserLevel=" + mUserLevel +
                ", mAnchorBaseLevel=" + mAnchorBaseLevel +
                ", mAnchorLevel=" + mAnchorLevel +
                ", isRobot=" + isRobot +
                ", mState=" + mState +
                ", mPower=" + mPower +
                ", mLoginSource=" + mLoginSource +
                ", mSex=" + mSex +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the Parcel constructor exactly. manage, sortkey,
        // updated, miManageAuth and miManageLevel are not written, so a copy rebuilt from a Parcel
        // has them at their defaults.
        dest.writeLong(mUserId);
        dest.writeString(mUserNickName);
        // The short fields mPhotoNum and mSex are written as ints and cast back to short on read.
        dest.writeInt(mPhotoNum);
        dest.writeInt(mUserBaseLevel);
        dest.writeInt(mUserLevel);
        dest.writeInt(mAnchorBaseLevel);
        dest.writeInt(mAnchorLevel);
        dest.writeByte((byte) (isRobot ? 1 : 0));
        dest.writeInt(mState);
        dest.writeInt(mPower);
        dest.writeInt(mLoginSource);
        dest.writeInt(mSex);
        dest.writeInt(consumerank);
        dest.writeInt(mCoinLevel);
        dest.writeLong(mCoin);
        dest.writeList(identity);
        dest.writeInt(miIdentityCount);
        dest.writeSerializable(miLevels);
        dest.writeInt(miType);
    }

    public UserLiveInRoom(long userId, String userNickName, short photoNum) {
        mUserId = userId;
        mUserNickName = userNickName;
        mPhotoNum = photoNum;
    }

    public UserLiveInRoom(long userId, String userNickName, short photoNum, int userBaseLevel, int userLevel, int anchorBaseLevel,
                          int anchorLevel, boolean robot, int state, int power, int loginSource, short sex) {
        mUserId = userId;
        mUserNickName = userNickName;
        mPhotoNum = photoNum;
        mUserBaseLevel = userBaseLevel;
        mUserLevel = userLevel;
        mAnchorBaseLevel = anchorBaseLevel;
        mAnchorLevel = anchorLevel;
        isRobot = robot;
        mState = state;
        mPower = power;
        mLoginSource = loginSource;
        mSex = sex;
    }

    protected UserLiveInRoom(Parcel in) {
        mUserId = in.readLong();
        mUserNickName = in.readString();
        mPhotoNum = (short) in.readInt();
        mUserBaseLevel = in.readInt();
        mUserLevel = in.readInt();
        mAnchorBaseLevel = in.readInt();
        mAnchorLevel = in.readInt();
        isRobot = in.readByte() != 0;
        mState = in.readInt();
        mPower = in.readInt();
        mLoginSource = in.readInt();
        mSex = (short) in.readInt();
        consumerank = in.readInt();
        mCoinLevel = in.readInt();
        mCoin = in.readLong();
        // Uses UserIdentityInfo's class loader so the list elements written by writeList can be
        // rebuilt.
        identity = in.readArrayList(UserIdentityInfo.class.getClassLoader());
        miIdentityCount = in.readInt();
        miLevels = (HashMap<Integer, UserIdentityInfo>) in.readSerializable();
        miType = in.readInt();
    }

}
