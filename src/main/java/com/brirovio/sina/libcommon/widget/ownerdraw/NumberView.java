/*
 * One digit cell of a rolling counter, made of two stacked image nodes: the shown digit at y 0 and
 * its successor one cell height below, clipped to the cell. animateToDigit scrolls the cell upward
 * by whole cell heights. Each time a node leaves the top, it moves two heights down and takes the
 * next digit, so two nodes serve any number of steps.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;

import java.util.List;

class NumberView extends BaseView {
    private ImageNodeView[] digitNodes;//当前数字和下一个数字
    private int[] digitImages;
    private Context context;

    interface IonScrollListner {

    }

    private int currentDigit;
    private int pendingSteps;

    public NumberView(float x, float y, float width, float height) {
        super(x, y, width, height);
        this.setClipToBounds(true);
        showDigit(0);
    }

    /**
     * Also resets scrollY so rebuilt nodes start unscrolled.
     */
    private void clearDigitNodes() {
        if (digitNodes != null) {
            if (digitNodes[0] != null) {
                digitNodes[0].release();
            }
            if (digitNodes[1] != null) {
                digitNodes[1].release();
            }
            digitNodes = null;
        }
        if (children != null && children.size() > 0) {
            children.clear();
        }
        this.getProperties().setScrollY(0);
    }

    private void showDigit(int digit) {
        clearDigitNodes();
        // Images are loaded once, through the context stored by setValue2.
        if (digitImages == null) {
            digitImages = CountNumbers.getInstance().getDigits(context);
        }
        digitNodes = new ImageNodeView[2];
        digitNodes[0] = new ImageNodeView(0, 0, getWidth(), getHeight(), digitImages[digit % 10], false, 0);
        // The successor wraps, so a cell showing 9 holds 0 below it.
        digitNodes[1] = new ImageNodeView(0, (int) getHeight(), getWidth(), getHeight(), digitImages[(digit + 1) % 10], false, 0);
        digitNodes[0].setRelation(1);
        digitNodes[1].setRelation(1);
        addChild(digitNodes[0]);
        addChild(digitNodes[1]);
    }

    /**
     * The context is stored before showDigit because the first image load needs it.
     */
    public void setValue2(Context context, int value) {
        this.currentDigit = value % 10;
        this.context = context;
        showDigit(currentDigit);
    }

    /**
     * Shows a single node with no successor; animateToDigit rebuilds the pair before it scrolls.
     */
    public void setDigitImmediate(int value) {
        currentDigit = value % 10;
        clearDigitNodes();
        if (digitImages == null) {
            digitImages = CountNumbers.getInstance().getDigits(context);
        }
        BaseView baseView = new ImageNodeView(0, 0, getWidth(), getHeight(), digitImages[currentDigit], false, 0);
        baseView.setRelation(1);
        addChild(baseView);
    }


    public void animateToDigit(int digit) {
        if (currentDigit == digit) return;
        showDigit(currentDigit);
        // Scrolling only goes forward and wraps through 0. From 7 to 2 the target becomes 12,
        // which gives 5 steps and a scroll to -5 heights over 500 ms.
        if (digit <= currentDigit) {
            digit = digit + 10;
        }
        pendingSteps = digit - currentDigit;
        PropertyAnimationEx ex = PropertyAnimationEx.create(this,
                PropertyEx.SCROLL_Y,
                0f,
                -pendingSteps * getHeight(), 500);
        // start only posts the animation, so the listener set next is in place before the
        // animation is attached.
        ex.start();
        ex.setListener(new IAnimationExListener() {
            private int lastStep;

            @Override
            public void onAnimationStart(PropertyAnimationEx animation) {

            }

            @Override
            public void onAnimationUpdate(float value) {
                // Counts the cells passed plus one; the 0.01 keeps an exact multiple from rounding
                // down. With height 25 and value -25, step is 2.
                int step = (int) ((Math.abs(value) + getHeight() + 0.01f) / getHeight());
                if (step <= 1) return;

                if (lastStep != step) {
                    lastStep = step;
                    // Node step%2 has just left the top and moves below the other node. Starting
                    // at 7 with nodes 7 and 8, step 2 moves node 0 to y 50 with image 9 and sets
                    // currentDigit to 8.
                    digitNodes[lastStep % 2].setY(digitNodes[lastStep % 2].getY() + getHeight() * 2);
                    digitNodes[lastStep % 2].setResId(digitImages[(currentDigit + 2) % 10]);
                    currentDigit = (currentDigit + 1) % 10;
                }

            }

            @Override
            public void onAnimationEnd(PropertyAnimationEx animation) {
                lastStep = 1;
            }
        });
    }


    @Override
    public void release() {
        clearDigitNodes();
    }
}
