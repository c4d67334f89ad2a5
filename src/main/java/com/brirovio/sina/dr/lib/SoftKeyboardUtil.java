/*
 * Static helpers that show, hide or re-show the soft keyboard for an activity. Most act only when
 * the focused view is an EditText, and hiding is further gated on InputMethodManager.isActive.
 * hideKeyboardSafely instead uses the window's decor view, so it works without a focused input
 * field. hideKeyboardDelayed waits 10 ms on a Timer thread before hiding, and reads the focus at
 * that later time.
 */
package com.brirovio.sina.dr.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 软键盘管理类
 */
public class SoftKeyboardUtil {

    /**
     * 是否显示中
     */
    public static boolean isKeyboardShown(Activity mActivity) {
        View curFocus = mActivity.getCurrentFocus();
        if (curFocus != null && curFocus instanceof EditText) {
            InputMethodManager iMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive with no argument only says that some view is active for input. The result
            // therefore means the focused EditText is there and input is active, not that the
            // keyboard is proven visible.
            return iMM != null && iMM.isActive();
        }
        return false;
    }

    /**
     * 显示软键盘(给当前有焦点的输入框)
     */
    public static void showKeyboard(Activity mActivity) {
        View curFocus = mActivity.getCurrentFocus();
        if (curFocus != null && curFocus instanceof EditText) {
            InputMethodManager iMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (iMM != null) {
                // SHOW_IMPLICIT is a soft request, so the system may choose not to show the
                // keyboard.
                iMM.showSoftInput(curFocus, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity mActivity) {
        View curFocus = mActivity.getCurrentFocus();
        if (curFocus != null && curFocus instanceof EditText) {
            InputMethodManager iMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (iMM != null && iMM.isActive()) {
                iMM.hideSoftInputFromWindow(
                        curFocus.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * 延迟隐藏软键盘
     */
    public static void hideKeyboardDelayed(final Activity mActivity) {
        // Each call starts a new Timer and its background thread. The task runs about 10 ms later.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager iMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (iMM != null && iMM.isActive()) {
                    // hideKeyboard reads the focus again when the task runs. If no EditText has
                    // focus by then, nothing is hidden.
                    hideKeyboard(mActivity);
                }
            }
        }, 10L);
    }

    /**
     * 安全hide键盘
     */
    public static void hideKeyboardSafely(Activity activity) {
        WeakReference<Activity> contextWeakReference = new WeakReference<>(activity);
        // The reference is made from a strong parameter, so it is null only when a null activity
        // was passed in.
        if (contextWeakReference.get() == null) {
            return;
        }
        final View v = (contextWeakReference.get()).getWindow().peekDecorView();
        // peekDecorView returns null before the window's views exist, and then there is no window
        // token to hide with.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) ((contextWeakReference.get()).getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static void resetKeyboard(Activity mActivity) {
        View curFocus = mActivity.getCurrentFocus();
        if (curFocus != null && curFocus instanceof EditText) {
            InputMethodManager iMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Acts only while input is already active: it hides the keyboard, then shows it again
            // for the same EditText.
            if (iMM != null && iMM.isActive()) {
                iMM.hideSoftInputFromWindow(
                        curFocus.getApplicationWindowToken(), 0);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
                iMM.showSoftInput(curFocus, InputMethodManager.SHOW_FORCED);
            }
        }
    }
}
