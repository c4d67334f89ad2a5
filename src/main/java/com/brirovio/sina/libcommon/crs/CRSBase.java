package com.brirovio.sina.libcommon.crs;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every room server (CRS) message: each subclass names its message id in CRS_MSG and
 * getMsg(), and travels as JSON. parse() turns a received message back into its class.
 */
public abstract class CRSBase {

    /**
     * The messages the room server sends to the client, by class name below this package (a
     * request class stands here only where the server relays it to the room as it is).
     */
    private static final String[] RECEIVED = {
            "CrsAddFreepropResult", "CrsAgentRecharge", "CrsAnchorLiveData", "CrsAnchorReciveCoin",
            "CrsAnchorSetNobilityRoom", "CrsAuchorLogin", "CrsAwardPropNotify", "CrsBigGiftAndNo1",
            "CrsConnectPullUrl", "CrsFamilyLogin", "CrsGiftBeibaoNewResult", "CrsGiftNotify",
            "CrsGiftOtherRoomRS", "CrsKeepLiveingCheckingRQ", "CrsLevelChangeNotify",
            "CrsLikeNotify", "CrsLiveAnchorInfo", "CrsLiveExRoomInfo", "CrsLoadPwdRS",
            "CrsLoginConnecMicNotify", "CrsLucktimeMicEnd", "CrsLucktimeMicStart", "CrsMsgNotify",
            "CrsOperated", "CrsOthAnchorCoin", "CrsPCHuTongGift", "CrsPCHuTongMsgBroadcast",
            "CrsPKEnd", "CrsPkStart", "CrsSuperDanmuBroadcast", "CrsSystemNote", "CrsSystemNoteNew", "SuperUtilRS", "CrsTime",
            "CrsUserCount", "CrsUserFreepropTime", "CrsUserHideNotify", "CrsUserListNotify",
            "CrsUserLiveNotify", "CrsUserPropNotify", "CrsUserVipCardNotify", "CrsVideoPushUrl",
            "CrsRedPacketRS", "CrsRedPacketResultRS", "CrsRedPacketEndRS", "CrsRoomCloseMicStop",
            "CrsUpdatePwdRS", "req.CrsChatRQRS", "norvitec.info.UserLiveInRoom",
            "internatianal.CrsProxyNetWorkError", "audiomic.AnchorOperatorConMicRS",
            "audiomic.AnchorUpdateLiveBGNotify", "audiomic.AnchroAudioConMicRS",
            "audiomic.AnchroAudioStopConMicRQ", "audiomic.AnchroAudioStopConMicRS",
            "audiomic.AnchroStartAudioConMicNotify", "audiomic.AudioCloseUserMicRS",
            "audiomic.AudioConMicInfo", "audiomic.AudioUserOffMicNotify",
            "audiomic.AudioUserOnMicNotify", "audiomic.AudioUserPropexpNotify",
            "audiomic.AudioUserSortConMicRS", "audiomic.AudioUserStopConMic",
            "audiomic.AudioUserStopSortMic", "audiomic.SortMicNewUserNotify",
            "audiomic.UserLoginProxyRS", "connectmic.CrsAllMicCloseNotify",
            "connectmic.CrsAnchorConnectMicRS", "connectmic.CrsAnchorMicMuteStateNotify",
            "connectmic.CrsAnchorUserConnectMicRQ", "connectmic.CrsAnchorUserOpMicRS",
            "connectmic.CrsAnchorUserStopMicRS", "connectmic.CrsApplyListNotify",
            "connectmic.CrsConnectMicClose", "connectmic.CrsConnectMicEndNotify",
            "connectmic.CrsConnectMicInfoNotify", "connectmic.CrsConnectMicPropexpNotify",
            "connectmic.CrsConnectMicStartNotify", "connectmic.CrsLockMicRS",
            "connectmic.CrsMicChangeRQNotify", "connectmic.CrsMuteMicRS",
            "connectmic.CrsOffMicNotify", "connectmic.CrsOnMicNotify",
            "connectmic.CrsRemoveSortListNotify", "connectmic.CrsSet9MicModeRQNotify",
            "connectmic.CrsSortListNotify", "connectmic.CrsSortMicRS",
            "connectmic.CrsUserApplyMicRQ", "connectmic.CrsUserApplyMicRS", "connectmic.CrsAnchorConnectMicRQ",
            "connectmic.AnchorStartPKModeRQ", "connectmic.CrsStopMicRQ", "game.CrsGameState", "game.CrsSGameNofity",
            "game.CrsUserChat", "game.CrsUserInfo", "game.CrsUserList", "game.CrsUserState",
            "hourlist.CrsCurPos", "hourlist.CrsNo1Anchor", "hourlist.CrsRankUpdate",
    };

    /**
     * Built once, lazily, under the class lock in classes(). gson is set in the same step, so
     * parse always finds it ready.
     */
    private static Map<Integer, Class<?>> classes;
    private static Gson gson;

    public abstract int getMsg();

    /**
     * For the messages that are also Parcelable (UserLiveInRoom): none holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Synchronized so that two first calls cannot both build the map. Every parse call takes this
     * lock.
     */
    private static synchronized Map<Integer, Class<?>> classes() {
        if (classes == null) {
            classes = new HashMap<>();
            for (String name : RECEIVED) {
                try {
                    // Names starting with norvitec. are full class names. Every other entry is
                    // relative to this package, e.g. audiomic.AudioConMicInfo becomes
                    // com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo.
                    Class<?> c = Class.forName(name.startsWith("norvitec.") ? name : "com.brirovio.sina.libcommon.crs." + name);
                    // CRS_MSG must be a public static int. A class that fails to load or lacks it
                    // is printed and skipped, so its id parses to null. A repeated id keeps the
                    // later entry.
                    classes.put(c.getField("CRS_MSG").getInt(null), c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            gson = new Gson();
        }
        return classes;
    }

    /**
     * Returns the message of the given id read from its JSON, or null for an id that no class
     * holds or for JSON that does not fit it. A class with its own static parse(String) reads
     * itself; what its parse leaves (null) is read as plain JSON.
     */
    public static CRSBase parse(int msgType, String json) {
        try {
            Class<?> c = classes().get(msgType);
            if (c == null) {
                return null;
            }
            CRSBase own = null;
            try {
                // Static call, so the target is null. Only a public static parse(String) is found.
                // An exception thrown inside it ends in the outer catch and returns null, without
                // the JSON fallback.
                own = (CRSBase) c.getMethod("parse", String.class).invoke(null, json);
            } catch (NoSuchMethodException e) {
                // read as plain JSON below
            }
            // Gson fills fields by name and leaves missing keys at their defaults.
            return own != null ? own : (CRSBase) gson.fromJson(json, c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
