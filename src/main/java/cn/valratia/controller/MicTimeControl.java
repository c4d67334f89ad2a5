/*
 * Drives two countdown views, one per microphone slot, from mic events raised through
 * LogicCenter's JNI callback manager. The constructor registers the listener at once, and events
 * then go to onBeginSpeak, onDownMic or onLookMic. GenrateMicTimeInfo builds the Object[] the
 * listener unpacks. A countdown starts only when the relevant user is not a room manager, and each
 * start makes only the main mic's view visible, as VideoGet reports it.
 */
package cn.valratia.controller;

import android.view.View;

import java.util.Map;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhibo.JNICallBackManager;
import cn.valratia.zhibo.LogicCenter;
import cn.valratia.zhibo.media.VideoGet;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboutil.TimeTextView;

import norvitec.info.MicInfo;
import norvitec.info.SpeakerInfo;
import norvitec.info.UserLiveInRoom;

public class MicTimeControl {

    private TimeTextView mTimeTextView;
    private TimeTextView mTimeTextView2;
    private LookRoomActivity mLookRoomActivity;

    public MicTimeControl(TimeTextView mTimeTextView,TimeTextView mTimeTextView2,LookRoomActivity lookRoomActivity) {
        this.mTimeTextView = mTimeTextView;
        this.mLookRoomActivity = lookRoomActivity;
        this.mTimeTextView2 = mTimeTextView2;
        initCallBack();
    }

    public enum MictimeEnum{
        beginspeak,downmic,lookmic,mictimechange
    }

    /**
     * Layout: [0] the enum, [1] the MicInfo, and for lookmic [2] the SpeakerInfo; beginspeak and
     * downmic get two slots and ignore the speaker argument.
     */
    public static Object GenrateMicTimeInfo(MicInfo  mic0, SpeakerInfo speaker, MictimeEnum me){
        Object[] ob = null;
        switch (me){
            case beginspeak:
                ob = new Object[2];
                ob[1] = mic0;
                break;
            case downmic:
                ob = new Object[2];
                ob[1] = mic0;
                break;
            case lookmic:
                ob = new Object[3];
                ob[1] = mic0;
                ob[2] =  speaker;
                break;
        }
        ob[0] = me;
        return  ob;
    }

    public void clear(){
        mTimeTextView.stop();
        mTimeTextView2.stop();
    }

    public void initCallBack() {
        LogicCenter.
                getInstance().
                getJniCallBackManager().
                setOnMicTimeChange(new JNICallBackManager.IJNIListner() {
                    @Override
                    public void onCallBack(boolean bSuc, Object info) {
                        // Unpacks the layout built by GenrateMicTimeInfo; changing its slot order
                        // there without changing it here makes these casts throw
                        // ClassCastException.
                        Object[] ob = (Object[]) info;
                        MictimeEnum me = (MictimeEnum)ob[0];
                        switch (me){
                            case beginspeak:
                                onBeginSpeak((MicInfo) ob[1]);
                                break;
                            case downmic:
                                onDownMic((MicInfo) ob[1]);
                                break;
                            case lookmic:
                                onLookMic((MicInfo) ob[1],(SpeakerInfo)ob[2]);
                                break;
                            case mictimechange:
                                break;
                        }
                    }
                });
        }

    /**
     * Looks up the local user in the room's live-user map by decimal id string; any exception in
     * that chain, such as a missing entry, leaves isRoomManager false, so the countdown starts.
     */
    public void onBeginSpeak(MicInfo mic){
        //判断自己是否为房管
        boolean
                isRoomManager = false;
        try {
            long mi = AppKernelManager.localUserInfo.getAiUserId();
            Map<String, UserLiveInRoom> liveInRoomMap = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap();
            isRoomManager = liveInRoomMap.get(mi + "").isRoomManager();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The time length is multiplied by 60, so a length of 5 starts a countdown of 300.
        if(!isRoomManager) {
            //不是的话则启动时间组件
            startViewMicTime(mic.getMbyMicIndex(),mic.getMwMicTimeLen()*60);
        }else {
            //是的话则关闭时间组件
            stopViewMicTime(mic.getMbyMicIndex());
        }
    }

    public void onSetManager(long auid){
    }

    public void onDownMic(MicInfo mic){
        //mic 表示自己
        VideoGet.getInstance().getMainMic();
        stopViewMicTime(mic.getMbyMicIndex());
    }


    /**
     * Checks the speaker rather than the local user; if the lookup throws, the speaker counts as a
     * non-manager and the countdown starts.
     */
    public void onLookMic(MicInfo mic, SpeakerInfo sk){
        //判断麦上的人是否为房管
        boolean
                isRoomManager = true;
        try {
            long anchoruid = sk.getMi64SpeakerUserID();
            Map<String, UserLiveInRoom> liveInRoomMap = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap();
            isRoomManager = liveInRoomMap.get(anchoruid + "").isRoomManager();
        }catch (Exception e){
            isRoomManager = false;
            e.printStackTrace();
        }

        if(!isRoomManager) {
            //不是的话则启动时间组件
            //重置时间总数
            int mwtimelen = mic.getMwMicTimeLen()*60;
           // 获取上麦者增加的时间
            int  mlDeltaSpeakTime = mic.getMlDeltaSpeakTime();
            //设置剩余时间
            mwtimelen = mlDeltaSpeakTime == 0 ? mwtimelen:mlDeltaSpeakTime;
            // A non-zero delta replaces the full length without the ×60 scaling: length 10 with
            // delta 0 gives 600, and with delta 245 gives 245.
            startViewMicTime(mic.getMbyMicIndex(), mwtimelen);
        }else {
            //是的话则关闭时间组件
            stopViewMicTime(mic.getMbyMicIndex());
        }
    }

    /**
     * Index 1 drives the first view and any other index drives the second.
     */
    public void startViewMicTime(int mbyMicIndex,int time) {
        if(mbyMicIndex==1) {
            mTimeTextView.startCountDown(time);
        }else {
            mTimeTextView2.startCountDown(time);
        }
        swichtMic();
    }

    /**
     * Unlike startViewMicTime, only indexes 1 and 2 act; any other index stops nothing.
     */
    public void stopViewMicTime(int mbyMicIndex){
        if(mbyMicIndex==1) {
            mTimeTextView.stop();
        }else if(mbyMicIndex==2){
            mTimeTextView2.stop();
        }
    }

    /**
     * Shows the view that matches the main mic (1 or 2) and hides the other; any other value hides
     * both, and INVISIBLE keeps their layout space.
     */
    public void swichtMic() {
        int ismain = VideoGet.getInstance().getMainMic();
        mTimeTextView.setVisibilityEx(ismain == 1? View.VISIBLE:View.INVISIBLE);
        mTimeTextView2.setVisibilityEx(ismain == 2 ? View.VISIBLE:View.INVISIBLE);
    }
}
