/*
 * Keeps the signed-in user and the current live room for the process. The static login path fills
 * AppKernelManager.currentUser from a server login response and stores it in the user table. It
 * then loads the user level asynchronously, starts the room kernel service and announces the
 * login. The singleton drives room entry: requestRoom asks RoomRequest's AllocRoomBin for a room,
 * enterRoom attaches the shared JNICallBackManager, records the allocation and hands token and
 * session to JNIAdapter, and stopRoom tears callbacks and connection down. loginCallback is the
 * one result callback shared by requestRoom, enterRoom, reconnectRoom and stopRoom.
 */
package com.brirovio.sina.libcommon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.bin.InitBin;
import com.brirovio.sina.libcommon.bin.RoomLoginBin;
import com.brirovio.sina.libcommon.crs.CrsLoadPwdRS;
import com.brirovio.sina.libcommon.dao.DaoManager;
import com.brirovio.sina.libcommon.event.EventLoginStats;
import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.info.ManageInfo;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AcacheCustomLocal;
import com.brirovio.sina.libcommon.utils.IllegalCheck;
import cn.valratia.zhiboutil.UserReport;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboentity.ShowLoginInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LogicCenter
{
    /**
     * The room paths here call onError with 1 and an array of 1000 and an empty string when
     * allocation fails, and with 0 and the native payload when login fails. Reconnection failure
     * gives 0 and an array of 1001 and an empty string.
     */
    public static interface ILoginResult
    {

        public abstract void onError(int i, Object obj);

        public abstract void onSuccess(int i);
    }

    /**
     * Runs asynchronously through UserSet. currentUser must already be non-null, which the login
     * path guarantees by calling saveLoginInfo first; the callback writes into whatever
     * currentUser holds when it arrives.
     */
    private static void loadUserLevel2(Context context)
    {
        UserSet.instatnce().loadUserLevel(context, AppKernelManager.currentUser.getAiUserId(), new UserSet.IUserLevellisnter() {

            public void onSuc(UserLevelInfo userlevelinfo)
            {
                AppKernelManager.currentUser.setUserLevelInfo(userlevelinfo);
            }

        }, false);
    }

    public static void login(Context context, String s, ShowLoginInfo showlogininfo, boolean flag, int i, String str)
    {
        loginInternal(context, s, showlogininfo, flag, i, str, false);
    }

    /**
     * Order matters: saveLoginInfo must run first because the user-level request and the
     * gift-sound key both read currentUser's user id. The extra string is cached only when the
     * sign type is not -1 and the string is non-empty.
     */
    public static void loginInternal(Context context, String s, ShowLoginInfo showlogininfo, boolean flag, int i, String s1, boolean flag1)
    {
        if (i != -1 && !TextUtils.isEmpty(s1))
            ACache.open(context).store(s1);
        saveLoginInfo(context, s, showlogininfo, flag, i);
        loadUserLevel2(context);
        onLoggedIn(context);
        // The per-user gift sound key is the user id appended to a prefix; for user 12345 it is
        // GIFT_SOUND12345. A missing value, or any value other than true or false in any letter
        // case, is reset to "true", while a saved "FALSE" is kept.
        String s2 = ACache.get(context).getAsString((new StringBuilder("GIFT_SOUND")).append(AppKernelManager.currentUser.getAiUserId()).toString());
        if (TextUtils.isEmpty(s2) || !s2.equalsIgnoreCase("true") && !s2.equalsIgnoreCase("false"))
            ACache.get(context).put((new StringBuilder("GIFT_SOUND")).append(AppKernelManager.currentUser.getAiUserId()).toString(), "true");
        // guestMode changes only after the login event has been posted.
        guestMode = flag1;
    }

    public static void onLoggedIn(Context context)
    {
        // Starts the room kernel service, whose first start sets up its worker thread.
        RoomKernelThread.launch(context);
        (new Thread() {


            public void run()
            {
                // Runs on its own thread so the download never blocks the caller.
                IllegalCheck.download();
            }


        }).start();

        UserReport.sendStateReport(context, 0);
        // Posted sticky, so subscribers that register after login still receive the latest login
        // state.
        EventBus.getDefault().postSticky(new EventLoginStats(SignInOut.getInstance().isGuestUser(), true));
    }

    /**
     * Overwrites the in-memory user, creating one if none exists, so list fields absent from the
     * response keep their old values. Long.valueOf throws for a null or non-numeric user id, which
     * aborts the rest of this method.
     */
    public static void saveLoginInfo(Context context, String s, ShowLoginInfo showlogininfo, boolean flag, int i)
    {
        if (AppKernelManager.currentUser == null)
            AppKernelManager.currentUser = new InfoLocalUser();
        AppKernelManager.currentUser.setPassword(s);
        AppKernelManager.currentUser.setApszNickName(showlogininfo.data.info.nick_nm);
        AppKernelManager.currentUser.setAiUserId(Long.valueOf(showlogininfo.data.info.user_id));
        AppKernelManager.currentUser.setToken(showlogininfo.data.token);
        if (!TextUtils.isEmpty(showlogininfo.data.info.photo_num))
            AppKernelManager.currentUser.setAusPhotoNumber(Integer.valueOf(showlogininfo.data.info.photo_num));
        // Sex is true unless the value is exactly "0": "1" and an empty value both give true, and
        // "0" gives false.
        AppKernelManager.currentUser.setMbSex(TextUtils.isEmpty(showlogininfo.data.info.user_sex) || !showlogininfo.data.info.user_sex.equals("0"));
        if (!TextUtils.isEmpty(showlogininfo.data.info.phone_num))
            AppKernelManager.currentUser.setPhone(showlogininfo.data.info.phone_num);
        AppKernelManager.currentUser.setSignType(i);
        AppKernelManager.currentUser.setFamilyId(showlogininfo.data.info.familyid);
        AppKernelManager.currentUser.setBindPhone(showlogininfo.data.info.phonenumber);
        if (!TextUtils.isEmpty(showlogininfo.data.info.user_birth))
            AppKernelManager.currentUser.setBirthdayDay(showlogininfo.data.info.user_birth);
        AppKernelManager.currentUser.setBang(flag);
        if (!TextUtils.isEmpty(showlogininfo.data.info.user_intro))
            AppKernelManager.currentUser.setQianMing(showlogininfo.data.info.user_intro);
        if (!TextUtils.isEmpty(showlogininfo.data.info.phonenumber))
            AppKernelManager.currentUser.setBindPhone(showlogininfo.data.info.phonenumber);
        long l = System.currentTimeMillis();
        AppKernelManager.currentUser.setLoginTime(l);
        SimpleDateFormat simpledateformat;
        Date date;
        try
        {
            // A null birth string throws here and is caught, leaving date null. Strings longer
            // than ten characters try the US month-name pattern first. Example: "1990-05-17
            // 08:00:00" has nineteen characters, fails that pattern, and is then read by the
            // fallback below.
            if (showlogininfo.data.info.user_birth.length() > 10)
                simpledateformat = new SimpleDateFormat("MMM  dd yyyy hh:mm:ss:SSSaa", Locale.US);
            else
                simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            date = simpledateformat.parse(showlogininfo.data.info.user_birth);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            date = null;
        }
        // The fallback uses the default locale and ignores its own failure, so an unparseable
        // birthday leaves the numeric birthday fields unchanged.
        if (date == null)
            try
            {
                date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(showlogininfo.data.info.user_birth);
            }
            catch (Exception exception1)
            {
            }
        // Date's day is 1-based, its month 0-based and its year counted from 1900: "1990-05-17"
        // gives day 17, month 4 + 1 = 5 and year 90 + 1900 = 1990.
        if (date != null)
        {
            AppKernelManager.currentUser.setMbyBirthdayDay((byte) date.getDate());
            AppKernelManager.currentUser.setMbyBirthdayMonth((byte)(1 + date.getMonth()));
            AppKernelManager.currentUser.setMwBirthdayYear(date.getYear() + 1900);
        }
        // Only non-null lists replace the stored ones.
        List<ManageInfo> manage = showlogininfo.data.info.manage;
        if (manage != null)
            AppKernelManager.currentUser.setManage(manage);
        List<IdentityInfo> identity = showlogininfo.data.info.identity;
        if (identity != null)
            AppKernelManager.currentUser.setIdentity(identity);
        AppKernelManager.currentUser.setCountryCode(showlogininfo.data.info.country_code);
        AppKernelManager.currentUser.setLanguageCode(showlogininfo.data.info.language_code);
        try
        {
            if (DaoManager.getInstance().daoUser == null)
                DaoManager.getInstance().init(context);
            // For every password other than one fixed value, the user table is emptied and the
            // current user inserted, so when both steps succeed the table holds only this user.
            // Database errors are printed and swallowed, and login continues with the in-memory
            // user.
            if (!"\u6E38\u5BA2".equals(s))
            {
                DaoManager.getInstance().daoUser.clearAll();
                DaoManager.getInstance().daoUser.insert(AppKernelManager.currentUser);
            }
        }
        catch (Exception exception2)
        {
            exception2.printStackTrace();
        }
        AcacheCustomLocal.saveFamilyId(context, showlogininfo.data.info.familyid);
        AppKernelManager.currentUser.setPwdIsInit(showlogininfo.data.pwd_init);
    }

    /**
     * Assumes DaoManager is initialised; replaces the stored rows with currentUser.
     */
    public static void saveUserToDb()
    {
        DaoManager.getInstance().daoUser.clearAll();
        DaoManager.getInstance().daoUser.insert(AppKernelManager.currentUser);
    }

    /**
     * Unlike saveLoginInfo, this never creates a user and copies a field only when the response
     * carries a non-empty value, so a partial response keeps earlier values. Sign type, bang flag
     * and login time are always overwritten. The result is always written to the user table, with
     * no exception for any password.
     */
    public static void updateLoginInfo(ShowLoginInfo showlogininfo, boolean flag, int i)
    {
        if (AppKernelManager.currentUser == null)
            return;
        if (!TextUtils.isEmpty(showlogininfo.data.info.nick_nm))
            AppKernelManager.currentUser.setApszNickName(showlogininfo.data.info.nick_nm);
        if (!TextUtils.isEmpty(showlogininfo.data.info.user_id))
            AppKernelManager.currentUser.setAiUserId(Long.valueOf(showlogininfo.data.info.user_id));
        if (!TextUtils.isEmpty(showlogininfo.data.token))
            AppKernelManager.currentUser.setToken(showlogininfo.data.token);
        if (!TextUtils.isEmpty(showlogininfo.data.info.photo_num))
            AppKernelManager.currentUser.setAusPhotoNumber(Integer.valueOf(showlogininfo.data.info.photo_num));
        if (!TextUtils.isEmpty(showlogininfo.data.info.user_sex))
            AppKernelManager.currentUser.setMbSex(!showlogininfo.data.info.user_sex.equals("0"));
        // A phone number made only of whitespace is ignored.
        if (showlogininfo.data.info.phone_num != null && showlogininfo.data.info.phone_num.trim().length() > 0)
            AppKernelManager.currentUser.setPhone(showlogininfo.data.info.phone_num);
        AppKernelManager.currentUser.setSignType(i);
        if (!TextUtils.isEmpty(showlogininfo.data.info.user_birth))
            AppKernelManager.currentUser.setBirthdayDay(showlogininfo.data.info.user_birth);
        AppKernelManager.currentUser.setBang(flag);
        if (!TextUtils.isEmpty(showlogininfo.data.info.user_intro))
            AppKernelManager.currentUser.setQianMing(showlogininfo.data.info.user_intro);
        long l = System.currentTimeMillis();
        AppKernelManager.currentUser.setLoginTime(l);
        SimpleDateFormat simpledateformat;
        Date date;
        try
        {
            // Only two patterns here and no fallback; a failed parse keeps the previous numeric
            // birthday fields.
            if (showlogininfo.data.info.user_birth.length() > 10)
                simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            else
                simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpledateformat.parse(showlogininfo.data.info.user_birth);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            date = null;
        }
        if (date != null)
        {
            AppKernelManager.currentUser.setMbyBirthdayDay((byte) date.getDate());
            AppKernelManager.currentUser.setMbyBirthdayMonth((byte)(1 + date.getMonth()));
            AppKernelManager.currentUser.setMwBirthdayYear(date.getYear() + 1900);
        }
        saveUserToDb();
    }

    /**
     * A fresh instance has no allocation, an empty session and no result callback. Its
     * JNICallBackManager builds its Handler on whichever thread first calls getInstance or init.
     */
    private LogicCenter()
    {
        speaking = false;
        allocRoomRs = null;
        isAnchor = false;
        autoRetry = true;
        roomSession = "";
        reconnected = false;
        loginCallback = null;
        callbackManager = new JNICallBackManager();
        jniAdapter = JNIAdapter.getInstance();
        roomRequest = new RoomRequest();
    }

    public static LogicCenter getInstance()
    {
        if (instance == null)
            instance = new LogicCenter();
        return instance;
    }

    /**
     * Same lazy creation without returning the instance, for callers that only need it to exist
     * early.
     */
    public static void init()
    {
        if (instance == null)
            instance = new LogicCenter();
    }

    /**
     * Reads isRelay and isAnchor, so enterRoom sets them before calling here. The anchor id is
     * recorded only when entering as an anchor that is not relaying, and is 0 otherwise; the
     * result replaces the room held by currentUser.
     */
    public void setupRoomInfo(String s, AllocRoomBin.alloc_room_rs roomRs, AllocRoomBin.CRSIPAddr addr)
    {
        InfoRoomLocal inforoomlocal = new InfoRoomLocal();
        inforoomlocal.setId(roomRs.getRoomId());
        inforoomlocal.setName("");
        inforoomlocal.setPassword(s);
        inforoomlocal.setPicUrl("");
        inforoomlocal.setCur_user(0);
        inforoomlocal.setLock(0);
        inforoomlocal.setIp(addr.getIp());
        inforoomlocal.setPort(addr.getPort());
        if (isRelay || !isAnchor)
            inforoomlocal.setAnchorId(0L);
        else
            inforoomlocal.setAnchorId(roomRs.getAnchorId());
        inforoomlocal.clearReconnected();
        ArrayList arraylist = new ArrayList();
        arraylist.add(Integer.valueOf(1));
        arraylist.add(Integer.valueOf(2));
        arraylist.add(Integer.valueOf(3));
        AppKernelManager.currentUser.setInfoRoom(inforoomlocal);
    }

    /**
     * getAnchorUserId falls back to 0 when no room is allocated, so the comparison is then against
     * 0.
     */
    public boolean isCurrentAnchor()
    {
        return getAnchorUserId() == AppKernelManager.currentUser
                .getAiUserId();
    }

    public boolean isLoggedIn()
    {
        return loggedIn;
    }

    public JNICallBackManager getCallbackManager()
    {
        return callbackManager;
    }

    /**
     * Returns true at once when a user is already in memory, including one whose fields logout has
     * blanked. Otherwise it initialises the app if the user DAO is missing and adopts the first
     * stored user, returning false for an empty table.
     */
    public synchronized boolean loadLocalUser(Context context)
    {
        if (AppKernelManager.currentUser == null)
        {
            if (DaoManager.getInstance().daoUser == null)
                InitBin.initApp(context);
            ArrayList<InfoLocalUser> arraylist = DaoManager.getInstance().daoUser.queryAll();
            if (arraylist.size() > 0)
                AppKernelManager.currentUser = arraylist.get(0);
            else
                return false;
        }
        return true;
    }

    /**
     * The callback is stored now and read again when allocation answers, so a stopRoom in between
     * suppresses the failure report and passes null to enterRoom. The session string becomes
     * roomSession, which enterRoom forwards to the native layer.
     */
    public void requestRoom(final boolean aisIsAnchor, final String isRoomPassword, final int isRelay, final int userId, long l, String s1, int i, String s2, String s3, String s4,
                            final int channel, final int i1, final String s5, final int cKname, final int sendFlag, ILoginResult ilogonresult)
    {
        loginCallback = ilogonresult;
        AllocRoomBin allocroombin = roomRequest.getAllocRoomBin();
        allocroombin.setRequest(l, s1, i, s2, s3, s4);
        roomSession = s2;
        allocroombin.allocRoom(new AllocRoomBin.ILisnter() {

            public void onFailed()
            {
                Object args[] = {
                        Integer.valueOf(1000), ""
                };
                if (loginCallback != null)
                    loginCallback.onError(1, args);
                allocRoomRs = null;
            }

            // Enters with the anchor and relay flags false and login type 0; aisIsAnchor only
            // reaches initLiveShow as the first flag. setupRoomInfo therefore records anchor id 0
            // for rooms reached this way.
            public void onSuccess(AllocRoomBin.alloc_room_rs roomRs)
            {
                enterRoom(aisIsAnchor, isRoomPassword, isRelay, userId, roomRs, false, false, channel, i1, s5, cKname, sendFlag, 0, loginCallback);
            }

        });
    }

    /**
     * Unlike stopRoom, keeps the listeners, so a later attach resumes delivery.
     */
    public void detachCallbacks()
    {
        instance.getCallbackManager().detachFromBins();
    }

    public void setRoomPassword(String s)
    {
        roomPassword = s;
    }

    public void setUserInfo(UserInfo userinfo)
    {
        userInfo = userinfo;
    }

    public void setLoggedIn(boolean flag)
    {
        loggedIn = flag;
    }

    public void setAnchorInfo(ZhuboInfo.AnchorInfo anchorinfo)
    {
        anchorInfo = anchorinfo;
    }

    public void setPwdResult(CrsLoadPwdRS crsloadpwdrs)
    {
        pwdResult = crsloadpwdrs;
    }

    public void setPendingAnchorInfo(ZhuboInfo.AnchorInfo anchorinfo)
    {
        pendingAnchorInfo = anchorinfo;
    }

    /** The live type an anchor opens a room with: 1 for an audio room, 0 for a video room. */
    public int getRoomType(boolean audio)
    {
        return audio ? 1 : 0;
    }

    public boolean isAudioRoom()
    {
        return audioRoom;
    }

    public void setAudioRoom(boolean flag)
    {
        audioRoom = flag;
    }

    public void setAnchorPhotoUrl(String url)
    {
        anchorPhotoUrl = url;
    }

    /**
     * The room's share shows the anchor's photo.
     */
    public String getShareUrl()
    {
        return anchorPhotoUrl;
    }

    /**
     * Attaches first because addListener refuses listeners while the manager is detached.
     * isAnchor, isRelay and loginType are stored before setupRoomInfo reads them, and
     * reconnectRoom reuses loginType.
     */
    public void enterRoom(boolean flag, String s, int i, int j, AllocRoomBin.alloc_room_rs roomRs, boolean anchor, boolean relay, int k, int l,
                          String s1, int i1, int j1, int k1, ILoginResult ilogonresult)
    {
        loginCallback = ilogonresult;
        instance.getCallbackManager().attachToBins(anchor, true, relay);
        reconnected = false;
        allocRoomRs = roomRs;
        isAnchor = anchor;
        isRelay = relay;
        loginType = k1;
        // With no address in the allocation, only a log line is written and the callback is never
        // called, so the caller receives no result.
        if (roomRs.getIpCount() > 0)
        {
            roomAddress = roomRs.getPreferredIp();
            setupRoomInfo(s, roomRs, roomAddress);
            // Replaces any earlier login-success listener. It fires on the manager's handler
            // thread each time the native layer reports this code.
            callbackManager.addListener(Integer.valueOf(RoomLoginBin.MSG_ROOM_LOGIN_SUC), new JNICallBackManager.IJNIListner() {

                public void onCallback(boolean success, Object obj)
                {
                    UtilLog.d("Login", "reConnect  ********************2");
                    if (loginCallback != null)
                        if (success)
                        {
                            reconnected = true;
                            loginCallback.onSuccess(0);
                        }
                        else
                        {
                            loginCallback.onError(0, obj);
                        }
                }

            });
            // The token comes from currentUser, so a user must be signed in, and roomSession is
            // the one saved by the last requestRoom.
            getJniAdapter().initLiveShow(flag, i, j, AppKernelManager.currentUser.getToken(), roomSession, anchor, k, l, s1, i1, j1, k1);
        }
        else
        {
            UtilLog.d("LogicCenter", "rs.avsCount() > 0");
        }
    }

    /**
     * Only logs and asks the adapter for live show data; no room state here changes.
     */
    public void leaveRoom()
    {
        UtilLog.d("EndSpeak", "call LeaveRoom");
        getJniAdapter().getLiveShowData();
    }

    /**
     * Clears the stored user table but keeps the in-memory user with blanked credentials and id 0,
     * so currentUser stays non-null and loadLocalUser keeps returning true. Requires currentUser
     * and the user DAO to exist. The logout event is posted, not sticky, and only for non-guest
     * users.
     */
    public void logout(Context context) {

        UserReport.sendStateReport(context, 2);
        DaoManager.getInstance().daoUser.clearAll();
        AppKernelManager.currentUser.setToken("");
        AppKernelManager.currentUser.setPassword("");
        AppKernelManager.currentUser.setAiUserId(0L);
        AppKernelManager.currentUser.setAusPhotoNumber(0);
        AppKernelManager.currentUser.setBang(false);
        AppKernelManager.currentUser.setManage(null);
        AppKernelManager.currentUser.setIdentity(null);

        if (!SignInOut.getInstance().isGuestUser()) {
            EventBus.getDefault().post(new EventLoginStats(SignInOut.getInstance().isGuestUser(), false));
        }
    }

    /**
     * Going by the calls below, userId is the anchor flag and cKname the relay flag given to
     * attachToBins and enterRoom, and clear receives the result. Nothing is entered now: a
     * listener on the logout code waits, and a true result re-enters the same allocation with the
     * login type from the previous enterRoom.
     */
    public void reconnectRoom(final boolean aisIsAnchor, final String isRoomPassword, final int isRelay, final int channel, final AllocRoomBin.alloc_room_rs roomRs, final boolean userId,
                              final boolean cKname, final ILoginResult clear)
    {
        instance.getCallbackManager().attachToBins(userId, true, cKname);
        allocRoomRs = roomRs;
        callbackManager.addListener(Integer.valueOf(RoomLoginBin.MSG_ROOM_LOGOUT), new JNICallBackManager.IJNIListner() {

            public void onCallback(boolean flag, Object obj)
            {
                if (flag)
                {
                    enterRoom(aisIsAnchor, isRoomPassword, isRelay, channel, roomRs, userId, cKname, 0, 0, "", 0, 0, loginType, clear);
                }
                else if (clear != null)
                {
                    Object args[] = {
                            Integer.valueOf(1001), ""
                    };
                    clear.onError(0, args);
                }
            }

        });
    }

    public JNIAdapter getJniAdapter()
    {
        return jniAdapter;
    }

    public void exitRoom()
    {
        stopRoom(false);
    }

    /**
     * Returns early when no callback is set, so a second call, or one before any room request,
     * does nothing. Otherwise it clears the callback and, through release, empties the listener
     * map and cancels queued callbacks. It then closes the native connection with the given flag.
     */
    public void stopRoom(boolean flag)
    {
        if (loginCallback == null)
        {
            return;
        }
        loginCallback = null;
        instance.getCallbackManager().release();
        getJniAdapter().closeConnection(flag);
    }

    public String getRoomPassword()
    {
        return roomPassword;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    /**
     * Falls back to a fixed string when no user info or its data is set.
     */
    public String getNickName()
    {
        UserInfo userinfo = getUserInfo();
        if (userinfo != null && userinfo.data != null)
            return userinfo.data.nick_nm;
        else
            return "\u4E3B\u64AD";
    }

    /**
     * 0 when no room is allocated.
     */
    public long getAnchorUserId()
    {
        if (allocRoomRs != null)
            return allocRoomRs.getAnchorId();
        else
            return 0L;
    }

    public AllocRoomBin.CRSIPAddr getRoomAddress()
    {
        return roomAddress;
    }

    /**
     * Never returns null: an empty AnchorInfo is created and kept on first access.
     */
    public ZhuboInfo.AnchorInfo getAnchorInfo()
    {
        if (anchorInfo == null)
            anchorInfo = new ZhuboInfo.AnchorInfo();
        return anchorInfo;
    }

    public int getLoginTypeCode(boolean flag)
    {
        if (flag)
            return 3;
        else
            return 0;
    }

    public CrsLoadPwdRS getPwdResult()
    {
        return pwdResult;
    }

    public ZhuboInfo.AnchorInfo getPendingAnchorInfo()
    {
        return pendingAnchorInfo;
    }

    /**
     * -1 when no room is allocated, for example after allocation fails.
     */
    public int getRoomId()
    {
        if (allocRoomRs != null)
            return allocRoomRs.getRoomId();
        else
            return -1;
    }

    /**
     * Set by loginInternal from its last argument; the plain login path sets it false.
     */
    public static boolean guestMode = false;
    private static LogicCenter instance;
    private final boolean autoRetry;
    private final JNICallBackManager callbackManager;
    /**
     * Set by enterRoom and reconnectRoom and cleared when allocation fails; getRoomId and
     * getAnchorUserId read it.
     */
    private AllocRoomBin.alloc_room_rs allocRoomRs;
    private final JNIAdapter jniAdapter;
    private boolean isAnchor;
    private boolean isRelay;
    private int loginType;
    /**
     * Shared result callback; requestRoom and enterRoom overwrite it and stopRoom clears it.
     */
    private ILoginResult loginCallback;
    private ZhuboInfo.AnchorInfo anchorInfo;
    private CrsLoadPwdRS pwdResult;
    private ZhuboInfo.AnchorInfo pendingAnchorInfo;
    private boolean audioRoom;
    private String anchorPhotoUrl;
    private boolean loggedIn;
    /**
     * Reset by each enterRoom and set when the login-success listener sees success.
     */
    private boolean reconnected;
    private AllocRoomBin.CRSIPAddr roomAddress;
    private String roomPassword;
    private String roomSession;
    private final RoomRequest roomRequest;
    private final boolean speaking;
    private UserInfo userInfo;

}
