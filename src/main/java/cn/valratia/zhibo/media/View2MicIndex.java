/*
 * Maps mic numbers 1 and 2 onto two container views and tracks which mic sits in the big one.
 * viewIdex gives each mic its slot in mViews, and switchView swaps the two entries, then repaints
 * each mic's stored background onto its new slot. Inside a container, child 0 is the background
 * ImageView and child 1 the shown image; a plain ImageView serves as both. Every public index here
 * is a 1-based mic number, so values other than 1 or 2 index out of range.
 */
package cn.valratia.zhibo.media;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class View2MicIndex {
    private static final int DEFAULT_SPEAKMIC_MIC = 1;
    private final View[] mViews;
    //viewIdex[0]表示MIC 1的View在mViews中的位置
    private final int[] viewIdex = new int[]{0, 1};
    /**
     * Bitmaps are stored by mic number and not by slot position, so they follow their mic when
     * the mics are switched.
     */
    private final Bitmap[] mBitmaps = new Bitmap[2];

    public View2MicIndex(View viewBig, View viewSpeakMic) {
        mViews = new View[2];
        mViews[0] = viewBig;
        mViews[1] = viewSpeakMic;
    }

    /**
     * Returns null when the parent is neither a RelativeLayout nor an ImageView, including a null
     * parent.
     */
    private ImageView getSubImageView(View viewParent, int index) {
        ImageView imageView = null;
        if (viewParent instanceof RelativeLayout) {
            imageView = (ImageView) ((RelativeLayout) viewParent).getChildAt(index);
        } else if (viewParent instanceof ImageView) {
            imageView = (ImageView) viewParent;
        }
        return imageView;
    }

    /**
     * Only the shown images are cleared; the backgrounds and the stored bitmaps stay.
     */
    public void clear() {
        if (getShowView(1) != null) {
            getShowView(1).setImageDrawable(null);
        }
        if (getShowView(2) != null) {
            getShowView(2).setImageDrawable(null);
        }
    }

    public ImageView getBgView(int index) {
        return getSubImageView(mViews[(viewIdex[index - 1])], 0);
    }

    public ImageView getDefaultView() {
        return getShowView(DEFAULT_SPEAKMIC_MIC);
    }

    /**
     * A two-entry swap is its own inverse, so mic 1's slot plus one is also the mic in slot 0:
     * {0,1} gives 1, and {1,0} gives 2.
     */
    public int getMainViewMic() {
        return viewIdex[0] + 1;
    }

    public ImageView getShowView(int index) {
        return getSubImageView(mViews[(viewIdex[index - 1])], 1);
    }

    public boolean isBigView(int index) {
        return viewIdex[(index - 1)] == 0;
    }

    public boolean isRoomType() {
        return (mViews[0] != null) && (mViews[1] != null);
    }

    /**
     * A null bitmap hides the mic's whole container; a bitmap is kept by mic number so that
     * switchView can paint it again.
     */
    public void setMicBackGround(int index, Bitmap b) {
        getShowView(index).setImageDrawable(null);
        if (b == null) {
            setVisibility(index, View.INVISIBLE);
        } else {
            getBgView(index).setImageBitmap(b);
            setVisibility(index, View.VISIBLE);
        }
        mBitmaps[index - 1] = b;
    }

    public void setVisibility(int index, int visibility) {
        // Index 0 or below is ignored.
        if (index == 0 || index < 0) {
            return;
        }
        mViews[(viewIdex[(index - 1)])].setVisibility(visibility);
    }

    public void switchView() {
        int i = viewIdex[0];
        this.viewIdex[0] = this.viewIdex[1];
        this.viewIdex[1] = i;
        int j = 1;
        while (true) {
            if (j >= 3) {
                return;
            }
            // A mic with no stored bitmap keeps whatever background its new slot already showed.
            getShowView(j).setImageDrawable(null);
            if (this.mBitmaps[(j - 1)] != null) {
                getBgView(j).setImageBitmap(this.mBitmaps[(j - 1)]);
            }
            j++;
        }
    }
}
