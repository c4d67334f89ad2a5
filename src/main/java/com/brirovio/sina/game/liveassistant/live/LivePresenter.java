/*
 * Runs a live-streaming session for an activity that serves as the view: it owns the stream
 * recorder, logs into a room through the LogicCenter singleton and builds child presenters on that
 * activity's views. Calls come in order: attachView builds the child presenters, initRecorder asks
 * for screen capture with request code 1, onActivityResult binds the recorder and starts the login
 * through initTimeout, and exitRoom ends the session. One UtilTimeout, shared by all the
 * callbacks, guards each login attempt. Socket errors reconnect for as long as the timer's reset
 * allows, and after that report a failure.
 */
package com.brirovio.sina.game.liveassistant.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brirovio.sina.game.liveassistant.R;
import com.brirovio.sina.game.liveassistant.common.IBaseView;
import com.brirovio.sina.game.liveassistant.live.subpresenter.Danmu.DanmuPresenter;
import com.brirovio.sina.game.liveassistant.live.subpresenter.Danmu.SystemDanmuPresenter;
import com.brirovio.sina.game.liveassistant.live.subpresenter.gift.GiftPresenter;
import com.brirovio.sina.game.liveassistant.live.subpresenter.like.LikePresenter;
import com.brirovio.sina.game.liveassistant.live.subpresenter.message.MainMsgPresnter;
import com.brirovio.sina.game.liveassistant.live.subpresenter.topmain.TopMainPresenter;
import com.brirovio.sina.game.liveassistant.live.subpresenter.user.UserPresenter;
import com.brirovio.sina.game.liveassistant.main.bean.GameBean;
import com.brirovio.sina.libcommon.crs.CrsAnchorLiveData;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilTimeout;
import com.dravonia.livebase.StreamReocordWrap;

/**
 * Every method casts the view to Activity or Context, and the exit and login-failure paths cast it
 * to LiveActivity, so the attached view must be a LiveActivity.
 */
public class LivePresenter implements LiveContract.IPresenter {
    private StreamReocordWrap recorder;
    /**
     * Set only when this presenter creates its own recorder; it holds the result of that
     * recorder's init.
     */
    private boolean recorderReady;
    /**
     * Set by exitRoom so that later socket errors do not start a reconnect; attachView clears it.
     */
    private boolean quitting = false;
    private int recordMode;
    private LiveContract.IView view;
    /**
     * Holds the id from the most recent timeout.start(); onTimeout acts only when the fired id
     * matches it.
     */
    private int requestId;
    private UtilTimeout timeout;
    private String roomName;
    private GameBean.Game game;
    private TopMainPresenter topPresenter;
    private MainMsgPresnter msgPresenter;
    private GiftPresenter giftPresenter;
    private LikePresenter likePresenter;
    private UserPresenter userPresenter;
    private DanmuPresenter danmuPresenter;
    private SystemDanmuPresenter systemDanmuPresenter;

    /**
     * The recordMode goes to the StreamReocordWrap constructor, and game supplies the screen type,
     * name and id sent with loginRoom.
     */
    public LivePresenter(int recordMode, GameBean.Game game) {
        this.recordMode = recordMode;
        this.game = game;
    }

    /**
     * Needs an attached view whose layout is already set, because it looks up views on the
     * activity; gift, like and user presenters all write into the shared msgPresenter.
     */
    private void initSubPresenters() {
        topPresenter = new TopMainPresenter(((Activity) view).findViewById(R.id.ll_live_top));
        topPresenter.init();
        msgPresenter = new MainMsgPresnter(((Activity) view).findViewById(R.id.rcyv_main));
        msgPresenter.init();
        giftPresenter = new GiftPresenter(msgPresenter, null);
        giftPresenter.init();
        likePresenter = new LikePresenter(msgPresenter, null);
        likePresenter.init();
        userPresenter = new UserPresenter(msgPresenter, null);
        userPresenter.init();
        danmuPresenter = new DanmuPresenter(null);
        danmuPresenter.init();
        systemDanmuPresenter = new SystemDanmuPresenter(null);
        systemDanmuPresenter.init();
    }

    private void initTimeout() {
        // A single timer with a 20000 limit; connectRoom's callbacks stop or reset it, and the
        // socket-error path restarts it.
        timeout = new UtilTimeout(20000,
                new UtilTimeout.ITimeoutListner() {

                    @Override
                    public void onCancel(int id) {
                    }

                    @Override
                    public void onTimeout(int id) {
                        // A timer started by an earlier attempt carries an older id and is
                        // ignored, so only the current attempt can report state 3 and disconnect.
                        if (id == requestId) {
                            view.onConnectState(3, ((Activity) view).getString(R.string.loginroom_timeout));
                            LogicCenter.getInstance().disconnect();
                        }
                    }
                });
        // reconnectRoom starts the timer again and overwrites requestId, so only that second id
        // can trigger the timeout branch.
        requestId = timeout.start();
        AppKernelManager.localUser.isBang();
        reconnectRoom();
    }

    public void stopSubPresenters() {
        // Any exception from a release, such as a null presenter when attachView never ran, is
        // swallowed and skips the releases after it, so the listener removal below still runs.
        try {
            topPresenter.release();
            msgPresenter.release();
            giftPresenter.release();
            likePresenter.release();
            userPresenter.release();
            danmuPresenter.release();
            systemDanmuPresenter.release();
        } catch (Exception e) {
        }
        // Unregisters three callback listeners by id after the child presenters are released.
        LogicCenter.getInstance().getCallbackManager().removeListener((Integer) 250);
        LogicCenter.getInstance().getCallbackManager().removeListener((Integer) 364);
        LogicCenter.getInstance().getCallbackManager().removeListener((Integer) 362);

    }

    /**
     * initRecorder must already have set recorder, or this throws NullPointerException.
     */
    public void startRecorder(Activity activity) {
        recorder.start(activity, false);
    }

    @Override
    public void attachView(IBaseView view) {
        // Child presenters are rebuilt on each attach, and quitting is cleared so reconnects are
        // allowed again.
        this.view = (LiveContract.IView) view;
        quitting = false;
        initSubPresenters();
    }

    @Override
    public void connectRoom(final String roomId) {
        JNICallBackManager manager = LogicCenter.getInstance().getCallbackManager();
        // Both ids are stored as strings in config and parsed here; a missing or non-numeric value
        // throws NumberFormatException before any login is sent.
        int muid = Integer.valueOf(UtilManager.getInstance().getConfig(((Context) view).getApplicationContext()).getMuid());
        int sqid = Integer.valueOf(UtilManager.getInstance().getConfig(((Context) view).getApplicationContext()).getValue("sqid"));
        InfoLocalUser user = AppKernelManager.localUser;
        LogicCenter.getInstance().loginRoom(muid, sqid, user.getAiUserId(),
                user.getApszNickName(), user.getAusPhotoNumber(),
                roomId, user.getMacCity(),
                user.getToken(), 1, game.getScreenType(), game.getGameName(), game.getGameid(), new LogicCenter.ILoginResult() {
                    @Override
                    public void onStart(int code) {
                    }

                    @Override
                    public void onResult(int code, Object result) {
                        // On code 0 the result is an array whose message sits at index 1 (state
                        // 2); otherwise the result is the message itself (state 1). The timer
                        // stops either way.
                        if (code == 0) {
                            Object[] obj = (Object[]) result;
                            view.onConnectState(2, (String) obj[1]);
                        } else {
                            view.onConnectState(1, (String) result);
                        }
                        timeout.stop();
                    }
                });
        // 接收socket断开或者错误通知
        LogicCenter.getInstance().getCallbackManager().setOnSocketErrorListener(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                // After exitRoom, socket errors are expected and must not restart the connection.
                if (quitting) {
                    return;
                }
                // When reset succeeds, a new attempt begins: the timer restarts with a fresh
                // requestId, the stream stops with false, and the connection reconnects. When
                // reset fails, state 4 is reported and the timer stops.
                if (timeout.reset()) {
                    view.longToast(((Activity) view).getString(R.string.net_work_error_reconnect));
                    requestId = timeout.start();
                    recorder.stop(false);
                    LogicCenter.getInstance().getConnection().reconnect();
                } else {
                    view.onConnectState(4, ((Activity) view).getString(R.string.netword_error));
                    timeout.stop();
                }
            }
        });
        LogicCenter.getInstance().getCallbackManager().setOnLostListener(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                int code = (Integer) data;
                if (code == LogicCenter.getInstance().getSessionId()) {
                }
            }
        });
        // 主播重新上麦
        manager.setOnRemicListener(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                // The data is the new stream name; the recorder is pointed at it before pushing
                // resumes.
                roomName = (String) data;
                recorder.setStreamName(roomName);
                recorder.startPush();
                view.longToast(((Activity) view).getString(R.string.tip_backto_homepage));
            }
        });
        manager.setOnLoginRoomListener(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object data) {
                Object[] obj = (Object[]) data;
                // On success obj[0] is an Integer token saved to the room info and the timer is
                // reset. On failure obj[1] is the message, the timer stops and the activity
                // finishes.
                if (success) {
                    view.onConnectState(0, "");
                    AppKernelManager.localUser.getInfoRoom().setUlToken((Integer) obj[0]);
                    timeout.reset();
                } else {
                    view.longToast((String) obj[1]);
                    timeout.stop();
                    ((LiveActivity) view).finish();
                }
            }
        });
    }

    @Override
    public void addMessage(String message,long uid) {
        try {
            // A failure here, for example msgPresenter still null before attachView, is logged
            // instead of thrown to the caller.
            msgPresenter.addMessage(message,uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Only code 1 is handled, the same code initRecorder passes to requestCapture; any other
        // code returns false.
        switch (requestCode) {
            case 1: {
                handled = recorder.onCaptureResult(resultCode, data);
                if (handled) {
                    // The login begins only after capture is granted, because initTimeout ends by
                    // calling reconnectRoom.
                    view.bindtoServer(recorder);
                    initTimeout();
                }
                break;
            }
        }
        return handled;
    }

    @Override
    public boolean initRecorder(StreamReocordWrap recorder) {
        boolean success;
        // With no recorder passed in, one is created and capture is requested, and the answer
        // arrives in onActivityResult. A recorder passed in is reused and true is returned with no
        // capture request, so this call does not lead into the login path.
        if (recorder == null) {
            Handler handler = new Handler();
            this.recorder = new StreamReocordWrap(handler, false, recordMode);
            recorderReady = this.recorder.init(((Context) view).getApplicationContext());
            if (recorderReady) {
                this.recorder.requestCapture((Activity) view, 1);
            } else {
                view.shortToast("初始化失败，请检查相关权限！");
            }
            success = recorderReady;
        } else {
            this.recorder = recorder;
            success = true;
        }
        return success;
    }

    @Override
    public void reconnectRoom() {
        // Needs the timeout created by initTimeout; the room id comes from the view.
        requestId = timeout.start();
        connectRoom(view.getRoomName());
    }

    @Override
    public void exitRoom() {
        // quitting is set right after the exit request so that socket errors during teardown are
        // ignored. The listener below waits for the server's confirmation.
        LogicCenter.getInstance().exitRoom();
        quitting = true;
        final Handler handler = new Handler();
        LogicCenter.getInstance().getCallbackManager().setListener(5644, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean quitSuccess, Object obj) {
                // Clears the pending fallback so the activity is not finished twice; obj carries
                // the session statistics passed to QuitActivity under short keys, with self set to
                // true.
                handler.removeCallbacksAndMessages(null);
                recorder.stop(true);
                LiveActivity activity = (LiveActivity) view;
                CrsAnchorLiveData anchor = (CrsAnchorLiveData) obj;
                Bundle extras = new Bundle();
                LogicCenter.getInstance().disconnect();
                extras.putString("a", anchor.getAudience());
                extras.putString("m", anchor.getM());
                extras.putString("f", anchor.getNewfans());
                extras.putInt("t", anchor.getActivetime());
                extras.putString("s", anchor.getShowtimes());
                extras.putString("l", anchor.getLiketimes());
                extras.putBoolean("self", true);
                Intent target = new Intent(activity, QuitActivity.class);
                target.putExtras(extras);
                activity.startActivity(target);
                activity.finish();
            }
        });
        // 退出回调未及时到达时直接结束
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 2000 ms after the exit request when no confirmation has finished the
                // activity; it disconnects and closes without opening the summary screen.
                LiveActivity activity = (LiveActivity) view;
                if (activity.isFinishing()) {
                    return;
                } else {
                    LogicCenter.getInstance().disconnect();
                    activity.finish();
                }
            }
        }, 2000);
    }

    @Override
    public boolean isRecorderReady() {
        // Reports ready when no recorder exists yet, so callers are not blocked before
        // initRecorder.
        return recorder != null ? recorder.isReady() : true;
    }

    @Override
    public void pauseRecording() {
        // These three delegates need a recorder from initRecorder; calling them earlier throws
        // NullPointerException.
        recorder.pause();
    }

    @Override
    public void resumeRecording() {
        recorder.resume();
    }

    @Override
    public boolean isLive() {
        return recorder.isLive();
    }
}
