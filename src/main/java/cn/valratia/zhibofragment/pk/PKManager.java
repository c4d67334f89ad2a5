/*
 * Drives a PK match's on-screen parts, each built lazily from a view stub: a score/progress view,
 * an animation wrapper and a time display. init must run before startPk, beginPk, stopPk,
 * setCountdown or stopTimer, because those use the helpers without null checks; pause and endPk
 * return early when not initialized. A match typically goes startPk (progress, start animation,
 * 5:00 timer), then coin updates, then beginPk (timer hidden, result animation), then endPk or
 * stopPk to reset.
 */
package cn.valratia.zhibofragment.pk;

import android.view.View;
import android.view.ViewStub;

import cn.valratia.zhiboui.LookRoomPkUtil;
import cn.valratia.zhiboui.PKAnimationWrap;
import cn.valratia.zhiboui.PkTimeUtil;

import com.brirovio.sina.libcommon.crs.CrsAnchorReciveCoin;
import com.brirovio.sina.libcommon.crs.CrsOthAnchorCoin;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

public class PKManager {
    private final ViewStub pkStub;
    private final ViewStub animationStub;
    private final ViewStub timeStub;
    private LookRoomPkUtil roomPkUtil;
    private  PKAnimationWrap animationWrap;
    private PkTimeUtil pkTimeUtil;
    /**
     * Makes init idempotent, so the stubs are inflated into helpers only once.
     */
    boolean initialized = false;

    /**
     * The arguments are cast straight to ViewStub, so passing any other View type throws
     * ClassCastException here.
     */
    public PKManager(View pkStub, View animationStub, View timeStub) {
        this.pkStub = (ViewStub) pkStub;
        this.animationStub = (ViewStub) animationStub;
        this.timeStub = (ViewStub) timeStub;
    }

    public void stopPk() {
        roomPkUtil.setResultShown(false);
        stopTimer();
        if (animationWrap != null) {
            animationWrap.reset();
        }
    }

    public LookRoomPkUtil getRoomPkUtil() {
        return roomPkUtil;
    }

    public void init() {
        if (initialized) {
            return;
        }
        roomPkUtil = new LookRoomPkUtil(pkStub.getContext(), pkStub);
        pkTimeUtil = new PkTimeUtil(timeStub);
        animationWrap = new PKAnimationWrap(animationStub.getContext(), animationStub);
        initialized = true;
    }

    public void pause() {
        if (!initialized) {
            return;
        }
        if (pkTimeUtil != null) {
            pkTimeUtil.stopTimer();
        }

        if (animationWrap != null) {
            animationWrap.pause();
        }

        if (roomPkUtil != null) {
            roomPkUtil.pause();
        }
    }

    /**
     * The left progress value becomes the received exp, and the shown increase is exp minus blue:
     * exp 500 with blue 300 shows +200.
     */
    public void updateAnchorCoin(CrsAnchorReciveCoin anchorCoin, boolean anchor, long red, long blue) {
        if (roomPkUtil != null) {
            roomPkUtil.updateProgress(anchor, anchorCoin.getExp(), red);
            roomPkUtil.showCoinIncrease(anchor, true, anchorCoin.getExp() - blue, red);
        }
    }

    /**
     * Mirror of updateAnchorCoin for the right side: progress takes the other anchor's exp, and
     * the increase is that exp minus blue.
     */
    public void updateOtherAnchorCoin(CrsOthAnchorCoin othAnchorCoin, boolean anchor, long red, long blue) {
        if (roomPkUtil != null) {
            roomPkUtil.updateProgress(anchor, red, othAnchorCoin.getExp());
            roomPkUtil.showCoinIncrease(anchor, false, red, othAnchorCoin.getExp() - blue);
        }
    }

    public void startPk(boolean anchor, ZhuboInfo.AnchorInfo lAnchors, ZhuboInfo.AnchorInfo rAnchors, long red, long blue) {
        roomPkUtil.startPk(anchor);
        roomPkUtil.updateProgress(anchor, red, blue);

        if (animationWrap != null) {
            animationWrap.setAnchors(lAnchors, rAnchors, true, anchor);
            animationWrap.playStartAnimation();
        }

        // Arguments are minutes and seconds, as in setCountdown, so every match starts at 5:00.
        pkTimeUtil.startTimer(5, 0);
    }

    /**
     * The result flag is set before the timer and current animation are hidden, so the result
     * animation plays on a cleared screen.
     */
    public void beginPk(boolean anchor, boolean isWin) {
        roomPkUtil.setResultShown(true);
        stopTimer();
        hideAnimation();
        showResultAnimation(anchor, isWin);
    }

    public void endPk() {
        if (!initialized) {
            return;
        }
        if (animationWrap != null) {
            animationWrap.hideAnimation();
            animationWrap.reset();
        }

        pkTimeUtil.hide();
        roomPkUtil.setResultShown(false);
    }

    public void setCountdown(int countdown) {
        // Splits seconds into minutes and seconds, e.g. 125 becomes 2 and 5.
        pkTimeUtil.startTimer(countdown / 60, countdown % 60);
    }

    public void updateAnchors(ZhuboInfo.AnchorInfo lAnchors, ZhuboInfo.AnchorInfo rAnchors, boolean isHost, boolean userRelation) {
        if (animationWrap != null) {
            animationWrap.reset();
            animationWrap.setAnchors(lAnchors, rAnchors, isHost, userRelation);
        }
    }

    /**
     * Only hides the time view; unlike pause, it does not call pkTimeUtil.stopTimer.
     */
    public void stopTimer() {
        pkTimeUtil.hide();

    }

    public void playPunishAnimation() {
        if (animationWrap != null) {
            animationWrap.playPunishAnimation();
        }
    }

    public void showResultAnimation(boolean winLeft, boolean isPreRelation) {
        if (animationWrap != null) {
            animationWrap.showResultAnimation(winLeft, isPreRelation);
        }
    }

    public void hideAnimation() {
        if (animationWrap != null) {
            animationWrap.hideAnimation();
        }
    }
}
