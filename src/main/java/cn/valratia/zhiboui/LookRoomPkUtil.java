package cn.valratia.zhiboui;

import android.content.Context;
import android.view.ViewStub;

/**
 * The viewer room's PK score bar. It drives the same bar as the anchor side (PKProgressWrap):
 * the split of the two anchors' totals and the increase animation of the side that just gained.
 */
public class LookRoomPkUtil {

    private final PKProgressWrap progressWrap;
    /**
     * Kept only to answer isSelfFirst; the bar gets the same flag through setSelfFirst.
     */
    private boolean selfFirst = true;
    private boolean resultShown;

    public LookRoomPkUtil(Context context, ViewStub viewStub) {
        progressWrap = new PKProgressWrap(context, viewStub);
    }

    /** The room's own anchor is shown first (left) when anchor is true. */
    public void startPk(boolean anchor) {
        selfFirst = anchor;
        progressWrap.setSelfFirst(anchor);
        // A new PK starts the bar at 0 to 0, so scores from an earlier PK do not show.
        progressWrap.showResult(anchor, 0, 0);
    }

    public void updateProgress(boolean anchor, long red, long blue) {
        // red and blue are totals, passed to the bar as they are.
        progressWrap.showResult(anchor, red, blue);
    }

    /** left: the gain is on the first side; the other value is the second side's gain. */
    public void showCoinIncrease(boolean anchor, boolean left, long first, long last) {
        progressWrap.updateNumAnim(anchor, left, first, last);
    }

    /** While the result shows the bar stays, then hides itself; otherwise it hides at once. */
    public void setResultShown(boolean shown) {
        resultShown = shown;
        // The flag is recorded before the bar is told, so isResultShown matches the last call.
        progressWrap.hide(shown);
    }

    public boolean isResultShown() {
        return resultShown;
    }

    public boolean isSelfFirst() {
        return selfFirst;
    }

    /** The bar keeps its scores while the room is in the background. */
    public void pause() {
    }
}
