/*
 * Abstract contract for a live-room overlay window. Subclasses supply its views (talk, bottom and
 * action layouts, chat, danmu, rank and close controls) and implement the room events and
 * lifecycle hooks, none of which the base class calls itself. The only concrete part is the public
 * deal helper. Its register methods attach a caller's JNICallBackManager listener to one message
 * type each, on the callback manager returned by LogicCenter.getInstance(). A host therefore
 * drives this window through the abstract methods and, separately, wires its native message
 * listeners through deal.
 */
package cn.valratia.zhibofragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.zhiboui.ViewDanmuContent;
import cn.valratia.zhiboui.ZhiboChatView;

import com.brirovio.sina.libcommon.bin.RoomInBin;
import com.brirovio.sina.libcommon.crs.CrsAnchorLiveData;
import com.brirovio.sina.libcommon.crs.CrsAnchorReciveCoin;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;
import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongGift;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongMsgBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSystemNote;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteNew;
import com.brirovio.sina.libcommon.crs.CrsUserCount;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.List;

import norvitec.info.UserLiveInRoom;

/**
 * 房间浮层窗口基础类
 */
public abstract class BaseRoomFloatWnd {

    /**
     * Accessors for the subclass's views; the base class keeps no view fields, so every view the
     * host needs must be returned by these.
     */
    public abstract void setRootView(View view);
    public abstract LinearLayout getTalkLayout();
    public abstract View getLastGiftView();
    public abstract LinearLayout getBottomLayout();
    public abstract CusActLayout getActLayout();
    public abstract ImageView getCloseButton();
    /**
     * The base class gives isPush no meaning of its own; how a pushed list differs from a fetched
     * one is left to each subclass.
     */
    public abstract void setOnlineUsers(List<UserLiveInRoom> users, boolean isPush);
    public abstract void refresh();
    public abstract View getRankView();
    public abstract ZhiboChatView getChatView();

    public abstract ViewDanmuContent getDanmuView() ;
    public abstract void setDanmuVisible(boolean isShow);

    /**
     * Teardown is split across onPause, onDestroyView, release, clearData and reset, each left to
     * the subclass; nothing here orders them, so the host decides which it calls and when.
     */
    public abstract void onPause();
    public abstract void onDestroyView() ;
    /**
     * Event callbacks take the data of one event each; no code in this class dispatches to them,
     * so the host must forward room events itself.
     */
    public abstract void onUserEnter(UserLiveInRoom user);
    public abstract void onUserLeave(UserLiveInRoom user);
    public abstract void showNotice(long timeod, String noticeMsg);
    public abstract void setAnchorInfo(ZhuboInfo.AnchorInfo anchorInfo);
    public abstract void setRoomId(long roomId);
    public abstract void release();
    public abstract void setRecording(boolean isRecording);
    public abstract void setMicEnabled(boolean enable);
    public abstract void onLevelChanged(CrsLevelChangeNotify info);
    public abstract void clearData();
    public abstract void reset();
    public abstract void updateAnchor(ZhuboInfo.AnchorInfo anchorInfo);
    public abstract void onUserInfoUpdate(UserInfo info);
    public abstract void onRoomClosed();
    public abstract void show2();
    public abstract void dismiss();
    /**
     * Created with each window instance; because Deal is an inner class, every Deal holds a
     * reference to the window that owns it.
     */
    public Deal deal = new Deal();

    /**
     * Each registerListener method adds the given listener for one message id on the shared
     * callback manager. Registrations therefore live in that manager rather than in this window.
     * The same listener object can be passed to several methods to be registered for several
     * message types.
     */
    public class Deal{
        /**
         * Ids in this group come from each Crs type's own CRS_MSG constant.
         */
        public void registerListener5662(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(CrsAwardPropNotify.CRS_MSG, lister);
        }

        public void registerListener5589(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(CrsBigGiftAndNo1.CRS_MSG, lister);
        }

        /**
         * This method and the other RoomInBin-based ones take their ids from RoomInBin's constants
         * instead of a Crs type's CRS_MSG.
         */
        public void registerListener257(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_CHATMESSAGE, lister);
        }

        public void registerListener262(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_GIFTNOTIFY, lister);
        }

        public void registerListener5644(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorLiveData.CRS_MSG, lister);
        }

        public void registerListener5648(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorReciveCoin.CRS_MSG, lister);
        }

        public void registerListener380(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_BALANCE_UMONEY, lister);
        }

        public void registerListener5661(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(CrsSuperDanmuBroadcast.CRS_MSG,lister);
        }

        public void registerListener5691(JNICallBackManager.IJNIListner lister) {
            LogicCenter.getInstance().getCallbackManager().addListener(CrsGiftBeibaoNewResult.CRS_MSG,lister);
        }

        public void registerListener5667(JNICallBackManager.IJNIListner lister){
            LogicCenter.getInstance().getCallbackManager().addListener(CrsSystemNote.CRS_MSG,lister);
        }
        public void registerListener5669(JNICallBackManager.IJNIListner lister){
            LogicCenter.getInstance().getCallbackManager().addListener(CrsSystemNoteNew.CRS_MSG,lister);
        }
        public void registerListener376(JNICallBackManager.IJNIListner lister){
            // The forbid-talk failure, success and un-forbid constants are registered separately,
            // so a listener wanting every outcome must be passed to each of the three methods.
            LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MAG_MANAGER_FORBIDTALK_FAIL,lister);
        }
        public void registerListener375(JNICallBackManager.IJNIListner lister){
            LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MAG_MANAGER_FORBIDTALK_SUC,lister);
        }
        public void registerListener377(JNICallBackManager.IJNIListner lister){
            LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MAG_MANAGER_UNFORBIDTALK,lister);
        }
        public void registerListener5671(JNICallBackManager.IJNIListner lister){
            LogicCenter.getInstance().getCallbackManager().addListener(CrsPCHuTongGift.CRS_MSG,lister);
        }

        public void registerListener5670(JNICallBackManager.IJNIListner lister){
            LogicCenter.getInstance().getCallbackManager().addListener(CrsPCHuTongMsgBroadcast.CRS_MSG,lister);
        }
        public void registerListener5668(JNICallBackManager.IJNIListner lister){
            LogicCenter.getInstance().getCallbackManager().addListener(CrsUserCount.CRS_MSG,lister);
        }

        public void removeListenerSlot1(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener274(listner);
        }
        public void removeListenerSlot2(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener2002(listner);
        }
        public void removeListenerSlot3(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener2001(listner);
        }
        public void removeListenerSlot4(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener373(listner);
        }
        public void removeListenerSlot5(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener374(listner);
        }
        public void removeListenerSlot6(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener249(listner);
        }
        public void removeListenerSlot7(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener255(listner);
        }
        public void removeListenerSlot8(JNICallBackManager.IJNIListner listner){
            LogicCenter.getInstance().getCallbackManager().addListener302(listner);
        }
    }
}
