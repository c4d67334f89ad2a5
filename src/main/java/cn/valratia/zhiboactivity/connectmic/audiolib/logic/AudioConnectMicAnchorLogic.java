/*
 * Bridges the anchor side of audio mic-linking between native server callbacks and the app's
 * EventBus. On construction it subscribes itself to the default bus and attaches one JNI listener
 * per incoming message type. Each listener casts the payload, copies its fields into an app event
 * and posts it; some are posted sticky so that subscribers registered later still receive the
 * latest one. In the other direction, EventAudioMic and EventAudioBackground events from the UI
 * become request objects, which are serialized with GsonTools and sent through the JNI adapter.
 * release() has to be called to remove the listeners, unregister from the bus and dismiss the
 * settings dialog.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.logic;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAnchroOperatorRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConMicInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioMuteRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventCancelSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventPropexpNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOffMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserStopConMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioBackground;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicAnchorSettingDialog;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground.MicAnchorBackgroundDialog;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsUserLiveNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorOperatorConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorOperatorConMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorUpdateLiveBGNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AnchroAudioConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AnchroAudioConMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.AnchroAudioStopConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AnchroAudioStopConMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.AudioCloseUserMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AudioCloseUserMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserOffMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserOnMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserPropexpNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserStopConMic;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserStopSortMic;
import com.brirovio.sina.libcommon.crs.audiomic.SortMicNewUserNotify;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.info.UserLiveInRoom;

/*****************************************************
 * Describe:   主播端语音互动逻辑中心
 ******************************************************/
public class AudioConnectMicAnchorLogic {

    /**
     * Built lazily by showSettingDialog and reused on later calls; release() dismisses it and sets
     * it back to null.
     */
    private MicAnchorSettingDialog settingDialog;

    /**
     * Message ids whose listeners release() removes. A listener added in this class under an id
     * missing from this array would stay registered after release() and keep posting events.
     */
    int[] commandIds = new int[]{
            AnchroAudioConMicRS.CRS_MSG,
            AnchroAudioStopConMicRS.CRS_MSG,
            AnchroAudioStopConMicRQ.CRS_MSG,
            SortMicNewUserNotify.CRS_MSG,
            //观众端上麦
            AudioUserOnMicNotify.CRS_MSG,
            //观众被下麦
            AudioUserOffMicNotify.CRS_MSG,
            AudioUserStopConMic.CRS_MSG,
            //静音
            AudioCloseUserMicRS.CRS_MSG,
            AudioUserStopSortMic.CRS_MSG,
            AudioUserPropexpNotify.CRS_MSG,
            AudioConMicInfo.CRS_MSG,
            AnchorOperatorConMicRS.CRS_MSG,
            AnchorUpdateLiveBGNotify.CRS_MSG,
            CrsUserLiveNotify.CRS_MSG
    };


    public AudioConnectMicAnchorLogic(){
        // Registers onAudioRtcEvent and onAudioSelectBg on the default bus. The registration stays
        // until release() unregisters it, so every instance needs a matching release().
        EventBus.getDefault().register(this);
        registerAllListeners();
    }

    /**
     * 设置直播背景后的通知
     */
    private void addBackgroundListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AnchorUpdateLiveBGNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                // The cast depends on the callback manager handing over the message object that
                // belongs to this id.
                AnchorUpdateLiveBGNotify update = (AnchorUpdateLiveBGNotify)object;
                // enabled is false so that onAudioSelectBg, which also receives this event type,
                // does not send the server's own background change back as a new request.
                EventAudioBackground audioBackground = new EventAudioBackground(update.getType(),update.getUrl(),update.getAnchor(),false);
                EventBus.getDefault().post(audioBackground);
            }
        });
    }

    /**
     * 主播设置操作连麦的回包
     */
    private void addStartMicListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AnchroAudioConMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AnchroAudioConMicRS mic = (AnchroAudioConMicRS)object;
                // For this response 1 means success, whereas the operator and mute responses below
                // treat 0 as success.
                if (mic.getRes() == 1){
                    // true marks the mic session as started and carries the mic type, push URL and
                    // on-mic mode to subscribers.
                    EventAudioConNotify mAudioConNotify = new EventAudioConNotify(true,mic.getAnchor(),mic.getMicType(),mic.getPushUrl(),mic.getOnMicMode());
                    EventBus.getDefault().post(mAudioConNotify);
                }else {
                    // On failure only a toast is shown and no event is posted, so subscribers keep
                    // their current state.
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_start_mic_failure));
                }
            }
        });
    }

    /**
     * 主播设置操作下麦的回包
     */
    public void addStopMicListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AnchroAudioStopConMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AnchroAudioStopConMicRS mic = (AnchroAudioStopConMicRS)object;
                // false marks the session as stopped. The mic type is set to -1 and the on-mic
                // mode to 0 because this response carries neither, while the push URL is still
                // passed on.
                EventAudioConNotify mAudioConNotify = new EventAudioConNotify(false,mic.getAnchor(),-1,mic.getPushUrl(),0);
                EventBus.getDefault().post(mAudioConNotify);
            }
        });
    }

    /**
     *  音频互动排麦有新用户加入监听
     */
    private void addSortMicListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(SortMicNewUserNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                SortMicNewUserNotify sortMicNewUserNotify = (SortMicNewUserNotify)object;
                EventSortMicNotify sortMicNotify = new EventSortMicNotify(sortMicNewUserNotify.getUid(),sortMicNewUserNotify.getNickName(),sortMicNewUserNotify.getPhoto());
                // Posted sticky: the sort-mic list subscribes with sticky = true and may register
                // after this notify arrives.
                EventBus.getDefault().postSticky(sortMicNotify);
            }
        });
    }


    /**
     *  音频互动上麦通知
     */
    public void addOnMicListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserOnMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AudioUserOnMicNotify onMicNotify = (AudioUserOnMicNotify)object;
                // The last two constructor arguments are filled with an empty string and 0, since
                // this notify supplies no values for them.
                EventUserOnMicNotify onMic = new EventUserOnMicNotify(onMicNotify.getUid(),onMicNotify.getOpType(),onMicNotify.getPushUrl(),onMicNotify.getCommonId(),onMicNotify.getMicIndex(),"",0);
                EventBus.getDefault().post(onMic);
            }
        });
    }



    /**
     * 注册所有回包监听
     */
    public void registerAllListeners(){
        //主播设置开麦
        addStartMicListener();
        //主播设置下麦
        addStopMicListener();
        //操作排麦监听
        addSortMicListener();
        //观众上麦监听
        addOnMicListener();
        //被操作下麦
        addUserOffMicListeners();
        //静音监听
        addMuteListener();
        //取消排麦
        addCancelSortMicListener();
        //添加麦位积分监听
        addPropexpListener();
        //音频互动状态监听
        addMicInfoListener();
        //添加麦上麦等回包监听
        addOperatorListener();
        // Attached last, after the mic listeners; every id registered here also appears in
        // commandIds.
        addBackgroundListener();
        addUserLiveListener();
    }

    /**
     * 主角退出直播或关闭应用
     */
    public void addUserLiveListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserLiveNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                CrsUserLiveNotify userLiveNotify = (CrsUserLiveNotify)object;
                // A user leaving the live is handled as an off-mic with opType 3, with the anchor
                // id passed in both the anchor and operator positions.
                EventUserOffMicNotify offMicNotify = new EventUserOffMicNotify(userLiveNotify.getSrcUid(),3,LogicCenter.getInstance().getAnchorUserId(),LogicCenter.getInstance().getAnchorUserId());
                EventBus.getDefault().postSticky(offMicNotify);
                // Also posts a queue cancellation with the leaving user as both operator and
                // target, so a user who was only waiting in the queue is dropped too. Both events
                // are sticky.
                EventCancelSortMicNotify cancelSortMicNotify = new EventCancelSortMicNotify(userLiveNotify.getSrcUid(),userLiveNotify.getSrcUid(),LogicCenter.getInstance().getAnchorUserId());
                EventBus.getDefault().postSticky(cancelSortMicNotify);
            }
        });
    }

    /**
     * 操作排麦麦位的回包
     */
    public void addOperatorListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AnchorOperatorConMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AnchorOperatorConMicRS operatorConMicRS = (AnchorOperatorConMicRS)object;
                // Only res 0 becomes an event. Any other result is ignored without a toast.
                if (operatorConMicRS.getRes() == 0){
                    EventAnchroOperatorRS sortMicNewUserNotify = new EventAnchroOperatorRS(operatorConMicRS.getAnchor(),operatorConMicRS.getOpUid(),operatorConMicRS.getOpType(),operatorConMicRS.getUid(),operatorConMicRS.getNickName(),operatorConMicRS.getPhoto(),operatorConMicRS.getMicIndex());
                    EventBus.getDefault().post(sortMicNewUserNotify);
                }
            }
        });
    }



    /**
     * 取消排麦
     */
    public void addCancelSortMicListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserStopSortMic.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AudioUserStopSortMic sortMic = (AudioUserStopSortMic)object;
                // Passes the operating uid, the affected uid and the anchor id, posted sticky like
                // the other queue events.
                EventCancelSortMicNotify userStopConMic = new EventCancelSortMicNotify(sortMic.getOpUid(),sortMic.getbOpUid(),sortMic.getAnchor());
                EventBus.getDefault().postSticky(userStopConMic);
            }
        });
    }

    /**
     * 添加麦位积分变化功能
     */
    public void addPropexpListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserPropexpNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AudioUserPropexpNotify propexpNotify = (AudioUserPropexpNotify)object;
                // Carries the uid and its new exp value; posted non-sticky, so only subscribers
                // registered at that moment get it.
                EventPropexpNotify notify = new EventPropexpNotify(propexpNotify.getUid(),propexpNotify.getExp());
                EventBus.getDefault().post(notify);
            }
        });
    }

    /**
     * 添加被动下麦的监听
     */
    public void addUserOffMicListeners(){
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserOffMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AudioUserOffMicNotify offMicNotify = (AudioUserOffMicNotify)object;
                // The user is looked up in the current room's live-user map only to get a nickname
                // for the toast.
                UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(offMicNotify.getUid());
                final EventUserOffMicNotify userOffMicNotify = new EventUserOffMicNotify(offMicNotify.getUid(),offMicNotify.getOpType(),offMicNotify.getAnchor(),offMicNotify.getOpUid());
                EventBus.getDefault().post(userOffMicNotify);
                // When the user is not in the map the event has already been posted and only the
                // toast is skipped.
                if (userLiveInRoom != null){
                    ZhiboUIUtils.showShortToast(MyApplication.application, String.format(MyApplication.application.getString(R.string.audio_off_mic_tip_anchor),userLiveInRoom.getUserNickName()));
                }
            }
        });
        // A second listener in the same method handles the user stopping the link. Unlike the
        // off-mic notify above, its event is posted sticky and includes the mic index.
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserStopConMic.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AudioUserStopConMic userOffMicNotify = (AudioUserStopConMic)object;
                UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userOffMicNotify.getUid());
                final EventUserStopConMic offMic = new EventUserStopConMic(userOffMicNotify.getUid(),userOffMicNotify.getAnchor(),userOffMicNotify.getMicIndex());
                EventBus.getDefault().postSticky(offMic);
                if (userLiveInRoom != null){
                    ZhiboUIUtils.showShortToast(MyApplication.application,String.format(MyApplication.application.getString(R.string.audio_off_mic_tip_anchor),userLiveInRoom.getUserNickName()));
                }
            }
        });
    }


    /**
     *  主播端静音操作回包
     */
    public void addMuteListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AudioCloseUserMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AudioCloseUserMicRS closeUserMicRS = (AudioCloseUserMicRS)object;
                // 0 posts the mute result sticky, -1 and -2 each show their own toast, and any
                // other value does nothing.
                if (closeUserMicRS.getRes() == 0){
                    EventAudioMuteRS  muteRS = new EventAudioMuteRS(closeUserMicRS.getOpUid(),closeUserMicRS.getbOpedUid(),closeUserMicRS.isbState(),closeUserMicRS.getIndex());
                    EventBus.getDefault().postSticky(muteRS);
                }else if (closeUserMicRS.getRes() == -1){
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_mute_mic_no));
                }else if (closeUserMicRS.getRes() == -2){
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_mute_mic_error));
                }
            }
        });
    }

    /**
     * 设置麦位拉流地址
     */
    public void addMicInfoListener(){
        LogicCenter.getInstance().getCallbackManager().addListener(AudioConMicInfo.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean status, Object object) {
                AudioConMicInfo conMicInfo = (AudioConMicInfo)object;
                final EventAudioConMicInfo info = new EventAudioConMicInfo(conMicInfo.getMicType(),conMicInfo.getOnMicMode(),conMicInfo.getConMicState(),conMicInfo.getConPushUrl(),
                        conMicInfo.getCommonId(),conMicInfo.getSortList(),conMicInfo.getMicInfo());
                // Sticky snapshot of the whole mic state: type, mode, link state, push URL, queue
                // and slots. A screen opened later still receives the latest copy.
                EventBus.getDefault().postSticky(info);
                //有背景设置下
                EventAudioBackground background = new EventAudioBackground(conMicInfo.getBkgType(),conMicInfo.getBkgUrl(),0L,false);
                EventBus.getDefault().post(background);
            }
        });
    }

    /**
     * 释放所有需要释放的资源
     */
    public void release(){
        // Removes listeners by message id, the same ids that were used when they were added.
        for (int id : commandIds){
            LogicCenter.getInstance().getCallbackManager().removeListener(id);
        }
        // After this, the bus no longer calls onAudioRtcEvent or onAudioSelectBg on this instance.
        EventBus.getDefault().unregister(this);
        if (settingDialog != null){
            // Dismissed and then cleared, so a later showSettingDialog call builds a new dialog.
            settingDialog.dismissSafely();
            settingDialog = null;
        }
    }


    /**
     * 背景dialog
     * @param mContext
     */
    public void showBackgroundDialog(PlayRoomActivity mContext){
        // A new dialog is created on every call and shown under the tag "background".
        MicAnchorBackgroundDialog settingDialog =  new MicAnchorBackgroundDialog();
        if (settingDialog.isAdded()){
            mContext.getSupportFragmentManager().beginTransaction().remove(settingDialog).commit();
        }
        settingDialog.show(mContext.getSupportFragmentManager(),"background");
    }

    /**
     * 设置音频操作事件
     * @param operator
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRtcEvent(EventAudioMic operator){
        // Null events are ignored.
        if (operator ==null){
            return;
        }
        // opType 1 works on one user's slot or queue entry, chosen by micUserAction. opType 2
        // starts or stops the anchor's mic session, depending on isMuted. opType 3 and 4 send the
        // same start request with the current connect and on-mic types. Any other value sends
        // nothing.
        switch (operator.getOpType()){
            case 1:
                int micUserAction = operator.getMicUserAction();
                // An unmatched micUserAction falls through with no request sent.
                switch (micUserAction){
                    case 2:
                        // Action 2 sends operator type 1 with the anchor's id as both operator
                        // ids, slot 0 and target uid 0L. The reply arrives through
                        // addOperatorListener.
                        AnchorOperatorConMicRQ onMic = new AnchorOperatorConMicRQ(1, AppKernelManager.currentUser.getAiUserId(),AppKernelManager.currentUser.getAiUserId(),0, 0L);
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorOperatorConMicRQ.CRS_MSG, GsonTools.toJsonTyped(onMic, AnchorOperatorConMicRQ.class));
                        break;
                    case 1:
                        // Action 1 sends operator type 3 for the given slot and target user.
                        AnchorOperatorConMicRQ offMic = new AnchorOperatorConMicRQ(3, AppKernelManager.currentUser.getAiUserId(),AppKernelManager.currentUser.getAiUserId(),operator.getMicIndex(), operator.getUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorOperatorConMicRQ.CRS_MSG, GsonTools.toJsonTyped(offMic, AnchorOperatorConMicRQ.class));
                        break;
                    case 0:
                        // Action 0 sends operator type 2 for the target user with slot 0.
                        AnchorOperatorConMicRQ cancelSortMic = new AnchorOperatorConMicRQ(2, AppKernelManager.currentUser.getAiUserId(),AppKernelManager.currentUser.getAiUserId(),0, operator.getUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorOperatorConMicRQ.CRS_MSG, GsonTools.toJsonTyped(cancelSortMic, AnchorOperatorConMicRQ.class));
                        break;
                    case 3:
                        // Action 3 sends a mute request built from the target user, the locked
                        // flag and the slot. Its reply is handled by addMuteListener.
                        AudioCloseUserMicRQ mutedRq = new AudioCloseUserMicRQ(AppKernelManager.currentUser.getAiUserId(), operator.getUserId(), operator.isLocked(), operator.getMicIndex());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AudioCloseUserMicRQ.CRS_MSG, GsonTools.toJsonTyped(mutedRq, AudioCloseUserMicRQ.class));
                        break;
                }
                break;
            case 2:
                // true sends the start request, whose reply comes to addStartMicListener; false
                // sends the stop request, whose reply comes to addStopMicListener.
                if (operator.isMuted()){
                    AnchroAudioConMicRQ anchroAudioConMicRQ = new AnchroAudioConMicRQ(AppKernelManager.currentUser.getAiUserId(),operator.getConnectType(),operator.getOnMicType());
                    LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchroAudioConMicRQ.CRS_MSG, GsonTools.toJsonTyped(anchroAudioConMicRQ, AnchroAudioConMicRQ.class));
                }else {
                    AnchroAudioStopConMicRQ anchroStopConMicRQ = new AnchroAudioStopConMicRQ(AppKernelManager.currentUser.getAiUserId());
                    LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchroAudioStopConMicRQ.CRS_MSG, GsonTools.toJsonTyped(anchroStopConMicRQ, AnchroAudioStopConMicRQ.class));
                }
               break;
            case 3:
            case 4:
                // Builds the same request as the start branch of case 2, with the connect and
                // on-mic types taken from the event.
                AnchroAudioConMicRQ anchroAudioConMicRQ = new AnchroAudioConMicRQ(AppKernelManager.currentUser.getAiUserId(),operator.getConnectType(),operator.getOnMicType());
                LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchroAudioConMicRQ.CRS_MSG, GsonTools.toJsonTyped(anchroAudioConMicRQ, AnchroAudioConMicRQ.class));
               break;
        }
    }


    /**
     * Only events with enabled true become requests. For example, when AnchorUpdateLiveBGNotify
     * arrives, addBackgroundListener posts enabled false and this handler sends nothing, so a
     * server change is never echoed back.
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void onAudioSelectBg(final EventAudioBackground background){
        //更新选择的背景图
        if (background.isEnabled()){
            // The notify type itself is used as the request body and is sent under its own message
            // id.
            AnchorUpdateLiveBGNotify updateLiveBGNotify = new AnchorUpdateLiveBGNotify
                    (background.getType(),background.getTitle(),background.getUserId());
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorUpdateLiveBGNotify.CRS_MSG, GsonTools.toJsonTyped(updateLiveBGNotify, AnchorUpdateLiveBGNotify.class));
        }
    }

    public void showSettingDialog(FragmentActivity activity){
        // Created only once and then reused, so repeated calls show the same dialog instance.
        if (settingDialog == null){
            settingDialog = new MicAnchorSettingDialog();
        }
        // Shown with the activity's support fragment manager. The dialog is kept here until
        // release().
        settingDialog.showDialog(activity.getSupportFragmentManager());
    }
}
