/*
 * An ImageView that shows the mic-request state through its drawable's level (MIC_WAIT 1,
 * MIC_INMICLIST 2, MIC_ONMIC 3). Every constructor resets the level to MIC_WAIT, which needs a
 * drawable to already be set, for example from the XML attributes.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ApplyMicButton extends ImageView {
    public static final int MIC_WAIT = 1;
    public static final int MIC_INMICLIST = 2;
    public static final int MIC_ONMIC = 3;
    public ApplyMicButton(Context context) {
        super(context);
        resetLevel();
    }
    public void resetLevel() {
        this.getDrawable().setLevel(MIC_WAIT);
    }
    public ApplyMicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetLevel();
    }

    public ApplyMicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetLevel();
    }
}
