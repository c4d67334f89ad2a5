package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;

import com.brirovio.sina.libcommon.widget.ownerdraw.ui.TestIneratator;

import java.util.List;

/**
 * Lays out a row of NumberView cells for a whole number. setValue3 sets the digits at once, while
 * setNumber rolls them from the previously shown text to a new value. text keeps the last shown
 * digits and is the starting point for the next roll.
 */
public class NumberViews extends BaseView {
    public static final int NUMBER_WIDTH = 18;

    private String text = "";
    private Context context;

    public IAnimationExListener getListener() {
        return listener;
    }

    private IAnimationExListener listener;

    public NumberViews(Context context, float x, float y, float width, float height) {
        super(x, y, width, height);
        this.context = context;
    }

    // 从旧数字逐位滚动到新数字
    public void setNumber(int value) {
        // Cells are placed NUMBER_WIDTH apart but are 20 wide, and the row width uses 20 per
        // digit.
        List<BaseView> children = this.children;
        if (children != null && children.size() > 0) {
            this.children.clear();
        }
        String nextText = value + "";
        this.setWidth(nextText.length() * 20);
        // diff is the old length minus the new length, and it decides each cell's start digit.
        int diff = text.length() - nextText.length();
        for (int i = 0; i < nextText.length(); i++) {
            NumberView baseView = new NumberView(i * NUMBER_WIDTH, 0, 20, 25);
            // Same length: each cell starts at the old digit in the same place.
            if (diff == 0) {
                baseView.setValue2(context, Character.getNumericValue(text.charAt(i)));
            } else if (diff > 0) {
                // Old text longer: cell i starts at old character i-diff when that index exists.
                // With old "123" and new "45", cell 0 starts at 0 and cell 1 at 1. When the new
                // text is longer, every cell starts at 0.
                if (i - diff >= 0) {
                    baseView.setValue2(context, Character.getNumericValue(text.charAt(i - diff)));
                }
            }
            baseView.setRelation(1);
            this.addChild(baseView);
        }
        if (this.children.size() == 0) return;
        for (int i = 0; i < this.children.size(); i++) {
            NumberView baseView = (NumberView) this.children.get(i);
            baseView.animateToDigit(Character.getNumericValue(nextText.charAt(i)));
        }

        // Alpha goes from 1 to 1, so this 600 ms animation changes nothing visible and serves only
        // its listener.
        PropertyAnimationEx ex = PropertyAnimationEx.create(NumberViews.this, PropertyEx.ALPHA, 1f, 1f, 600);
        ex.setListener(new IAnimationExListener() {
            @Override
            public void onAnimationStart(PropertyAnimationEx animation) {
                if (listener != null) {
                    // Forwards to the registered listener with a null animation.
                    listener.onAnimationStart(null);
                }
            }

            @Override
            public void onAnimationUpdate(float value) {

            }

            @Override
            public void onAnimationEnd(PropertyAnimationEx animation) {

            }
        });
        ex.start();
        // Saved after the roll has started, so the next call diffs against it.
        text = nextText;
    }

    public void setListener(IAnimationExListener listener) {
        this.listener = listener;
    }

    public void setValue3(long value) {
        List<BaseView> children = this.children;
        if (children != null && children.size() > 0) {
            this.children.clear();
        }
        // Zero leaves the row empty and returns before text is updated, so a later setNumber still
        // starts from the previous text.
        if (value == 0) return;
        text = value + "";
        setWidth(text.length() * NUMBER_WIDTH);
        for (int i = 0; i < text.length(); i++) {
            NumberView baseView = new NumberView(i * NUMBER_WIDTH, 0, NUMBER_WIDTH, 25);
            baseView.setDigitImmediate(Character.getNumericValue(text.charAt(i)));
            baseView.setRelation(1);
            this.addChild(baseView);
        }
    }

    public void animateOut() {
        // Grows the row from zero to full size on both axes over 300 ms.
        PropertyAnimationEx ex_scaleY = PropertyAnimationEx.create(this, PropertyEx.SCALE_Y, 0f, 1f, 300);
        PropertyAnimationEx ex_scaleX = PropertyAnimationEx.create(this, PropertyEx.SCALE_X, 0f, 1f, 300);
        ex_scaleX.setInterpolator(new TestIneratator());
        ex_scaleY.setInterpolator(new TestIneratator());
        ex_scaleX.start();
        ex_scaleY.start();
        if (listener != null) {
            // Only the X animation carries the listener. Because start just posts the animation,
            // attaching the listener after start still takes effect.
            ex_scaleX.setListener(listener);
        }
    }

    @Override
    public void release() {
        super.release();
        listener=null;
    }
}
