/*
 * Runs the viewer side of room mic connection: queuing for a mic, applying to the anchor, going on
 * and off a mic, muting, mic locks, and the video connection views. Outgoing requests are built as
 * Crs objects, serialized with GsonTools and sent through the JNI adapter. Replies and notifies
 * come back through callback listeners, which registerAllListeners adds and releaseMicResources
 * removes by walking listenCommands. The listeners update the local fields, then refresh
 * VideoConnectWrap when micType is 4, or MicInfoWrap for other types, plus the shared
 * AudioMicUserList. showAnchorMenu has to run first, because it stores the host view, the anchor
 * id and the activity that later dialogs and views use.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.garreza.BeautyFragment;
import cn.garreza.BeautyInfoCallBack;
import cn.garreza.info.AnchorBeautyType;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventConnectMic;
import cn.valratia.eventbus.EventUserOnMic;
import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.connectmic.BaseLookConnectMicLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicClick;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicOp;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoState;
import cn.valratia.zhiboactivity.connectmic.videolib.MicInfoWrap;
import cn.valratia.zhiboactivity.connectmic.videolib.VideoConnectWrap;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicOffDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicSettingDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.VUserInfo;
import cn.valratia.zhiboui.UserPopupWnd;
import cn.valratia.zhiboui.ZhiboChatView;

import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.ixnono.magicfilter.widget.ShangTangWrap;
import com.ixnono.magicfilter.widget.ThirdBeautyWrap;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorMicMuteStateNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorUserOpMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicClose;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicEndNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicPropexpNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicStartNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsLockMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMicChangeRQNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMuteMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMuteMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsOffMicNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsOnMicNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsRemoveSortListNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsSortMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsSortMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsStopMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsUserApplyMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsUserApplyMicRS;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.FastInvokeCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import sensetime.senseme.com.effects.StikerFilterManager;

import norvitec.info.UserLiveInRoom;

import syvavan.senseme.com.effects.display.BaseDisplayI;

/**
 * 观众端连麦逻辑：处理申请连麦、排麦、上下麦、静音、锁麦及视频连麦视图等流程。
 */
public class ConnectMicLogic extends BaseLookConnectMicLogic {

    /**
     * The four micState values: STATE_NORMAL when not queued or on a mic, STATE_INMICLIST after a
     * successful sort response or when the room snapshot's sort list holds this user, STATE_ONMIC
     * after an on-mic notify for this user, and STATE_SORTTING while a sort request is in flight.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_INMICLIST = 1;
    public static final int STATE_ONMIC = 2;
    public static final int STATE_SORTTING = 3;

    /**
     * Holds one of the STATE_ constants. Only STATE_ONMIC is mirrored to the current user by
     * syncMicStateToApp, so the other three states all read as not on mic there.
     */
    int micState;

    /**
     * Created when micType is 4 at connect start or from the room snapshot, or on first going on
     * mic for other types. onStop nulls it, and so does resetMicState for types other than 4.
     */
    private VideoConnectWrap videoWrap;
    private View hostView;
    /**
     * Passed into VideoConnectWrap.init narrowed to int. Replaced by updateAnchorId, which
     * onUserClick also calls.
     */
    private long anchorId;

    /**
     * Set from the start notify's success flag or the snapshot's connect flag. When true,
     * requestMicOrSort sends a sort request instead of an apply request.
     */
    private boolean micConnected;
    /**
     * Value 4 routes slot updates to videoWrap and takes slot occupants from the click event. Any
     * other value uses micInfoWrap.
     */
    private int micType;
    private CrsConnectMicInfoNotify connectMicInfo;
    /**
     * Holds this user's own slot, and is -1 after onStop or resetMicState. It is sent in stop and
     * mute requests and compared against lock and all-close notifies.
     */
    private int micIndex;
    private boolean micMuted;
    /**
     * True when the last mute response for this user was issued by this user. Together with
     * micMuted it seeds the switches of the off-mic dialog.
     */
    private boolean muteOpSelf;

    private MicOffDialog micOffDialog;
    private MicInfoWrap micInfoWrap;
    private MicSettingDialog micSettingDialog;
    /**
     * Created on first tap with a 1000 ms setting, and used to drop taps that come too soon after
     * the previous one.
     */
    private FastInvokeCheck clickCheck;
    /**
     * Set when a mic change request is sent and cleared when the change notify for this user
     * arrives. This keeps at most one change request outstanding.
     */
    private boolean micChangePending;
    private StikerFilterManager stickerManager;
    /**
     * Weak reference, so this logic does not keep the activity alive. get() returns null once the
     * activity has been collected.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private UserPopupWnd userPopup;

    /**
     * Command ids for the sixteen listeners added by registerAllListeners. releaseMicResources
     * removes each id in this array, so any new register method needs its id added here too.
     */
    int[] listenCommands = new int[]{
            CrsConnectMicStartNotify.CRS_MSG,
            CrsConnectMicClose.CRS_MSG,
            CrsStopMicRQ.CRS_MSG,
            CrsConnectMicEndNotify.CRS_MSG,
            CrsConnectMicInfoNotify.CRS_MSG,
            CrsOffMicNotify.CRS_MSG,
            CrsOnMicNotify.CRS_MSG,
            CrsMuteMicRS.CRS_MSG,
            CrsSortMicRS.CRS_MSG,
            CrsConnectMicPropexpNotify.CRS_MSG,
            CrsMicChangeRQNotify.CRS_MSG,
            CrsRemoveSortListNotify.CRS_MSG,
            CrsLockMicRS.CRS_MSG,
            CrsAnchorMicMuteStateNotify.CRS_MSG,
            CrsUserApplyMicRS.CRS_MSG,
            CrsAllMicCloseNotify.CRS_MSG
    };

    /**
     * Indexed by base - 1 in the level checks, so a base from 1 to 7 selects one of the seven
     * strings.
     */
    private final int[] levelNameRes = {
            R.string.color_1, R.string.color_2, R.string.color_3, R.string.color_4,
            R.string.color_5, R.string.color_6, R.string.color_7
    };

    /**
     * Reached from OP_SWITCH_CAMERA. It delegates straight to videoWrap.runOnCameraThread.
     */
    public void stopVideoConnect() {
        videoWrap.runOnCameraThread();
    }

    /**
     * 获取指定麦位信息。
     */
    public CrsConnectMicInfoNotify.MicInfo getMicInfo(int micIndex) {
        // Returns null until updateMicList has created micInfoWrap, which happens only for mic
        // types other than 4.
        return micInfoWrap == null ? null : micInfoWrap.getMicInfo(micIndex);
    }

    public MicInfoWrap getMicInfoWrap() {
        return micInfoWrap;
    }

    public int getMicState() {
        return micState;
    }

    /**
     * 对外提供连麦状态。
     */
    public int getCurrentMicState() {
        return micState;
    }

    /**
     * 注册各类 JNI 回调监听。
     */
    public void startConnect() {
        // Called from showAnchorMenu. It adds every JNI listener for this screen.
        registerAllListeners();
    }

    public boolean isMicConnected() {
        return micConnected;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public boolean isMutedByOwner() {
        return muteOpSelf;
    }

    /**
     * Forwards touch coordinates to the video view. It is ignored when no video view exists.
     */
    @Override
    public void onTouchMove(float x, float y) {
        if (videoWrap != null) {
            videoWrap.onMicClick(x, y);
        }
    }

    @Override
    public void onMicStateChanged(final int index) {
        // When a connection exists and every mic is closed, a tap only shows a toast. No
        // permission request or dialog follows.
        if (isMicConnected() && AudioMicUserList.getInstance().isAllMicClosed()) {
            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.mic_info_close_all_mic);
            return;
        }

        // The debounce is created lazily, so the first tap always reaches this check with a fresh
        // checker.
        if (clickCheck == null) {
            clickCheck = new FastInvokeCheck(1000L);
        }
        if (clickCheck.isTooFrequent()) {
            return;
        }

        String[] permissionlist = new String[]{
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"
        };
        // Camera and audio permission must be granted before any dialog opens. Request code 1003
        // links the grant callback to this request.
        AndPermission.with(hostView.getContext())
                .permission(permissionlist)
                .requestCode(1003)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(hostView.getContext(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // Only the matching request code opens the dialog. The clicked slot index
                        // is carried through the closure.
                        if (requestCode == 1003) {
                            openMicSettingDialog(index);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // A denial only shows a toast, and mic state is left unchanged.
                        ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getResources().getString(R.string.no_camear_permission));
                    }
                })
                .start();
    }

    public void requestMicOrSort(int micIndex) {
        // With an active connection, the request is a sort for the given slot. The state stays
        // STATE_SORTTING until the sort response sets STATE_INMICLIST or STATE_NORMAL.
        if (micConnected) {
            micState = STATE_SORTTING;
            CrsSortMicRQ crsSortMicRQ = new CrsSortMicRQ(AppKernelManager.currentUser.getAiUserId(), micIndex);
            String msg = GsonTools.toJsonTyped(crsSortMicRQ, CrsSortMicRQ.class);
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsSortMicRQ.CRS_MSG, msg);
            return;
        }
        // Without an active connection, the request is an apply to the anchor. Its outcome is
        // shown as a toast by registerApplyMicListener, and micState is not changed here.
        CrsUserApplyMicRQ userApplyMicRQ = new CrsUserApplyMicRQ(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorUserId(), micIndex);
        String msg = GsonTools.toJsonTyped(userApplyMicRQ, CrsUserApplyMicRQ.class);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsUserApplyMicRQ.CRS_MSG, msg);
    }

    public void registerMicOpListener() {
        // Handles the all-mics-close notify. Results of another class, and op types other than 5,
        // are ignored.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAllMicCloseNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                if (!(result instanceof CrsAllMicCloseNotify)) {
                    return;
                }
                CrsAllMicCloseNotify response = (CrsAllMicCloseNotify) result;
                if (response.getOpType() != 5) {
                    return;
                }
                // When this user holds a slot above 0 and the notify lists that slot as locked,
                // the user is dropped locally with resetMicState. A micIndex of 0 or -1 skips this
                // check.
                if (micIndex > 0 && isMyMicLocked(response)) {
                    ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.anchor_close_mic);
                    resetMicState();
                }
                // The chat line depends on bState. The notify is then rebroadcast on EventBus and
                // applied to each existing view and to the shared list.
                ZhiboChatView.postSystemMessage(activityRef.get().getString(response.isbState() ? R.string.mic_info_close_all_mic : R.string.mic_info_unclose_all_mic));
                EventBus.getDefault().post(response);
                if (videoWrap != null) {
                    videoWrap.onAllMicClosed(response);
                }
                if (micInfoWrap != null) {
                    micInfoWrap.updateLockStatus(response);
                }
                AudioMicUserList.getInstance().updateLockState(response);
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Here "connected" means the mic type is 4. It does not read micConnected.
        return micType == 4;
    }

    @Override
    public boolean isMicOn() {
        // Shows a toast when queued or on mic. It returns true for every state except
        // STATE_NORMAL, including STATE_SORTTING, which has no toast.
        int state = getMicState();
        if (state == STATE_INMICLIST) {
            ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.tip_is_in_miclist));
        } else if (state == STATE_ONMIC) {
            ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.tip_is_connect_mic));
        }
        return getMicState() != STATE_NORMAL;
    }

    @Override
    public void handleMicClick(EventMicClick event) {
        if (event == null) {
            return;
        }
        // Resolves who sits on the tapped slot, then picks one of three actions: empty slot, own
        // slot, or someone else's slot.
        final int index = event.getMicIndex();
        long targetId;
        // For type 4 the event's timestamp field carries the occupant id. For other types the id
        // comes from micInfoWrap, and is 0 when the slot or its user is unknown.
        if (micType == 4) {
            targetId = event.getTimestamp();
        } else {
            CrsConnectMicInfoNotify.MicInfo info = getMicInfo(index);
            targetId = (info == null || info.getUserInfo() == null) ? 0 : info.getUserInfo().getUid();
        }

        // Empty slot. While on mic with type 4, tapping a different slot requests a move. When not
        // on mic, the permission and dialog path runs. When on mic with another type, nothing
        // happens.
        if (targetId == 0) {
            if (getCurrentMicState() == STATE_ONMIC) {
                if (micIndex != event.getMicIndex() && micType == 4) {
                    // Blocks a second move until the change notify clears micChangePending.
                    if (micChangePending) {
                        return;
                    }
                    micChangePending = true;
                    // Example: sitting on slot 2 and tapping empty slot 5 sends a change from 2 to
                    // 5. micIndex becomes 5 only when the notify reports success.
                    CrsMicChangeRQNotify rq = new CrsMicChangeRQNotify(AppKernelManager.currentUser.getAiUserId(), micIndex, event.getMicIndex());
                    LogicCenter.getInstance().getJniAdapter().sendCrsBase(rq);
                }
            } else {
                onMicStateChanged(event.getMicIndex());
            }
        } else if (targetId == AppKernelManager.currentUser.getAiUserId()) {
            // Tapping one's own slot takes the same path as an empty slot. Since the state is then
            // queued or on mic, the off-mic dialog opens.
            onMicStateChanged(event.getMicIndex());
        } else {
            // The popup is created once and reused. liveUser is null when the occupant is not in
            // the room's live map.
            UserLiveInRoom liveUser = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(targetId);
            if (userPopup == null) {
                userPopup = UserPopupWnd.create(getActivityFromView(hostView));
            }
            userPopup.showForRoom(getActivityFromView(hostView), liveUser, true, null, false);
        }
    }

    @Override
    public void showAnchorMenu(Activity activity, View hostView, ZhuboInfo.AnchorInfo anchorInfo) {
        // Stores the host view, anchor id and activity that dialogs and views read later, then
        // registers listeners. The activity is cast to AppCompatActivity.
        this.hostView = hostView;
        anchorId = anchorInfo.id;
        activityRef = new WeakReference<>((AppCompatActivity) activity);
        startConnect();
    }

    public void openMicSettingDialog(int clickPosition) {
        // Branches on micState. STATE_NORMAL opens the setting dialog after a level check, queued
        // or on mic opens the off-mic dialog, and STATE_SORTTING does nothing.
        if (micState == STATE_NORMAL) {
            // The limit is a JSON string with base and level, each defaulting to 1. An empty
            // string skips the level check.
            String LevelLimit = UtilSwitch.getInstance().getWheatLevelLimit();
            String errtips = MyApplication.application.getString(R.string.nead_to_upload_level);
            if (!TextUtils.isEmpty(LevelLimit)) {
                try {
                    org.json.JSONObject obj = new JSONObject(LevelLimit);
                    int base = obj.optInt("base", 1);
                    int level = obj.optInt("level", 1);
                    // Levels are compared as base * 100 + level. Example: a limit of base 2, level
                    // 3 gives 203; a user at consumebase 1, consumelevle 50 gives 150. Since 203 >
                    // 150, the level toast shows and the method returns. Any exception in this
                    // block is printed and the check is skipped.
                    int limit = base * 100 + level;
                    int current = AppKernelManager.currentUser.getUserLevelInfo().consumebase * 100 + AppKernelManager.currentUser.getUserLevelInfo().consumelevle;
                    if (limit > current) {
                        errtips = String.format(MyApplication.application.getString(R.string.mic_connect_err_level),
                                MyApplication.application.getString(levelNameRes[base - 1]) + level);
                        ZhiboUIUtils.showShortToast(MyApplication.application, errtips);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Keeps a second setting dialog from opening over a visible one.
            if (micSettingDialog != null && micSettingDialog.isShowing()) {
                return;
            }
            micSettingDialog = new MicSettingDialog(hostView.getContext(), true, clickPosition, activityRef.get());
            // Binds the status bar styling to the dialog. dismissSettingDialog and
            // releaseMicResources destroy this binding before dismissing.
            ImmersionBar.with(activityRef.get(), micSettingDialog)
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color.transparent)
                    .init();
            micSettingDialog.show();
        } else if (micState == STATE_INMICLIST || micState == STATE_ONMIC) {
            // The off-mic dialog is built once and reused. Its switches are refreshed from the
            // current mute flags on each open, and showForMode gets the queued or on-mic state.
            if (micOffDialog == null) {
                micOffDialog = new MicOffDialog(hostView.getContext(), micMuted, muteOpSelf);
            } else {
                micOffDialog.updateSwitches(micMuted, muteOpSelf);
            }
            micOffDialog.showForMode(micState);
        }
    }

    public void updateAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public void setMuted(boolean muted) {
        // Always dismisses the setting dialog. Muting also removes every listener and releases the
        // views through releaseMicResources.
        dismissSettingDialog();
        if (muted) {
            releaseMicResources();
        }
    }

    @Override
    public void onStart() {
        // Only while on mic does starting again refresh the video overlays.
        if (micState != STATE_ONMIC) {
            return;
        }
        if (videoWrap != null) {
            videoWrap.refreshOverlays();
        }
    }

    /**
     * 结束连麦，释放视频连麦视图并重置本地状态。
     */
    @Override
    public void onStop() {
        if (videoWrap != null) {
            // Dropping the reference makes the next start or snapshot build a fresh video view.
            videoWrap.releaseAll();
            videoWrap = null;
        }
        micSettingDialog = null;
        micState = STATE_NORMAL;
        syncMicStateToApp();
        if (micInfoWrap != null) {
            micInfoWrap.hide();
        }
        // Clears the shared user list and resets micIndex to -1 and both mute flags. Listeners
        // stay registered, so later notifies are still handled.
        AudioMicUserList.getInstance().clear();
        micConnected = false;
        micIndex = -1;
        micMuted = false;
        muteOpSelf = false;
    }

    @Override
    public void onUserClick(long userId) {
        // Only replaces the anchor id used by later view initialization.
        updateAnchorId(userId);
    }

    public void dismissSettingDialog() {
        // Does nothing when no dialog is showing. Otherwise it releases the status bar binding,
        // dismisses the dialog and drops it, so the next open builds a new one.
        if (micSettingDialog != null && micSettingDialog.isShowing()) {
            ImmersionBar.destroy(activityRef.get(), micSettingDialog);
            micSettingDialog.dismiss();
            micSettingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicOp(EventMicOp event) {
        // Handles UI mic ops on the main thread. Each op maps to one request or one local change.
        switch (event.getOp()) {
            case EventMicOp.OP_START_SORT:
                // The event value carries the slot index for the sort or apply request.
                requestMicOrSort(event.getValue());
                break;
            case EventMicOp.OP_END_SORT:
                // Ending the queue sends a close request. Ending the mic sends a stop request with
                // the current micIndex.
                sendCloseMicRequest();
                break;
            case EventMicOp.OP_END_MIC:
                sendStopMicRequest();
                break;
            case EventMicOp.OP_OPEN_VOICE:
                // The mute flags are not changed here. The mute response listener sets them when
                // the server answers.
                sendMuteMicRequest(false);
                break;
            case EventMicOp.OP_CLOSE_VOICE:
                sendMuteMicRequest(true);
                break;
            case EventMicOp.OP_SWITCH_CAMERA:
                stopVideoConnect();
                break;
            case EventMicOp.OP_OPEN_VIDEO:
                // Toggles the local video stream. For types other than 4, the slot view in
                // micInfoWrap is updated to match.
                videoWrap.muteLocalVideo(false);
                if (micType != 4) {
                    micInfoWrap.setAiUserMuteVideo(false);
                }
                break;
            case EventMicOp.OP_CLOSE_VIDEO:
                videoWrap.muteLocalVideo(true);
                if (micType != 4) {
                    micInfoWrap.setAiUserMuteVideo(true);
                }
                break;
            case EventMicOp.OP_SHOW_FILTER:
                // Prepares the sticker tool first. The beauty fragment opens only when the
                // activity is a LookRoomActivity.
                initInteractionTool(hostView.getContext());
                if (activityRef.get() instanceof LookRoomActivity) {
                    showBeautyFragment((LookRoomActivity) activityRef.get());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLeaveRoom(RoomUserLeaveEvent event) {
        // Removes the departed user from each view and from the shared list. An exception at any
        // step is caught and ignored, and the later steps are skipped.
        try {
            if (videoWrap != null) {
                videoWrap.removeUser(event.getUserId());
            }
            if (micInfoWrap != null) {
                micInfoWrap.resetMicByUserId(event.getUserId());
            }
            AudioMicUserList.getInstance().releaseUser(event.getUserId());
        } catch (Exception e) {
        }
    }

    public void releaseMicResources() {
        // Removes every listener in listenCommands, then releases the views and the setting
        // dialog. Unlike onStop, it leaves the videoWrap reference and the state fields as they
        // are.
        for (int commandId : listenCommands) {
            LogicCenter.getInstance().getCallbackManager().removeListener(commandId);
        }
        if (videoWrap != null) {
            videoWrap.releaseAll();
        }
        if (micInfoWrap != null) {
            micInfoWrap.detach();
        }
        if (micSettingDialog != null) {
            ImmersionBar.destroy(activityRef.get(), micSettingDialog);
            micSettingDialog.dismiss();
            micSettingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicOp(EventAudioMic event) {
        // Only opType 1 events are passed to handleAudioMicOp.
        if (event.getOpType() == 1) {
            handleAudioMicOp(event);
        }
    }

    public static Activity getActivityFromView(View view) {
        Activity activity = null;
        // When the view's context is the internal DecorContext class, reflection reads its
        // mPhoneWindow field and calls getContext on that window. A reflection failure is printed
        // and null is returned. Any other context is cast to Activity directly.
        if (view.getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) {
            try {
                Field mActivityField = view.getContext().getClass().getDeclaredField("mPhoneWindow");
                mActivityField.setAccessible(true);
                Object windowObj = mActivityField.get(view.getContext());
                Method mActivityMethod = windowObj.getClass().getMethod("getContext");
                activity = (Activity) mActivityMethod.invoke(windowObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity = (Activity) view.getContext();
        }
        return activity;
    }

    private void registerAllListeners() {
        // Adds one listener per id in listenCommands. Each is a separate method below.
        registerMicStartListener();
        registerSortMicListener();
        registerConnectMicCloseListener();
        registerOnMicListener();
        registerOffMicListener();
        registerStopMicListener();
        registerMicEndListener();
        registerMuteMicListener();
        registerMicChangeListener();
        registerLockMicListener();
        registerPropExpListener();
        registerMuteStateListener();
        registerRemoveSortListener();
        registerApplyMicListener();
        registerMicOpListener();
        registerConnectMicInfoListener();
    }

    private void registerMicStartListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicStartNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // On a start notify, an existing connection is first torn down with onStop, so the
                // video view and state are reset before the new one is set up.
                CrsConnectMicStartNotify notify = (CrsConnectMicStartNotify) result;
                if (micConnected) {
                    onStop();
                }
                micConnected = notify.isSuc();
                if (micConnected) {
                    micType = notify.getMicType();
                    // For type 4 the video view is reused or created, initialized with the common
                    // id, the anchor id and slot -1, and subscribers are told that video is off.
                    if (micType == 4) {
                        if (videoWrap == null) {
                            videoWrap = new VideoConnectWrap();
                        }
                        videoWrap.init(hostView, micType, notify.getCommonId(), "", (int) anchorId, -1);
                        EventBus.getDefault().post(new EventVideoState(false, false, micType));
                    }
                    // The mic list is rebuilt with no users, then the connect events are posted.
                    updateMicList(notify.getMicType(), null);
                    postConnectMicEvents(notify.getMicType());
                }
            }
        });
    }

    private void registerMuteStateListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorMicMuteStateNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // The anchor's mute state always goes to slot 0 in both views.
                CrsAnchorMicMuteStateNotify notify = (CrsAnchorMicMuteStateNotify) result;
                if (videoWrap != null) {
                    videoWrap.updateUserState(0, notify.isMute(), notify.getUid());
                }
                if (micInfoWrap != null) {
                    micInfoWrap.setMicClosed(notify.isMute(), 0);
                }
            }
        });
    }

    private void registerMicChangeListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsMicChangeRQNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // On success the video layout moves the user. Only for this user does success
                // store the destination index, and the pending flag clears on success or failure.
                CrsMicChangeRQNotify rs = (CrsMicChangeRQNotify) result;
                if (rs.isSuc()) {
                    videoWrap.onMicChanged(rs);
                }
                if (rs.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    if (rs.isSuc()) {
                        micIndex = rs.getDestIndex();
                    }
                    micChangePending = false;
                }
            }
        });
    }

    private void registerLockMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLockMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // On success, if this user sits on the locked slot, a toast shows and a stop
                // request is sent.
                CrsLockMicRS rs = (CrsLockMicRS) result;
                if (rs.isSuc()) {
                    if (micConnected && micIndex == rs.getIndex()) {
                        ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.anchor_close_mic);
                        sendStopMicRequest();
                    }
                    // The lock state goes to the video view for type 4, to micInfoWrap otherwise,
                    // and always to the shared list.
                    if (micType == 4) {
                        videoWrap.updateSpeaking(rs.getIndex(), rs.isbState());
                    } else if (micInfoWrap != null) {
                        micInfoWrap.setMicLock(rs.getIndex(), rs.isbState());
                    }
                    AudioMicUserList.getInstance().setMicClosed(rs.getIndex(), rs.isbState());
                } else if (rs.getRes() == -3) {
                    ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.not_enough_power);
                } else {
                    ZhiboUIUtils.showShortToast(MyApplication.application, "close mic error:" + rs.getRes());
                }
            }
        });
    }

    private void registerConnectMicInfoListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicInfoNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // Full room snapshot: stores it, sets micConnected, and marks STATE_INMICLIST when
                // this user appears in the sort list.
                connectMicInfo = (CrsConnectMicInfoNotify) result;
                micConnected = connectMicInfo.isConnectMic();
                if (connectMicInfo.getSortList() != null) {
                    for (CrsConnectMicInfoNotify.SortInfo sortInfo : connectMicInfo.getSortList()) {
                        if (sortInfo.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                            micState = STATE_INMICLIST;
                            syncMicStateToApp();
                        }
                    }
                }
                if (micConnected) {
                    micType = connectMicInfo.getMicType();
                    // Unlike the start notify, this path always releases and rebuilds the video
                    // view. It then applies the anchor's mute state at slot 0.
                    if (micType == 4) {
                        if (videoWrap != null) {
                            videoWrap.releaseAll();
                        }
                        videoWrap = new VideoConnectWrap();
                        videoWrap.init(hostView, micType, connectMicInfo.getCommonId(), "", (int) anchorId, -1);
                        EventBus.getDefault().post(new EventVideoState(false, false, micType));
                        videoWrap.updateUserState(0, connectMicInfo.isAnchorMute(), anchorId);
                    }
                    // Events are posted before the list is filled. The list is filled with the
                    // users from the snapshot.
                    postConnectMicEvents(connectMicInfo.getMicType());
                    updateMicList(connectMicInfo.getMicType(), connectMicInfo.getMicInfo());
                }
            }
        });
    }

    private void registerMicEndListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicEndNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // Resets all local state through onStop. It then posts a sticky disconnected event
                // and a video state event, and refreshes the list adapter.
                onStop();
                EventBus.getDefault().postSticky(new EventConnectMic(false));
                EventBus.getDefault().post(new EventVideoState(true, true, -1));
                if (micInfoWrap != null && micInfoWrap.getAdapter() != null) {
                    micInfoWrap.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private void registerMuteMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsMuteMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // Only a successful response that targets this user changes the mute flags.
                CrsMuteMicRS rs = (CrsMuteMicRS) result;
                if (rs.isSuc() && rs.getbOpedUidb() == AppKernelManager.currentUser.getAiUserId()) {
                    micMuted = rs.isbState();
                    muteOpSelf = rs.getOpUid() == AppKernelManager.currentUser.getAiUserId();
                    // The open dialog is refreshed only when someone else changed the mute. When
                    // this user did it, the dialog already shows the new value.
                    if (!muteOpSelf && micOffDialog != null && micOffDialog.isShowing()) {
                        micOffDialog.updateSwitches(micMuted, muteOpSelf);
                    }
                    videoWrap.muteLocalAudio(rs.isbState(), rs.getIndex());
                }
                // Runs for every user while a video wrap exists.
                if (videoWrap != null) {
                    videoWrap.updateUserState(rs.getIndex(), rs.isbState(), rs.getOpUid());
                }
                if (micInfoWrap != null) {
                    micInfoWrap.setMicClosed(rs.isbState(), rs.getIndex());
                }
                // The shared list records the mute state with both target and operator ids for
                // every response, successful or not.
                AudioMicUserList.getInstance().updateMuteState(rs.getbOpedUidb(), rs.getOpUid(), rs.isbState());
            }
        });
    }

    private void handleAudioMicOp(EventAudioMic event) {
        // Action 1 sends an operator request with type 3 for the target user and slot. Action 3
        // sends a mute request for the target, using the event's locked flag as the mute value.
        // Other actions do nothing.
        int action = event.getMicUserAction();
        if (action == 1) {
            CrsAnchorUserOpMicRQ rq = new CrsAnchorUserOpMicRQ(3, AppKernelManager.currentUser.getAiUserId(), event.getMicIndex(), event.getUserId(), AppKernelManager.currentUser.getAiUserId());
            String msg = GsonTools.toJsonTyped(rq, CrsAnchorUserOpMicRQ.class);
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorUserOpMicRQ.CRS_MSG, msg);
        } else if (action == 3) {
            CrsMuteMicRQ rq = new CrsMuteMicRQ(AppKernelManager.currentUser.getAiUserId(), event.getUserId(), event.isLocked(), event.getMicIndex());
            String msg = GsonTools.toJsonTyped(rq, CrsMuteMicRQ.class);
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsMuteMicRQ.CRS_MSG, msg);
        }
    }

    private void registerRemoveSortListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsRemoveSortListNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                CrsRemoveSortListNotify rs = (CrsRemoveSortListNotify) result;
                // Only a notify marked as removal resets the state to STATE_NORMAL and syncs it.
                if (rs.isRemoveSort()) {
                    micState = STATE_NORMAL;
                    syncMicStateToApp();
                }
            }
        });
    }

    private void registerSortMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsSortMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                CrsSortMicRS rs = (CrsSortMicRS) result;
                // Success sets STATE_INMICLIST, syncs it and shows a toast.
                if (rs.isSuc()) {
                    micState = STATE_INMICLIST;
                    syncMicStateToApp();
                    ZhiboUIUtils.showShortToast(MyApplication.application, hostView.getContext().getResources().getString(R.string.sort_mic_suc));
                } else {
                    // Failure resets to STATE_NORMAL. The mirrored app flag is already false,
                    // since neither STATE_SORTTING nor STATE_NORMAL maps to true. Codes -1 to -4
                    // each get a toast, and other codes get none.
                    micState = STATE_NORMAL;
                    switch (rs.getRes()) {
                        case -1:
                            ZhiboUIUtils.showShortToast(MyApplication.application, hostView.getContext().getResources().getString(R.string.mic_connect_err_max));
                            break;
                        case -2:
                            ZhiboUIUtils.showShortToast(MyApplication.application, hostView.getContext().getResources().getString(R.string.mic_connect_err_sorting));
                            break;
                        case -3:
                            // Code -3 builds the level text from the same JSON as
                            // openMicSettingDialog. It falls back to the generic text when the
                            // switch is empty or parsing fails.
                            String LevelLimit = UtilSwitch.getInstance().getWheatLevelLimit();
                            String errtips = MyApplication.application.getString(R.string.nead_to_upload_level);
                            if (!TextUtils.isEmpty(LevelLimit)) {
                                try {
                                    org.json.JSONObject obj = new JSONObject(LevelLimit);
                                    int base = obj.optInt("base", 1);
                                    int level = obj.optInt("level", 1);
                                    errtips = String.format(MyApplication.application.getString(R.string.mic_connect_err_level),
                                            MyApplication.application.getString(levelNameRes[base - 1]) + level);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ZhiboUIUtils.showShortToast(MyApplication.application, errtips);
                            break;
                        case -4:
                            ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.user_is_hide_connect_mic_tip));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void registerConnectMicCloseListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicClose.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                CrsConnectMicClose resultObject = (CrsConnectMicClose) result;
                // Only when this user is the operator does the state reset. A clear flag
                // broadcasts OP_SHORT_CLEAR to subscribers.
                if (resultObject.getbOpUid() == AppKernelManager.currentUser.getAiUserId()) {
                    micState = STATE_NORMAL;
                    syncMicStateToApp();
                }
                if (resultObject.isClear()) {
                    EventBus.getDefault().post(new EventMicOp(EventMicOp.OP_SHORT_CLEAR));
                }
            }
        });
    }

    private void registerPropExpListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicPropexpNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                // The cast lets a null result through, and the null check below catches it.
                CrsConnectMicPropexpNotify rs = (CrsConnectMicPropexpNotify) result;
                // Exp updates go to whichever layouts exist.
                if (rs != null) {
                    if (micInfoWrap != null) {
                        micInfoWrap.updatePropExp(rs);
                    }
                    if (videoWrap != null) {
                        videoWrap.updateMicExp(rs);
                    }
                }
            }
        });
    }

    private void registerApplyMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserApplyMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                if (result instanceof CrsUserApplyMicRS) {
                    CrsUserApplyMicRS rs = (CrsUserApplyMicRS) result;
                    // Code 0 and any unlisted code keep the success text. Codes -1 to -5 each
                    // replace it with their own message.
                    String errtips = MyApplication.application.getString(R.string.apply_mic_suc);
                    switch (rs.getRes()) {
                        case -1:
                            errtips = MyApplication.application.getString(R.string.apply_mic_max_limit);
                            break;
                        case -2:
                            errtips = MyApplication.application.getString(R.string.apply_mic_opened);
                            break;
                        case -3:
                            errtips = MyApplication.application.getString(R.string.apply_mic_level_low);
                            break;
                        case -4:
                            errtips = MyApplication.application.getString(R.string.apply_mic_user_hide);
                            break;
                        case -5:
                            errtips = MyApplication.application.getString(R.string.apply_mic_add_error);
                            break;
                        case 0:
                            errtips = MyApplication.application.getString(R.string.apply_mic_suc);
                            break;
                        default:
                            break;
                    }
                    ZhiboUIUtils.showShortToast(MyApplication.application, errtips);
                }
            }
        });
    }

    private void registerOffMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsOffMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                CrsOffMicNotify rs = (CrsOffMicNotify) result;
                // For this user, the chat line says the anchor removed them, or names the user,
                // and then the local state is reset.
                if (rs.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    if (rs.getOpUid() == LogicCenter.getInstance().getAnchorUserId()) {
                        ZhiboChatView.postSystemMessageRes(R.string.self_be_off_mic);
                    } else {
                        UserLiveInRoom liveUser = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(rs.getUid());
                        if (liveUser != null) {
                            ZhiboChatView.postSystemMessage(String.format(MyApplication.application.getString(R.string.someone_off_mic), liveUser.getUserNickName()));
                        }
                    }
                    resetMicState();
                } else {
                    // For other users, the chat wording depends on whether this user did the
                    // removal. A user missing from the live map gets no message.
                    UserLiveInRoom liveUser = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(rs.getUid());
                    if (liveUser != null) {
                        if (rs.getOpUid() == AppKernelManager.currentUser.getAiUserId()) {
                            ZhiboChatView.postSystemMessage(String.format(MyApplication.application.getString(R.string.someone_be_off_mic), liveUser.getUserNickName()));
                        } else {
                            ZhiboChatView.postSystemMessage(String.format(MyApplication.application.getString(R.string.someone_off_mic), liveUser.getUserNickName()));
                        }
                    }
                }
                // In every case, the slot is freed in micInfoWrap and in the shared list.
                if (micInfoWrap != null) {
                    micInfoWrap.resetMicByUserId(rs.getUid());
                }
                AudioMicUserList.getInstance().releaseUser(rs.getUid());
            }
        });
    }

    private void registerOnMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsOnMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                CrsOnMicNotify rs = (CrsOnMicNotify) result;
                // For this user, the slot index is stored, the state becomes STATE_ONMIC and is
                // synced, and an on-mic event is posted.
                if (rs.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    micIndex = rs.getMicIndex();
                    micState = STATE_ONMIC;
                    syncMicStateToApp();
                    EventBus.getDefault().post(new EventUserOnMic(true));
                    // Type 4 places this user into the existing video view. Other types reuse or
                    // create the view and initialize it with the notify's common id and slot.
                    if (micType == 4) {
                        videoWrap.onSelfOnMic(micIndex);
                    } else {
                        if (videoWrap == null) {
                            videoWrap = new VideoConnectWrap();
                        }
                        videoWrap.init(hostView, micType, rs.getCommonId(), "", (int) anchorId, rs.getMicIndex());
                        EventBus.getDefault().post(new EventVideoState(false, false));
                    }
                } else if (videoWrap != null) {
                    videoWrap.addSelfUser(rs.getMicIndex(), rs.getUid(), rs.getName(), rs.getPnum());
                }
                if (micInfoWrap != null) {
                    micInfoWrap.setMicUser(rs);
                }
                // The shared entry is written with operator 0 and the mic neither closed nor
                // locked.
                AudioMicUserList.getInstance().updateUser(rs.getUid(), 0L, false, false, rs.getMicIndex(), rs.getName(), rs.getPnum());
            }
        });
    }

    private void registerStopMicListener() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsStopMicRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isok, Object result) {
                CrsStopMicRQ rq = (CrsStopMicRQ) result;
                // A stop for this user resets all local mic state. For others, only their video
                // tile is removed, and both cases free the slot.
                if (rq.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    resetMicState();
                } else if (videoWrap != null) {
                    videoWrap.removeUser(rq.getUid());
                }
                if (micInfoWrap != null) {
                    micInfoWrap.resetMicByUserId(rq.getUid());
                }
                AudioMicUserList.getInstance().releaseUser(rq.getUid());
            }
        });
    }

    private void updateMicList(int micType, List<CrsConnectMicInfoNotify.MicInfo> micInfo) {
        // Rebuilds the shared list for the type, then fills in users from micInfo when it is
        // given. A null list leaves all slots empty.
        AudioMicUserList.getInstance().clear();
        AudioMicUserList.getInstance().initMics(micType);
        if (micInfo != null) {
            for (CrsConnectMicInfoNotify.MicInfo info : micInfo) {
                AudioMicUserList.getInstance().updateUser(info.getUserId(), info.getOpUser(), info.isbCloseMic(), info.isbLockMic(), info.getIndex(), info.getUserName(), info.getPhoto());
            }
        }

        // Type 4 adds each user to the video view, tagged with prop exp. Any exception is printed
        // and ends the loop, so users after the failing one are not added.
        if (micType == 4) {
            try {
                for (CrsConnectMicInfoNotify.MicInfo info : micInfo) {
                    VUserInfo userInfo = new VUserInfo(info.getIndex(), info.getUserName(), info.getUserId(), info.getPhoto(), info.isbCloseMic(), info.isbLockMic());
                    userInfo.setTag(info.getPropExp());
                    videoWrap.addUser(userInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other types attach micInfoWrap once to the host view. Later calls only reset its
            // layout for the new type and users.
            if (micInfoWrap == null) {
                micInfoWrap = new MicInfoWrap();
                micInfoWrap.attach(hostView, micType, micInfo);
            } else {
                micInfoWrap.resetMicLayout(micType, micInfo);
            }
            if (micInfoWrap.getAdapter() != null) {
                micInfoWrap.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void initInteractionTool(Context context) {
        // The sticker manager is built once and attached to an inflated tool layout. Later calls
        // only switch it to the display of a newly created beauty wrap.
        if (stickerManager == null) {
            ShangTangWrap shangTangWrap = (ShangTangWrap) ThirdBeautyWrap.create(context);
            stickerManager = new StikerFilterManager(shangTangWrap.getDisplayer());
            View inflate = LayoutInflater.from(context).inflate(R.layout.tool_interaction, null);
            stickerManager.attachToView(context, inflate, true);
        } else {
            ShangTangWrap shangTangWrap = (ShangTangWrap) ThirdBeautyWrap.create(context);
            stickerManager.setDisplay(shangTangWrap.getDisplayer());
        }

    }

    private void showBeautyFragment(final LookRoomActivity activity) {
        BeautyFragment beautyFragment = new BeautyFragment();
        // The callback ignores beauty type changes and gives the fragment the activity's beauty
        // display.
        beautyFragment.setInfoCallBack(new BeautyInfoCallBack() {
            @Override
            public void onBeautyTypeChanged(AnchorBeautyType beautyType) {
            }

            @Override
            public BaseDisplayI getDisplay() {
                return ShangTangWrap.getInstance(activity).getBaseDisplay();
            }
        });
        beautyFragment.showIfNotShowing(activity.getSupportFragmentManager());
    }

    private void syncMicStateToApp() {
        // Mirrors only STATE_ONMIC to the current user, so queued and sorting states both read as
        // false.
        AppKernelManager.currentUser.setMicState(micState == STATE_ONMIC);
    }

    private void postConnectMicEvents(int micType) {
        // The connect event is sticky, so later subscribers still receive it. Types below 4 also
        // post a video state marking audio-only.
        EventBus.getDefault().postSticky(new EventConnectMic(true));
        if (micType < 4) {
            EventBus.getDefault().post(new EventVideoState(true, false, micType));
        }
    }

    private void sendCloseMicRequest() {
        // This user is both requester and operator in the close request sent to the anchor.
        CrsConnectMicClose crsConnectMicClose = new CrsConnectMicClose(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorUserId());
        String msg = GsonTools.toJsonTyped(crsConnectMicClose, CrsConnectMicClose.class);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsConnectMicClose.CRS_MSG, msg);
    }

    private void sendStopMicRequest() {
        CrsStopMicRQ rq = new CrsStopMicRQ(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorUserId(), micIndex);
        String msg = GsonTools.toJsonTyped(rq, CrsStopMicRQ.class);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsStopMicRQ.CRS_MSG, msg);
    }

    private void sendMuteMicRequest(boolean mute) {
        long selfId = AppKernelManager.currentUser.getAiUserId();
        // Self-mute: the same id serves as operator and target, with the current micIndex as slot.
        CrsMuteMicRQ rq = new CrsMuteMicRQ(selfId, selfId, mute, micIndex);
        String msg = GsonTools.toJsonTyped(rq, CrsMuteMicRQ.class);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsMuteMicRQ.CRS_MSG, msg);
    }

    private void resetMicState() {
        // The off-mic event is posted only when a video view exists. Type 4 keeps the view and
        // removes only this user; other types release it and post a video-off state.
        micState = STATE_NORMAL;
        syncMicStateToApp();
        if (videoWrap != null) {
            EventBus.getDefault().post(new EventUserOnMic(false));
            if (micType == 4) {
                videoWrap.onSelfOffMic();
            } else {
                videoWrap.releaseAll();
                videoWrap = null;
                EventBus.getDefault().post(new EventVideoState(true, false));
            }
        }
        micIndex = -1;
        micMuted = false;
        muteOpSelf = false;
    }

    /**
     * Returns true when the notify lists this user's micIndex as locked. An empty list returns
     * false.
     */
    private boolean isMyMicLocked(CrsAllMicCloseNotify notify) {
        for (CrsAllMicCloseNotify.MicInfo info : notify.getMicInfo()) {
            if (info.getIndex() == micIndex && info.isbLockMic()) {
                return true;
            }
        }
        return false;
    }

}
