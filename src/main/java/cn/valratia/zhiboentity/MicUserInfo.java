/*
 * Tracks which user sits on each mic seat of a room with a fixed seat count. Seats are MicUser
 * entries keyed by their byte index and are added the first time setMicUser sees an index. A user
 * id of 0 marks an empty seat, and every query skips such seats. mCount is the seat total from the
 * constructor and is what size reports, whatever the number of stored entries.
 */
package cn.valratia.zhiboentity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MicUserInfo {
    /**
     * Seat total given at construction; isMicIdeal compares the occupied count with it.
     */
    private int mCount;
    /**
     * One entry per seat index seen, in the order first set.
     */
    private List<MicUser> mMicUsers;

    public MicUserInfo(int count) {
        mCount = count;
        mMicUsers = new ArrayList<>(count);
    }

    /**
     * Updates the entry with the same seat index, including a seat whose user id is 0; otherwise
     * appends a new entry.
     */
    public void setMicUser(MicUser micUser) {
        MicUser findMicUser = null;
        for (MicUser user : mMicUsers) {
            if (user.getMicIndex() == micUser.getMicIndex()) {
                findMicUser = user;
                break;
            }
        }
        if (findMicUser == null) {
            mMicUsers.add(micUser);
        } else {
            // Only the user id is copied; the passed object is not stored when its seat already
            // exists.
            findMicUser.setnUserId(micUser.nUserId);
        }
    }

    /**
     * Null-safe: true only for a non-null seat whose user id is not 0.
     */
    public boolean hasUser(MicUser micUser) {
        return (micUser != null && micUser.getnUserId() != 0);
    }

    /**
     * A userid of 0 never matches, because hasUser rejects empty seats.
     */
    public boolean isUserOnMic(long userid) {
        for (MicUser user : mMicUsers) {
            if (userid == user.getnUserId() && hasUser(user)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: with mCount 3, two occupied seats give true and three give false.
     */
    public boolean isMicIdeal() {
        int micIndex = 0;
        for (MicUser user : mMicUsers) {
            if (user.getnUserId() != 0) {
                ++micIndex;
            }
        }

        return micIndex != mCount;
    }

    public boolean hasUserOnMic() {
        int userCount = 0;
        for (MicUser user : mMicUsers) {
            if (user.getnUserId() != 0) {
                ++userCount;
            }
        }

        return userCount != 0;
    }

    /**
     * Returns only an occupied seat; an empty seat or an unknown index gives null.
     */
    public MicUser getMicUserByMicIndex(int index) {
        Iterator<MicUser> iterator = mMicUsers.iterator();
        while (iterator.hasNext()) {
            MicUser user = iterator.next();
            if (user.getMicIndex() == index && user.getnUserId() != 0) {
                return user;
            }
        }

        return null;
    }

    public int size() {
        return mCount;
    }

    public interface ILoopListner {
        void onLoop(boolean hasUser, MicUserInfo.MicUser micUser);
    }

    /**
     * Visits every stored entry, empty seats included, passing whether each one is occupied.
     */
    public void foreach(ILoopListner listner) {
        for (MicUser user : mMicUsers) {
            listner.onLoop(hasUser(user), user);
        }
    }

    public static class MicUser {
        public MicUser(byte index, long userId) {
            micIndex = index;
            nUserId = userId;
        }

        private byte micIndex;
        private long nUserId;

        public byte getMicIndex() {
            return micIndex;
        }

        public void setMicIndex(byte micIndex) {
            this.micIndex = micIndex;
        }

        public long getnUserId() {
            return nUserId;
        }

        public void setnUserId(long nUserId) {
            this.nUserId = nUserId;
        }
    }

    /**
     * Seat 1 first, then seat 2, otherwise 0. Example: seat 1 empty and seat 2 holding user 42
     * returns 42; other seats are never checked.
     */
    public long getMicDefautlGiftUser() {
        MicUser micUser = getMicUserByMicIndex(1);
        if (hasUser(micUser)) {
            return micUser.getnUserId();
        } else {
            micUser = getMicUserByMicIndex(2);
            if (hasUser(micUser)) {
                return micUser.getnUserId();
            }
        }

        return 0;
    }
}
