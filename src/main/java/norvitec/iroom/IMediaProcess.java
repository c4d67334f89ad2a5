/*
 * Lets the app's media side take the kernel's mic, speaker and voice-chat events. Every method is
 * an empty default and none forwards to another, so an implementer overrides only the ones it
 * handles.
 */
package norvitec.iroom;

/**
 * Callbacks of the room kernel to the app's media (speakers, mics); the two app copies of the process each override the form they take, the rest do nothing.
 */
public interface IMediaProcess {
    default void onAVSChanged(int reasonCode, int reserved, Object[] extra) {
    }

    default void onApplyMicRs(byte code) {
    }

    default void onApplyWatchVipRS(long to, long from, byte rs, byte flag) {
    }

    default void onBeginSpeak(byte b) {
    }

    default void onGiveMic(long adminId, long userSerial) {
    }

    default void onInsertMicNotify(long l, long l1, byte b) {
    }

    default void onManageMicStateNotify(long sourceUserId, byte newState, byte reasonCode, boolean exInfo) {
    }

    /**
     * onMicList, onMicListJson and onMicListJson2015 are separate entries. An override of one of
     * them hears nothing that is sent to the others.
     */
    default void onMicList(Object[] localMicUserArray, int ulMic) {
    }

    default void onMicListJson(Object[] localMicUsers, int userIdFrom, int havingNum, int micAbility, int flowerEffect) {
    }

    /**
     * This method has the same parameter list as onMicListJson but is a distinct method.
     * Overriding the wrong one of the pair leaves the mic list unheard.
     */
    default void onMicListJson2015(Object[] localMicUsers, int userIdFrom, int havingNum, int micAbility, int flowerEffect) {
    }

    default void onMicOrderList(long[] user, int number) {
    }

    default void onMicTimeChanged(long userId, byte flag, byte remain) {
    }

    default void onSpeakerList(Object[] speakers, int ulSpeakerNumber) {
    }

    default void onUserStateRS(long userId, int state) {
    }

    default void onUserVocieStateChanged(long mediaConnId, byte userVoiceState) {
    }

    default void onViewerApplyWatchRQ(long code, long from) {
    }

    default void onVipActorOperateID(long l, byte b, byte b1) {
    }

    default void onVipCancleWatching(long code, long from) {
    }

    default void onVoiceChatRQ(long userId) {
    }

    default void onVoiceChatRS(byte ack, long voiceToken, long channelNo) {
    }

    default void onVoiceChatStop(long voiceRq) {
    }

}

