/*
 * Pushes a view's content below the system status bar, either by top padding or by a top margin
 * plus a fixed title-bar height. Both methods do nothing for a null view. They read the status-bar
 * height through a UtilPhone built on the application object, not on the passed context.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valratia.activity.custom.MyApplication;

import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class FitStatusBar {
    public static void fitStatusBar(View view, Context context) {
        if (view != null) {
            UtilPhone utilPhone = new UtilPhone(MyApplication.application);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Setting the params back is needed when they were null, since the new
            // MATCH_PARENT/WRAP_CONTENT params only apply once attached to the view.
            view.setLayoutParams(layoutParams);
            // Padding replaces all four sides, so any existing left, right or bottom padding
            // becomes zero.
            view.setPadding(0, utilPhone.getStatusBarHeight(), 0, 0);
        }
    }

    public static void fitTitleBar(View view, Context context, int type) {
        if (view != null) {
            UtilPhone utilPhone = new UtilPhone(MyApplication.application);
            // The cast requires the view's current params to be FrameLayout params; any other
            // params type throws ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Type 0 gives a 44dp bar and any other value gives 49dp, e.g. 132px versus 147px at a
            // density of 3.
            if (type == 0) {
                layoutParams.height = ZhiboUIUtils.dp2px(context, 44);
            } else {
                layoutParams.height = ZhiboUIUtils.dp2px(context, 49);
            }
            // A margin is used here, not padding, so the bar keeps its set height and is shifted
            // down by the status-bar height.
            layoutParams.topMargin = utilPhone.getStatusBarHeight();
            view.setLayoutParams(layoutParams);
        }
    }

}
