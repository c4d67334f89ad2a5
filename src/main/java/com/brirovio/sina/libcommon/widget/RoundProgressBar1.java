package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.valratia.zhiboui.RoundProgressBar;

/** The ring progress of the countdown and treasure views: the app's RoundProgressBar. */
public class RoundProgressBar1 extends RoundProgressBar {

    /**
     * Only forwards the constructors. All drawing is RoundProgressBar's.
     */
    public RoundProgressBar1(Context context) {
        super(context);
    }

    public RoundProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
