/*
 * Inflates its ViewStub on first use and keeps the found views. Every show method calls
 * ensureViews first, while hideAnimation, reset, pause and stopLuck do nothing before inflation.
 * The start animation scales the overlay up from 20% about its centre over 500 ms. The result and
 * the punishment text share one text view. The selfLeft flag from setAnchors turns a left-or-right
 * winner into WIN or LOSE for this room.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

/**
 * The PK overlay inflated from a ViewStub: the two anchors' names when the PK starts, the result
 * (win or lose), the punishment phase and the "lucky" badge.
 */
public class PKAnimationWrap {

    private final Context context;
    private final ViewStub viewStub;
    /**
     * Null until ensureViews runs. A ViewStub inflates only once, so this reference is kept rather
     * than inflating again.
     */
    private View root;
    private TextView leftName;
    private TextView rightName;
    private TextView resultText;
    private View luckView;
    private boolean selfLeft = true;

    public PKAnimationWrap(Context context, ViewStub viewStub) {
        this.context = context;
        this.viewStub = viewStub;
    }

    private void ensureViews() {
        if (root == null) {
            root = viewStub.inflate();
            leftName = (TextView) root.findViewById(R.id.tv_pk_anim_left);
            rightName = (TextView) root.findViewById(R.id.tv_pk_anim_right);
            resultText = (TextView) root.findViewById(R.id.tv_pk_anim_result);
            luckView = root.findViewById(R.id.iv_pk_anim_luck);
            // Starts hidden, so inflating for setAnchors alone shows nothing until a play or show
            // call.
            root.setVisibility(View.GONE);
        }
    }

    /** selfLeft: the room's own anchor is on the left; the last flag is kept for the result side. */
    public void setAnchors(ZhuboInfo.AnchorInfo left, ZhuboInfo.AnchorInfo right, boolean animate, boolean selfLeft) {
        ensureViews();
        this.selfLeft = selfLeft;
        // A null anchor clears that side's name.
        leftName.setText(left == null ? "" : left.name);
        rightName.setText(right == null ? "" : right.name);
    }

    public void playStartAnimation() {
        ensureViews();
        resultText.setVisibility(View.GONE);
        root.setVisibility(View.VISIBLE);
        ScaleAnimation scale = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        root.startAnimation(scale);
    }

    public void playStart() {
        playStartAnimation();
    }

    /** winLeft: the left anchor won. */
    public void showResultAnimation(boolean winLeft, boolean isPreRelation) {
        // Example: with selfLeft false and winLeft true, the other anchor won, so LOSE is shown.
        // isPreRelation is passed on as the animate flag.
        showResult(winLeft == selfLeft, isPreRelation);
    }

    /** isWinner: the room's own anchor won. */
    public void showResult(boolean isWinner, boolean animate) {
        ensureViews();
        root.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(isWinner ? "WIN" : "LOSE");
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(500);
            resultText.startAnimation(fade);
        }
    }

    public void playPunishAnimation() {
        ensureViews();
        root.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.VISIBLE);
        // Overwrites the result text in place; reset hides it again.
        resultText.setText(context.getString(R.string.connect_pk_end_tip));
    }

    public void startLuck() {
        ensureViews();
        root.setVisibility(View.VISIBLE);
        luckView.setVisibility(View.VISIBLE);
    }

    public void stopLuck() {
        if (luckView != null) {
            luckView.setVisibility(View.GONE);
        }
    }

    public void hideAnimation() {
        if (root != null) {
            root.clearAnimation();
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay along with its result and luck parts, so the next start shows only the
     * names.
     */
    public void reset() {
        if (root != null) {
            hideAnimation();
            resultText.setVisibility(View.GONE);
            luckView.setVisibility(View.GONE);
        }
    }

    public void pause() {
        if (root != null) {
            root.clearAnimation();
        }
    }

    public void release() {
        reset();
    }
}
