/*
 * Runs the viewer side of audio co-mic in a live room. It turns server callbacks into EventBus
 * events, tracks the current user's own queue and mic position, and sends the user's and manager's
 * mic requests as JSON through the JNI adapter. showAnchorMenu must run first: it stores rootView
 * and calls registerListeners, and showMicDialog, isMicOn and onMicStateChanged all read rootView.
 * Each registered handler casts its payload, posts an event (mostly sticky, so views that
 * subscribe later still get the latest one) and, when the message names the current user, updates
 * micState, micIndex or the open dialog. Button actions come back through the two @Subscribe
 * methods as requests, and release sends a leave or dequeue request for the current state before
 * removing every callback.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.logic;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.connectmic.BaseLookConnectMicLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAnchroOperatorRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConMicInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioMuteRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventCancelSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventPropexpNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventStartAudioMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventStopAudioMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOffMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserStopConMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioBackground;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.ConnectMicDialog;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.MicAnchorSettingDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicClick;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicOp;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsUserLiveNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorOperatorConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorOperatorConMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.AnchorUpdateLiveBGNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AnchroAudioStopConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AnchroStartAudioConMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AudioCloseUserMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AudioCloseUserMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserOffMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserOnMicNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserPropexpNotify;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserSortConMicRQ;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserSortConMicRS;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserStopConMic;
import com.brirovio.sina.libcommon.crs.audiomic.AudioUserStopSortMic;
import com.brirovio.sina.libcommon.crs.audiomic.SortMicNewUserNotify;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioConnectMicLookLogic extends BaseLookConnectMicLogic {
    /**
     * Holder view passed in by showAnchorMenu. Its context is used for toasts and permission
     * requests, and getActivityFromView turns it into the activity that hosts both dialogs.
     */
    private View rootView;

    /**
     * Created on first use in showMicDialog and then reused, so its arguments are set only once.
     */
    private MicAnchorSettingDialog anchorSettingDialog;
    /**
     * Created lazily in showMicDialog and reused afterwards, so control visibility set on an
     * earlier show carries over to later shows that do not set it.
     */
    private ConnectMicDialog connectMicDialog;

    /**
     * Written by the server-message handlers and rebuilt from the full snapshot in
     * updateMicStateFromInfo. It is read by showMicDialog, isMicOn and release to choose the
     * dialog, the warning and the leave request.
     */
    private int micState = 0;//自己的麦上状态（默认 0 排麦 1 连麦 2）
    /**
     * Mic position of the current user, taken from the on-mic notify and sent in the stop and
     * self-mute requests. It is 0 until such a notify arrives and is set to -1 after the user
     * leaves the mic.
     */
    private int micIndex;//麦序

    /**
     * Holds exactly the fourteen message codes that registerListeners subscribes to
     * (registerOffMicListeners adds two). release removes listeners only for the codes listed
     * here, so any new register method needs its code added as well.
     */
    private final int[] commandCodes =  new int[]{
            AnchroStartAudioConMicNotify.CRS_MSG,
            AnchroAudioStopConMicRQ.CRS_MSG,
            AudioConMicInfo.CRS_MSG,
            AudioUserSortConMicRS.CRS_MSG,
            AudioCloseUserMicRS.CRS_MSG,
            AudioUserOnMicNotify.CRS_MSG,
            AudioUserOffMicNotify.CRS_MSG,
            AudioUserStopConMic.CRS_MSG,
            AnchorUpdateLiveBGNotify.CRS_MSG,
            AudioUserStopSortMic.CRS_MSG,
            AudioUserPropexpNotify.CRS_MSG,
            SortMicNewUserNotify.CRS_MSG,
            AnchorOperatorConMicRS.CRS_MSG,
            CrsUserLiveNotify.CRS_MSG,
    };

    /**
     * Acts only when res is 1. If a new co-mic session starts while the user is still queued
     * (micState 1), the queue place is dropped locally and the same toast is shown as when another
     * user cancels the entry.
     */
    private void registerStartAudioMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AnchroStartAudioConMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AnchroStartAudioConMicNotify mic = (AnchroStartAudioConMicNotify) t;
                if (mic.getRes() == 1) {
                    EventStartAudioMicNotify eventStartAudioMicNotify = new EventStartAudioMicNotify(mic.getAnchor(), mic.getMicType(), mic.getPushUrl(), mic.getCommonId());
                    EventBus.getDefault().postSticky(eventStartAudioMicNotify);
                    if (micState == 1) {
                        micState = 0;
                        ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_sort_success_becancel));
                    }
                }
            }
        });
    }

    /**
     * Relays a user's experience update as a plain, non-sticky event, so only subscribers present
     * at that moment receive it.
     */
    public void registerPropexpListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserPropexpNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioUserPropexpNotify propexpNotify = (AudioUserPropexpNotify) t;
                EventPropexpNotify pps = new EventPropexpNotify(propexpNotify.getUid(), propexpNotify.getExp());
                EventBus.getDefault().post(pps);
            }
        });
    }

    /**
     * Maps the queue-request result to a toast, and only result 0 moves micState to 1. Codes -1 to
     * -5 each pick their own message. Any other value leaves tip null and micState unchanged.
     */
    public void registerSortResultListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserSortConMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioUserSortConMicRS sort = (AudioUserSortConMicRS) t;
                String tip = null;
                if (sort.getRes() == 0) {
                    micState = 1;
                    tip = MyApplication.application.getString(R.string.audio_sort_success);
                } else if (sort.getRes() == -1) {
                    tip = MyApplication.application.getString(R.string.audio_sort_count_limit);
                } else if (sort.getRes() == -2) {
                    tip = MyApplication.application.getString(R.string.audio_sort_error_insort);
                } else if (sort.getRes() == -3) {
                    tip = MyApplication.application.getString(R.string.audio_sort_error_level);
                } else if (sort.getRes() == -4) {
                    tip = MyApplication.application.getString(R.string.audio_sort_error_hide);
                } else if (sort.getRes() == -5) {
                    tip = MyApplication.application.getString(R.string.audio_sort_error_super);
                }
                ZhiboUIUtils.showShortToast(MyApplication.application, tip);
            }
        });
    }

    /**
     * The sticky event goes out for every cancellation. Local state changes only when the dequeued
     * user (bOpUid) is the current user. Comparing opUid with the current user then chooses
     * between the self-cancel and cancelled-by-others toasts.
     */
    public void registerCancelSortListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserStopSortMic.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioUserStopSortMic sort = (AudioUserStopSortMic) t;
                EventCancelSortMicNotify eventCancelSortMicNotify = new EventCancelSortMicNotify(sort.getOpUid(), sort.getbOpUid(), sort.getAnchor());
                EventBus.getDefault().postSticky(eventCancelSortMicNotify);
                if (sort.getbOpUid() == AppKernelManager.currentUser.getAiUserId()) {
                    micState = 0;
                    String tip = null;
                    if (AppKernelManager.currentUser.getAiUserId() == sort.getOpUid()) {//自己取消
                        tip = MyApplication.application.getString(R.string.audio_sort_success_cancel);
                    } else {//被他人取消
                        tip = MyApplication.application.getString(R.string.audio_sort_success_becancel);
                    }
                    ZhiboUIUtils.showShortToast(MyApplication.application, tip);
                }
            }
        });
    }

    /**
     * Chooses a dialog from the room manage level and micState. A level of exactly 240 opens the
     * manager settings dialog. Otherwise the connect-mic dialog opens: state 0 hides the controls
     * and calls showDialog(true), state 2 shows the controls, and state 1 keeps the visibility
     * from the previous show. States 1 and 2 call showDialog(false). rootView must already be set.
     */
    public void showMicDialog() {
        int level = GuizuUtil.getInstance(rootView.getContext()).getRoomManageLevel(AppKernelManager.currentUser.getAiUserId());
        if (level == 240) {
            if (anchorSettingDialog == null) {
                anchorSettingDialog = new MicAnchorSettingDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("ARGUMENTS_MANAGER", true);
                anchorSettingDialog.setArguments(bundle);
            }
            // The cast needs the host activity to be a FragmentActivity. getActivityFromView
            // returns null if its reflection path fails.
            anchorSettingDialog.showDialog(((FragmentActivity) getActivityFromView(rootView)).getSupportFragmentManager());
        } else {
            switch (micState) {
                case 0:
                    if (connectMicDialog == null) {
                        connectMicDialog = new ConnectMicDialog(getActivityFromView(rootView));
                    }
                    connectMicDialog.setControlVisible(false);
                    connectMicDialog.showDialog(true);
                    break;
                case 1:
                    if (connectMicDialog == null) {
                        connectMicDialog = new ConnectMicDialog(getActivityFromView(rootView));
                    }
                    connectMicDialog.showDialog(false);
                    break;
                case 2:
                    if (connectMicDialog == null) {
                        connectMicDialog = new ConnectMicDialog(getActivityFromView(rootView));
                    }
                    connectMicDialog.setControlVisible(true);
                    connectMicDialog.showDialog(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 校验用户是否已在排麦或连麦中，是则提示
     */
    @Override
    public boolean isMicOn() {
        // Shows a toast as a side effect, so any caller that uses this as a plain check also shows
        // the warning.
        if (micState == 1) {
            ZhiboUIUtils.showShortToast(rootView.getContext(), rootView.getContext().getString(R.string.tip_is_in_miclist));
        } else if (micState == 2) {
            ZhiboUIUtils.showShortToast(rootView.getContext(), rootView.getContext().getString(R.string.tip_is_connect_mic));
        }
        // True for queued (1) or connected (2), false for 0 or any other value.
        return micState == 2 || micState == 1;
    }

    /*用户直播通知：将该用户下麦并取消排麦*/
    public void registerUserLiveOffListener() {
        // For the user named by srcUid, posts an off-mic event with opType 3 and the anchor id as
        // both anchor and operator. It then posts a cancel-queue event with that user as both
        // operator and target. Local micState is not touched here, even when srcUid is the current
        // user.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserLiveNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                CrsUserLiveNotify mic = (CrsUserLiveNotify) t;
                EventUserOffMicNotify eventUserOffMicNotify = new EventUserOffMicNotify(mic.getSrcUid(), 3, LogicCenter.getInstance().getAnchorUserId(), LogicCenter.getInstance().getAnchorUserId());
                EventBus.getDefault().postSticky(eventUserOffMicNotify);
                EventCancelSortMicNotify eventCancelSortMicNotify = new EventCancelSortMicNotify(mic.getSrcUid(), mic.getSrcUid(), LogicCenter.getInstance().getAnchorUserId());
                EventBus.getDefault().postSticky(eventCancelSortMicNotify);
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Always false, whatever micState holds.
        return false;
    }

    @Override
    public void showAnchorMenu(Activity activity, View mHolderView, ZhuboInfo.AnchorInfo edtAnchorInfo) {
        // This is the only caller of registerListeners shown here, and it must run before any
        // method that reads rootView.
        this.rootView = mHolderView;
        registerListeners();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public void release() {
        // The leave request uses the stored micIndex. After that, each code in commandCodes loses
        // its listener and this object leaves EventBus. micState and micIndex are not reset.
        if (micState == 2) {//下麦
            sendStopConMic();
        } else if (micState == 1) {//取消排麦
            sendStopSortMic();
        }
        for (int i : commandCodes) {
            LogicCenter.getInstance().getCallbackManager().removeListener(i);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTouchMove(float downFingerX, float downFingerY) {

    }

    @Override
    public void onMicStateChanged(int typeChoice) {
        // RECORD_AUDIO is requested before either mic dialog can open. If it is denied, only a
        // toast appears.
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO
        };
        AndPermission.with(rootView.getContext())
                .permission(permissions)
                .requestCode(1003)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shown when the permission library reports that a rationale is needed;
                        // the user's choice there decides whether the request continues.
                        AndPermission.rationaleDialog(rootView.getContext(), rationale).show();
                    }

                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        switch (requestCode) {
                            case 1003: {
                                // Successfully.
                                showMicDialog();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // Failure.
                        ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getResources().getString(R.string.no_mic_permission));
                    }
                })
                .start();
    }

    @Override
    public void onUserClick(long userID) {
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Muting tears down the whole session through release. Unmuting does nothing here, so
        // listeners come back only when showAnchorMenu runs again.
        if (isMuted) {
            release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRtcEvent(EventAudioMic audioMic) {
        if (audioMic == null) {
            return;
        }
        // Only opType 1 events are handled; others are ignored. Each AnchorOperatorConMicRQ
        // carries the anchor id and the current user as operator, and its first argument picks the
        // action (2 close, 1 off, 3 reorder). For the off action the last two arguments are 0.
        // Muting uses a separate request carrying the target's locked flag and mic index.
        switch (audioMic.getOpType()) {
            case 1://主播操作
                switch (audioMic.getMicUserAction()) {
                    case 0://关闭用户麦
                        AnchorOperatorConMicRQ close = new AnchorOperatorConMicRQ(2, LogicCenter.getInstance().getAnchorUserId(), AppKernelManager.currentUser.getAiUserId(), 0, audioMic.getUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorOperatorConMicRQ.CRS_MSG, GsonTools.toJsonTyped(close, AnchorOperatorConMicRQ.class));
                        break;
                    case 2://下麦
                        AnchorOperatorConMicRQ off = new AnchorOperatorConMicRQ(1, LogicCenter.getInstance().getAnchorUserId(), AppKernelManager.currentUser.getAiUserId(), 0, 0);
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorOperatorConMicRQ.CRS_MSG, GsonTools.toJsonTyped(off, AnchorOperatorConMicRQ.class));
                        break;
                    case 1://调整麦序
                        AnchorOperatorConMicRQ changeMicIndex = new AnchorOperatorConMicRQ(3, LogicCenter.getInstance().getAnchorUserId(), AppKernelManager.currentUser.getAiUserId(), audioMic.getMicIndex(), audioMic.getUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorOperatorConMicRQ.CRS_MSG, GsonTools.toJsonTyped(changeMicIndex, AnchorOperatorConMicRQ.class));
                        break;
                    case 3://静音
                        AudioCloseUserMicRQ mute = new AudioCloseUserMicRQ(AppKernelManager.currentUser.getAiUserId(), audioMic.getUserId(), audioMic.isLocked(), audioMic.getMicIndex());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AudioCloseUserMicRQ.CRS_MSG, GsonTools.toJsonTyped(mute, AudioCloseUserMicRQ.class));
                        break;
                    default:
                        break;

                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMicOp(EventMicOp micOp) {
        if (micOp == null) return;
        // Handles the user's own mic actions. Ops not listed are ignored.
        switch (micOp.getOp()) {
            case EventMicOp.OP_END_MIC://下麦
                sendStopConMic();
                break;
            case EventMicOp.OP_END_SORT://取消排麦
                sendStopSortMic();
                break;
            case EventMicOp.OP_OPEN_VOICE:
            case EventMicOp.OP_CLOSE_VOICE://静音
                // Both voice ops share one request in which the current user is operator and
                // target. micOp.isFlag() carries the new state, and micIndex is the stored
                // position: -1 after leaving, 0 before any on-mic notify.
                AudioCloseUserMicRQ rq = new AudioCloseUserMicRQ(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAiUserId(), micOp.isFlag(), micIndex);
                LogicCenter.getInstance().getJniAdapter().sendRawRequest(AudioCloseUserMicRQ.CRS_MSG, GsonTools.toJsonTyped(rq, AudioCloseUserMicRQ.class));
                break;
            case EventMicOp.OP_START_SORT://排麦
                // Only the user id is sent. micState becomes 1 later, when a 0 result arrives in
                // registerSortResultListener.
                AudioUserSortConMicRQ mic = new AudioUserSortConMicRQ(AppKernelManager.currentUser.getAiUserId());
                LogicCenter.getInstance().getJniAdapter().sendRawRequest(AudioUserSortConMicRQ.CRS_MSG, GsonTools.toJsonTyped(mic, AudioUserSortConMicRQ.class));
                break;
        }
    }

    @Override
    public void handleMicClick(EventMicClick eventMicClick) {
    }

    /**
     * Thirteen register calls add fourteen listeners. This set must stay in step with commandCodes
     * for release to remove them all.
     */
    public void registerListeners() {
        registerStartAudioMicListener();
        registerStopAudioMicListener();
        registerSortResultListener();
        registerCancelSortListener();
        registerOnMicListener();
        registerOffMicListeners();
        registerMuteListener();
        registerPropexpListener();
        registerAudioMicInfoListener();
        registerBackgroundListener();
        registerSortMicNewUserListener();
        registerAnchorOperatorListener();
        registerUserLiveOffListener();
    }

    /**
     * Background changes are posted non-sticky with a false final flag. The snapshot handler posts
     * the same event type.
     */
    private void registerBackgroundListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AnchorUpdateLiveBGNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AnchorUpdateLiveBGNotify live = (AnchorUpdateLiveBGNotify) t;
                EventAudioBackground eventAudioBackground = new EventAudioBackground(live.getType(), live.getUrl(), live.getAnchor(),false);
                EventBus.getDefault().post(eventAudioBackground);
            }
        });
    }

    /**
     * Sticky, so a queue view opened later still sees the latest user to join.
     */
    private void registerSortMicNewUserListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(SortMicNewUserNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                SortMicNewUserNotify sort = (SortMicNewUserNotify) t;
                EventSortMicNotify eventSortMicNotify = new EventSortMicNotify(sort.getUid(),sort.getNickName(),sort.getPhoto());
                EventBus.getDefault().postSticky(eventSortMicNotify);
            }
        });
    }

    /**
     * 音频连麦，用户退下麦
     */
    private void sendStopConMic() {
        // micState is not changed here. It is reset when an AudioUserStopConMic message naming the
        // current user reaches registerOffMicListeners.
        AudioUserStopConMic audioUserStopConMic = new AudioUserStopConMic(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorUserId(), micIndex);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AudioUserStopConMic.CRS_MSG, GsonTools.toJsonTyped(audioUserStopConMic, AudioUserStopConMic.class));
    }

    /**
     * 用户取消排麦
     */
    private void sendStopSortMic() {
        // The current user is both operator and target. That is what makes
        // registerCancelSortListener pick the self-cancel toast when the matching message arrives.
        AudioUserStopSortMic stop = new AudioUserStopSortMic(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorUserId());
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(AudioUserStopSortMic.CRS_MSG, GsonTools.toJsonTyped(stop, AudioUserStopSortMic.class));
    }


    /**
     * Resolves the activity behind a view. When the context class name contains DecorContext, it
     * reads the private mPhoneWindow field by reflection and calls that window's getContext. Any
     * exception there is printed and null is returned. Otherwise the context itself must be an
     * Activity, or the cast throws ClassCastException.
     */
    public static Activity getActivityFromView(View view) {
        Activity hostActivity;
        if (view.getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) {
            hostActivity = null;
            try {
                Field mActivityField = view.getContext().getClass().getDeclaredField("mPhoneWindow");
                mActivityField.setAccessible(true);
                Object windowObj = mActivityField.get(view.getContext());
                Class<?> windowClass = windowObj.getClass();
                Method getContextMethod = windowClass.getMethod("getContext");
                hostActivity = (Activity) getContextMethod.invoke(windowObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hostActivity = (Activity) view.getContext();
        }
        return hostActivity;
    }

    /**
     * 获取音频信息刷新自己的麦上状态
     */
    private void updateMicStateFromInfo(AudioConMicInfo info) {
        // If connect mode is off, state goes to 0. Otherwise the queue list is scanned before the
        // mic list, so a user found in both ends at 2. A user found in neither list keeps the
        // earlier micState. Null lists are skipped.
        if (info.isConnectMic()) {
            //更新排麦状态
            if (info.getSortList() != null) {
                for (AudioConMicInfo.AudioSortInfo audioSortInfo : info.getSortList()) {
                    if (audioSortInfo.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                        micState = 1;
                    }
                }
            }
            //连麦状态
            if (info.getMicInfo() != null) {
                for (AudioConMicInfo.AudioMicInfo micInfo : info.getMicInfo()) {
                    if (micInfo.getUserInfo().getUid() == AppKernelManager.currentUser.getAiUserId()) {
                        micState = 2;//连麦中
                    }
                }
            }
        } else {
            micState = 0;//默认状态
        }
    }

    /**
     * Ends the session for everyone. It posts a sticky stop event and sets micState to 0 from any
     * state. If a dialog exists, it hides the controls, shows the anchor as unmuted and dismisses
     * the dialog. micIndex is not reset here.
     */
    public void registerStopAudioMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AnchroAudioStopConMicRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AnchroAudioStopConMicRQ anchroAudioStopConMicRQ = (AnchroAudioStopConMicRQ) t;
                EventBus.getDefault().postSticky(new EventStopAudioMicNotify(anchroAudioStopConMicRQ.getAnchor()));
                micState = 0;
                if (connectMicDialog != null) {
                    connectMicDialog.setControlVisible(false);
                    connectMicDialog.updateMuteState(false, anchroAudioStopConMicRQ.getAnchor());
                    connectMicDialog.dismiss();
                }
            }
        });
    }

    /**
     * The dialog is updated whenever the current user is the target, even when res is non-zero.
     * The sticky event is posted only for 0. Codes -1 and -2 show toasts, and any other code
     * passes silently.
     */
    public void registerMuteListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AudioCloseUserMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioCloseUserMicRS mic = (AudioCloseUserMicRS) t;
                if (mic.getbOpedUid() == AppKernelManager.currentUser.getAiUserId()) {
                    if (connectMicDialog != null) {
                        connectMicDialog.updateMuteState(mic.isbState(), mic.getOpUid());
                    }
                }
                if (mic.getRes() == 0) {
                    EventAudioMuteRS eventAudioMuteRS = new EventAudioMuteRS(mic.getOpUid(), mic.getbOpedUid(), mic.isbState(), mic.getIndex());
                    EventBus.getDefault().postSticky(eventAudioMuteRS);
                } else if (mic.getRes() == -1) {//没有权限关闭麦克风
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_mute_mic_no));
                } else if (mic.getRes() == -2) {//关闭麦克风失败
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_mute_mic_error));
                }
            }
        });
    }

    /**
     * Two messages get the same handling for the current user: toast, micState 0, micIndex -1.
     * Only the off-mic notify also dismisses the dialog.
     */
    public void registerOffMicListeners() {
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserOffMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioUserOffMicNotify mic = (AudioUserOffMicNotify) t;
                EventUserOffMicNotify eventUserOffMicNotify = new EventUserOffMicNotify(mic.getUid(), mic.getOpType(), mic.getAnchor(), mic.getOpUid());
                EventBus.getDefault().postSticky(eventUserOffMicNotify);
                if (mic.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_off_mic_tip_audience));
                    if (connectMicDialog != null) {
                        connectMicDialog.dismiss();
                    }
                    micState = 0;//默认
                    micIndex = -1;
                }
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserStopConMic.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioUserStopConMic mic = (AudioUserStopConMic) t;
                EventUserStopConMic eventUserStopConMic = new EventUserStopConMic(mic.getUid(), mic.getAnchor(), mic.getMicIndex());
                EventBus.getDefault().postSticky(eventUserStopConMic);
                if (mic.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_off_mic_tip_audience));
                    micState = 0;//默认
                    micIndex = -1;
                }
            }
        });
    }

    /**
     * The event gets an empty string and 0 for its last two fields. For the current user, the
     * stored micIndex feeds later stop and self-mute requests, state becomes 2, and the dialog
     * shows the user unmuted before it closes.
     */
    public void registerOnMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AudioUserOnMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioUserOnMicNotify notify = (AudioUserOnMicNotify) t;
                EventUserOnMicNotify eventUserOnMicNotify = new EventUserOnMicNotify(notify.getUid(), notify.getOpType(), notify.getPushUrl(), notify.getCommonId(), notify.getMicIndex(), "", 0);
                EventBus.getDefault().postSticky(eventUserOnMicNotify);
                if (notify.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    micIndex = notify.getMicIndex();
                    micState = 2;
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_on_mic_success));
                    if (connectMicDialog != null) {
                        connectMicDialog.updateMuteState(false, AppKernelManager.currentUser.getAiUserId());
                        connectMicDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Full room snapshot. It posts the sticky info event, then a non-sticky background event with
     * anchor 0 and flag false, then recomputes micState from the lists.
     */
    public void registerAudioMicInfoListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AudioConMicInfo.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AudioConMicInfo info = (AudioConMicInfo) t;
                EventAudioConMicInfo audioConMicInfo = new EventAudioConMicInfo(info.getMicType(), info.getOnMicMode(), info.getConMicState(), info.getConPushUrl(), info.getCommonId(), info.getSortList(), info.getMicInfo());
                EventBus.getDefault().postSticky(audioConMicInfo);
                EventBus.getDefault().post(new EventAudioBackground(info.getBkgType(), info.getBkgUrl(), 0,false));
                updateMicStateFromInfo(info);
            }
        });
    }

    /**
     * Only successful operations (res 0) are forwarded. Failures produce no event and no toast.
     */
    public void registerAnchorOperatorListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(AnchorOperatorConMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object t) {
                AnchorOperatorConMicRS rs = (AnchorOperatorConMicRS) t;
                if (rs.getRes() == 0) {
                    EventAnchroOperatorRS eventAnchroOperatorRS = new EventAnchroOperatorRS(rs.getAnchor(), rs.getOpUid(), rs.getOpType(),
                            rs.getUid(), rs.getNickName(), rs.getPhoto(), rs.getMicIndex());
                    EventBus.getDefault().postSticky(eventAnchroOperatorRS);
                }
            }
        });
    }
}
