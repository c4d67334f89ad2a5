/*
 * Base fragment that works out when it is really visible from three signals: hidden state, the
 * user-visible hint and resume. dispatchVisibleChange records the result in visible and calls
 * onFirstVisible once per view lifetime, then onFragmentResume or onFragmentPause. It passes the
 * change to child BaseFragments that are shown and hinted, and a child will not become visible
 * while its BaseFragment parent is not. Separately, needsFirstLoad makes onLazyLoad run once when
 * the fragment is first hinted visible. The fragment also forwards permission results to
 * PermissionFragmentUtils and manages one loading dialog.
 */
package com.brirovio.sina.dr.mvpbase.baseImpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.Unbinder;

import com.brirovio.sina.dr.lib.EventSpUtils;
import com.brirovio.sina.dr.lib.SoftKeyboardUtil;
import com.brirovio.sina.dr.lib.permission.PermissionFragmentUtils;
import com.brirovio.sina.dr.mvpbase.BasePresenter;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

import java.util.List;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    /**
     * Set in onAttach and returned by getContext, so it is null before attach.
     */
    public Activity activity;
    protected boolean isActivityCreated = false;
    protected boolean isResumed;
    protected boolean isShown = false;
    protected boolean needsFirstLoad = false;
    protected boolean visible = false;
    protected boolean isViewReady = false;
    protected boolean firstVisible = true;
    private boolean initialized = true;
    protected Unbinder unbinder;

    protected LiveProgressDialog progressDialog;
    private String[] permissions;

    /**
     * Skips children that are hidden or lack the visible hint, so their own state is left alone.
     */
    private void dispatchVisibilityToChildren(boolean isVisible) {
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                    BaseFragment selfFragment = (BaseFragment) fragment;
                    selfFragment.dispatchVisibleChange(isVisible);
                }
            }
        }
    }

    /**
     * Becoming invisible always proceeds, but becoming visible is refused while a BaseFragment
     * parent is not visible; the child then waits for the parent to dispatch.
     */
    private void dispatchVisibleChange(boolean isVisibleNow) {
        if (isVisibleNow && isParentNotVisible()) {
            return;
        }
        this.visible = isVisibleNow;
        if (isVisibleNow) {
            // firstVisible is set back to true only in onDestroyView, so a recreated view gets
            // onFirstVisible again.
            if (firstVisible) {
                firstVisible = false;
                onFirstVisible();
            }

            onFragmentResume();
            dispatchVisibilityToChildren(true);
        } else {
            onFragmentPause();
            dispatchVisibilityToChildren(false);
        }
    }

    private boolean isParentNotVisible() {
        // Only a parent that is a BaseFragment is checked for visibility.
        Fragment parentFragment = getParentFragment();
        return parentFragment instanceof BaseFragment && !((BaseFragment) parentFragment).isCurrentlyVisible();
    }

    /**
     * Hook called from setUserVisibleHint only after onActivityCreated has run.
     */
    protected void onUserVisibilityChanged(boolean isVisible) {

    }

    /**
     * onCreate calls this; the returned presenter is not kept in this class.
     */
    public abstract BasePresenter createPresenter();

    /**
     * Stores the concrete class's simple name under "lastScreen"; called on resume, on unhide and
     * when hinted visible.
     */
    public void recordScreen() {
        EventSpUtils.putString(activity, "lastScreen",
                this.getClass().getSimpleName());
    }

    @Override
    public Context getContext() {
        return activity;
    }


    /**
     * Hook run by onDestroy after super.onDestroy.
     */
    public void releaseResources() {

    }

    @Override
    public void onDestroy() {
        UtilLog.log(BaseFragment.this.getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
        releaseResources();
        // Rearms lazy loading in case the same instance is reused.
        needsFirstLoad = true;
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so a second onDestroy does not unbind again.
            unbinder = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        isViewReady = true;
        // The first visibility event normally comes from here, because the view is now ready;
        // onResume re-dispatches only after firstVisible has been cleared.
        if ((!isHidden() && getUserVisibleHint())) {
            dispatchVisibleChange(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsFirstLoad = true;
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        createPresenter();
    }

    @Override
    public void onDestroyView() {
        // Later hint and resume events no longer dispatch until a new view exists.
        isActivityCreated = false;
        isViewReady = false;
        firstVisible = true;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Bookkeeping and onInvisible run only once the activity is created, but the visibility
        // dispatch below always runs.
        if (isActivityCreated) {
            if (!hidden) {
                isShown = true;
                recordScreen();
            } else {
                SoftKeyboardUtil.hideSoftKeyboard(getActivity());
                onInvisible();
                isShown = false;
            }

        }
        dispatchVisibleChange(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilLog.log(BaseFragment.this.getClass().getSimpleName(), "onPause");
        isResumed = false;
        onInvisible();
        // Dispatches only if currently visible, so a fragment already paused or hidden is not
        // paused twice.
        if (visible && getUserVisibleHint()) {
            dispatchVisibleChange(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the array delivered by the system, with no callback and tips enabled.
        PermissionFragmentUtils.dispatchPermissionsResult(this, requestCode, permissions, grantResults, null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.log(BaseFragment.this.getClass().getSimpleName(), "onResume");
        recordScreen();
        isResumed = true;
        isShown = true;
        // Skipped before the first visible event, which onActivityCreated delivers; checking
        // !visible avoids a second resume callback.
        if (!firstVisible) {

            if (!isHidden() && !visible && getUserVisibleHint()) {
                dispatchVisibleChange(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.log(BaseFragment.this.getClass().getSimpleName(), "onStop");
        onInvisible();
        isResumed = false;
        isShown = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only if setUserVisibleHint has not already done the lazy load and cleared the flag.
        if (getUserVisibleHint() && needsFirstLoad) {
            onLazyLoad();
            needsFirstLoad = false;
        }

    }

    protected void onLazyLoad() {

    }

    protected void onFirstVisible() {
        UtilLog.log("fragmentLife", BaseFragment.this.getClass().getSimpleName() + " firstVisible: ");
    }

    protected void onFragmentPause() {
        UtilLog.log("fragmentLife", BaseFragment.this.getClass().getSimpleName() + " fragmentPause: ");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed follows the hint here as well as onResume and onPause.
        isResumed = isVisibleToUser;

        // Can fire before the view exists if the hint arrives first; clearing the flag keeps
        // onViewCreated from loading again.
        if (needsFirstLoad && isVisibleToUser) {
            onLazyLoad();
            needsFirstLoad = false;
        }

        if (isVisibleToUser && isActivityCreated) {
            isShown = true;
            recordScreen();
            onUserVisibilityChanged(true);
        }

        if (!isVisibleToUser && isActivityCreated) {
            onInvisible();
            onUserVisibilityChanged(false);
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            isShown = false;
        }

        // Before the view is ready, only the flags above change; comparing with visible keeps
        // repeated hints from repeating callbacks.
        if (isViewReady) {
            if (isVisibleToUser && !visible) {
                dispatchVisibleChange(true);
            } else if (!isVisibleToUser && visible) {
                dispatchVisibleChange(false);
            }
        }

    }

    protected void onFragmentResume() {
        UtilLog.log("fragmentLife", BaseFragment.this.getClass().getSimpleName() + " fragmentResume: ");
    }

    public void onInvisible() {

    }

    /**
     * Read by child fragments in isParentNotVisible.
     */
    protected boolean isCurrentlyVisible() {
        return visible;
    }

    public void showLoading() {
        showLoadingDialog(true);
    }

    /**
     * One dialog per fragment, created lazily on the stored activity. clickCancle controls whether
     * it can be cancelled, and show is skipped if it is already up, so repeated calls do not
     * stack.
     */
    public void showLoadingDialog(boolean clickCancle) {
        if (progressDialog == null) {
            progressDialog = new LiveProgressDialog(this.activity);
        }
        progressDialog.setMessage("");
        progressDialog.setCancelable(clickCancle);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissLoading() {
        // Does nothing if no dialog was created or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
