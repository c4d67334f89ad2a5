/*
 * Runs the anchor's side of mic connections in a live room, covering both anchor-to-anchor video
 * calls and the room's multi-seat mic list. After init(), server messages arrive through JNI
 * callbacks keyed by message code. Each callback updates shared state, posts EventBus events (many
 * of them sticky) for the UI, and updates one of two view holders: VideoConnectWrapEx for video
 * seats, or MicInfoWrap for the other mic layouts, with micType 4 selecting the video holder.
 * Outgoing requests begin as EventBus events handled on the main thread, and most are sent as JSON
 * through the JNI adapter. The connected, connectPending, micType and saved 9-mic layout fields
 * tie these paths together, and the lifecycle is: construct, then init(), then release().
 */
package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import android.hardware.Camera;
import android.view.View;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAnchroOperatorRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioMuteRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventCancelSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOffMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserStopConMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventVideoFirst;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicClick;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoMic;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoState;
import cn.valratia.zhiboactivity.connectmic.videolib.MicInfoWrap;
import cn.valratia.zhiboactivity.connectmic.videolib.VideoConnectWrapEx;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.ReciveConnectMicRQDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.VUserInfo;
import cn.valratia.zhiboui.UserPopupWnd;
import cn.valratia.zhiboui.ZhiboChatView;

import com.talnevia.live.R;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.brirovio.sina.libcommon.crs.CrsLoginConnecMicNotify;
import com.brirovio.sina.libcommon.crs.CrsRoomCloseMicStop;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorConnectMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorConnectMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorMicMuteStateNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorUserConnectMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorUserOpMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorUserOpMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorUserStopMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicClose;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicEndNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicPropexpNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsLockMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsLockMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMicChangeRQNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMuteMicRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMuteMicRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsOffMicNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsOnMicNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsReGetPushRQ;
import com.brirovio.sina.libcommon.crs.connectmic.CrsSet9MicModeRQNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsSortListNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsStopMicRQ;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AudioStateManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.info.UserLiveInRoom;

/**
 * Holds no static state; every piece of connection state lives in the instance, so one instance
 * belongs to one anchor screen and is driven by both JNI callbacks and main-thread EventBus
 * handlers.
 */
public class AnchorConnectMicLogic {

    /**
     * Container used for the mic-seat layout and for multi-seat video mics started by
     * startConnect.
     */
    private final View micView;
    /**
     * Container shown only for a one-to-one anchor video call and hidden again when that call
     * ends.
     */
    private final View videoView;

    /**
     * Set while any connection is active or being offered to the anchor; listenAnchorConnectRq
     * also sets it before showing its dialog, so a second request that arrives meanwhile is
     * declined as busy.
     */
    private boolean connected;
    /**
     * True after an EventVideoMic RQ event and false after the anchor submits a mic-open request;
     * it decides how the next CrsAnchorConnectMicRS is read.
     */
    private boolean connectPending;

    /**
     * Layout type from the last startConnect; 4 sends seat updates to videoWrap, and any other
     * value sends them to micInfoWrap.
     */
    private int micType;
    /**
     * Null until applyMicList first runs for a non-4 type, which is why every use below is
     * null-checked.
     */
    private MicInfoWrap micInfoWrap;
    /**
     * Last 9-mic layout message received; startConnect sends it again each time a connection
     * starts.
     */
    private CrsSet9MicModeRQNotify mic9ModeNotify;
    private final VideoConnectWrapEx videoWrap = new VideoConnectWrapEx();
    /**
     * Must list the same codes that registerListeners adds, because release removes listeners only
     * by these codes.
     */
    int[] jniCodes = new int[]{
            CrsAnchorConnectMicRS.CRS_MSG,
            CrsRoomCloseMicStop.CRS_MSG,
            CrsAnchorConnectMicRQ.CRS_MSG,
            CrsAnchorUserConnectMicRQ.CRS_MSG,
            CrsOnMicNotify.CRS_MSG,
            CrsAnchorUserOpMicRS.CRS_MSG,
            CrsOffMicNotify.CRS_MSG,
            CrsConnectMicClose.CRS_MSG,
            CrsMuteMicRS.CRS_MSG,
            CrsAnchorUserStopMicRS.CRS_MSG,
            CrsStopMicRQ.CRS_MSG,
            CrsConnectMicPropexpNotify.CRS_MSG,
            CrsAllMicCloseNotify.CRS_MSG,
            CrsSortListNotify.CRS_MSG,
            CrsLockMicRS.CRS_MSG,
            CrsMicChangeRQNotify.CRS_MSG
    };

    public AnchorConnectMicLogic(View videoView, View micView) {
        this.videoView = videoView;
        this.micView = micView;
        EventBus.getDefault().register(this);
    }

    /**
     * 1） 当主播同意主播上麦时,添加语音上麦功能
     */
    private void listenAnchorConnectRs() {
        // Handles this code for two different requests: an anchor-to-anchor call request, and the
        // anchor's own mic-open request.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorConnectMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {

                CrsAnchorConnectMicRS rs = (CrsAnchorConnectMicRS) result;
                // connectPending is set by an EventVideoMic RQ event and cleared in
                // onAudioRtcEvent opType 2, so whichever request went out last decides the branch
                // taken here.
                if (connectPending) {
                    onAnchorConnectAccepted(rs);
                } else {
                    // A result of 1 means the mic-open request succeeded: the pending apply list
                    // is cleared, and startConnect runs with no seat list and the speak state
                    // true, so the local mute state is then sent to the server.
                    if (rs.getRes() == 1) {
                        ApplySortMicListManager.getInstance().clear();
                        startConnect(rs.getMicType(),
                                rs.getCommonId(),
                                rs.getPushUrl(),
                                null,
                                true);
                    } else {
                        ZhiboUIUtils.showShortToast(MyApplication.application,
                                MyApplication.application.getString(R.string.audio_start_mic_failure));
                    }
                }
            }
        });
    }


    /**
     * 禁麦的回复，用于更新自己的麦或者主播的命回复
     */
    private void listenMuteMicRs() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsMuteMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsMuteMicRS rs = (CrsMuteMicRS) result;
                // 0 is success; -1 and -2 each show their own toast, and any other code is ignored
                // without feedback.
                if (rs.getRes() == 0) {

                    EventAudioMuteRS mute = new EventAudioMuteRS(rs.getOpUid(), rs.getbOpedUidb(), rs.isbState(), rs.getIndex());
                    // Sticky, so a panel that subscribes after this reply still receives the
                    // latest mute result.
                    EventBus.getDefault().postSticky(mute);

                    if (micInfoWrap != null) {
                        micInfoWrap.setMicClosed(rs.isbState(), rs.getIndex());
                    }

                    // Both holders are updated whatever micType is, and videoWrap also receives
                    // the id of the user who made the change.
                    videoWrap.updateMicState(rs.getIndex(), rs.isbState(), rs.getOpUid());
                } else if (rs.getRes() == -1) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_mute_mic_no));
                } else if (rs.getRes() == -2) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getString(R.string.audio_mute_mic_error));
                }
            }
        });
    }


    /**
     * 8） 用户上麦和下麦的命回复, 显示啊给用户是否禁麦
     */
    private void listenUserOpMicRs() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorUserOpMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsAnchorUserOpMicRS rs = (CrsAnchorUserOpMicRS) result;
                // The event receives the user id in two argument slots, with an empty string and
                // zeros in the remaining fields.
                EventAnchroOperatorRS eventAnchroOperatorRS = new EventAnchroOperatorRS(rs.getAnchor(), rs.getUid(), rs.getOpType(),
                        rs.getUid(), "", 0,
                        0);
                // Only opType 7 replies carry a second user id worth copying onto the event.
                if (rs.getOpType() == 7)
                    eventAnchroOperatorRS.setBOpUid(rs.getBOpUid());
                EventBus.getDefault().post(eventAnchroOperatorRS);
            }
        });
    }

    private void listenSortList() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsSortListNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                // The type check keeps a result of any other type off the bus; the raw notify
                // object itself is posted sticky.
                if (result instanceof CrsSortListNotify)
                    EventBus.getDefault().postSticky(result);
            }
        });
    }

    /**
     * 主播收到其他主播的连麦请求，忙时直接拒绝，否则弹框让主播选择
     */
    private void listenAnchorConnectRq() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorConnectMicRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                final CrsAnchorConnectMicRQ rq = (CrsAnchorConnectMicRQ) result;
                // Already busy: the request is answered with -2 and no dialog is shown;
                // onAnchorConnectAccepted treats a -2 refusal as the active case.
                if (connected) {
                    LogicCenter.getInstance().getJniAdapter().sendCrsRequest(CrsAnchorConnectMicRS.CRS_MSG, new CrsAnchorConnectMicRS(rq.getAnchor(), -2));
                } else {
                    // Set before the dialog opens, so requests that arrive while it is showing are
                    // also answered with -2.
                    connected = true;
                    new ReciveConnectMicRQDialog(videoView.getContext(), rq.getName(), new ReciveConnectMicRQDialog.IOnMicReciveListner() {
                        @Override
                        public void onReceiveResult(int res) {
                            // The anchor's choice is sent back unchanged; only a result of 1
                            // starts the call, and any other value frees connected again.
                            LogicCenter.getInstance().getJniAdapter().sendCrsRequest(CrsAnchorConnectMicRS.CRS_MSG, new CrsAnchorConnectMicRS(rq.getAnchor(), res));
                            if (res == 1) {
                                videoView.setVisibility(View.VISIBLE);
                                EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_NOMAL_RS));
                                // Type 1 is the one-to-one video call; the peer to pull from is
                                // the requester's destination anchor id, narrowed from long to
                                // int.
                                videoWrap.startConnect(videoView, 1, rq.getCommonId(), rq.getPushUrl(), (int) rq.getDestAnchor());
                                ZhuboInfo.AnchorInfo _anchorInfo = new ZhuboInfo.AnchorInfo();
                                _anchorInfo.id = rq.getDestAnchor();
                                _anchorInfo.name = rq.getName();
                                _anchorInfo.phid = rq.getPhoto();
                                // Stores the peer's id, name and photo in LogicCenter so that
                                // other screens can show who the anchor is connected to.
                                LogicCenter.getInstance().setAnchorInfo(_anchorInfo);
                            } else {
                                connected = false;
                            }
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 5) 主播收到用户申请麦序的请求
     */
    private void listenUserConnectMicRq() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorUserConnectMicRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsAnchorUserConnectMicRQ rq = (CrsAnchorUserConnectMicRQ) result;

                EventSortMicNotify eventSortMicNotify = new EventSortMicNotify(rq.getUid(), rq.getNickName(), rq.getPhoto());
                // Posted sticky, so a mic-queue list opened later still sees the most recent
                // applicant.
                EventBus.getDefault().postSticky(eventSortMicNotify);
            }
        });
    }

    private void listenPropExpNotify() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicPropexpNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsConnectMicPropexpNotify propexp = (CrsConnectMicPropexpNotify) result;
                // Skips a null payload; when present, the experience data updates the seat layout
                // (if one exists) and the video seats alike.
                if (propexp != null) {
                    if (micInfoWrap != null) {
                        micInfoWrap.updatePropExp(propexp);
                    }
                    videoWrap.onMicExpNotify(propexp);
                }
            }
        });
    }

    /**
     * Rebuilds the shared AudioMicUserList from scratch for this type, then fills either the video
     * seats or the mic-seat layout. A null list still resets the shared list to empty seats.
     */
    private void applyMicList(int micType, List<CrsConnectMicInfoNotify.MicInfo> micInfoList) {
        AudioMicUserList.getInstance().clear();
        AudioMicUserList.getInstance().initMics(micType);
        if (micInfoList != null) {
            for (CrsConnectMicInfoNotify.MicInfo micInfo : micInfoList) {
                AudioMicUserList.getInstance().updateUser(micInfo.getUserId(), micInfo.getOpUser(), micInfo.isbCloseMic(), micInfo.isbLockMic(), micInfo.getIndex(), micInfo.getUserName(), micInfo.getPhoto());
            }
        }
        // For type 4 each entry becomes a VUserInfo, with its prop experience stored as a text
        // tag; any exception is printed and the rest of the entries are skipped.
        if (micType == 4) {
            try {
                for (CrsConnectMicInfoNotify.MicInfo info : micInfoList) {
                    VUserInfo vUserInfo = new VUserInfo(info.getIndex(), info.getUserName(), info.getUserId(), info.getPhoto(), info.isbCloseMic(), info.isbLockMic());
                    vUserInfo.setTag(info.getPropExp() + "");
                    videoWrap.updateMicUser(vUserInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The first call attaches a new MicInfoWrap to micView; later calls reuse it and only
            // reset its layout to the new type and list.
            if (null == micInfoWrap) {
                micInfoWrap = new MicInfoWrap();
                micInfoWrap.attach(micView, micType, micInfoList);
            } else {
                micInfoWrap.resetMicLayout(micType, micInfoList);
            }
            if (micInfoWrap.getAdapter() != null)
                micInfoWrap.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 12) 下麦的回复
     */
    private void listenUserStopMicRs() {
        // Ends the anchor's mic session: it clears connected, stops video, hides the seat layout,
        // and tells listeners that the connection is off.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorUserStopMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsAnchorUserStopMicRS rs = (CrsAnchorUserStopMicRS) result;
                connected = false;
                videoWrap.stopVideoConnect();
                if (micInfoWrap != null) {
                    // The adapter is refreshed before hide(), so the layout holds current data
                    // when it is hidden.
                    if (micInfoWrap.getAdapter() != null)
                        micInfoWrap.getAdapter().notifyDataSetChanged();
                    micInfoWrap.hide();
                }

                // The false flag marks the end of the connection; 3 is the same last argument that
                // startConnect passes when it opens one.
                EventAudioConNotify notify = new EventAudioConNotify(false, rs.getAnchor(), micType, rs.getPushUrl(), 3);
                EventBus.getDefault().post(notify);
                // The same state event that startConnect posts when it tears down an existing
                // connection.
                EventBus.getDefault().post(new EventVideoState(true, true, -1));
            }
        });
    }

    /**
     * 6） 主播同意用户上麦时，添加视频上麦聊天功能
     */
    private void onAnchorConnectAccepted(CrsAnchorConnectMicRS rs) {
        // On acceptance the call is shown in videoView as type 1, pulling from the room's anchor
        // id held in LogicCenter, and the peer's profile is loaded and stored.
        if (rs.isAccept()) {
            EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_NOMAL_RS));
            videoView.setVisibility(View.VISIBLE);
            connected = true;
            videoWrap.startConnect(videoView, 1, rs.getCommonId(), rs.getPushUrl(), (int) LogicCenter.getInstance().getAnchorUserId());
            UserSet.instatnce().loadUserInfo(videoView.getContext(), rs.getAnchor(), null);
            ZhuboInfo.AnchorInfo _anchorInfo = new ZhuboInfo.AnchorInfo();
            _anchorInfo.id = rs.getAnchor();
            _anchorInfo.name = rs.getName();
            _anchorInfo.phid = rs.getPhoto();
            LogicCenter.getInstance().setAnchorInfo(_anchorInfo);
        } else {
            // A refusal sets the event active only for result -2, which is the busy answer that
            // listenAnchorConnectRq sends when it is already connected.
            EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_REFUSE_RS).setActive(rs.getRes() == -2));
        }
    }

    /**
     * Called with a seat list when restoring from a server snapshot (onConnectMicInfo), and with
     * null for a fresh mic start (listenAnchorConnectRs).
     */
    private void startConnect(int micType, String commonId, String url, List<CrsConnectMicInfoNotify.MicInfo> micInfoList, boolean anSpeakState) {
        this.micType = micType;
        // An active connection is stopped and its layout hidden first; when called from
        // onConnectMicInfo, connected is already true, so this branch always runs there.
        if (connected) {
            videoWrap.stopVideoConnect();
            if (micInfoWrap != null) {
                micInfoWrap.hide();
                if (micInfoWrap.getAdapter() != null) {
                    micInfoWrap.getAdapter().notifyDataSetChanged();
                }
            }
            EventBus.getDefault().post(new EventVideoState(true, true, -1));
        }
        EventAudioConNotify notify = new EventAudioConNotify(true, AppKernelManager.currentUser.getAiUserId(), micType, url, 3);
        EventBus.getDefault().post(notify);
        // Must be set before onSet9MicMode, which sends the saved layout only while connected is
        // true.
        connected = true;
        onSet9MicMode(mic9ModeNotify);

        // A server snapshot carries the anchor's speak state, which is applied locally; a fresh
        // start keeps the local state.
        if (micInfoList != null) {
            AudioStateManager.setSpeakState(anSpeakState);
        }

        // Publishes into micView as the current user, whose id is narrowed from long to int.
        videoWrap.startConnect(micView, micType, commonId, url, (int) AppKernelManager.currentUser.getAiUserId());
        applyMicList(micType, micInfoList);
        EventBus.getDefault().post(new EventVideoState(true, false, micType));
        // With no snapshot, the server is told the local mute state, for example muted when the
        // audio is not open.
        if (micInfoList == null) {
            sendMicMuteState(!AudioStateManager.isAudioOpen());
        }
    }

    /**
     * 用户操作麦
     * 主播禁止用户上麦逻辑
     *
     * @param eventAudioMic
     */
    private void sendOpMicRequest(EventAudioMic eventAudioMic) {

        // Only when closing all mics: if any occupied seat belongs to a user whose manage level is
        // 240, a toast is shown once and the scan stops; the request below is sent in either case.
        List<AudioMicUserList.MicUser> usersList = AudioMicUserList.getInstance().getUsers();
        if (usersList != null && eventAudioMic.isAllClosed()) {
            for (AudioMicUserList.MicUser user : usersList) {
                if (user != null && user.getUserId() != 0) {
                    UserLiveInRoom userInfo = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(user.getUserId());
                    if (userInfo != null && 240 == userInfo.getMiManageLevel()) {
                        ZhiboUIUtils.showLongToastRes(MyApplication.application, R.string.not_enough_power);
                        break;
                    }
                }
            }
        }
        // Operation 5 carries the close-all flag through setbState and names the current user as
        // both operator and anchor.
        CrsAnchorUserOpMicRQ request = new CrsAnchorUserOpMicRQ(5, AppKernelManager.currentUser.getAiUserId(), 0, 0L, AppKernelManager.currentUser.getAiUserId()).setbState(eventAudioMic.isAllClosed());
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorUserOpMicRQ.CRS_MSG, GsonTools.toJsonTyped(request, CrsAnchorUserOpMicRQ.class));
    }

    /**
     * Call once after construction; release() later removes the listeners by the codes in
     * jniCodes.
     */
    public void init() {
        registerListeners();
    }

    /**
     * Each method below adds one listener for its own message code; together they match the 16
     * codes in jniCodes.
     */
    private void registerListeners() {
        listenAnchorConnectRs();
        listenVideoMic();
        listenAnchorConnectRq();
        listenUserConnectMicRq();
        listenOnMic();
        listenUserOpMicRs();
        listenOffMic();
        listenCancelSortMic();
        listenMuteMicRs();
        listenUserStopMicRs();
        listenStopMicRq();
        listenPropExpNotify();
        listenAllMicClose();
        listenSortList();
        listenLockMic();
        listenMicChange();
    }

    private void listenMicChange() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsMicChangeRQNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsMicChangeRQNotify change = (CrsMicChangeRQNotify) result;
                // The seat swap is applied to the video seats and to the shared user list before
                // the change is posted sticky for the UI.
                videoWrap.onMicChangeRequest(change);
                AudioMicUserList.getInstance().swapMics(change);
                EventBus.getDefault().postSticky(change);
            }
        });
    }

    private void listenLockMic() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLockMicRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsLockMicRS rs = (CrsLockMicRS) result;
                // On success the lock is posted sticky and written to the shared list, then to
                // whichever holder micType selects.
                if (rs.isSuc()) {
                    EventBus.getDefault().postSticky(rs);
                    AudioMicUserList.getInstance().setMicClosed(rs.getIndex(), rs.isbState());
                    if (micType == 4) {
                        videoWrap.setMicMuteState(rs.getIndex(), rs.isbState());
                    } else {
                        if (micInfoWrap != null) {
                            micInfoWrap.setMicLock(rs.getIndex(), rs.isbState());
                        }
                    }
                } else if (rs.getRes() == -3) {
                    ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.not_enough_power);
                } else {
                    ZhiboUIUtils.showShortToast(MyApplication.application, "close mic error:" + rs.getRes());
                }
            }
        });
    }

    /**
     * 用户停麦，停麦后关闭麦序连接
     */
    private void listenStopMicRq() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsStopMicRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsStopMicRQ rq = (CrsStopMicRQ) result;
                EventUserStopConMic eventUserStopConMic = new EventUserStopConMic(rq.getUid(), rq.getAnchor(), rq.getMicIndex());
                // Posted sticky before the seat is cleared, from the video seats for type 4 or
                // from the mic layout otherwise.
                EventBus.getDefault().postSticky(eventUserStopConMic);
                if (micType == 4) {
                    videoWrap.removeMicUser(rq.getUid());
                } else {
                    if (micInfoWrap != null) {
                        micInfoWrap.resetMicByUserId(rq.getUid());
                    }
                }
            }
        });
    }

    /**
     * 是否处于视频多人连麦（麦序类型4）中
     */
    public boolean isMultiVideoConnected() {
        return connected && micType == 4;
    }

    /**
     * 登录时的连麦通知，处于连麦中则显示视频
     *
     * @param crsLoginConnecMicNotify
     */
    public void onLoginConnectMic(CrsLoginConnecMicNotify crsLoginConnecMicNotify) {
        // Restores a call that was active at login; when the anchor sent the invite, the peer is
        // the room's anchor id, and otherwise it is the destination anchor.
        if (crsLoginConnecMicNotify.isConnectMic()) {
            int destAanchor = (int) crsLoginConnecMicNotify.getDestAnchor();
            int anchor = crsLoginConnecMicNotify.isInvite() ? (int) LogicCenter.getInstance().getAnchorUserId() : destAanchor;
            EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_NOMAL_RS));
            videoView.setVisibility(View.VISIBLE);
            connected = true;
            // The ids are narrowed from long to int, as they are for every videoWrap.startConnect
            // call.
            videoWrap.startConnect(videoView, 1, crsLoginConnecMicNotify.getCommonId(), crsLoginConnecMicNotify.getConPushUrl(), anchor);
        }
    }

    private boolean requesting;

    /**
     * Lets the caller override the shared flag that startConnect, listenAnchorConnectRq and
     * onSet9MicMode all read.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void resetVideo() {
        videoWrap.releaseCameraAsync();
    }

    /**
     * 判断视频是否ready
     *
     * @return
     */
    public boolean isVideoReady() {
        // CameraEngine.refreshCameraOpen() is called before the flag is read, and the flag's value
        // is what gets returned.
        CameraEngine.refreshCameraOpen();
        return CameraEngine.cameraOpen;
    }

    public boolean isVideoMode() {
        // Returns the wrap's front-facing camera flag.
        return videoWrap.isCameraFrontFacing();
    }

    /**
     * 同步静音状态
     *
     * @return
     */
    public boolean syncMuteState() {
        // Toggles mute in the wrap, then reports the new state to the server so other clients see
        // the same mic state.
        if (videoWrap != null) {
            boolean muted = videoWrap.toggleMute();
            sendMicMuteState(muted);
            return muted;
        }
        return true;
    }

    /**
     * 摄像头视频页面点击事件，聚焦点
     *
     * @param x
     * @param y
     */
    public void focusCamera(float x, float y) {
        // Passes the tap coordinates straight to the wrap, which handles them as a click on the
        // video area.
        videoWrap.dispatchMicClick(x, y);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Mirrors or unmirrors the anchor's own picture while connected; returns whether it is mirrored. */
    public boolean switchMirror() {
        return videoWrap.toggleFrontCameraMirror();
    }

    /** Turns the camera's torch on or off while connected; returns whether it is on. */
    public boolean toggleLight() {
        // Returns false without changing anything when no camera is open.
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // The torch turns on unless it is already on; for example, a flash mode of off or null
        // gives on = true, so the mode becomes torch.
        boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return on;
    }

    /** Marks whether the anchor's connect request is waiting for an answer (the float window clears it). */
    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public boolean isVideoEnabled() {
        return videoWrap.isVideoEnabled();
    }

    public boolean isAudioEnabled() {
        return videoWrap.isMicEnabled();
    }

    public void listenOffMic() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsOffMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsOffMicNotify bleft = (CrsOffMicNotify) result;
                // When the current user removed someone, a chat message is posted only if that
                // user is also the anchor in the notify; any other removal posts the general
                // message.
                if (bleft.getOpUid() == AppKernelManager.currentUser.getAiUserId()) {
                    String message = MyApplication.application.getString(R.string.someone_be_off_mic);
                    UserLiveInRoom userInfo = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(bleft.getUid());
                    if (userInfo != null && bleft.getAnchor() == AppKernelManager.currentUser.getAiUserId()) {
                        // The string resource holds a format slot that is filled with the removed
                        // user's nickname.
                        ZhiboChatView.postSystemMessage(String.format(message, userInfo.getUserNickName()));
                    }
                } else {
                    UserLiveInRoom userInfo = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(bleft.getUid());
                    String message = MyApplication.application.getString(R.string.someone_off_mic);
                    if (userInfo != null) {
                        ZhiboChatView.postSystemMessage(String.format(message, userInfo.getUserNickName()));
                    }
                }
                // The anchor id fills two argument slots of the event.
                EventUserOffMicNotify eventUserOffMicNotify = new EventUserOffMicNotify(bleft.getUid(), bleft.getOpType(), bleft.getAnchor(),
                        bleft.getAnchor());
                EventBus.getDefault().postSticky(eventUserOffMicNotify);
                // Unlike the on-mic path, the user is cleared from both holders whatever micType
                // is.
                if (micInfoWrap != null) {
                    micInfoWrap.resetMicByUserId(bleft.getUid());
                }
                videoWrap.removeMicUser(bleft.getUid());
            }
        });
    }

    public void listenOnMic() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsOnMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsOnMicNotify con = (CrsOnMicNotify) result;
                EventUserOnMicNotify eventMicNotify = new EventUserOnMicNotify(con.getUid(), con.getOpType(), con.getPushUrl(), con.getCommonId(), con.getMicIndex(), con.getName(), con.getPnum());
                EventBus.getDefault().postSticky(eventMicNotify);
                // Type 4 adds the user to the video seats; other types fill the seat in the mic
                // layout, if one exists.
                if (micType == 4) {
                    videoWrap.onMicOnNotify(con);
                } else {
                    if (micInfoWrap != null) {
                        micInfoWrap.setMicUser(con);
                    }
                }
            }
        });
    }

    public void listenCancelSortMic() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicClose.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                CrsConnectMicClose cancelS = (CrsConnectMicClose) result;
                // bOpUid fills both user fields of the event, and the event is sticky so a queue
                // list opened later sees the cancellation.
                EventCancelSortMicNotify eventCancelSortMicNotify = new EventCancelSortMicNotify(cancelS.getbOpUid(), cancelS.getbOpUid(), cancelS.getAnchor());
                EventBus.getDefault().postSticky(eventCancelSortMicNotify);
            }
        });

    }

    /**
     * 同步麦克风的静音状态(开麦还是静音)
     *
     * @param mute
     */
    private void sendMicMuteState(boolean mute) {
        long userId = AppKernelManager.currentUser.getAiUserId();
        // Reports the current user's mic as muted or open; syncMuteState and startConnect both
        // send through here.
        CrsAnchorMicMuteStateNotify notify = new CrsAnchorMicMuteStateNotify(userId, mute);
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorMicMuteStateNotify.CRS_MSG, GsonTools.toJsonTyped(notify, CrsAnchorMicMuteStateNotify.class));
    }

    /* 保存9麦布局消息，已连麦时发送给服务器
     *
     * @param crsSet9MicModeRQNotify
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSet9MicMode(CrsSet9MicModeRQNotify crsSet9MicModeRQNotify) {
        // A null message is ignored, which covers the startConnect call made before any layout has
        // been received.
        if (crsSet9MicModeRQNotify == null) return;

        // The latest layout is always saved; it is sent now only while connected, and otherwise
        // startConnect sends it once a connection starts.
        mic9ModeNotify = crsSet9MicModeRQNotify;
        if (connected) {
            LogicCenter.getInstance().getJniAdapter().sendCrsBase(crsSet9MicModeRQNotify);
        }
    }


    /**
     * 点击麦序布局，根据麦序号算出userId,并且跳出用户信息框
     *
     * @param eventMicClick
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickMic(EventMicClick eventMicClick) {
        if (eventMicClick == null) return;

        int micIndex = eventMicClick.getMicIndex();
        // Stays 0 when the seat is empty or has no mic info, and then no popup is shown.
        long userId = 0;
        if (null != micInfoWrap) {
            CrsConnectMicInfoNotify.MicInfo micInfo = micInfoWrap.getMicInfo(micIndex);
            if (micInfo != null) {
                userId = micInfo.getUserInfo().getUid();
            }
        } else {
            // Without a seat layout, the event's timestamp value is used as the user id.
            userId = eventMicClick.getTimestamp();
        }
        if (userId != 0) {
            UserLiveInRoom userInfo = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId);
            // The room map may return null for this id, and that null is passed to the popup
            // unchanged.
            UserPopupWnd.create(ConnectMicLogic.getActivityFromView(micView)).showForRoom(ConnectMicLogic.getActivityFromView(videoView), userInfo, true, null, false);

        }
    }

    /**
     * 1) 获取麦序列表并且显示
     *
     * @param crsConnectMicInfoNotify
     */
    public void onConnectMicInfo(CrsConnectMicInfoNotify crsConnectMicInfoNotify) {
        // The snapshot overwrites connected; when it reports no connection, nothing else changes.
        connected = crsConnectMicInfoNotify.isConnectMic();
        if (connected) {
            EventBus.getDefault().post(new EventVideoState(true, false, crsConnectMicInfoNotify.getMicType()));
            startConnect(crsConnectMicInfoNotify.getMicType(), crsConnectMicInfoNotify.getCommonId(), crsConnectMicInfoNotify.getConPushUrl(), crsConnectMicInfoNotify.getMicInfo(), crsConnectMicInfoNotify.isAnSpeakState());
            // Posted sticky after startConnect, so listeners see the snapshot only once the seats
            // have been built.
            EventBus.getDefault().postSticky(crsConnectMicInfoNotify);
        }
    }

    /**
     * 收到推出消息
     */
    public void listenVideoMic() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsRoomCloseMicStop.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                // Only posts the end event; onEventAnchorConnect does the actual teardown on the
                // main thread.
                EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_NOMAL_END));
            }
        });
    }

    /**
     * 主播退出销毁的eventBus
     */
    public void release() {
        // Every callback code added in registerListeners is listed in jniCodes and removed here.
        for (int jniCode : jniCodes) {
            LogicCenter.getInstance().getCallbackManager().removeListener(jniCode);
        }
        // Stops video, then detaches the seat layout, clears the shared anchor info, and finally
        // leaves EventBus so that no further handler runs.
        if (videoWrap != null) {
            videoWrap.stopVideoConnect();
        }
        if (micInfoWrap != null) {
            micInfoWrap.detach();
        }
        LogicCenter.getInstance().setAnchorInfo(null);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 上放视频上麦事件
     *
     * @param anchorConnectMic
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAnchorConnect(EventVideoMic anchorConnectMic) {
        if (anchorConnectMic == null) return;

        // END stops the call, asks the server for a new push address for the current user, hides
        // the call view, and clears the peer info and the connected flag.
        if (anchorConnectMic.getConnectState() == EventVideoMic.CONNECT_STATE_NOMAL_END) {
            videoWrap.stopVideoConnect();
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsReGetPushRQ.CRS_MSG, GsonTools.toJson2(new CrsReGetPushRQ(AppKernelManager.currentUser.getAiUserId())));
            this.videoView.setVisibility(View.GONE);
            LogicCenter.getInstance().setAnchorInfo(null);
            connected = false;
        } else if (anchorConnectMic.getConnectState() == EventVideoMic.CONNECT_STATE_NOMAL_RQ) {
            connectPending = true;
        }
    }

    /**
     * 1. 语音上麦的去请求服务器反馈消息下麦
     * 1.1 视频的自己挂断只需要发送EventBus请求取消
     * 2. 禁麦按钮的操作
     * 3. 主播收到服务器同意用户上麦的请求
     * 4. 停止连接麦序
     * <p>
     *
     * @param eventAudioMic
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRtcEvent(EventAudioMic eventAudioMic) {
        if (eventAudioMic == null) return;

        // opType 1 covers seat management through getMicUserAction, and opType 2 opens or ends the
        // anchor's own mic session; any other value does nothing.
        switch (eventAudioMic.getOpType()) {
            case 1:
                switch (eventAudioMic.getMicUserAction()) {
                    case 0: {
                        // Action 0 sends operation 2 aimed at the event's user, with no seat
                        // index.
                        CrsAnchorUserOpMicRQ request = new CrsAnchorUserOpMicRQ(2, AppKernelManager.currentUser.getAiUserId(), 0, eventAudioMic.getUserId(), AppKernelManager.currentUser.getAiUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorUserOpMicRQ.CRS_MSG, GsonTools.toJsonTyped(request, CrsAnchorUserOpMicRQ.class));
                        break;
                    }
                    case 2: {
                        // Action 2 sends operation 1 with no target user.
                        CrsAnchorUserOpMicRQ request = new CrsAnchorUserOpMicRQ(1, AppKernelManager.currentUser.getAiUserId(), 0, 0L, AppKernelManager.currentUser.getAiUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorUserOpMicRQ.CRS_MSG, GsonTools.toJsonTyped(request, CrsAnchorUserOpMicRQ.class));
                        break;
                    }
                    case 1: {
                        // Action 1 is refused for users with a manage level of 220 or more; for
                        // example, level 240 shows the toast and sends nothing, while level 100
                        // sends operation 3 for the given seat.
                        if (GuizuUtil.getInstance(videoView.getContext()).getRoomManageLevel(eventAudioMic.getUserId()) >= 220) {
                            ZhiboUIUtils.showShortToastRes(videoView.getContext(), R.string.not_enough_power);
                            return;
                        }

                        CrsAnchorUserOpMicRQ request = new CrsAnchorUserOpMicRQ(3, AppKernelManager.currentUser.getAiUserId(), eventAudioMic.getMicIndex(), eventAudioMic.getUserId(), AppKernelManager.currentUser.getAiUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorUserOpMicRQ.CRS_MSG, GsonTools.toJsonTyped(request, CrsAnchorUserOpMicRQ.class));
                        break;
                    }
                    case 3: {
                        // The same level check applies before a mute request, which carries the
                        // event's lock flag and seat index.
                        if (GuizuUtil.getInstance(videoView.getContext()).getRoomManageLevel(eventAudioMic.getUserId()) >= 220) {
                            ZhiboUIUtils.showShortToastRes(videoView.getContext(), R.string.not_enough_power);
                            return;
                        }

                        CrsMuteMicRQ muteR = new CrsMuteMicRQ(AppKernelManager.currentUser.getAiUserId(), eventAudioMic.getUserId(), eventAudioMic.isLocked(), eventAudioMic.getMicIndex());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsMuteMicRQ.CRS_MSG, GsonTools.toJsonTyped(muteR, CrsMuteMicRQ.class));
                        break;
                    }
                    case 4: {

                        // The lock request goes out through sendCrsBase instead of raw JSON, with
                        // the event's forced flag and seat index.
                        CrsLockMicRQ rq = new CrsLockMicRQ(AppKernelManager.currentUser.getAiUserId(), eventAudioMic.isForced(), eventAudioMic.getMicIndex());
                        LogicCenter.getInstance().getJniAdapter().sendCrsBase(rq);
                        break;
                    }
                    case 5: {
                        sendOpMicRequest(eventAudioMic);
                        break;
                    }
                    case 6: {
                        // Action 6 sends operation 7, the same operation whose reply carries a
                        // second user id in listenUserOpMicRs.
                        CrsAnchorUserOpMicRQ request = new CrsAnchorUserOpMicRQ(7, AppKernelManager.currentUser.getAiUserId(), 0, eventAudioMic.getUserId(), AppKernelManager.currentUser.getAiUserId());
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorUserOpMicRQ.CRS_MSG, GsonTools.toJsonTyped(request, CrsAnchorUserOpMicRQ.class));
                        break;
                    }
                }
                break;
            case 2:
                // A true muted flag submits the mic-open request and clears connectPending, so the
                // reply goes to the startConnect path; false tells the server that the session has
                // ended.
                if (eventAudioMic.isMuted()) { // 提交请求
                    CrsAnchorConnectMicRQ request = new CrsAnchorConnectMicRQ(AppKernelManager.currentUser.getAiUserId(), eventAudioMic.getOnMicType());
                    LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorConnectMicRQ.CRS_MSG, GsonTools.toJsonTyped(request, CrsAnchorConnectMicRQ.class));
                    connectPending = false;
                } else {
                    CrsConnectMicEndNotify notify = new CrsConnectMicEndNotify(AppKernelManager.currentUser.getAiUserId());
                    LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsConnectMicEndNotify.CRS_MSG, GsonTools.toJsonTyped(notify, CrsConnectMicEndNotify.class));
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioVolume(EventAudioVolume audioVolume) {
        if (audioVolume == null) return;

        // Speaking levels are shown only on the mic-seat layout, so nothing happens before one
        // exists.
        if (micInfoWrap != null) {
            micInfoWrap.updateSpeaking(audioVolume);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVideoFirst(EventVideoFirst eventVideoFirst) {
        if (eventVideoFirst == null) return;

        // First-frame events likewise only update the seat layout, if one exists.
        if (micInfoWrap != null) {
            micInfoWrap.updateFirstFrame(eventVideoFirst);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLeaveRoom(RoomUserLeaveEvent userLeaveEvent) {
        // Clears the departing user from both holders and from the shared list; any exception
        // thrown while doing so is swallowed.
        try {
            if (micInfoWrap != null) {
                micInfoWrap.resetMicByUserId(userLeaveEvent.getUserId());
            }
            videoWrap.removeMicUser(userLeaveEvent.getUserId());
            AudioMicUserList.getInstance().releaseUser(userLeaveEvent.getUserId());
        } catch (Exception e) {

        }
    }

    public void listenAllMicClose() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAllMicCloseNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object result) {
                if (result instanceof CrsAllMicCloseNotify) {
                    CrsAllMicCloseNotify allMicCloseNotify = (CrsAllMicCloseNotify) result;
                    // Only opType 5 is acted on; the chat message shows closed or reopened
                    // according to bState.
                    if (allMicCloseNotify.getOpType() == 5) {
                        ZhiboChatView.postSystemMessage(MyApplication.application.getString(allMicCloseNotify.isbState() ? R.string.mic_info_close_all_mic : R.string.mic_info_unclose_all_mic));
                        // After the sticky post, the lock state is written to the seat layout, the
                        // video seats and the shared list, so all three agree.
                        EventBus.getDefault().postSticky(allMicCloseNotify);
                        if (micInfoWrap != null) {
                            micInfoWrap.updateLockStatus(allMicCloseNotify);
                        }
                        videoWrap.onAllMicCloseNotify(allMicCloseNotify);
                        AudioMicUserList.getInstance().updateLockState(allMicCloseNotify);
                    }
                }
            }
        });
    }

    public String getVideoUrl() {
        // Returns whatever publish address the wrap currently holds.
        return videoWrap.getPublishUrl();
    }
}
