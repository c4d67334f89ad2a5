/*
 * Base activity for MVP screens that sets up shared behavior on create and tears it down on
 * destroy. onCreate locks portrait orientation, hides the keyboard, applies ImmersionBar styling,
 * registers the activity with ActivityManager and calls initPresenter. onDestroy removes that
 * registration and releases the ButterKnife bindings. It also hides the keyboard on back, pause
 * and touch, offers a progress dialog created on first use, and restarts the app from its launch
 * activity when the system restores saved state.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.dr.lib.SoftKeyboardUtil;
import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.ActivityManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 用mvp 库集成的baseActivity
 */
public abstract class MvpBaseActivity<P extends BasePresenter> extends AppCompatActivity {

    private static final String TAG = "MvpBaseActivity";

    protected LiveProgressDialog progressDialog;

    /**
     * Points to this activity once initBase runs; it is null before that.
     */
    public AppCompatActivity mActivity;

    protected ImmersionBar immersionBar;

    private boolean registeredEventBus;

    protected Unbinder unbinder;

    /**
     * Typed shorthand for findViewById, so callers need no cast.
     */
    public <T extends View> T $(int res) {
        return super.findViewById(res);
    }

    /**
     * Subclasses return false to skip the bar styling in initBase.
     */
    protected boolean isImmersive() {
        return true;
    }

    /**
     * Called once from initBase during onCreate.
     */
    public abstract P initPresenter();

    protected void initBase() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SoftKeyboardUtil.hideKeyboardSafely(this);
        mActivity = this;
        immersionBar = ImmersionBar.with(this);
        if (isImmersive()) {
            immersionBar.navigationBarColor(R.color.white);
            immersionBar.statusBarDarkFont(true, 0.2f).init();
        }
        ActivityManager.getInstance().addActivity(this);
        initPresenter();
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // 隐藏键盘
        SoftKeyboardUtil.hideKeyboardSafely(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        UtilLog.log(TAG, getClass().getSimpleName() + " : onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        initBase();
    }

    @Override
    protected void onDestroy() {
        UtilLog.log(TAG, getClass().getSimpleName() + " : onDestroy");
        // This subclass hook runs before the activity leaves ActivityManager and before the
        // bindings are released.
        beforeDestroy();
        ActivityManager.getInstance().removeActivity(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (registeredEventBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void beforeDestroy() {

    }


    @Override
    protected void onPause() {
        if (SoftKeyboardUtil.isKeyboardShown(this)) {
            SoftKeyboardUtil.hideKeyboard(this);
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        UtilLog.log(TAG, getClass().getSimpleName() + " : onRestoreInstanceState");
        //重启应用
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        UtilLog.log(TAG, getClass().getSimpleName() + " : onStop");
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (SoftKeyboardUtil.isKeyboardShown(this)) {
                // 隐藏键盘
                SoftKeyboardUtil.hideKeyboard(this);
            }
        }
        // Only touches that no child view consumed reach this method.
        return super.onTouchEvent(event);
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here means any subclass that calls setContentView with a layout id gets its
        // ButterKnife fields injected. The unbinder is then released in onDestroy.
        unbinder = ButterKnife.bind(this);
    }

    public void showDialog(boolean cancelabel) {
        // The dialog is created once and reused, and show is skipped while it is already visible.
        if (progressDialog == null) {
            progressDialog = new LiveProgressDialog(mActivity);
        }
        progressDialog.setCancelable(cancelabel);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showDialog() {
        // The default dialog can be cancelled by the user.
        showDialog(true);
    }

    public Context getContext() {
        return this;
    }
}
