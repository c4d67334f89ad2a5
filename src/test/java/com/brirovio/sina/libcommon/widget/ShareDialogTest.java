/*
 * Opens the room's ShareDialog and taps the WeChat channel where WeChat is not installed,
 * expecting the install toast and exactly one RoomTipsEvent. The test object subscribes itself to
 * the default EventBus only for the click and collects what arrives in a list.
 */
package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The room's share dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {

    /**
     * JUnit makes a new test instance for each test, so the list starts empty.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(com.brirovio.sina.libcommon.event.RoomTipsEvent event) {
        events.add(event);
    }

    @Test
    public void sharingToWechatWithoutWechatAsksToInstallIt() {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity.getApplicationContext());
        }
        // what the main screen does at start, before any toast
        ZhiboUIUtils.getScreenHeight(activity);
        ShareDialog dialog = new ShareDialog(activity, R.style.TransDialog, true, "Anchor",
                "http://img.example/a.jpg", "Anchor", "", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        dialog.showShareDialog(1001L, 1001L, false, "room");
        assertTrue(dialog.isShowing());

        // Registered just around the click and unregistered in finally, so a failing click cannot
        // leave this test subscribed to the process-wide bus for later tests.
        EventBus.getDefault().register(this);
        try {
            dialog.findViewById(R.id.ll_share_weixin).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast);
        assertEquals(activity.getString(R.string.install_wx_first), toast.getText().toString());
        // EventBus's default thread mode delivers in the posting thread, so the count is settled
        // when performClick returns.
        assertEquals(1, events.size());
    }
}
