/*
 * Runs calls into the native kernels (connection, room login, mic control, requests, chat) on one
 * background HandlerThread owned by a lazily created singleton. Each public action wraps its
 * kernel call in a CurRun and hands it to postRun. postRun drops the task while stopped is set and
 * otherwise queues it on the worker, so tasks run one at a time in submission order. initLiveShow
 * stores the live-session settings in fields that relogin and closeConnection read later, and
 * liveOwnerMode chooses between the ProxyOp path and direct kernel calls. release stops the worker
 * and sets stopped, and enable must clear that flag before later calls are executed.
 */
package com.brirovio.sina.libcommon.logic;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.bin.BinManager;
import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.crs.req.CrsChatRQRS;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.internatianal.ProxyOp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.NetLoggerUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;

/**
 * Description: JNI封装类
 *
 */
public class JNIAdapter {
    /**
     * Worker thread that runs each posted kernel call; it is null before initThread and after
     * release.
     */
    private HandlerThread handlerThread;
    private Handler avsHandler = null;

    /**
     * Single shared adapter, created by getInstance on first use.
     */
    static JNIAdapter instance;

    /**
     * Value from setExtraFlag, which relogin passes to LiveShowOwnerLogin; inside initLiveShow a
     * parameter of the same name shadows it.
     */
    int extraFlag;
    /**
     * Set by release and cleared only by enable; while true, postRun discards every task, even
     * after initThread has rebuilt the worker.
     */
    boolean stopped;

    private MediaCtrlCenter mediaCenter = null;

    private JNIAdapter() {
        initThread();
        // The no-argument Handler binds to the Looper of the constructing thread, so the first
        // getInstance call must come from a thread that has one; completion posts and logoutRoom
        // callbacks land on that thread.
        mainHandler = new Handler();

        mediaCenter = new MediaCtrlCenter();
    }

    /**
     * Creates the adapter on the first call and returns the same object on every later call.
     */
    public static JNIAdapter getInstance() {
        if (instance == null) {
            instance = new JNIAdapter();
        }
        return instance;
    }

    /**
     * Does nothing while a worker exists; after release has nulled handlerThread, the next call
     * starts a fresh thread and handler.
     */
    private void initThread() {
        if (handlerThread != null) {
            return;
        }
        handlerThread = new HandlerThread("avsadapter");
        handlerThread.start();
        avsHandler = new Handler(handlerThread.getLooper());
    }

    private void logoutRoomAsync() {
        // Runs on its own thread rather than the worker, so logout is neither queued behind
        // pending tasks nor blocked by stopped.
        new Thread() {
            public void run() {
                try {
                    BinManager.getInstance()._roomBin.logoutRoom(mainHandler);
                } catch (Exception e) {
                    // Failures are only logged, and the caller is not told that logout failed.
                    UtilLog.d("logout", e.toString());
                }
            }
        }.start();
    }

    public interface IListner {

    }

    /**
     * Base task type for postRun. Its own run throws a NullPointerException, so each task built in
     * this class overrides run.
     */
    class CurRun implements Runnable {
        @Override
        public void run() {
            throw null;
        }
    }

    /**
     * Handler on the thread that created the adapter, used for completion posts and passed to
     * logoutRoom.
     */
    final Handler mainHandler;

    // Runs the task on the worker thread, then posts back to the main handler.
    private void postRun(final CurRun run, final IListner l) {
        // Tasks submitted after release are discarded without notice until enable is called.
        if (stopped) {
            return;
        }
        // Rebuilds the worker if release cleared it; stopped was checked first, so this path is
        // reached only after enable.
        if (avsHandler == null) {
            initThread();
        }
        avsHandler.post(new Runnable() {
            @Override
            public void run() {
                // An exception from the task is not caught here, so it propagates on the worker
                // thread.
                run.run();
                // Posts a completion step to the main thread after each task; the posted body is
                // empty.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    public void disconnect() {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.DisConnect();
            }
        }, null);
    }

    public void manageMic(final long userId, final byte p1, final byte p2) {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.mediaKernel.manageMic(userId, p1, p2);
            }
        }, null);

    }

    /**
     * quitSafely lets messages that are already due finish and drops delayed ones; nulling the
     * fields lets initThread start a new worker later.
     */
    public void release() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
            avsHandler = null;
            stopped = true;
            handlerThread = null;
        }
    }

    /**
     * Must follow release before tasks run again, because initThread alone does not clear stopped.
     */
    public void enable() {
        stopped = false;

    }

    /**
     * Repeats the login made by initLiveShow using the settings it stored, so call it only after
     * initLiveShow has run.
     */
    public void relogin() {
        if (liveOwnerMode) {
            // Owner mode reconnects through the proxy instead of logging in directly.
            postRun(new CurRun() {
                @Override
                public void run() {
                    ProxyOp.sendReconnect();
                }
            }, null);
        } else {
            postRun(new CurRun() {
                @Override
                public void run() {
                    InfoLocalUser user = AppKernelManager.currentUser;
                    UserLevelInfo userLevelInfo = user.getUserLevelInfo();
                    // Missing level info sends zeros for all four level values.
                    int consumebase = userLevelInfo != null ? userLevelInfo.consumebase : 0;
                    int consumelevel = userLevelInfo != null ? userLevelInfo.consumelevle : 0;
                    int incomebase = userLevelInfo != null ? userLevelInfo.incomebase : 0;
                    int incomelevel = userLevelInfo != null ? userLevelInfo.incomelevle : 0;

                    String macCity = user.getMacCity();
                    // sdkUserId and sdkUserType were written by the initLiveShow task on this same
                    // worker, so they are visible here once that task has run.
                    AppKernelManager.roomKernel.initUserInfo(
                            223,
                            sdkUserId,
                            sdkUserType,
                            user.getAiUserId(),
                            user.getApszNickName().getBytes(),
                            user.getPassword(),
                            (short) user.getAusPhotoNumber(),
                            "2.5.000",
                            false,
                            (short) Constant.PID,
                            Constant.clientVirsionCode,
                            consumebase,
                            consumelevel,
                            incomebase,
                            incomelevel
                    );

                    InfoRoomLocal infoRoom = user.getInfoRoom();
                    // Visitors log in with the stored account token; other users take the owner
                    // login with a fixed channel string.
                    if (user.isVistor()) {
                        AppKernelManager.baseKernel.loginRoom(
                                (int) infoRoom.getId(),
                                infoRoom.getIp(),
                                infoRoom.getPort(),
                                infoRoom.getPassword(),
                                ZhiboContext.getMac1(),
                                user.getToken(),
                                infoRoom.getAnchorId(),
                                roomRole
                        );
                    } else {
                        // bangFlag comes from the initLiveShow task; the last two arguments are
                        // the setExtraFlag value and the liveExtra stored by initLiveShow.
                        AppKernelManager.baseKernel.LiveShowOwnerLogin(
                                (int) infoRoom.getId(),
                                infoRoom.getIp(),
                                (short) infoRoom.getPort(),
                                infoRoom.getPassword(),
                                ZhiboContext.getMac1(),
                                user.getToken(),
                                "rainbow",
                                bangFlag,
                                macCity,
                                liveType,
                                liveSubType,
                                liveTitle,
                                liveCategory,
                                1,
                                extraFlag,
                                liveExtra
                        );
                    }
                }
            }, null);
        }

    }

    public void manageUser(final long p1, final byte p2, final int p3, final String p4) {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.manageUser(p1, p2, p3, p4);
            }
        }, null);

    }

    public void sendCrsRequest(final int msgId, final CRSBase crs) {
        // The JSON is built on the calling thread, so changes made to crs after this call do not
        // reach the request.
        final String json = GsonTools.toJson2(crs);
        UtilLog.d("crs rq", "id: "+msgId+"   json:"+json);
        postRun(new CurRun() {
            @Override
            public void run() {
                // getBytes uses the platform default charset.
                AppKernelManager.baseKernel.sendCommonReq(msgId, json.getBytes());
            }
        }, null);
    }

    public void sendRawRequest(final int msgId, final String json) {
        // Gift backpack requests go first to AutoSendManager; when it returns true it has taken
        // over the request and nothing is sent here.
        if (msgId == CrsGiftBeibaoNewRQ.CRS_MSG) {
            try {
                CrsGiftBeibaoNewRQ crs = GsonTools.fromJson3(json, CrsGiftBeibaoNewRQ.class);
                if(AutoSendManager.getInstance().sendGift(crs))
                return;

            } catch (Exception e) {
                // Parse or handling failures are rethrown unchecked on the caller's thread, and
                // the request is not sent.
                throw new RuntimeException(e);
            }
        }
        UtilLog.d("crs rq", "id: "+msgId+"   json:"+json);

        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.sendCommonReq(msgId, json.getBytes());
            }
        }, null);
    }

    public void sendCrsBase(CRSBase crs) {
        String json = GsonTools.toJson2(crs);
        // The message id comes from the object itself, whereas sendCrsRequest takes it as an
        // argument.
        final int msgId = crs.getMsg();
        UtilLog.d("crs rq", "id: "+crs.getMsg()+"   json:"+json);
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.sendCommonReq(msgId, json.getBytes());
            }
        }, null);

    }

    public void sendLike() {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.valueAddedKernel.SendLike();
            }
        }, null);

    }

    /**
     * Only stores the value; it takes effect at the next relogin in non-owner mode for a
     * non-visitor user.
     */
    public void setExtraFlag(int extra) {
        this.extraFlag = extra;
    }

    /**
     * Posted at once, exactly like manageUser; no delay is applied here.
     */
    public void manageUserDelayed(final long p1, final byte p2, final int p3, final String p4) {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.manageUser(p1, p2, p3, p4);
            }
        }, null);

    }

    public void closeConnect() {
        closeConnection(false);
    }

    /**
     * Owner mode resets local state on the calling thread, sends the exit through the proxy and
     * schedules callback 204 after 50 ms. Other modes log out on a separate thread. Neither path
     * goes through postRun.
     */
    public void closeConnection(final boolean b) {
        if (liveOwnerMode) {
            AppKernelManager.currentUser.setMbyPower((short)0);
            if (AppKernelManager.currentUser.getInfoRoom() != null) {
                AppKernelManager.currentUser.getInfoRoom().clear();
            }
            NetLoggerUtil.logMessage("close Connect :"+b);
            ProxyOp.sendExit(b);
            LogicCenter.getInstance().getCallbackManager().dispatchWithDelay(
                    204, "", true, 50L
            );


        } else {
            logoutRoomAsync();
        }

    }

    public void insertMic(final long p1, final byte p2) {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.mediaKernel.insertMic(p1, p2);
            }
        }, null);

    }

    public void getLiveShowData() {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.GetLiveShowData();
            }
        }, null);

    }

    /**
     * Written by the initLiveShow task on the worker and reused by relogin.
     */
    int sdkUserId;
    int sdkUserType;

    /**
     * Stores the session settings, then posts a task that registers the user with the room kernel
     * and logs in. The parameters sdkUserId and extraFlag shadow fields of the same names, hence
     * the JNIAdapter.this qualifiers.
     */
    public void initLiveShow(final boolean ownerMode, final int sdkUserId, final int role, final String anum,
                             final String channel, final boolean isVisitor,
                             final int liveType, final int liveSubType, final String liveTitle, final int category,
                             final int extraFlag,
                             final int roomRole
    ) {
        // Ensures a worker exists but does not clear stopped, so after release tasks are still
        // dropped until enable is called.
        initThread();
        // These fields are set on the caller's thread before the task is posted, so a relogin or
        // closeConnection called right after already sees the new mode.
        this.liveOwnerMode = ownerMode;
        this.liveType = liveType;
        this.liveSubType = liveSubType;
        this.liveTitle = liveTitle;
        this.liveCategory = category;
        this.liveExtra = extraFlag;
        this.roomRole = roomRole;

        postRun(new CurRun() {
            @Override
            public void run() {
                InfoLocalUser user = AppKernelManager.currentUser;
                UserLevelInfo userLevelInfo = user.getUserLevelInfo();
                int consumebase = userLevelInfo != null ? userLevelInfo.consumebase : 0;
                int consumelevel = userLevelInfo != null ? userLevelInfo.consumelevle : 0;
                int incomebase = userLevelInfo != null ? userLevelInfo.incomebase : 0;
                int incomelevel = userLevelInfo != null ? userLevelInfo.incomelevle : 0;
                String szNickName = URLEncoder.encode(user.getApszNickName());

                String macCity = user.getMacCity();
                // Stored for relogin, which reads it without recomputing it.
                bangFlag = user.isBang() ? 1 : 0;

                JNIAdapter.this.sdkUserId = sdkUserId;
                JNIAdapter.this.sdkUserType = role;

                AppKernelManager.roomKernel.initUserInfo(
                        223,
                        JNIAdapter.this.sdkUserId,
                        JNIAdapter.this.sdkUserType,
                        user.getAiUserId(),
                        user.getApszNickName().getBytes(),
                        user.getPassword(),
                        (short) user.getAusPhotoNumber(),
                        "2.5.000",
                        false,
                        (short) Constant.PID,
                        Constant.clientVirsionCode,
                        consumebase,
                        consumelevel,
                        incomebase,
                        incomelevel
                );

                // Records the visitor choice on the user, and relogin later branches on it through
                // isVistor.
                user.setVistor(isVisitor);

                InfoRoomLocal infoRoom = user.getInfoRoom();

                // Owner mode hands login to the proxy, with no direct room login. Visitors send
                // the user proxy with id and role, and others send the anchor proxy with the live
                // settings.
                if (JNIAdapter.this.liveOwnerMode) {
                    if (isVisitor) {

                        ProxyOp.sendUserProxy(sdkUserId,role);
                    } else {

                        ProxyOp.sendAnchorProxy(liveType, liveSubType,liveTitle, category);
                    }
                } else {
                    // Here anum is passed where relogin passes the user token.
                    if (isVisitor) {
                        UtilLog.d("Login", "loginRoom ********************");
                        AppKernelManager.baseKernel.loginRoom(
                                (int) infoRoom.getId(),
                                infoRoom.getIp(),
                                infoRoom.getPort(),
                                infoRoom.getPassword(),
                                ZhiboContext.getMac1(),
                                anum,
                                infoRoom.getAnchorId(),
                                roomRole
                        );
                    } else {
                        // The fallback goes only into this local copy, so the city stored on the
                        // user stays null.
                        if (macCity == null) {
                            macCity = ActivityManagerEx.tag;
                        }
                        UtilLog.d("Login", "LiveShowOwnerLogin ********************");

                        // Passes 0L and the extraFlag parameter, also stored as liveExtra, as the
                        // last two arguments.
                        AppKernelManager.baseKernel.LiveShowOwnerLogin(
                                (int) infoRoom.getId(),
                                infoRoom.getIp(),
                                (short) infoRoom.getPort(),
                                infoRoom.getPassword(),
                                ZhiboContext.getMac1(),
                                anum,
                                channel,
                                bangFlag,
                                macCity,
                                JNIAdapter.this.liveType,
                                JNIAdapter.this.liveSubType,
                                JNIAdapter.this.liveTitle,
                                JNIAdapter.this.liveCategory,
                                1,
                                0L,
                                extraFlag
                        );
                    }
                }
            }
        }, null);

    }

    /**
     * Created on the first sendChatMessage call and reused afterwards.
     */
    private Gson gson;

    /**
     * Builds the chat request on the calling thread from the current user and routes it through
     * sendRawRequest, so it is logged and queued like any raw request. Level values fall back to 0
     * when the user has none.
     */
    public void sendChatMessage(byte chatType, String towName, long toUsrId, String crsHead, String extra) {
        if (gson == null) {
            gson = new Gson();
        }

        InfoLocalUser user = AppKernelManager.currentUser;
        UserLevelInfo userLevelInfo = user.getUserLevelInfo();
        int consumebase = userLevelInfo != null ? userLevelInfo.consumebase : 0;
        int consumelevel = userLevelInfo != null ? userLevelInfo.consumelevle : 0;
        CrsChatRQRS crs = new CrsChatRQRS(
                user.getAiUserId(),
                user.getAusPhotoNumber(),
                user.getApszNickName(),
                consumebase, consumelevel,
                user.getIdentity(),
                toUsrId,
                towName,
                crsHead,
                extra,
                chatType,
                GuizuUtil.getLocalUserGuizuLevel(user)
        );
        // Serialized with this class's plain Gson instance rather than GsonTools.
        sendRawRequest(CrsChatRQRS.CRS_MSG, gson.toJson(crs));
    }

    public void sendChat(final long p1,
                         final String p2,
                         final String p3,
                         final String p4) {
        postRun(new CurRun() {
            @Override
            public void run() {
                // The chat type is fixed at 2 here, whereas sendChatMessage takes it as a
                // parameter; p4 is sent as bytes in the default charset.
                AppKernelManager.baseKernel.sendChat((byte) 2, p1, p2, p3, p4.getBytes());
            }
        }, null);

    }

    public void manageUserWithId(final long p1, final byte p2, final int p3, final String p4) {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.manageUser(p1, p2, p3, p4);
            }
        }, null);
    }

    /**
     * The kernel receives the negation: changeHermitState(true) calls changeHermitState(false),
     * and false sends true.
     */
    public void changeHermitState(final boolean hermit) {
        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.changeHermitState(!hermit);
            }
        }, null);

    }

    /**
     * Chooses the proxy path over direct kernel calls in initLiveShow, relogin and
     * closeConnection; only initLiveShow sets it.
     */
    boolean liveOwnerMode;

    int liveType;
    int liveSubType;
    String liveTitle;
    int liveCategory;
    /**
     * Copy of the extraFlag argument of initLiveShow, reused by relogin.
     */
    int liveExtra;
    /**
     * Room role from initLiveShow, sent with visitor logins.
     */
    int roomRole;
    int bangFlag;

    /**
     * Starts a worker if needed and queues Connect with p1 and p2. Tasks posted after it, such as
     * the login from initLiveShow, run only once Connect has returned.
     */
    public void connect(final String p1, final int p2, final long liveSessionID) {
        initThread();

        postRun(new CurRun() {
            @Override
            public void run() {
                AppKernelManager.baseKernel.Connect(p1, p2);
            }
        }, null);

    }
}
