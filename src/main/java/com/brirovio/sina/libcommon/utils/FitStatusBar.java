/*
 * Moves a top bar below the status bar, either by a top margin with a fixed bar height or by top
 * padding, using the height UtilPhone reports.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FitStatusBar {


        public static void applyStatusBarHeight(View viewTopBar, Context context, int versionCodeSwitch) {
            if (viewTopBar == null)
                return;
            UtilPhone utilPhone = new UtilPhone(context);
            // The cast needs the view's params to be FrameLayout.LayoutParams; null params are
            // replaced with full-width, wrap-content ones.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewTopBar.getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            float orginHeight;
            // The bar is 44dp when versionCodeSwitch is 0 and 49dp for any other value, converted
            // to pixels.
            if(versionCodeSwitch == 0){
               orginHeight = 44.0F;
            }else{
                orginHeight = 49.0F;
            }
            layoutParams.height = ZhiboUIUtils.dp2px(context, orginHeight);
            layoutParams.topMargin = utilPhone.getStatusBarHeight();
            viewTopBar.setLayoutParams(layoutParams);
        }

        public static void applyStatusBarPadding(View topBar, Context context) {
            if (topBar == null)
                return;
            UtilPhone utilPhone = new UtilPhone(context);
            ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Params are set back so a view without them gets the defaults; padding is replaced,
            // leaving only the status bar height on top.
            topBar.setLayoutParams(layoutParams);
            topBar.setPadding(0, utilPhone.getStatusBarHeight(), 0, 0);
        }


}
