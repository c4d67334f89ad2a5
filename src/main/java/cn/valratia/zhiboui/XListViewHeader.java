/*
 * The pull-down header of a list; its visible height is the height of an inner layout that starts
 * at 0 and is changed from outside. Gravity is set to bottom so the inflated content stays at the
 * lower edge as the height grows. setState switches between the arrow and a frame animation and
 * sets the hint text, and it remembers the current state so that repeated calls with the same
 * state do nothing.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

public class XListViewHeader extends LinearLayout {


    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
    private LinearLayout headerView;
    private ImageView arrowView;
    private ImageView animalView;
    private TextView hintView;
    AnimationDrawable animation;

    private int state;

    private final int rotateDegrees = 180;


    public XListViewHeader(Context context) {
        super(context);
        state = STATE_NORMAL;
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = STATE_NORMAL;
        initView(context);
    }

    private void initView(Context context) {

        // Starting at height 0 keeps the header hidden until setVisiableHeight gives it height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);

        headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        addView(headerView, lp);
        setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        animalView = (ImageView) findViewById(R.id.xlistview_header_animal);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);

    }

    /**
     * Returns the height from the last layout pass, so it can still show the old value right after
     * setVisiableHeight until the view is laid out again.
     */
    public int getVisiableHeight() {
        return headerView.getHeight();
    }

    public void setState(int state) {
        // Repeated calls with the same state return here, so the animation is not restarted and
        // the text is not set again.
        if (state == this.state)
            return;

        if (state == STATE_REFRESHING) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            animalView.setVisibility(View.VISIBLE);
            // The animation drawable is set as the background and read back from it, then started
            // only if it is not already running.
            animalView.setBackgroundResource(R.drawable.refresh_progress_ani);
            animation = (AnimationDrawable) animalView.getBackground();
            if (animation != null
                    && !animation.isRunning())
                animation.start();
        } else {
            arrowView.setVisibility(View.VISIBLE);
            animalView.setVisibility(View.INVISIBLE);
            // If no background has been set, the cast gives null and the null check skips stop().
            animation = (AnimationDrawable) animalView.getBackground();
            if (animation != null
                    && animation.isRunning())
                animation.stop();
        }

        switch (state) {

            case STATE_READY:
                if (this.state != STATE_READY) {
                    hintView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            case STATE_NORMAL:
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
            default:
                break;
        }

        // The state is stored last so that the checks above compare against the previous state.
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights, such as from an upward drag, are set to 0, so the header collapses
        // fully and never gets a negative layout height.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams) headerView
                .getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

}
