/*
 * Receives room callbacks from the native layer and turns them into app-level messages. The
 * constructor installs this object as the _roomMsgCallback of the BaseProcess, ValueAddedProcess,
 * OBaseProcess, MediaProcess and Media singletons. Many callbacks first check the static
 * logoutLock flag, then update the room state kept under AppKernelManager.currentUser (the user
 * live map, the gag flag, cached levels and balance), and forward a message code and payload
 * through hook to the JNICallBackManager given in setJniCallBackManager. JSON notifications arrive
 * through onLiveShowCommonMsgJson, where dealSpecialMsg handles selected types and anything it
 * does not claim is parsed into a CRSBase and forwarded. Where hook returns false, several paths
 * fall back to the Handler saved by managerHandle, guarded by handlerLock, and
 * setJniCallBackManager must run first since hook returns false while no manager is set.
 */
package com.brirovio.sina.libcommon.bin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brirovio.sina.libcommon.callback.RoomMsgCallback;
import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.crs.CrsAgentRecharge;
import com.brirovio.sina.libcommon.crs.CrsAnchorReciveCoin;
import com.brirovio.sina.libcommon.crs.CrsGiftNotify;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.crs.CrsLiveExRoomInfo;
import com.brirovio.sina.libcommon.crs.CrsOperated;
import com.brirovio.sina.libcommon.crs.CrsTime;
import com.brirovio.sina.libcommon.crs.CrsUserHideNotify;
import com.brirovio.sina.libcommon.crs.CrsUserListNotify;
import com.brirovio.sina.libcommon.crs.CrsUserLiveNotify;
import com.brirovio.sina.libcommon.crs.audiomic.UserLoginProxyRS;
import com.brirovio.sina.libcommon.crs.internatianal.CrsProxyNetWorkError;
import com.brirovio.sina.libcommon.event.EventEnterRoom;
import com.brirovio.sina.libcommon.event.EventGameState;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoMsg;
import cn.valratia.info.InfoMsgBase;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.sroom.BaseProcess;
import com.brirovio.sina.libcommon.sroom.MediaProcess;
import com.brirovio.sina.libcommon.sroom.OBaseProcess;
import com.brirovio.sina.libcommon.sroom.ValueAddedProcess;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import norvitec.info.UserInfo;
import norvitec.info.UserLiveInRoom;
import norvitec.info.awardExtraData;
import norvitec.info.extraData;

//房间内接口实现类
public class RoomInBin implements RoomMsgCallback {

    public AlertCallback _alertCallback;
    /**
     * Dispatcher that every hook call goes through; it stays null until setJniCallBackManager is
     * called, and until then all hook calls return false.
     */
    private JNICallBackManager mJniCallBackManager;
    private static final String TAG = "RoomInBin";


    // 关闭线程常量
    private static final int CLOSE_WAITTHREAD = 0; // 关闭等待线程
    private static final int CLOSE_KILLTHREAD = 1; // 关闭子线程

    /**
     * Message codes; those used in this class are passed to hook as msgType or set as
     * Message.what, and the receivers behind JNICallBackManager tell payloads apart by these
     * values.
     */
    public static final int MSG_ROOMIN_CHATMESSAGE = 0x101;//聊天消息
    public static final int MSG_ROOMIN_USERBEOPERATE = 0x100;//用户操作通知
    public static final int MSG_ROOMIN_KICKME = 0xFF;//自己被踢
    public static final int MSG_ROOMIN_KICKUSER = 0xF9;//被踢通知
    public static final int MSG_ROOMIN_CONNETABORTED = 0xFA;//被挤掉线，或者网络波动导致掉线
    public static final int MSG_ROOMIN_USERDATACHANGE = 0xFB;//用户信息变化
    public static final int MSG_ROOMIN_PEER = 0xFC;//等位人数
    public static final int MSG_ROOMIN_USERENTER = 0xFD;//用户进入
    public static final int MSG_ROOMIN_USERLEAVE = 0xFE;//用户离开
    public static final int MSG_ROOMIN_ANCHOR_MONEY_CHANGE = 0x110;//主播收礼
    public static final int MSG_ROOMIN_INTIMACYN = 0x111;//亲密度
    public static final int MSG_ROOMIN_LEAVE_BROADCAST = 0x112;//LIVESHOW离开通知
    public static final int MSG_ROOMIN_OPENMIC = 0x10D;//oPEN
    public static final int MSG_ROOMIN_BIGGIFTNOTITY = 0x108;//大礼物通知
    public static final int MSG_ROOMIN_BEGIN_PUSH = 0x16C;//推流地址

    public static final int MSG_ROOMIN_RED_BAG_SEND = 0x182;//直播间发红包
    public static final int MSG_ROOMIN_AWARD_MULTIPLE = 0xA;

    public static final int MSG_ROOMIN_MIDEA_VIDEO = 0x163;//直播间视频视频图像
    public static final int MSG_ROOMIN_MICORDERLIST = 0x165;//上麦队列
    public static final int MSG_ROOMIN_MICTIMECHANGE = 0x164;//试用时间改变
    public static final int MSG_ROOMIN_APPLYMIC = 0x169;//申请上麦
    public static final int MSG_ROOMIN_BEGINSPEAK = 0x16A;//开始上麦
    public static final int MSG_ROOMIN_STOPSPEAK = 0x16B;//停止上麦
    public static final int MSG_VIP_CANCLE_WATCH = 0x188;//撤销观众申请观看主播请求
    public static final int MSG_VIP_LEAVE = 0x189;//观看主播后通知离开房间
    public static final int MSG_VIP_REQUEST_LEAVE = 0x187;//观看主播离开通知
    public static final int MSG_VIP_REQUEST_REFUSE = 0x186;//拒绝观看主播请求
    public static final int MSG_VIP_REQUEST_AGREE = 0x185;//接受观看主播请求
    public static final int MSG_USER_STATE_CHANGE = 0x18A;//获取用户状态


    public static final int MSG_ROOMIN_RED_BAG_DOWN_COUNT = 0x180;//红包大余额消息
    public static final int MSG_ROOMIN_RED_BAG_NOTIFY = 0x181; //广播的红包info通知

    //视频模式改变
    public static final int MSG_ROOMIN_VIDEO_MODE_CHANGE = 0x183;
    public static final int MSG_ROOMIN_GET_PULLURL = 0x3E9;//拿拉流地址
    public static final int MSG_ROOMIN_OP_GIVEMIC = 0x3E8;
    public static final int MSG_MANAGER_KICK_SUC = 0x175;//踢人成功
    public static final int MSG_MANAGER_KICK_FAIL = 0x176;//踢人失败
    public static final int MAG_MANAGER_FORBIDTALK_SUC = 0x177;//禁言成功
    public static final int MAG_MANAGER_FORBIDTALK_FAIL = 0x178;//禁言失败
    public static final int MAG_MANAGER_UNFORBIDTALK = 0x179;//取消禁言
    public static final int MAG_USER_JUBAO_SUC = 0x17A;
    public static final int MAG_USER_JUBAO_FAIL = 0x17B;
    public static final int MSG_VALUE_SUPER_CHAT_MSG = 0x18B;

    public static final int MSG_MANAGER_ADMIN_OP_RESULT = 0x7D1;
    public static final int MSG_MANAGER_ADMIN_OP_NOTIFY = 0x7D2;
    public static final int MSG_ROOMIN_SENDGIFTRESULT = 0x10A;
    public static final int MSG_ROOMIN_AWARDPROPINFO = 0x109;
    public static final int MSG_ROOMIN_GIFTNOTIFY = 0x106;
    public static final int MSG_ROOMIN_LEVELEXPCHANGE = 0x10F;
    public static final int MSG_ROOMIN_HIDE_CHANGE = 0x12E;
    public static final int MSG_ROOMIN_MICURLLIST = 0x113;
    public static final int MSG_ROOMIN_MICUSER = 0x114;
    public static final int MSG_ROOMIN_MICUSER_OUTOFTIME = 0x115;
    public static final int MSG_ROOMIN_CONNET_AVS_FAIL = 0x173;
    public static final int MSG_ROOMIN_CONNET_AVS_SUC = 0x172;
    public static final int MSG_ROOMIN_CONNET_AVS_IP_SUC = 0x174;
    public static final int MSG_BALANCE_UMONEY = 0x17C;
    public static final int MSG_ROOMIN_CONNET_AVS_TOKEN_SUC = 0x17F;
    public static final int MSG_ROOMIN_CONNET_AVS_TOKEN_FAIL = 0x180;
    public static final int MSG_CHECK_USER_NET_NULL = 0x17D;
    public static final int MSG_CHECK_USER_JSON_NULL = 0x17E;
    public static final int MSG_CHECK_USER_SUC = 0x17F;
    public static final int MSG_ROOMIN_AGENT_RECHARGE = 0x184;


    public static final int MSG_ROOMIN_AWARD_LABA = 0x175;

    public static final short TYPE_SEND_GIFT = 1;
    public static final short TYPE_RECV_GIFT = 2;


    /**
     * 补流
     */
    private static final short FLOW_ALL = 0;
    private static final short FLOW_AUDIO = 1;
    private static final short FLOW_VIDEO = 2;

    /**
     * 流状态
     */
    private static final short STREAMSTATENOTIRY = 2;

    /**
     * 索引 和下面对应
     */
    private static final short CONNMEDIASERVERDONE = 3;

    /**
     * Int(通道id)
     */
    private static final short DETECTCONNSTATUS = 4;

    /**
     * String(抢通道返回消息)
     */
    private static final short DETECTCONNRESULT = 5;

    /**
     * Int（0:可用，1:不可用）
     */
    private static final short CALCRTTEDONE = 6;

    /**
     * String(设置某一通道返回消息)
     */
    private static final short CHANGECHANNELSTATERESULT = 7;

    /**
     * Int （通过调用设置的总视频通道数）
     */
    private static final short RECVTOTALNUMCHANNEL = 8;

    /**
     * Int(结果码)
     */
    private static final short CONNMEDIASERVERERROR = 9;

    /**
     * Uint32 麦变化通知
     */
    private static final short AVSMICCHANGENOTIFY = 10;

    /**
     * P2P
     */
    private static final short MMSG_P2PAVAILABLE = 0;
    private static final short MMSG_P2PUNAUVILABLE = 1;




    /**
     * Fallback target used when hook returns false; managerHandle sets it only while it is still
     * null, and releaseHandler clears it, so every read and write of it is done under handlerLock.
     */
    private Handler _handler;


    /**
     * When set, decoded video frames go straight to this handler with what = 1 instead of through
     * hook.
     */
    private Handler mVideoHander;




    /**
     * Lock objects: mediaLock wraps the AVS open, pause and mic-change checks, handlerLock guards
     * _handler, and managerHandle wraps thread creation in managerHandle.
     */
    private final Object mediaLock = new Object();
    private final Object handlerLock = new Object();
    private final Object managerHandle = new Object();
    private final boolean isOpenSuc = false;


    private final boolean isMicClosing = false;


    /**
     * Starts true and is set back to true by clear() when the handler is released.
     */
    private boolean isManagerCallback = true;


    private boolean mbVistor = true;
    private boolean mbRtmpSever = false;

    private boolean isRoomType = false;

    private boolean isEnableHardwareEncode = true;

    private final boolean isJuBao = false;


    /**
     * Each of the five assignments replaces the callback field on a shared singleton, so the most
     * recently constructed RoomInBin is the one that receives all room callbacks.
     */
    public RoomInBin(BinManager binManager) {
        super();
        BaseProcess.getInstance()._roomMsgCallback = this;
        ValueAddedProcess.getInstance()._roomMsgCallback = this;
        OBaseProcess.getInstance()._roomMsgCallback = this;
        MediaProcess.getInstance()._roomMsgCallback = this;
        com.brirovio.sina.libcommon.sroom.Media.getInstance()._roomMsgCallback = this;
    }

    //判定聊天内容是否全是gif图片
    private boolean checkMessageOnlyGif(String message, String toserver) {
        // Counts matches of the case-insensitive regex ".gif" in toserver and treats the message
        // as gif-only when that count is at least the length of message. Because the dot matches
        // any character, "xgif" also counts. Example: message "ab" (length 2) and toserver
        // "a.gifb.GIF" give 2 matches, so the result is true; with one match it would be false. A
        // null message or toserver also returns true.
        if (message != null && toserver != null) {
            int length = message.length();
            Pattern pattern = Pattern.compile(".gif", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(toserver);
            int i = 0;
            while (m.find()) {
                i++;
            }
            if (i < length) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    private void clear() {
        // Only resets isManagerCallback; the handler itself is cleared by releaseHandler before
        // this runs.
        isManagerCallback = true;
    }


    /**
     * Static and shared by all instances; while it is true, most callbacks here return at once so
     * they don't touch room objects that are being torn down during logout.
     */
    public static volatile Boolean logoutLock = false;//退房间时，防止退出网络入口空指针

    /**
     * Returns the current flag value; callers use true to skip their work, and video_data_cb and
     * message_cb return -1 in that case.
     */
    private boolean haveLogoutRoom() {
        synchronized (logoutLock) {
            return logoutLock;
        }
    }


    public static boolean PeerNotify = false;






    /**
     * 返回只适用于二人通话P2P;如果没有，返回 -1
     */
    public long getFlowAudio() {
        // Always -1 in this class.
        return -1;
    }

    /**
     * 返回只适用于二人通话P2P;如果没有，返回 -1
     */
    public long getFlowVideo() {
        return -1;
    }




    /**
     * 此函数用于通话过程中由网络通道导致需要重连房间，当下次login成功后，会恢复通话
     */
    public void initHandlerReconnected(Handler handler) {
    }


    /**
     * =========================================同源数据的处理============================
     */



    private ArrayList<Integer> audioSourcesCollect = new ArrayList<Integer>();
    //原音频数据
    final private int collectAudioData = 0;

    public synchronized void setAudioSourcesCollect(ArrayList<Integer> audioSourcesCollect) {
        // A null argument is ignored and the previous list kept; otherwise the caller's list
        // object itself is stored, not a copy.
        if (audioSourcesCollect != null) {
            this.audioSourcesCollect = audioSourcesCollect;
        }
    }



    public void applyMic() {
        // Does nothing after logout; otherwise runs mediaKernel.applyMic on a new thread so the
        // caller is not blocked, and the answer arrives later through onApplyMicRs.
        if (haveLogoutRoom()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppKernelManager.mediaKernel.applyMic();
            }
        }).start();
    }

    /**
     * 用户退出房间后执行
     */
    public void closeMedia() {
    }

    /**
     * 打开大房间音频
     */
    public void openAvsAudio(int fd) {
        UtilLog.d(TAG, "openAvsAudio===start:  index: " + fd);
        // The block only reads the logout flag under mediaLock and returns in both branches, so
        // the method just logs the index.
        synchronized (mediaLock) {
            if (!haveLogoutRoom()) {
                return;
            }
        }
    }

    public void pauseAvsAudio(int fd) {
        UtilLog.d(TAG, "pauseAvsAudio===start:  index: " + fd);
        synchronized (mediaLock) {
            if (!haveLogoutRoom()) {
                return;
            }
        }
    }

    /**
     * 打开大房间视频
     */
    public void openAvsVideo(int fd) {
        synchronized (mediaLock) {
            if (!haveLogoutRoom()) {
                return;
            }
        }
    }

    public void pauseAvsVideo(int fd) {
        UtilLog.d(TAG, "pauseAvsVideo===start:  index: " + fd);
        synchronized (mediaLock) {
            if (!haveLogoutRoom()) {
                return;
            }
        }
    }

    /**
     * Logs both indexes; the locked block only reads whether the current user has a room and
     * returns either way.
     */
    public void changeAvsMic(int oldfd, int newfd) {
        UtilLog.d(TAG, "changeAvsMic===start=========oldIndex: " + oldfd + ", newIndex: " + newfd);
        synchronized (mediaLock) {
            if (AppKernelManager.currentUser.getInfoRoom() != null) {
                return;
            }
        }
    }

    /**
     * Defaults to false, so sendVideo and sendAudio forward frames until setStop(true) is called.
     */
    boolean isStop = false;

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }





    /*****************合流相关*******************************************************/

    public void setIsEnableHardwareEncode(boolean isEnableHardwareEncode) {
        this.isEnableHardwareEncode = isEnableHardwareEncode;
    }

    public boolean isEnableHardwareEncode() {
        return isEnableHardwareEncode;
    }

    /**
     * Stores the dispatcher used by hook and keeps the three flags in mbVistor, mbRtmpSever and
     * isRoomType in that order.
     */
    public void setJniCallBackManager(JNICallBackManager mJniCallBackManager, boolean isActor, boolean isDirectRely, boolean isStopPush) {
        this.mJniCallBackManager = mJniCallBackManager;
        mbVistor = isActor;
        mbRtmpSever = isDirectRely;
        isRoomType = isStopPush;
    }

    /**
     * Reusable direct buffer for incoming video frames, resized in video_data_cb.
     */
    ByteBuffer byteBuffer = null;



    public void managerHandle(final Handler handler, final long userId,
                              final int type, final int userGradeId, final String str_msg) {
        // The lock only covers starting the thread; the thread's own work runs unsynchronized,
        // after this block has been released.
        synchronized (managerHandle) {
            new Thread() {
                @Override
                public void run() {
                    // Only the first handler is kept; later calls don't replace it until
                    // releaseHandler sets _handler back to null. onManageUserResult and several
                    // notifications fall back to this handler.
                    if (_handler == null) {
                        _handler = handler;
                    }

                    String szDescribe = str_msg;

                    // type is narrowed to a byte, so values above 127 wrap (200 becomes -56); the
                    // outcome comes back through onManageUserResult.
                    AppKernelManager.baseKernel
                            .manageUser(userId, (byte) type, userGradeId,
                                    szDescribe);

                }
            }.start();
        }
    }

    public void setVideoHander(Handler videoHander) {
        this.mVideoHander = videoHander;
    }

    public void releaseHandler() {
        // Cleared under handlerLock so no fallback path can send to a handler while it is being
        // released; clear() then resets isManagerCallback.
        synchronized (handlerLock) {
            _handler = null;
        }
        clear();
    }



    public void userHideChange(final Handler handler) {
        if (haveLogoutRoom()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The user map is keyed by the string form of the user id (id 1001 uses key
                // "1001"), and the request asks for the opposite of the current hidden state:
                // hidden true sends false. It runs on the worker thread and needs a room and an
                // entry for the current user.
                boolean isHide = !AppKernelManager.currentUser.getInfoRoom().getUserMap().get("" + AppKernelManager.currentUser.getAiUserId()).isHide();

                AppKernelManager.baseKernel
                        .changeHermitState(isHide);
            }
        }.start();
    }




    private void doWithBroadcastRedBagZhengDianNotify(String szRed_id, String json) {
        // Red id "3" is sent as MSG_ROOMIN_RED_BAG_DOWN_COUNT and any other id as
        // MSG_ROOMIN_RED_BAG_NOTIFY, both with the raw JSON; szRed_id must be non-null because
        // equals is called on it, and with no handler the message is dropped.
        if (szRed_id.equals("3")) {
            synchronized (handlerLock) {
                if (_handler != null) {
                    Message msg = new Message();
                    msg.what = MSG_ROOMIN_RED_BAG_DOWN_COUNT;
                    msg.obj = json;
                    _handler.sendMessage(msg);
                }
            }
        } else {
            synchronized (handlerLock) {
                if (_handler != null) {
                    Message msg = new Message();
                    msg.what = MSG_ROOMIN_RED_BAG_NOTIFY;
                    msg.obj = json;
                    _handler.sendMessage(msg);
                }
            }
        }
    }

    boolean isSetPushUrl = false;
    /**
     * Holds the last pull URL after the rtmp-to-http and ".flv" rewrite in
     * onLiveShowGetVideoPullURL.
     */
    private String strPullUrl = "";
    String strPushUrl = "";

    /**
     * =========================================各种回调接口============================
     */

    public static boolean openAvsMicResult = false;

    @Override
    public int audio_data_cb(short unitIndex, final byte[] audioData, int time) {
        return 0;
    }

    @Override
    public int video_data_cb(short unitIndex, Object yuvData, int size, int Width, int Height) {
        // Returns -1 after logout and 0 once a frame has been handled.
        if (haveLogoutRoom()) {
            return -1;
        }
        // The native side delivers a ByteBuffer. The direct buffer is sized by the first frame's
        // capacity and grows when a later frame is larger.
        ByteBuffer tmpData = (ByteBuffer) yuvData;
        // Example: a first frame of capacity 1000 allocates 1000 bytes, a later 800-byte frame
        // reuses it, and a 1200-byte frame allocates a new 1200-byte buffer.
        if (byteBuffer == null || byteBuffer.capacity() < tmpData.capacity()) {
            byteBuffer = ByteBuffer.allocateDirect(tmpData.capacity());
        }
        // Rewinding to position 0 before put ensures the copy starts at the beginning and fits,
        // since capacity is at least the source capacity.
        byteBuffer.rewind();
        byteBuffer.put(tmpData);
        if (yuvData != null) {
            Bundle bundle = new Bundle();
            // The bundle keys "videoBuffer", "index", "width" and "height" are what the receiving
            // handler or hook target reads.
            bundle.putByteArray("videoBuffer", byteBuffer.array());
            bundle.putInt("index", unitIndex);
            bundle.putInt("width", Width);
            bundle.putInt("height", Height);
            // The dedicated video handler takes priority, and hook is only used when none has been
            // set.
            if (mVideoHander != null) {
                Message message = new Message();
                message.what = 1;
                message.obj = bundle;
                mVideoHander.sendMessage(message);
            } else {
                hook(MSG_ROOMIN_MIDEA_VIDEO, bundle, true);
            }
        }
        return 0;
    }

    public boolean isStop() {
        return isStop;
    }

    public void sendVideo(long taskId, byte[] data, long ts, boolean iskeyframe) {
        // Frames are dropped while isStop is true; otherwise they go straight to avsMediaKernel
        // with the task id and timestamp unchanged.
        if (!isStop) {
            AppKernelManager.avsMediaKernel.SendAvsVideoFrameSL(taskId, data, ts, iskeyframe);
        }
    }

    public void sendAudio(long taskId, byte[] data, long ts) {
        if (!isStop) {
            AppKernelManager.avsMediaKernel.SendAvsAudioFrameSL(taskId, data, ts);
        }
    }

    @Override
    public int message_cb(short i, short type, byte[] json, int len) {
        // Returns -1 after logout and 0 otherwise; the bytes themselves are not read here.
        if (haveLogoutRoom()) {
            return -1;
        }
        return 0;
    }





    @Override
    public void onApplyWatchVipRS(long l, long l1, byte b, byte b1) {
    }

    @Override
    public void onViewerApplyWatchRQ(long l, long l1) {

    }

    // 按倍数汇总中奖次数
    private TreeMap<Integer, Integer> parseAwardProp(Object[] list) {
        // Walks the list from last to first and sums times per multiple; the TreeMap keeps
        // multiples in ascending order. Example: entries (multiple 2, times 1), (5, 3), (2, 4)
        // give {2=5, 5=3}. An empty array gives an empty map, and each element must be an
        // extraData or the cast throws.
        TreeMap<Integer, Integer> multipleTimes = new TreeMap<>();
        for (int i = list.length - 1; i >= 0; i--) {
            extraData data = (extraData) list[i];
            int multiple = data.getMiMultiple();
            int times = data.getMiTimes();
            if (multipleTimes.containsKey(multiple)) {
                multipleTimes.put(multiple, multipleTimes.get(multiple) + times);
            } else {
                multipleTimes.put(multiple, times);
            }
        }
        return multipleTimes;
    }

    private ArrayList<Integer> parseAwardPropNotify(Object[] list) {
        // Keeps the times of each awardExtraData in list order, one entry per element, duplicates
        // included.
        ArrayList<Integer> timesList = new ArrayList<>();
        for (Object item : list) {
            timesList.add(((awardExtraData) item).getM_nTimes());
        }
        return timesList;
    }

    @Override
    public void onAwardPropInfo(int mainNum, long propID, String srcName,
                                int awardtype, int awardnum, int mutiplenum, Object[] list) {
    }

    @Override
    public void onAwardPropNotify(int mainNum, long propID, String srcName,
                                  int awardtype, int awardnum, int mutiplenum, Object[] list) {
    }

    @Override
    public void onAwardPropNotifyJson(long giftuserid, String giftusername,
                                      long anchoruserid, String anchorusername, int nPropID, String szPropName,
                                      int num, String szPackMark, String szJson, int len) {
    }

    @Override
    public void onBroadCast(long i, String JSON) {
    }

    @Override
    public void onBroadCastNewID(int i, String JSON, int index) {
    }

    @Override
    public void onLiveShowGetVideoPullURL(String url, byte len) {
        UtilLog.d(TAG, "get pull url 1  " + url);
        strPullUrl = url;
        strPullUrl = strPullUrl.replace("rtmp", "http");
        strPullUrl += ".flv";
        hook(MSG_ROOMIN_GET_PULLURL, strPullUrl, true);
    }

    @Override
    public void onGetLiveShowData(String appname, String live, String srcUrl, String liveUrl, int len) {
        Bundle bundle = new Bundle();
        bundle.putString("a", appname);
        bundle.putString("m", live);
        bundle.putString("r", srcUrl);
        bundle.putString("f", liveUrl);
        bundle.putInt("t", len);
        // 391 is the same value as MSG_VIP_REQUEST_LEAVE (0x187), so this bundle reaches receivers
        // of that code.
        hook(391, bundle, true);
    }

    @Override
    @Deprecated
    public void onLiveShowGetVideoPushURL(String url, byte len) {
        UtilLog.d(TAG, "get push url" + url);
        // Records that a push URL has arrived and keeps it in strPushUrl before forwarding it.
        isSetPushUrl = true;
        strPushUrl = url;
        hook(MSG_ROOMIN_BEGIN_PUSH, url, true);
    }

    @Override
    public void onLiveShowGetVideoPullURLList(Object[] urls, int len) {
        UtilLog.d(TAG, "onLiveShowGetPullUrl");
    }

    @Override
    public void onLiveShowUserEnter(Object userinfo) {
        // Returns quietly when there is no current user or room, so an enter notice that arrives
        // outside a room is dropped.
        InfoLocalUser user = AppKernelManager.currentUser;
        if (user == null) {
            return;
        }
        if (user.getInfoRoom() == null) {
            return;
        }

        UserLiveInRoom userLiveInRoom = ((UserLiveInRoom) userinfo);

        //服务器如果是机器人,宠物等.用户基层级为0,在客户端显示为 0过滤,这里容错为1
        if (userLiveInRoom.isRobot() && userLiveInRoom.getUserBaseLevel() == 0) {
            userLiveInRoom.setUserBaseLevel(1);
        }
        UserLiveInRoom tmpUser = AppKernelManager.currentUser
                .getInfoRoom().getUserLiveMap().get(userLiveInRoom.getUserId());
        // Only a user not yet in the live map is stored and announced, so a repeated enter notice
        // for the same id is ignored. When the new entry is the current user, its forbid flag
        // becomes the local gag state.
        if (tmpUser == null) {
            AppKernelManager.currentUser.getInfoRoom().getUserLiveMap()
                    .put(userLiveInRoom.getUserId(), userLiveInRoom);
            if (userLiveInRoom.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
                AppKernelManager.currentUser.setGad(userLiveInRoom.isForbit());
            }

            // Unlike the other forwards here, this hook passes false as its Top flag.
            hook(MSG_ROOMIN_USERENTER, userLiveInRoom, false);
        }
    }




    @Override
    public void onLiveShowCommonMsgJson(int msgType, Object msg) {
        try {
            // The bytes are decoded with the platform default charset, while other callbacks here
            // decode with UTF-8.
            String json = new String((byte[]) msg);
            UtilLog.d(TAG, msgType + " crs: " + json);
            Log.e("testjin", msgType + "crs: " + json);
            // A type that dealSpecialMsg returns false for, including any whose handling threw,
            // still goes through CRSBase.parse and is forwarded under its own code.
            if (dealSpecialMsg(msgType, json)) {
                return;
            }

            CRSBase crsBase = CRSBase.parse(msgType, json);
            if (crsBase != null) {
                hook(crsBase.getMsg(), crsBase, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // 返回true表示消息已处理完，不再走通用解析
    private boolean dealSpecialMsg(int msgType, String json) {
        try {
            switch (msgType) {
                // A single extended room-info message fans out, in this order, into the broadcast
                // texts (only if there are any), anchor coins, the time, agent recharge under its
                // CRS_MSG, and a game-state event whose second value is 1 whenever the state
                // is non-zero.
                case CrsLiveExRoomInfo.CRS_MSG:
                    CrsLiveExRoomInfo crsLiveExRoomInfo = GsonTools.fromJson3(json, CrsLiveExRoomInfo.class);


                    List<String> messages = new ArrayList<>();
                    List<CrsLiveExRoomInfo.MsgBean> msgs = crsLiveExRoomInfo.getMsgContent();
                    if (msgs != null && msgs.size() > 0) {
                        for (CrsLiveExRoomInfo.MsgBean msg : msgs) {
                            messages.add(msg.getContent());
                        }
                        Message msg = new Message();
                        msg.what = MSG_ROOMIN_LEAVE_BROADCAST;
                        msg.obj = messages;
                        hook(msg, true);
                    }

                    CrsAnchorReciveCoin crs = new CrsAnchorReciveCoin(crsLiveExRoomInfo.getAtotal());
                    hook(crs.getMsg(), crs, true);

                    CrsTime crsTime = new CrsTime(crsLiveExRoomInfo.getAnchorid(), crsLiveExRoomInfo.getTimestamp());
                    hook(crsTime.getMsg(), crsTime, true);

                    CrsAgentRecharge crsAgentRecharge = new CrsAgentRecharge(crsLiveExRoomInfo.getAgentId(),
                            crsLiveExRoomInfo.getTimestamp(), crsLiveExRoomInfo.getSign(), crsLiveExRoomInfo.getAgentSwitch());

                    hook(CrsAgentRecharge.CRS_MSG, crsAgentRecharge, true);
                    EventBus.getDefault().post(new EventGameState(crsLiveExRoomInfo.getGameState(), crsLiveExRoomInfo.getGameState() != 0 ? 1 : 0));
                    return true;
                case UserLoginProxyRS.CRS_MSG:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing "res" defaults to 0 and so counts as success. The payload is
                        // {res, reason, 0}, and the Top flag is true only on success.
                        int res = jsonObject.optInt("res", 0);
                        String reason = jsonObject.optString("reason", "");

                        Object[] enterRes = {res, reason, 0};
                        UtilLog.log("proxy", "UserLoginProxyRS : " + res + " resoon:" + reason);
                        EventBus.getDefault().post(new EventEnterRoom(res == 0));
                        hook(RoomLoginBin.MSG_ROOM_LOGIN_SUC, enterRes, res == 0 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false means this reply is also parsed and forwarded by the generic
                    // CRSBase path.
                    return false;
                case CrsOperated.CRS_MSG:
                    // Handled fully in onUserBeOperatedNotifyEx; returning true stops the generic
                    // parse.
                    onUserBeOperatedNotifyEx(GsonTools.fromJson3(json, CrsOperated.class));
                    return true;
                case CrsGiftNotify.CRS_MSG:
                    onGiftNotifyJsonEx(GsonTools.fromJson3(json, CrsGiftNotify.class));
                    return true;
                case UserLiveInRoom.CRS_MSG:
                    // The entry is applied to the user map here and then also parsed and forwarded
                    // generically.
                    onLiveShowUserEnter(GsonTools.fromJson3(json, UserLiveInRoom.class));
                    return false;
                case CrsLevelChangeNotify.CRS_MSG:
                    onUserLevelChange(GsonTools.fromJson3(json, CrsLevelChangeNotify.class));
                    return false;
                case CrsUserListNotify.CRS_MSG:
                    CrsUserListNotify crsUserListNotify = GsonTools.fromJson3(json, CrsUserListNotify.class);

                    // onLiveShowUserListNew removes users already in the room from this list
                    // before announcing the rest.
                    onLiveShowUserListNew(crsUserListNotify.getUlist());
                    return true;
                case CrsProxyNetWorkError.CRS_MSG:
                    UtilLog.log("proxy", "CrsProxyNetWorkError4");
                    CrsProxyNetWorkError netError = GsonTools.fromJson3(json, CrsProxyNetWorkError.class);
                    // The parsed error is posted on the EventBus and then also forwarded by the
                    // generic path.
                    EventBus.getDefault().post(netError);
                    return false;
                case CrsUserHideNotify.CRS_MSG:
                    onUserHideChange(GsonTools.fromJson3(json, CrsUserHideNotify.class));
                    return true;

                case CrsUserLiveNotify.CRS_MSG:
                    // Treated as a departure: hooks MSG_ROOMIN_USERLEAVE with the source uid,
                    // without changing the user live map here.
                    CrsUserLiveNotify live = GsonTools.fromJson3(json, CrsUserLiveNotify.class);
                    long userId = live.getSrcUid();
                    hook(MSG_ROOMIN_USERLEAVE, userId, true);
                    return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Types not listed, and any exception from parsing, end here with false so the caller
        // falls back to CRSBase.parse.
        return false;
    }

    private void onUserHideChange(CrsUserHideNotify notify) {
        // The payload is {uid, new value}, and the cached user's show state is set to the opposite
        // of the new hidden value.
        Object[] hideState = {notify.getUid(), notify.isNewVal()};
        UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(notify.getUid());
        if (user != null) {
            user.setShowState(!notify.isNewVal());
        }
        Message msg = new Message();
        msg.what = MSG_ROOMIN_HIDE_CHANGE;
        msg.obj = hideState;
        synchronized (handlerLock) {
            // The handler is only used when hook returns false, and both happen under handlerLock
            // so releaseHandler can't clear it in between.
            if (!hook(msg, true)) {
                if (_handler != null) {
                    _handler.sendMessage(msg);
                }
            }
        }
    }

    private void onUserLevelChange(CrsLevelChangeNotify notify) {
        // Needs a current room. An unknown user is built from the notice and stored first, so the
        // following onLiveShowUserEnter finds it already present and does not announce it again.
        UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(notify.getUid());
        if (user == null) {
            user = notify.toUser();
            AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(notify.getUid(), user);
            onLiveShowUserEnter(user);
        }
        if (user != null) {
            // Type 2 updates the anchor base and level; any other type updates the user base and
            // level.
            if (2 == notify.getType()) {
                user.setAnchorBaseLevel(notify.getBase());
                user.setAnchorLevel(notify.getLevel());
            } else {
                user.setUserBaseLevel(notify.getBase());
                user.setUserLevel(notify.getLevel());
            }
        }
        // For the current user, type 2 goes to incomebase and incomelevle and other types to
        // consumebase and consumelevle, so the cached UserLevelInfo matches the room entry.
        if (notify.getUid() == AppKernelManager.currentUser.getAiUserId()) {
            //同时在内存中把用户的等级保存起来
            UserLevelInfo info = AppKernelManager.currentUser.getUserLevelInfo();
            if (info != null) {
                if (2 == notify.getType()) {
                    info.incomebase = notify.getBase();
                    info.incomelevle = notify.getLevel();
                } else {
                    info.consumebase = notify.getBase();
                    info.consumelevle = notify.getLevel();
                }
            }
        }
    }

    @Override
    public void onChatMessage(byte rank, long srcId, long destId,
                              String srcName, String destName, Object message, String tohtml) {
        // Drops the message after logout or when there is no current user or room.
        if (haveLogoutRoom()) {
            return;
        }
        InfoLocalUser user = AppKernelManager.currentUser;
        if (user == null) {
            return;
        }
        if (user.getInfoRoom() == null) {
            return;
        }

        tohtml.trim();
        // The message body arrives as bytes and is decoded as UTF-8 before it is wrapped in an
        // InfoMsg.
        String stringMsg = new String((byte[]) message, StandardCharsets.UTF_8);

        InfoMsgBase msg = new InfoMsg(rank, srcId, destId, srcName, destName,
                stringMsg);
        // Each chat message gets the local receive time and a random UUID as its id.
        msg.setTime(System.currentTimeMillis());
        msg.setId(UUID.randomUUID());

        hook(MSG_ROOMIN_CHATMESSAGE, msg, true);


    }

    @Override
    public void onFlower(long srcId, long destId, int total) {
    }

    public void onNetConnectedWifi() {
        if (haveLogoutRoom()) {
            return;
        }

    }

    public void onNetConnected3G() {
    }

    @Override
    public void onBalanceNotify(long balance) {
        if (haveLogoutRoom()) {
            return;
        }
        // The cast keeps only the low 32 bits, so balances above 2,147,483,647 wrap to negative in
        // valuesum, while the account string and the forwarded value keep the full long.
        AppKernelManager.currentUser.setValuesum((int) balance);
        UserSet.instatnce().getCurUserAcount().setTotalVirtualRemain("" + balance);
        hook(MSG_BALANCE_UMONEY, balance, true);
    }

    @Override
    public void onBigGiftNotifyEx(Object giftInfo) {
        if (haveLogoutRoom()) {
            return;
        }
    }

    @Override
    public void onFireWorksNotifyEx(long userId, String userName, int propId, int count, long destId, String destName) {
        if (haveLogoutRoom()) {
            return;
        }
    }



    @Override
    @Deprecated
    public void onUserHermitStateChanged(long userId, boolean isHermit) {
    }

    @Override
    public void onConnetAborted() {

        // Assumes currentUser is non-null and only forwards the abort while a room is set, with a
        // null payload.
        if (AppKernelManager.currentUser.getInfoRoom() != null) {
            UtilLog.d(TAG, "onConnetAborted reconnect\u2014\u201403");
            hook(MSG_ROOMIN_CONNETABORTED, null, true);
        }
    }

    public void onNetCancle() {
    }


    @Override
    @Deprecated
    public void onUserLeave(long nUserID, byte cause, String reason) {
    }

    @Override
    public void onSellerNotify(long nResult, boolean bSeller) {
        if (haveLogoutRoom()) {
            return;
        }
        if (AppKernelManager.currentUser.getInfoRoom() == null) {
            return;
        }

        // The user map is keyed by the string form of nResult, and a user missing from it is
        // skipped.
        UserInfo user = AppKernelManager.currentUser.getInfoRoom()
                .getUserMap().get("" + nResult);
        if (user != null) {
            user.setSeller(true);
        }
    }

    @Override
    public void onSendGiftResult(byte sendGiftType, long nResult, int result,
                                 String szJson, int len) {
        if (haveLogoutRoom()) {
            return;
        }
        if (AppKernelManager.currentUser.getInfoRoom() == null) {
            return;
        }
        // Only the int result code is forwarded; sendGiftType, nResult and the JSON are not passed
        // on.
        hook(MSG_ROOMIN_SENDGIFTRESULT, result, true);
    }

    @Override
    @Deprecated
    public void onGiftNotifyEx(long userFromID, long userToID, int propkindID,
                               String szPropName, int giftCount, int stackFeature, int propID,
                               int fromTimes, int giftIsDick,
                               String srcImage, String destval, byte specialEffectFeature,
                               String selfDefine_url) {
    }

    @Override
    public void onGiftNotifyJson(long userFromID, long userToID, int propkindID,
                                 String szPropName, int giftCount, int stackFeature, int propID, int fromTimes,
                                 int giftIsDick, String srcImage, String destval, byte specialEffectFeature,
                                 String selfDefine_url, int num) {
        onGiftNotifyEx(userFromID, userToID, propkindID, szPropName, giftCount, stackFeature, propID,
                fromTimes, giftIsDick, srcImage, destval, specialEffectFeature, selfDefine_url);
    }

    private void onGiftNotifyJsonEx(CrsGiftNotify notify) {
        // A gift that AutoSendManager marks as auto-sent and whose closewinbag is 1 is dropped
        // without any notice.
        if (AutoSendManager.getInstance().isAutoSendGift(notify.getPropID()) && notify.getClosewinbag() == 1) {
            return;
        }
        String destval = notify.getDestName();
        // An empty target name is filled from the nickname in the live map. If the room or user is
        // missing, the exception is logged and the name stays empty, and a null name throws out to
        // dealSpecialMsg's catch.
        if (destval.isEmpty()) {
            try {
                UserLiveInRoom anchor = AppKernelManager
                        .currentUser.getInfoRoom().getUserLiveMap().get(notify.getDestUid());
                destval = anchor.getUserNickName();
            } catch (Exception e) {
                UtilLog.d(TAG, e.toString());
            }
        }

        // The payload carries sender, target, prop, counts and pack mark, followed by the names,
        // state, secret flag and the custom-drawn gift data.
        InfoGiftNotify giftNotify = new InfoGiftNotify(notify.getSrcUid(), notify.getSrcPhoto(),
                notify.getDestUid(), notify.getPropID(), notify.getPropName(), notify.getUseCount(), notify.getPackMark(),
                notify.getBeginNum(), notify.getUseNum(), notify.getRecvCount());
        giftNotify.setAszDestName(destval);
        giftNotify.setAszFromName(notify.getSrcName());
        giftNotify.setState(notify.getState());
        giftNotify.setSecret(notify.isHideProp());
        giftNotify.setDIYGiftInfo(notify.getType(),
                notify.getCanvasWidth(), notify.getCanvasHeight(),
                notify.getDrawPoints());

        hook(MSG_ROOMIN_GIFTNOTIFY, giftNotify, true);
    }




    @Override
    public void onLiveShowRoomBroadcast(Object[] msgs, int len) {
        // Zero length returns early, but the loop walks the whole msgs array, not len.
        if (len == 0) {
            return;
        }

        List<String> messages = new ArrayList<>();
        for (Object msg : msgs) {
            // Each element is a UTF-8 byte array holding one broadcast text, and the texts keep
            // their order in the list.
            String userId = new String((byte[]) msg, StandardCharsets.UTF_8);

            messages.add(userId);

        }
        Message msg = new Message();
        msg.what = MSG_ROOMIN_LEAVE_BROADCAST;
        msg.obj = messages;
        synchronized (handlerLock) {
            hook(msg, true);
        }
    }

    @Override
    public void onLiveShowIntimacyNotify(long level) {
        Bundle bundle = new Bundle();
        // The level goes in the bundle under key "i".
        bundle.putLong("i", level);
        hook(MSG_ROOMIN_INTIMACYN, bundle, true);
    }

    @Override
    @Deprecated
    public void onLiveShowMoneyChangeNotify(String totalmoney) {
        // A total of "0", after trimming, is skipped, so the stored total and the receivers keep
        // the previous value.
        if (totalmoney.trim().equals("0")) {
            return;
        }
        AppKernelManager.currentUser.setStrTotoalMoney(totalmoney);
        Bundle bundle = new Bundle();
        bundle.putString("m", totalmoney);
        hook(MSG_ROOMIN_ANCHOR_MONEY_CHANGE, bundle, true);
    }

    @Override
    @Deprecated
    public void onLiveShowLevelExpChangeNotify(short usertype, long userId,
                                               String nickname, int base_exp, int level, long remain_exp,
                                               short promotion_flag) {
        // The bundle is always forwarded with single-letter keys, whether or not the promotion
        // flag is set.
        Bundle bundle = new Bundle();
        bundle.putInt("t", usertype);
        bundle.putLong("u", userId);
        bundle.putString("n", nickname);
        bundle.putInt("b", base_exp);
        bundle.putInt("i", level);
        bundle.putLong("e", remain_exp);
        bundle.putInt("f", promotion_flag);

        // Cached levels change only when promotion_flag is 1, with type 2 updating anchor levels
        // and other types user levels, the same rule as onUserLevelChange.
        if (promotion_flag == 1) {

            UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId);
            if (user != null) {
                if (2 == usertype) {
                    user.setAnchorBaseLevel(base_exp);
                    user.setAnchorLevel(level);
                } else {
                    user.setUserBaseLevel(base_exp);
                    user.setUserLevel(level);
                }
            }
            if (userId == AppKernelManager.currentUser.getAiUserId()) {
                //同时在内存中把用户的等级保存起来
                UserLevelInfo info = AppKernelManager.currentUser
                        .getUserLevelInfo();
                if (info != null) {
                    if (2 == usertype) {
                        info.incomebase = base_exp;
                        info.incomelevle = level;
                    } else {
                        info.consumebase = base_exp;
                        info.consumelevle = level;
                    }
                }
            }
        }
        hook(MSG_ROOMIN_LEVELEXPCHANGE, bundle, true);
    }

    @Override
    public void onStoreRoom(long userId, int Roomid, byte bRoomIndex,
                            String szPackMark) {
        if (haveLogoutRoom()) {
            return;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onSpeakerList(Object[] list, int len) {
        if (haveLogoutRoom()) {
            return;
        }


    }

    @Override
    public void onLiveShowBigGiftNotify(Object userFrom) {

    }

    @Override
    public void onRoomStateChangedNotify(long RoomId, int state,
                                         boolean isAnchor) {

    }

    @Override
    @Deprecated
    public void onUserBeOperatedNotify(long userAI, long operatId, byte type,
                                       String destribution) {
    }

    @Override
    @Deprecated
    public void onSendLikeNotify(long count) {
    }

    public void onUserBeOperatedNotifyEx(CrsOperated operated){
        // Returns without notice when there is no current user or room; the target entry may be
        // null.
        InfoLocalUser user = AppKernelManager.currentUser;
        if (user == null) {
            return;
        }
        if (user.getInfoRoom() == null) {
            return;
        }
        UserLiveInRoom user1 = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(operated.getUid());

        try {
            long managerId = operated.getManagerId();
            long aiUserId = AppKernelManager.currentUser.getAiUserId();
            boolean isSelf = false;
            // isSelf is true when the operated uid is the current user, which picks between local
            // gag updates and the kick-me path below.
            if (operated.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                isSelf = true;
            }

            switch (operated.getmType()) {
                // Gag sets the local gag flag for self and marks the target forbidden, creating
                // and storing an entry from the notice if the user is not in the map yet.
                case 12:
                    // 禁言
                    if (isSelf) {
                        AppKernelManager.currentUser.setGad(true);
                    }
                    if (user1 != null) {
                        user1.setForbit(true);
                    } else {
                        UserLiveInRoom newUser = operated.toUser();
                        AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().put(newUser.getUserId(), newUser);
                        newUser.setForbit(true);
                    }
                    hook(MAG_MANAGER_FORBIDTALK_SUC, operated, true);
                    return;
                // Ungag clears the flags, but unlike gag it does not create a missing user entry.
                case 13:
                    // 取消禁言
                    if (isSelf) {
                        AppKernelManager.currentUser.setGad(false);
                    }
                    if (user1 != null) {
                        user1.setForbit(false);
                    }
                    hook(MAG_MANAGER_UNFORBIDTALK, operated, true);
                    return;
                // These types all remove a user: the current user gets MSG_ROOMIN_KICKME with the
                // describe text, while anyone else gets MSG_ROOMIN_KICKUSER followed by
                // MSG_ROOMIN_USERLEAVE with their uid.
                case 14:
                case 15:
                case 16:
                case 29:
                case 30:
                    if (isSelf) {
                        hook(MSG_ROOMIN_KICKME, operated.getDescribe(), true);
                    } else {
                        hook(MSG_ROOMIN_KICKUSER, operated, true);
                        hook(MSG_ROOMIN_USERLEAVE, operated.getUid(), true);
                    }
                    break;

                default:
                    // Any other type is forwarded as MSG_MANAGER_ADMIN_OP_NOTIFY and goes to the
                    // fallback handler only when hook returns false.
                    Message msg = new Message();
                    msg.what = MSG_MANAGER_ADMIN_OP_NOTIFY;
                    msg.obj = operated;
                    synchronized (handlerLock) {
                        if (!hook(msg, true)) {
                            if (_handler != null) {
                                _handler.sendMessage(msg);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoudSpeakerNotify_2011(Object propInfoList) {

    }

    @Override
    public void onApplyMicRs(byte bResult) {
        if (haveLogoutRoom()) {
            return;
        }
        synchronized (handlerLock) {
            // A result of 0 is forwarded as false and any other value as true.
            hook(MSG_ROOMIN_APPLYMIC, bResult == 0 ? false : true, true);
        }
    }

    /**
     * 开始发言
     */
    @Override
    public void onBeginSpeak(byte bUnit) {
    }

    @Override
    @Deprecated
    public void onLiveShowUserList(Object[] userInfolist, int len) {
        InfoLocalUser user = AppKernelManager.currentUser;
        if (user == null) {
            return;
        }
        if (user.getInfoRoom() == null) {
            return;
        }


        // The array must really be a UserLiveInRoom[] or the cast throws.
        UserLiveInRoom[] list = (UserLiveInRoom[]) userInfolist;

        for (int i = 0; i < list.length; i++) {
            //服务器如果是机器人,宠物等.用户基层级为0,在客户端显示为 0过滤,这里容错为1
            if (list[i].isRobot() && list[i].getUserBaseLevel() == 0) {
                list[i].setUserBaseLevel(1);
            }
            // put returns the previous entry, so null means the user is new; existing users are
            // replaced by the new object, and only a new current-user entry sets the gag flag.
            if (null == AppKernelManager.currentUser
                    .getInfoRoom()
                    .getUserLiveMap()
                    .put(list[i].getUserId(), list[i])) {

                if (list[i].getUserId() == AppKernelManager.currentUser
                        .getAiUserId()) {
                    AppKernelManager.currentUser.setGad(list[i].isForbit());
                }
            }
        }

        // The whole list is announced, including users that were already present.
        hook(MSG_ROOMIN_USERENTER, list, true);


    }


    @Override
    public void onUserListEx(Object[] userInfolist, short num, byte unit) {

    }

    public void onLiveShowUserListNew(List<UserLiveInRoom> list) {
        InfoLocalUser user = AppKernelManager.currentUser;
        if (user == null) {
            return;
        }
        if (user.getInfoRoom() == null) {
            return;
        }
        // Users already in the map are removed from the caller's list through the iterator, so the
        // list must support removal and is changed in place. Example: with A present and B not,
        // [A, B] is stored and announced as [B].
        Iterator<UserLiveInRoom> iterator = list.iterator();
        while (iterator.hasNext()) {
            UserLiveInRoom userLiveInRoom = iterator.next();
            if (userLiveInRoom.isRobot() && userLiveInRoom.getUserBaseLevel() == 0) {
                userLiveInRoom.setUserBaseLevel(1);
            }
            UserLiveInRoom tmpUser = AppKernelManager.currentUser
                    .getInfoRoom().getUserLiveMap().get(userLiveInRoom.getUserId());
            if (tmpUser == null) {
                AppKernelManager.currentUser.getInfoRoom().getUserLiveMap()
                        .put(userLiveInRoom.getUserId(), userLiveInRoom);
                if (userLiveInRoom.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
                    AppKernelManager.currentUser.setGad(userLiveInRoom.isForbit());
                }
            } else {
                // 已在房间内的用户不再重复通知
                iterator.remove();
            }

        }
        // Nothing is announced when every user was already in the room.
        if (list.size() > 0) {
            hook(MSG_ROOMIN_USERENTER, list, true);
        }

    }



    @Override
    public void onUserGeneralInfo(long userId, int count) {


    }

    /**
     * 房间内，用户信息变化
     */
    @Override
    public void onUserDataExList(Object[] userInfolist, short Len, byte len) {
    }


    @Override
    public void onMicList(Object[] userInfolist, int len) {

    }

    @Override
    public void onMicListJson(Object[] userInfolist, int len, int index,
                              int playmicmode, int curmicindex) {

    }

    @Override
    public void onChangeUserLeaveState(long userId, int mode) {
        // The mode is only logged; receivers get just the user id.
        UtilLog.d(TAG, "onChangeUserLeaveState" + mode);
        hook(MSG_USER_STATE_CHANGE, userId, true);
    }


    /**
     * Returns whatever the dispatcher returns, and false when no manager is set; callers read
     * false as the cue to fall back to _handler.
     */
    public boolean hook(int msgType, Object msg, boolean Top) {
        if (mJniCallBackManager != null) {
            return mJniCallBackManager.dispatchMessage(msgType, msg, Top);
        }
        return false;
    }

    /**
     * Unpacks what and obj, so only those two fields of the Message reach the dispatcher.
     */
    public boolean hook(Message msg, boolean Top) {
        if (mJniCallBackManager != null) {
            return mJniCallBackManager.dispatchMessage(msg.what, msg.obj, Top);
        }
        return false;
    }

    @Override
    public void onMicOrderList(long[] micorderlidt, int count) {

    }

    @Override
    public void onMicTimeChanged(long microderuserid, byte micorderindex,
                                 byte microdertime) {

    }

    @Override
    public void onGiveMic(long oldfd, long newfd) {

    }





    @Override
    public void onManageUserResult(long userAI, byte bType, byte byResult,
                                   String szDescription) {
        int handler;
        // Type 12 maps to FORBIDTALK_FAIL, 14 to KICK_SUC, 15 to KICK_FAIL, and anything else to
        // MSG_MANAGER_ADMIN_OP_RESULT (2001).
        switch (bType) {
            case 12:
                handler = MAG_MANAGER_FORBIDTALK_FAIL;
                break;
            case 14:
                handler = MSG_MANAGER_KICK_SUC;
                break;
            case 15:
                handler = MSG_MANAGER_KICK_FAIL;
                break;
            default:
                handler = MSG_MANAGER_ADMIN_OP_RESULT;
                break;
        }

        // The three specific codes (373 to 376) fall in 1 to 1999 and carry only the description;
        // the default 2001 takes the else branch. Example: bType 3 gives 2001 and a payload of
        // {userAI, bType, byResult, szDescription}.
        if (handler > 0 && handler < 2000) {
            Message msg = new Message();
            msg.what = handler;
            msg.obj = szDescription;

            synchronized (handlerLock) {
                if (!hook(msg, true)) {
                    if (_handler != null) {
                        _handler.sendMessage(msg);
                    }
                }
            }
        } else {
            Message msg = new Message();
            msg.what = handler;
            msg.obj = new Object[]{userAI, bType, byResult, szDescription};
            synchronized (handlerLock) {
                if (!hook(msg, true)) {
                    if (_handler != null) {
                        _handler.sendMessage(msg);
                    }
                }
            }
        }

    }

    @Override
    public void onVipCancleWatching(long LAnchorId, long LTimeStamp) {
    }

    public void onVipActorOperateID(long lAnchorID, byte byAnchorOperator, byte byApplyOperator) {
    }

    /**
     * Super聊天室-AVS通道明细
     */
    @Override
    public void onAVSChanged(int num, int unitIndex, Object[] ulist) {
    }




    @Override
    public void onLiveShowSuperChatMessage(Object list) {

    }

    @Override
    @Deprecated
    public void OnLiveShowOwnerLogin(long RoomId, int ownerid, int status, Object reason) {
        // The reason arrives as UTF-8 bytes. The payload is {status, text}, and the Top flag is
        // true only when ownerid is 0.
        String szDestribution = new String((byte[]) reason, StandardCharsets.UTF_8);

        Message handleMsg = new Message();
        handleMsg.what = MSG_ROOMIN_BEGINSPEAK;
        handleMsg.obj = new Object[]{status, szDestribution};

        hook(handleMsg, ownerid == 0);


    }

}
