package cn.valratia.main;

import com.brirovio.compatlibrary.KidModleUtil;

import java.lang.ref.WeakReference;

/** Shows or leaves the kid page on the main screen when kid mode is turned on or off. */
public class KidListner implements KidModleUtil.OnKidStateChangeListener {
    private final WeakReference<MainActivity> activityRef;

    public KidListner(WeakReference<MainActivity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void onKidStateChange(boolean kidEnabled) {
        MainActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.setKidFragment(kidEnabled);
        }
    }
}
