/*
 * Keeps one process-wide list of voice-chat seats; each seat holds its user, the user who last
 * changed its mute state, mute and closed flags, and a seat index starting at 1. initMics lays out
 * the seats. Server notifications feed updateUser, updateLockState, updateMuteState, swapMics and
 * releaseUser, and the query methods read the same list back. A seat with userId 0 is empty, so
 * lookups by userId treat 0 as an empty seat rather than a user. clear empties the list and drops
 * the shared instance, so the next getInstance starts a fresh list with no seats.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.logic;

import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMicChangeRQNotify;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.ArrayList;
import java.util.List;

public class AudioMicUserList {
    /**
     * One seat; a userId of 0 means nobody sits there.
     */
    public static class MicUser {
        private long userId, opUserId;
        private boolean muted, closed;
        private int index, type;
        private String nickName;

        public MicUser(long userId, long opUserId, boolean muted, int index) {
            this.userId = userId;
            this.opUserId = opUserId;
            this.muted = muted;
            this.index = index;
        }

        /**
         * 获取麦位置
         * */
        public int getIndex() {
            return index;
        }

        public long getOpUserId() {
            return opUserId;
        }

        public long getUserId() {
            return userId;
        }

        public boolean isClosed() {
            return closed;
        }

        /**
         * Copies five fields but not nickName or type, so those stay with the seat object being
         * overwritten.
         */
        public void copyFrom(MicUser user) {
            this.userId = user.userId;
            this.opUserId = user.opUserId;
            this.muted = user.muted;
            this.index = user.index;
            this.closed = user.closed;
        }

        /**
         * Copies the same five fields as copyFrom; swapMics uses it to snapshot a seat before the
         * seat is overwritten.
         */
        public MicUser(MicUser user) {
            this.userId = user.userId;
            this.opUserId = user.opUserId;
            this.muted = user.muted;
            this.index = user.index;
            this.closed = user.closed;
        }
    }

    private static AudioMicUserList instance;

    private AudioMicUserList() {}

    /**
     * Created lazily on the first call, with no locking.
     */
    public static AudioMicUserList getInstance() {
        if (null == instance) {
            instance = new AudioMicUserList();
        }

        return instance;
    }

    /**
     * Filled by initMics and by updateUser; every lookup below returns 0, null or false until then.
     */
    List<MicUser> micUsers = new ArrayList<>(8);

    /**
     * Returns the first seat with this index, or null when neither initMics nor updateUser added
     * it.
     */
    private MicUser findUserByIndex(int index) {
        for (MicUser user : micUsers) {
            if (null != user && index == user.index) {
                return user;
            }
        }

        return null;
    }

    /**
     * An index that the notification does not list reads as unlocked.
     */
    private boolean isMicLocked(CrsAllMicCloseNotify notify, int index) {
        for (CrsAllMicCloseNotify.MicInfo info : notify.getMicInfo()) {
            if (info.getIndex() == index) {
                return info.isbLockMic();
            }
        }

        return false;
    }



    /**
     * Updates every seat with this index, not just the first; an unknown index adds that seat.
     */
    public void updateUser(long userId, long opUserId, boolean muted, boolean closed, int index, String nickname, int type) {
        // A seat added here starts empty and is filled by the loop below in the same call.
        if (null == findUserByIndex(index)) {
            micUsers.add(new MicUser(0, 0, false, index));
        }
        for (MicUser user : micUsers) {
            if (user.index == index) {
                user.userId = userId;
                user.opUserId = opUserId;
                user.muted = muted;
                user.closed = closed;
                user.nickName = nickname;
                user.type = type;
            }
        }
    }

    /**
     * Seats that the notification does not list are reopened, since isMicLocked returns false for
     * them. Locking empties a seat but keeps its mute flag and operator.
     */
    public void updateLockState(CrsAllMicCloseNotify notify) {
        for (MicUser user : micUsers) {
            boolean locked = isMicLocked(notify, user.getIndex());// 判断当前麦位是否已锁定
            user.closed = locked;
            if (locked) {// 如果已锁定，清空用户信息
                user.userId = 0;
            }
        }
    }

    /**
     * Only the first seat with this index changes, and its user is cleared whether the seat is
     * being closed or opened.
     */
    public void setMicClosed(int index, boolean closed) {
        for (MicUser user : micUsers) {
            if (user.index == index) {
                user.closed = closed;
                user.userId = 0;
                break;
            }
        }
    }

    /**
     * Counts seats that are open and empty. With seat 1 closed, seat 2 holding user 42 and seat 3
     * empty, the result is 1.
     */
    public int countFreeMics() {
        int count = 0;
        for (MicUser micUser : micUsers) {
            if (!micUser.closed && 0 == micUser.userId) {
                count ++;
            }
        }

        return count;
    }

    /**
     * Returns the first match only, so passing 0 returns the first empty seat.
     */
    public MicUser findUserByUserId(long userId) {
        for (MicUser micUser : micUsers) {
            if (userId == micUser.userId) {
                return micUser;
            }
        }

        return null;
    }

    /**
     * The returned list is new, but its entries are the stored seat objects themselves, so
     * changing them changes this list's state.
     */
    public List<MicUser> getUsers() {
        List<MicUser> list = new ArrayList<>();
        if (null != micUsers) {
            for (MicUser micUser : micUsers) {
                if (null != micUser)
                    list.add(micUser);
            }
        }

        return list;
    }

    /**
     * Returns 0 both for an empty seat and for an unknown index.
     */
    public long getUserIdByIndex(int index) {
        for (MicUser user : micUsers) {
            if (index ==  user.index) {
                return user.userId;
            }
        }

        return 0;
    }


    /**
     * 初始化所有的麦
     * */
    public void initMics(int micUserCount) {
        // A count of 3 gives three seats, 4 gives eight, and any other value gives one. Seats are
        // numbered from 1 and appended to whatever the list already holds.
        int count;
        switch (micUserCount) {
            case 3:
                count = 3;
                break;
            case 4:
                count = 8;
                break;
            default:
                count = 1;
                break;
        }

        for (int i = 0; i < count; ++i) {
            micUsers.add(new MicUser(0, 0, false, i + 1));
        }
    }

    /**
     * 全部麦是否关闭
     * */
    public boolean isAllMicClosed() {
        // An empty list counts as all closed.
        for (MicUser user : micUsers) {
            if (!user.closed) {
                return false;
            }
        }

        return true;
    }

    /**
     * 检查用戶是否被禁麥
     * */
    public boolean isUserMuted(long userId) {
        // Reads the first seat holding this user; a user with no seat reads as not muted.
        for (MicUser user : micUsers) {
            if (userId == user.userId) {
                return user.muted;
            }
        }
        return false;
    }

    /**
     * 检查用戶是否上麦
     * */
    public boolean isUserOnMic(long userId) {
        // The anchor counts as on mic without a seat, but only for a positive id. A userId of 0
        // matches any empty seat in the loop below.
        long anchorUserId = LogicCenter.getInstance().getAnchorUserId();
        if (userId > 0 && anchorUserId == userId) {
            return true;
        }
        for (MicUser user : micUsers) {
            if (userId == user.userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 禁言是否是AI操作
     * */
    public boolean isOperatedByAi(long userId) {
        for (MicUser user : micUsers) {
            if (userId == user.userId) {
                // True when the seat's last mute operator is the AI user of the current account.
                return user.opUserId == AppKernelManager.currentUser.getAiUserId();
            }
        }

        return false;
    }

    /**
     * 禁言/解除禁言，更新用户的禁言状态和操作者
     * */
    public void updateMuteState(long userId, long opUserId, boolean muted) {
        // Only the first seat holding this user is updated; a user with no seat changes nothing.
        for (MicUser user : micUsers) {
            if (userId == user.userId) {
                user.muted = muted;
                user.opUserId = opUserId;
                break;
            }
        }
    }

    /**
     * 更换麦位置
     * */
    public void swapMics(CrsMicChangeRQNotify notify) {
        // Both seats are copied before the loop because copyFrom overwrites in place; without the
        // copies, the second seat would copy data already replaced. Both indexes must exist, since
        // the copy constructor reads the seat that was found.
        MicUser srcUser = new MicUser(findUserByIndex(notify.getSrcIndex()));
        MicUser destUser = new MicUser(findUserByIndex(notify.getDestIndex()));

        // Each copy takes the index of the seat it lands on, so every seat keeps its position.
        // With user 7 at seat 2 and user 9 at seat 5, seat 2 ends up with 9 and seat 5 with 7,
        // while nickName and type stay where they were.
        for (MicUser user : micUsers) {
            if (user.index == notify.getSrcIndex()) {
                destUser.index = notify.getSrcIndex();
                user.copyFrom(destUser);
            } else if (user.index == notify.getDestIndex()) {
                srcUser.index = notify.getDestIndex();
                user.copyFrom(srcUser);
            }
        }
    }


    /**
     * Does nothing once the instance is already gone; afterwards getInstance builds a new empty
     * list.
     */
    public void clear() {
        if (null != instance) {
            micUsers.clear();
            instance = null;
        }
    }

    /**
     * Frees every seat this user holds and unmutes it, keeping the seat's closed flag and
     * operator.
     */
    public void releaseUser(long userId) {
        if (micUsers != null && micUsers.size() > 0) {
            for (MicUser user : micUsers) {
                if (user.getUserId() == userId) {
                    user.userId = 0;
                    user.muted = false;
                }
            }
        }
    }
}
