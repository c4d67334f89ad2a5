/*
 * Runs the anchor's side of a PK (head-to-head) round during a mic connection, turning server
 * messages from the callback manager and EventBus events into countdown, score bar and animation
 * updates. A PK request naming the current connected anchor opens a confirm dialog, and the answer
 * goes back as a CrsPkStart request. An accepted start (res 1), or a login notify that reports a
 * running PK, sets pkActive and draws the overlay. While pkActive is set, gift totals for both
 * sides move the bar, and anchorScore and rivalScore hold the last totals. The constructor
 * registers with EventBus and adds the listeners, so release() must be called to undo both.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;

import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoMic;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConfirmDialog;
import cn.valratia.zhiboui.PKAnimationWrap;
import cn.valratia.zhiboui.PKProgressWrap;
import cn.valratia.zhiboui.PKTimeWrap;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsAnchorReciveCoin;
import com.brirovio.sina.libcommon.crs.CrsLoginConnecMicNotify;
import com.brirovio.sina.libcommon.crs.CrsLucktimeMicEnd;
import com.brirovio.sina.libcommon.crs.CrsLucktimeMicStart;
import com.brirovio.sina.libcommon.crs.CrsOthAnchorCoin;
import com.brirovio.sina.libcommon.crs.CrsPKEnd;
import com.brirovio.sina.libcommon.crs.CrsPkStart;
import com.brirovio.sina.libcommon.crs.connectmic.AnchorStartPKModeRQ;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorConnectMicManager {

    /**
     * These codes are removed in release(), covering every listener added in registerListeners().
     */
    private final int[] listenerCodes = new int[]{AnchorStartPKModeRQ.CRS_MSG, CrsPkStart.CRS_MSG, CrsPKEnd.CRS_MSG, CrsOthAnchorCoin.CRS_MSG, CrsLucktimeMicStart.CRS_MSG, CrsLucktimeMicEnd.CRS_MSG};
    /**
     * The three wrappers are built from ViewStubs in rootView, so the root must contain
     * vs_pk_progress, vs_pk_control and vs_pk_animation.
     */
    private final PKProgressWrap progressWrap;
    private final PKTimeWrap timeWrap;
    private final PKAnimationWrap animationWrap;
    public View rootView;
    /**
     * Last accepted running totals for each side; the gift handlers animate the difference between
     * a new total and these, and PK end sets both back to 0.
     */
    long anchorScore = 0;
    long rivalScore = 0;
    /**
     * Gates both score handlers, so gifts that arrive outside a round do not move the bar; set on
     * start or on rejoining a running PK, cleared on PK end.
     */
    private boolean pkActive;

    public AnchorConnectMicManager(View root) {
        this.rootView = root;
        progressWrap = new PKProgressWrap(rootView.getContext(), (ViewStub) rootView.findViewById(R.id.vs_pk_progress));
        timeWrap = new PKTimeWrap(rootView.getContext(), (ViewStub) rootView.findViewById(R.id.vs_pk_control));
        animationWrap = new PKAnimationWrap(rootView.getContext(), (ViewStub) rootView.findViewById(R.id.vs_pk_animation));
        EventBus.getDefault().register(this);
        registerListeners();
    }

    /**
     * 初始化监听
     */
    private void registerListeners() {

        // A PK invitation is shown only when its anchor id equals the anchor currently stored in
        // LogicCenter; any other request is dropped without a reply.
        LogicCenter.getInstance().getCallbackManager().addListener(AnchorStartPKModeRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object arg1) {
                if (arg1 instanceof AnchorStartPKModeRQ) {
                    AnchorStartPKModeRQ rq = (AnchorStartPKModeRQ) arg1;
                    if (rq.getAnchor() == LogicCenter.getInstance().getAnchorInfo().id) {
                        String name = LogicCenter.getInstance().getAnchorInfo().name;
                        String text = rootView.getContext().getString(R.string.connect_pk_rq, name);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                        // Colors the first name.length() characters, which covers the name only if
                        // the formatted connect_pk_rq text starts with it.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(139, 81, 247)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        new MicConfirmDialog(rootView.getContext(), spannableStringBuilder, new MicConfirmDialog.IOnConfirmListner() {
                            @Override
                            public void onResult(boolean isOk) {
                                // Replies with our own user id, the rival anchor id and 1 to
                                // accept or 0 to decline.
                                CrsPkStart info = new CrsPkStart(AppKernelManager.currentUser.getAiUserId(),
                                        LogicCenter.getInstance().getAnchorInfo().id, isOk ? 1 : 0);
                                LogicCenter.getInstance().getJniAdapter().sendCrsRequest(CrsPkStart.CRS_MSG, info);
                            }
                        }).show();
                    }
                }
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsPkStart.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object arg1) {
                if (arg1 instanceof CrsPkStart) {
                    CrsPkStart pkStart = (CrsPkStart) arg1;
                    // Only res 1 starts the round; any other value leaves the UI and pkActive
                    // unchanged.
                    if (pkStart.getRes() == 1) {
                        timeWrap.showCountDown(pkStart.getPkTime());
                        progressWrap.setSelfFirst(true);
                        // The bar starts at 0 to 0 with our side first, matching the zeroed score
                        // fields.
                        progressWrap.showResult(true, 0, 0);
                        updatePkView(true);
                        pkActive = true;
                        // Announces the PK state to other subscribers of EventVideoMic.
                        EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_PK));
                    }
                }
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsPKEnd.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object arg1) {
                if (arg1 instanceof CrsPKEnd) {
                    CrsPKEnd crsPKEnd = (CrsPKEnd) arg1;
                    // The control area returns to its manager view, the bar hides, and the win or
                    // loss animation plays from isWinner. Scores are zeroed so the next round's
                    // deltas start from 0.
                    timeWrap.showManager();
                    progressWrap.hide(true);
                    animationWrap.showResult(crsPKEnd.isWinner(), true);
                    pkActive = false;
                    anchorScore = 0;
                    rivalScore = 0;
                }
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsOthAnchorCoin.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object arg1) {
                if (!pkActive) return; // 非PK过程中不刷新进度条
                CrsOthAnchorCoin info = (CrsOthAnchorCoin) arg1;

                // getExp is the rival's running total, and a total below the stored one is treated
                // as stale and dropped. Example: rivalScore 300, an event with 250 is ignored; an
                // event with 420 redraws the bar, animates a gain of 120, then stores 420.
                long fencheng = info.getExp();
                if (fencheng < rivalScore) {
                    return;
                }
                progressWrap.showResult(true, anchorScore, info.getExp());
                progressWrap.updateNumAnim(true, false, anchorScore, fencheng - rivalScore);
                rivalScore = fencheng;
            }
        });

        // PK幸运奖开始
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLucktimeMicStart.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object arg1) {
                // The luck-time start and end messages only switch the luck animation on and off;
                // neither checks pkActive.
                animationWrap.startLuck();
            }
        });
        // PK幸运奖结束
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLucktimeMicEnd.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object arg1) {
                animationWrap.stopLuck();
            }
        });
    }

    /**
     * 更新PK视图
     */
    private void updatePkView(boolean animate) {
        // Builds an AnchorInfo for the local user from the logged-in user data so it can be shown
        // beside the rival anchor from LogicCenter.
        final ZhuboInfo.AnchorInfo androidInfo = new ZhuboInfo.AnchorInfo();
        androidInfo.id = Long.valueOf(LogicCenter.getInstance().getUserInfo().data.user_id);
        androidInfo.name = LogicCenter.getInstance().getUserInfo().data.nick_nm;
        androidInfo.phid = Integer.valueOf(LogicCenter.getInstance().getUserInfo().data.photo_num);
        // Without animation, the view is reset and the two anchors are drawn still. With
        // animation, the anchors are set first and then the start animation plays.
        if (!animate) animationWrap.reset();
        animationWrap.setAnchors(androidInfo, LogicCenter.getInstance().getAnchorInfo(), animate, true);
        if (animate) animationWrap.playStart();
    }

    /**
     * 重置PK状态
     */
    public void resetPk() {
        // Hides every PK view but leaves pkActive and both scores as they are.
        timeWrap.stopCountDown();
        timeWrap.hideAll();
        progressWrap.hide(false);
        animationWrap.reset();
    }

    /**
     * 销毁
     */
    public void release() {
        // Undoes the constructor's registrations: the EventBus subscription and every code in
        // listenerCodes.
        EventBus.getDefault().unregister(this);
        for (int code : listenerCodes) {
            LogicCenter.getInstance().getCallbackManager().removeListener(code);
        }
        if (timeWrap != null) {
            timeWrap.stopCountDown();
        }
        if (progressWrap != null) {
            progressWrap.release();
        }
        if (animationWrap != null) {
            animationWrap.release();
        }
    }

    public void pausePk() {
        // Stops the countdown and redraws both anchors without the start animation.
        timeWrap.stopCountDown();
        updatePkView(false);
    }

    /**
     * 主持人收到礼物
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCrsAnchorReciveCoin(CrsAnchorReciveCoin crsAnchorReciveCoin) {
        // Same stale-total rule as the rival handler, applied to our side: with anchorScore 500, a
        // total of 650 animates a gain of 150 and stores 650, while 480 is ignored.
        if (crsAnchorReciveCoin.getExp() < anchorScore) {
            return;
        }
        if (!pkActive) return; // 非PK过程中不刷新进度条
        progressWrap.showResult(true, crsAnchorReciveCoin.getExp(), rivalScore);
        // Our side gets the delta, and the rival side is passed as its stored total.
        progressWrap.updateNumAnim(true, true, crsAnchorReciveCoin.getExp() - anchorScore, rivalScore);

        anchorScore = crsAnchorReciveCoin.getExp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCrsLoginConnecMicNotify(CrsLoginConnecMicNotify crsLoginConnecMicNotify) {

        // The notify describes the anchor we are connected to, and it becomes the current anchor
        // that the PK request check and updatePkView read.
        CrsLoginConnecMicNotify androidInfo = crsLoginConnecMicNotify;
        if (androidInfo == null) return;

        // Requests the rival's user info with no callback; the fields below come from the notify
        // itself.
        UserSet.instatnce().loadUserInfo(rootView.getContext(), crsLoginConnecMicNotify.getDestAnchor(), null);
        final ZhuboInfo.AnchorInfo anchorInfo = new ZhuboInfo.AnchorInfo();
        anchorInfo.id = crsLoginConnecMicNotify.getDestAnchor();
        anchorInfo.name = crsLoginConnecMicNotify.getDestName();
        anchorInfo.phid = crsLoginConnecMicNotify.getPhoto();

        LogicCenter.getInstance().setAnchorInfo(anchorInfo);

        // Rejoining a round already in progress restores its state from the notify: both totals,
        // the remaining countdown and the animated overlay.
        if (androidInfo.isPkMicState()) {
            pkActive = true;
            // The Handler is created on the main thread because the subscriber runs in MAIN mode,
            // so the PK state event is posted there 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_PK));
                }
            }, 3000);
            timeWrap.showCountDown(androidInfo.getPkTime());

            anchorScore = androidInfo.getScore();
            rivalScore = androidInfo.getDestScore();
            progressWrap.setSelfFirst(true);
            progressWrap.showResult(true, anchorScore, rivalScore);
            updatePkView(true);
        } else {
            // With no PK running, both anchors are still drawn, without animation.
            updatePkView(false);
        }

        // Luck time is restored on its own, whether or not a PK is running.
        if (androidInfo.isLuckState()) {
            animationWrap.startLuck();
        }
    }
}
