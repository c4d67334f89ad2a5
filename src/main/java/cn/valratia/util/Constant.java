/*
 * Holds process-wide mutable state as public static fields that any class can read or assign
 * directly: session flags, the last-time timestamps, the current room and anchor ids, and caches
 * and lists of info objects. The Hashtable caches lock each single call, but the HashMap and
 * ArrayList fields have no locking of their own, so threads that share them must coordinate
 * outside this class.
 */
package cn.valratia.util;

import android.graphics.Bitmap;

import cn.valratia.info.InfoActivity;
import cn.valratia.info.InfoAnchor;
import cn.valratia.info.InfoAnchorClass;
import cn.valratia.info.InfoGift;
import cn.valratia.info.InfoLatest;
import cn.valratia.info.InfoRoom;
import cn.valratia.info.InfoUserTask;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Constant {
    public static String channelType = "3";
    public static boolean enabledFlag = true;
    public static int pid = 161;
    public static String userToken = null;
    public static boolean loginFlag = false;
    /**
     * All last*Time fields start at 0 and hold whatever long value callers store; nothing in this
     * class updates them.
     */
    public static long lastRoomTime = 0;
    public static long lastGiftTime = 0;
    public static long lastChatTime = 0;
    public static long lastPollTime = 0;
    public static long lastSyncTime = 0;
    public static long lastLoginTime = 0;
    /**
     * Both ids start at -1, distinct from 0, until callers assign a value.
     */
    public static long currentRoomId = -1;
    public static long currentAnchorId = -1;
    public static boolean noticeShown = false;
    /**
     * Hashtable makes each single get or put atomic, but a check-then-put across two calls is not.
     * It also rejects null keys and values with NullPointerException.
     */
    public static Hashtable<String, InfoRoom> allRoomMap = new Hashtable();
    public static Hashtable<String, InfoRoom> storeRoomMap = new Hashtable();
    public static Hashtable<String, InfoAnchor> anchorCache = new Hashtable();
    public static ArrayList<InfoActivity> activityList = new ArrayList<>();
    public static Hashtable<String, InfoUserTask> userTaskCache = new Hashtable();
    public static Hashtable<String, String> stringCache = new Hashtable();
    public static boolean dialogShown = false;
    public static boolean isSdkJniSetting = false;
    public static boolean networkAvailable = false;
    public static boolean paused = false;
    /**
     * Private, with isReady as its only accessor, so other classes can read this flag but cannot
     * assign it.
     */
    private static boolean ready = false;
    public static boolean vipFlag = false;
    public static boolean loggedFlag = false;
    public static boolean pushFlag = false;
    public static boolean giftFlag = false;
    public static boolean gameFlag = false;
    public static boolean roomOpenedFlag = false;
    public static boolean autoRefresh = true;
    public static boolean rechargeFlag = false;
    public static boolean bannedFlag = false;
    public static boolean followedFlag = false;
    public static boolean microphoneFlag = false;
    public static boolean cameraFlag = false;
    public static boolean muteFlag = false;
    public static boolean debugFlag = false;
    public static boolean updateFlag = false;
    /**
     * final fixes only the array reference; its elements can still be replaced by index.
     */
    public static final String[] payChannels = {"zfbapp", "bankapp", "card"};
    public static List<InfoAnchorClass> anchorClassList = new ArrayList();
    /**
     * Keyed by Integer, unlike the String-keyed maps, and a plain HashMap, so it accepts null keys
     * and values and has no locking.
     */
    public static Map<Integer, InfoAnchorClass> anchorClassMap = new HashMap();
    public static HashMap<String, InfoAnchor> anchorByName = new HashMap();
    public static HashMap<String, InfoAnchor> anchorByKey = new HashMap();
    public static List<InfoAnchorClass> anchorClassCache = new ArrayList();
    /**
     * Soft references let the garbage collector drop cached bitmaps under memory pressure, so a
     * lookup can yield a reference whose get() is null and the caller must reload the bitmap.
     */
    public static Hashtable<String, SoftReference<Bitmap>> bitmapCache = new Hashtable();
    public static int maxRetry = 2;
    public static boolean refreshFlag = false;
    public static int loadStatus = 0;
    public static List<InfoLatest> latestList = new ArrayList();
    public static List<InfoRoom> roomList = new ArrayList();
    public static List<InfoAnchor> anchorList = new ArrayList();
    public static List<InfoGift> giftList = new ArrayList();
    public static String mallTag = "MallWangYinStr";


    public static boolean isReady() {
        return ready;
    }
}
