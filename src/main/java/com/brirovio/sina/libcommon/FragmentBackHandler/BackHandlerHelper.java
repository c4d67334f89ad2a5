package com.brirovio.sina.libcommon.FragmentBackHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands the back key to the activity's shown fragments (and theirs) before the activity uses it:
 * a visible FragmentBackHandler that returns true, or a fragment back stack that can pop, takes it.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Goes from the last-added fragment back, so the topmost one gets the key first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible() && handleBackPress(fragment)) {
                return true;
            }
        }
        // Pops only when no visible fragment took the key; an empty stack leaves back to the
        // activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    private static boolean handleBackPress(Fragment fragment) {
        // Children go first, so a nested fragment or back stack takes the key before its parent.
        if (handleBackPress(fragment.getChildFragmentManager())) {
            return true;
        }
        return fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed();
    }
}
