/*
 * LogicCenter is a lazily created singleton that ties user login state to live-room entry. The
 * static login methods copy a ShowLoginInfo into the shared AppKernelManager.localUserInfo and
 * persist it by clearing the user table and inserting that one record. initRoomData then starts
 * the kernel thread, the keyword refresh and the state reports. For a room, preEnterRoom fetches
 * the room allocation through RoomRequest, and EnterRoom stores it, builds the room record and
 * logs in through JNIAdapter. It also registers JNI listeners keyed by numeric event ids. Later
 * events drive registAvsTokenSuc and uploadAVSTokenSuc, which set bMicCreate and open mic and
 * video; CheckBeginSpeak waits on that flag.
 */
package cn.valratia.zhibo;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.bin.InitBin;
import cn.valratia.bin.RoomInBin;
import cn.valratia.controller.TaskManager;
import cn.valratia.dao.DaoManager;
import cn.valratia.info.InfoLocalUser;
import cn.valratia.info.InfoRoomLocal;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhiboentity.ShowLoginInfo;
import cn.valratia.zhiboutil.IllegalCheck;
import cn.valratia.zhiboutil.UserReport;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import norvitec.info.MicInfo;

public class LogicCenter {

    private static String TAG = "LogicCenter";
    /**
     * 是否有麦
     */
    private boolean bMicCreate = false;

    private static  LogicCenter sLogicCenter = null;
    /**
     * Allocation result of the latest EnterRoom or ReEnterRoom; null before then and reset to null
     * when preEnterRoom's fetch fails, so getAnchorid and getRoomId fall back to 0 and -1.
     */
    private AllocRoomBin.alloc_room_rs mRoomInfo = null ;
    private boolean mbKeyFrameDownload = false;
    /**
     * Set by EnterRoom to a file under external storage; setKeyFrame reads it only when
     * mbKeyFrameDownload is true.
     */
    private String mstrKeyFramePath;
    //是否是观看着
    private boolean bVisitor = false ;
    //是否允许发言
    private boolean bSpeak = false ;
    /**
     * Kept across calls so a later CheckBeginSpeak(null), such as the one from listener 269, can
     * still run it once the mic exists.
     */
    private Runnable mRunBeginSpeak;
    /**
     * Passed to the JNI callback init; while true the handler skips TaskManager.connAvs.
     */
    private boolean mbRtmpSever = true;
    /**
     * Cleared at the start of each EnterRoom and set only when listener 203 reports success to a
     * non-null ILoginResult.
     */
    private boolean isConnected = false;
    /**
     * When true, EnterRoom skips SetMicCallBack, OpenSpeakMic skips the mic loop and initRoomInfo
     * stores anchor id 0.
     */
    private boolean isRoomType;


    /**
     * initUserInfo runs first, so localUserInfo exists and is stored before the room services and
     * reports start.
     */
    public static void InitLoginSuc(Context context,String password,ShowLoginInfo loginInfo,boolean isBang,int signType){
        initUserInfo(password, loginInfo,isBang,signType);
        initRoomData(context);
    }

    /**
     * Does nothing when no local user is loaded; each empty server field keeps its old value, the
     * password is never touched, and a non-numeric user_id or photo_num throws
     * NumberFormatException.
     */
    public static void UpdateUserInfo(ShowLoginInfo loginInfo,boolean isBang,int signType){
        if (AppKernelManager.localUserInfo != null) {
            if (!TextUtils.isEmpty(loginInfo.data.info.nick_nm)) {
                AppKernelManager.localUserInfo.setApszNickName(loginInfo.data.info.nick_nm);
            }

            if (!TextUtils.isEmpty(loginInfo.data.info.user_id)) {
                AppKernelManager.localUserInfo.setAiUserId(Long.valueOf(loginInfo.data.info.user_id));
            }

            if (!TextUtils.isEmpty(loginInfo.data.token)) {
                AppKernelManager.localUserInfo.setToken(loginInfo.data.token);
            }
            if (!TextUtils.isEmpty(loginInfo.data.info.photo_num)){
                AppKernelManager.localUserInfo.setAusPhotoNumber(Integer.valueOf(loginInfo.data.info.photo_num));
            }

            if (!TextUtils.isEmpty(loginInfo.data.info.user_sex)) {
                // "0" maps to false; any other non-empty value, such as "1" or "2", maps to true.
                AppKernelManager.localUserInfo.setMbSex(!loginInfo.data.info.user_sex.equals("0"));
            }
            if (loginInfo.data.info.phone_num != null && loginInfo.data.info.phone_num.trim().length() > 0) {
                AppKernelManager.localUserInfo.setPhone(loginInfo.data.info.phone_num);
            }
            AppKernelManager.localUserInfo.setSignType(signType);
            if (!TextUtils.isEmpty(loginInfo.data.info.user_birth)) {
                AppKernelManager.localUserInfo.setBirthdayDay(loginInfo.data.info.user_birth);
            }

            AppKernelManager.localUserInfo.setBang(isBang);

            if (!TextUtils.isEmpty(loginInfo.data.info.user_intro)) {
                AppKernelManager.localUserInfo.setQianMing(loginInfo.data.info.user_intro);
            }
            long currentTime = System.currentTimeMillis();

            AppKernelManager.localUserInfo.setLoginTime(currentTime);

            // 生日尝试转换
            Date birdthday = null;
            try {
                // The pattern is chosen by length: "1990-05-12" has 10 chars and uses yyyy-MM-dd,
                // while "1990-05-12 08:00:00" uses the time pattern. A null or unparsable value is
                // caught, so the stored birthday parts stay unchanged.
                SimpleDateFormat format = new SimpleDateFormat(loginInfo.data.info.user_birth.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
                birdthday = format.parse(loginInfo.data.info.user_birth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (birdthday != null) {
                // Date.getMonth is 0-based and getYear counts from 1900, so May 12 1990 gives
                // month 4+1=5 and year 90+1900=1990.
                AppKernelManager.localUserInfo.setMbyBirthdayDay((byte) birdthday.getDate());
                AppKernelManager.localUserInfo.setMbyBirthdayMonth((byte) (birdthday.getMonth() + 1));
                AppKernelManager.localUserInfo.setMwBirthdayYear(birdthday.getYear() + 1900);
            }


            // Replaces the stored row with the updated in-memory user.
            LogicCenter.saveUserInfo();
        }
    }

    // 创建单利中心
    public static LogicCenter getInstance() {
        // Created on first call without locking; later calls return the same object.
        if (sLogicCenter == null){
            sLogicCenter = new LogicCenter();
        }
        return sLogicCenter;
    }

    //初始化中心
    public static void init(){
        if (sLogicCenter == null){
            sLogicCenter = new LogicCenter();
        }
    }


    /**
     * RoomKernelThread.getInstance blocks until its handler is ready. The keyword download runs on
     * its own thread so the caller is not held up. State report 0 is sent once before the periodic
     * reporting starts.
     */
    public static void initRoomData(Context context)
    {
        //启动消息中心线程
        RoomKernelThread.getInstance().init();

        new Thread()
        {
            public void run() {
                //读取服务器的非法话数据
                IllegalCheck.updateKeywordFile();
            }
        }.start();

        //报到
        UserReport.sendStateReport(context, 0);
        //开启定时器
        UserReport.startPeriodicReport(context);
    }

    /**
     * Unlike UpdateUserInfo, most fields are copied without empty checks; an empty user_id,
     * photo_num or user_sex is skipped, but a non-numeric user_id or photo_num makes valueOf throw.
     */
    public  static void initUserInfo(String mstrPsw, ShowLoginInfo loginInfo,boolean isBang,int signType){
        // Creates the shared user on first login; an existing one is overwritten field by field.
        if(AppKernelManager.localUserInfo==null)
            AppKernelManager.localUserInfo=new InfoLocalUser();

        AppKernelManager.localUserInfo.setPassword(mstrPsw);
        AppKernelManager.localUserInfo.setApszNickName(loginInfo.data.info.nick_nm);
        if(!TextUtils.isEmpty(loginInfo.data.info.user_id))
            AppKernelManager.localUserInfo.setAiUserId(Long.valueOf(loginInfo.data.info.user_id));
        AppKernelManager.localUserInfo.setToken(loginInfo.data.token);
        if(!TextUtils.isEmpty(loginInfo.data.info.photo_num))
            AppKernelManager.localUserInfo.setAusPhotoNumber(Integer.valueOf(loginInfo.data.info.photo_num));

        if(!TextUtils.isEmpty(loginInfo.data.info.user_sex))
            AppKernelManager.localUserInfo.setMbSex(!loginInfo.data.info.user_sex.equals("0"));
        // Copied even when null or empty, unlike UpdateUserInfo.
        AppKernelManager.localUserInfo.setPhone(loginInfo.data.info.phone_num);
        AppKernelManager.localUserInfo.setSignType(signType);
        if(!TextUtils.isEmpty(loginInfo.data.info.user_birth))
            AppKernelManager.localUserInfo.setBirthdayDay(loginInfo.data.info.user_birth);
        AppKernelManager.localUserInfo.setBang(isBang);

        if(!TextUtils.isEmpty(loginInfo.data.info.user_intro))
            AppKernelManager.localUserInfo.setQianMing(loginInfo.data.info.user_intro);

        long currentTime=System.currentTimeMillis();
        AppKernelManager.localUserInfo.setLoginTime(currentTime);

        //生日尝试转换
        Date birdthday=null;
        try {
            SimpleDateFormat format=new SimpleDateFormat(loginInfo.data.info.user_birth.length()>10?"yyyy-MM-dd HH:mm:ss":"yyyy-MM-dd");
            birdthday=format.parse(loginInfo.data.info.user_birth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(birdthday!=null){
            AppKernelManager.localUserInfo.setMbyBirthdayDay((byte)birdthday.getDate());
            AppKernelManager.localUserInfo.setMbyBirthdayMonth((byte) (birdthday.getMonth()+1));//内部定义从1开始
            AppKernelManager.localUserInfo.setMwBirthdayYear(birdthday.getYear() + 1900);
        }

        // Delete-then-insert keeps the table at one row, which loadLoalUserInfo reads back as
        // entry 0.
        DaoManager.getInstance().userDao.deleteAll();
        DaoManager.getInstance().userDao.insertUser(AppKernelManager.localUserInfo);
    }


    public  static void saveUserInfo(){
        DaoManager.getInstance().userDao.deleteAll();
        DaoManager.getInstance().userDao.insertUser(AppKernelManager.localUserInfo);
    }

    // 检测是否可以发言
    public void CheckBeginSpeak(Runnable runnable){
        if (runnable != null){
            this.mRunBeginSpeak = runnable;
        }

        // 有可以发言 并且有可执行函数
        if (bMicCreate && mRunBeginSpeak != null){
            mRunBeginSpeak.run();
        }

    }

    //进入房间
    public void EnterRoom(final  AllocRoomBin.alloc_room_rs rs,final boolean visitor,final boolean typeRoom,final ILoginResult iLoginResult) {
        sLogicCenter.getJniCallBackManager().init(visitor, mbRtmpSever,typeRoom);
        mstrKeyFramePath = Environment.getExternalStorageDirectory() + "/videochache.k";

        isConnected = false;
        mRoomInfo = rs ;
        bVisitor = visitor ;
        isRoomType=typeRoom;
        if (rs.avsCount() > 0) {

            // The chosen address supplies the IP and port stored by initRoomInfo.
            AllocRoomBin.CRSIPAddr addr1 = rs.getBestCRS();

            initRoomInfo(rs, addr1);

            if(!isRoomType){
                SetMicCallBack();
            }

            // Registered before LoginRoom so the login reply has a listener; with a null
            // ILoginResult the reply is ignored and isConnected stays false.
            mJniCallBackManager.registListner(203, new JNICallBackManager.IJNIListner() {
                @Override
                public void onCallBack(boolean isSuc, Object obj) {
                    if(iLoginResult != null){
                        if (isSuc){
                            isConnected = true;
                            iLoginResult.onSuc(0);
                        }else{
                            iLoginResult.onFaild(0,(String) obj);
                        }

                    }
                }
            });

            // Needs localUserInfo to be loaded, since its token is sent as the login credential.
            getAdapter().LoginRoom(AppKernelManager.localUserInfo.getToken(), "rainbow", visitor);
        }
        else{
            UtilLog.logInfo(TAG, "rs.avsCount() > 0");
        }
        if (visitor) {
            mJniCallBackManager.registListner(359, new JNICallBackManager.IJNIListner() {
                //发言人列表
                @Override
                public void onCallBack(boolean isSuc, Object obj) {
                    UtilLog.logInfo(TAG, "发言人 列表");
                }
            });
        }
    }

    //离开房间
    public void  LeaveRoom(){
        UtilLog.logInfo("EndSpeak", "call LeaveRoom");
        getAdapter().LeaveRoom();
    }


    /**
     * Sends state report 2, then stores the user again with token, password, id, photo count,
     * bitmaps and signing flag cleared. Nickname and phone are kept. localUserInfo must not be
     * null.
     */
    public void  Logout(Context context){
        //报退
        UserReport.sendStateReport(context, 2);
        DaoManager.getInstance().userDao.deleteAll();
        AppKernelManager.localUserInfo.setToken("");
        AppKernelManager.localUserInfo.setPassword("");
        AppKernelManager.localUserInfo.setBigBitmap(null);
        AppKernelManager.localUserInfo.setSmallBitmap(null);
        AppKernelManager.localUserInfo.setAiUserId(0L);
        AppKernelManager.localUserInfo.setAusPhotoNumber(0);

        //注销时候将 已经签约的置为false
        AppKernelManager.localUserInfo.setBang(false);
        DaoManager.getInstance().userDao.insertUser(AppKernelManager.localUserInfo);
    }



    /**
     * Runs only when both bSpeak and bMicCreate are set. Inside the non-one-to-one branch countMic
     * is always 1, so only the first entry of the room's mic list gets a mic created and its video
     * opened.
     */
    public void OpenSpeakMic(){
        if (bSpeak && bMicCreate){

            mRoomInfo.getAnchorid();

            int miclen=AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
            //不是一对一房间
            if(!isRoomType) {
                int countMic=isRoomType?2:1;
                for(int i=0;i<countMic;i++){

                    byte index=AppKernelManager.localUserInfo.getInfoRoom().getMicList().valueAt(i).getMbyMicIndex();
                    TaskManager.meidaCreateMic(index);
                    TaskManager.meidaOpenVideo(index);
                }
            }
        }
    }

    /**
     * Does not log in at once; it waits for event 204. On success it calls EnterRoom with the same
     * arguments, and on failure it reports a switch failure.
     */
    public void ReEnterRoom(final AllocRoomBin.alloc_room_rs rs,final boolean visitor,final boolean typeRoom,final ILoginResult iLoginResult){

        sLogicCenter.getJniCallBackManager().init(visitor, mbRtmpSever,typeRoom);
        mRoomInfo = rs ;
        mJniCallBackManager.registListner(204, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallBack(boolean isSuc, Object obj) {
                if (isSuc){
                    UtilLog.logInfo(TAG, "上一次退出成功开始登陆");
                    EnterRoom(rs,visitor,typeRoom,iLoginResult);
                }else{
                    if(iLoginResult != null){
                        UtilLog.logInfo(TAG, "上一次退出成功开始是吧");
                        iLoginResult.onFaild(0, "切换房间失败,退出失败!");
                    }
                }
            }
        });
    }



    /**
     * Registers an empty handler for event 358; EnterRoom calls it only for non-one-to-one rooms.
     */
    public void SetMicCallBack(){
        mJniCallBackManager.registListner(358, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallBack(boolean isSuc, Object obj) {

            }
        });
    }

    public JNIAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Taken from the JNIAdapter singleton when LogicCenter is constructed.
     */
    private JNIAdapter mAdapter = JNIAdapter.getInstance();


    /**
     * Listeners are released before the connection closes, so close-time callbacks no longer reach
     * them.
     */
    public void  disConnect(){
        sLogicCenter.getJniCallBackManager().uninit();
        getAdapter().CloseConnect();
    }


    //进入房间回调
    public interface ILoginResult{
        void onSuc( int id);
        void onFaild( int id,String message);
    }

    /**
     * One RoomRequest per LogicCenter, so every preEnterRoom reuses the same AllocRoomBin.
     */
    private RoomRequest mRoomRequest = new RoomRequest();



    public long getAnchorid() {
        return mRoomInfo!=null?mRoomInfo.getAnchorid():0;
    }

    public int getRoomId(){
        return mRoomInfo !=null? mRoomInfo.getRoomId():-1;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs LogicCenter. On
     * the media-open message, listener 383 is registered before any AVS connection is started.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //链接avs
                case RoomInBin.MSG_ROOMIN_MIDEA_OPEN_SUC:
                    registAvsTokenSuc();
                    //走不走rtmp
                    if(!mbRtmpSever){
                        //连接AVS
                        TaskManager.connAvs(mHandler);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a fresh room record with fixed name, password and picture values plus the chosen
     * address. A visitor in a multi-user room gets the room's anchor id; a host or any one-to-one
     * room gets 0. It replaces the room on localUserInfo, which must already exist.
     */
    public void initRoomInfo(AllocRoomBin.alloc_room_rs room_rs,AllocRoomBin.CRSIPAddr addr){
        InfoRoomLocal local = new InfoRoomLocal(  ) ;
        local.setId( room_rs.getRoomId() );
        local.setName(  ""  );
        local.setPassword( "1" );
        local.setPicUrl( ""  );
        local.setAnchorInfo( null );
        local.setCur_user( 0 );
        local.setLock(0);
        local.setIp(addr.getIpaddr());
        local.setPort(addr.getPort());
        if(isRoomType || !bVisitor) {
            local.setAnchorId(0L);
        }else{
            local.setAnchorId(room_rs.getAnchorid());
        }
        local.clearReconnected();

        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(1);
        list.add(2);
        list.add(3);
        AppKernelManager.localUserInfo.setInfoRoom(local);
    }

    public JNICallBackManager getJniCallBackManager() {
        return mJniCallBackManager;
    }
    private JNICallBackManager mJniCallBackManager = new JNICallBackManager();


    /**
     * Returns true at once when a user is already in memory. Otherwise it initialises the app if
     * the DAO is missing and loads the first stored user; it returns false when the table is
     * empty.
     */
    public  boolean loadLoalUserInfo() {
        boolean ret = true;
        if (AppKernelManager.localUserInfo == null) {
            ret = false;
            if (DaoManager.getInstance().userDao == null) {
                InitBin.initApp(MyApplication.application.getApplicationContext());
            }

            ArrayList<InfoLocalUser> infoLocalUsers = DaoManager.getInstance().userDao.loadAllUsers();
            if (infoLocalUsers.size() > 0) {
                AppKernelManager.localUserInfo = infoLocalUsers.get(0);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Closes any current connection before requesting the room. On success, onSuc(0) fires before
     * EnterRoom, and listener 203 may report again, so callers can see two results. The other
     * parameters are passed straight to the request.
     */
    public void preEnterRoom(long roomId, String roomName, int fanye, String fenlei, String hasReach, String description, final ILoginResult iLoginResult){
        // 先关闭当前
        getAdapter().CloseConnect();
        // 从服务器获取 ip 和房间信息
        AllocRoomBin bin = mRoomRequest.getLoginRoomBin();
        bin.setRoomParam(roomId, roomName, fanye, fenlei, hasReach, description);
        bin.getRoomInfoEx(new AllocRoomBin.ILisnter() {
            @Override
            public void onFailed() {
                iLoginResult.onFaild(0,"获取房间信息失败！");
                mRoomInfo = null;
            }

            @Override
            public void onSuc(AllocRoomBin.alloc_room_rs roomInfo) {

                iLoginResult.onSuc(0);
                EnterRoom(roomInfo,false,false,iLoginResult);
            }
        });

    }


    public RoomRequest getRoomRequest() {
        return mRoomRequest;
    }


    //验证token回调
    public void registAvsTokenSuc(){
        // obj is unboxed to int, and a code of 0 counts as success.
        getJniCallBackManager().registListner(383, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallBack(boolean isSuc, Object obj) {
                int code=(int) obj;
                //是否上传成功
                uploadAVSTokenSuc(code==0);
            }
        });
    }

    //上传关键文件服务器
    public void setKeyFrame(){
        //关键帧文件存在并且已经下载
        if(mbKeyFrameDownload){

            //以字节数据方式上传文件
            File fi = new File(mstrKeyFramePath);
            int filesize=(int) fi.length();
            if(filesize!=0){
                byte[] vecByte = new byte[filesize];
                FileInputStream inputStream= null;
                try {
                    inputStream = new FileInputStream(fi);
                    inputStream.read(vecByte);
                    getAdapter().setKeyFrame(vecByte);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if(inputStream!=null){
                        try {
                            inputStream.close();
                            fi.delete();
                        }catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    //上传avs token成功
    public void uploadAVSTokenSuc(boolean isSuc){
        // A visitor marks the mic as created and opens it whatever isSuc is. A host reports the
        // AVS connection only on success, then creates mic 1 and opens its video. It waits for
        // event 269 before setting bMicCreate and running the pending speak runnable.
        if (bVisitor){
            bMicCreate = true;
            OpenSpeakMic();
        }else{
            //验证连接成功
            if(isSuc){
                getAdapter().UploadConnAvsSuc();
            }
            TaskManager.meidaCreateMic(1); //初始化麦克风
            TaskManager.meidaOpenVideo(1);
            getJniCallBackManager().registListner(269, new JNICallBackManager.IJNIListner() {
                @Override
                public void onCallBack(boolean isSuc, Object obj) {
                    bMicCreate = true;
                    CheckBeginSpeak(null);
                }
            });
        }
    }

    /**
     * Private, so instances come only from getInstance or init.
     */
    private LogicCenter(){
    }

}
