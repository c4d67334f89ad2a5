package norvitec.iroom;

/**
 * Callbacks of the room kernel to the app's hall (user info, stored rooms); the two app copies of the process each override the form they take, the rest do nothing.
 */
public interface IOBaseProcess {
    /**
     * Every default here is empty, so a callback that is not overridden is dropped without error.
     */
    default void onChgUserInfo(byte type, byte reason, long uid) {
    }

    default void onLoginRet(byte bresult, long alUserID, String pszSessionID, byte btype, String pszToken) {
    }

    default void onRoomlist(Object[] obj, int sizearray) {
    }

    default void onStatusChg(long alaSrcUser, byte btype) {
    }

    default void onStoreRoom(long lroomid, int lonline, byte bstate, String pszinfo) {
    }

    /**
     * The birth year comes as an int, while the month and day come as bytes.
     */
    default void onUserInfo(long uID, String nickName, int photoNumber, boolean sex, int totalOnlineTime, int birthdayYear, byte birthdayMonth, byte birthdayDay, byte country, String province, String city, String userIntro, String userEmotion, String bloodType) {
    }

    default void onUserValue(long uID, int value, Object[] idxType, int sizearray) {
    }

}

