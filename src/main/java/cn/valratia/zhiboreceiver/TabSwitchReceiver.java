package cn.valratia.zhiboreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import cn.valratia.main.MainBaseActivity;

/**
 * Receives "game.center.jump" (sent for an opentab://N link from the web pages) and shows tab N of
 * the main screen.
 */
public class TabSwitchReceiver extends BroadcastReceiver {
    /**
     * Held weakly so a registered receiver does not keep a finished activity alive.
     */
    private final WeakReference<MainBaseActivity> activityRef;

    public TabSwitchReceiver(WeakReference<MainBaseActivity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainBaseActivity activity = activityRef.get();
        String tab = intent.getStringExtra("jump");
        // A broadcast after the activity is collected, or without the "jump" extra, is ignored.
        if (activity == null || tab == null) {
            return;
        }
        // " 2 " opens tab 2. Text that is not a whole number, such as "2a", leaves the tab
        // unchanged.
        try {
            activity.showFragment(Integer.parseInt(tab.trim()));
        } catch (NumberFormatException ignored) {
        }
    }
}
