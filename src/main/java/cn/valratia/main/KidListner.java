package cn.valratia.main;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brirovio.compatlibrary.KidModleUtil;

import java.lang.ref.WeakReference;

/**
 * Shows or leaves the kid page on the main screen when kid mode is turned on or off: at once when the
 * main screen is in front, else when it comes back (kid mode's pages cover it, and a stopped screen
 * can't change its pages).
 */
public class KidListner implements KidModleUtil.OnKidStateChangeListener {
    /**
     * Held weakly so a pending kid-mode change does not keep a closed main screen alive.
     */
    private final WeakReference<MainActivity> activityRef;

    public KidListner(WeakReference<MainActivity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void onKidStateChange(final boolean kidEnabled) {
        final MainActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(LifecycleOwner owner) {
                    // Runs once: the observer removes itself on the first resume, which comes at
                    // once if the screen is already resumed.
                    owner.getLifecycle().removeObserver(this);
                    // Kid mode may have flipped again meanwhile; a change that is no longer
                    // current is dropped.
                    if (kidEnabled == KidModleUtil.getInstance().isKidEnabled()) {
                        activity.setKidFragment(kidEnabled);
                    }
                }
            });
        }
    }
}
