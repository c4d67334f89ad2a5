/*
 * Stores messages for two users in SystemMessageDao and opens SystemMessageActivity from the
 * Intent its startActivity helper records. It then idles the main looper until the list is filled
 * and an EventNewMsgNotify has arrived. The test object itself is the EventBus subscriber.
 * tearDown unregisters it and clears the static current user so the next test starts without
 * either. The list must show only user 7's two messages, mark them read, leave user 8's message
 * unread, and start WebActivity only for the message that has a link.
 */
package com.brirovio.sina.libcommon.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.dao.SystemMessageDao;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.SystemMessage;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.web.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The system message list, opened as the me page opens it: the user's stored messages, then all marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemMessageActivityTest {
    /**
     * onNotify writes this field and the polling loop reads it; it is volatile so that a write
     * from another thread is seen.
     */
    private volatile EventNewMsgNotify notify;

    @Subscribe
    public void onNotify(EventNewMsgNotify event) {
        notify = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppKernelManager.currentUser = null;
    }

    @Test
    public void showsTheUsersMessagesAndOpensALinkedOne() throws Exception {
        // The screen lists the messages of the user set here. The id 7 matches the id that the
        // first two inserts pass.
        AppKernelManager.currentUser = new InfoLocalUser();
        AppKernelManager.currentUser.setAiUserId(7L);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MultiLanguageUtil.getInstance().applyLocale(home.getApplicationContext()); // as the application does at start
        SystemMessageDao dao = new SystemMessageDao(home);
        long now = System.currentTimeMillis();
        // m1 is a minute older than m2 and has an empty link. m3 belongs to user 8 and must not be
        // listed.
        dao.insert(new SystemMessage(String.valueOf(now - 60000), "m1", "1", false, "", "welcome", "", ""), 7);
        dao.insert(new SystemMessage(String.valueOf(now), "m2", "2", false, "", "new event", "http://live.example/ev.html", ""), 7);
        dao.insert(new SystemMessage(String.valueOf(now), "m3", "1", false, "", "someone else's", "", ""), 8);
        // The subscriber is registered only here, so notify stays null until an event is posted
        // after this point.
        EventBus.getDefault().register(this);

        // Under Robolectric the start is only recorded, so the next line takes that Intent and
        // builds the activity from it with the same extras.
        SystemMessageActivity.startActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
        final RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper on each pass
        // so that posted work runs. It stops once two items are listed and an event has arrived;
        // if time runs out, the asserts below fail.
        for (int i = 0; i < 500 && (list.getAdapter().getItemCount() < 2 || notify == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // A count of 0 and no unread rows for user 7 show that opening the list marked that user's
        // messages read, while user 8's message stays unread.
        assertEquals(0, notify.getCount());
        assertEquals(0, dao.countByReadStatus(7, false));
        assertEquals(1, dao.countByReadStatus(8, false));

        // A RecyclerView has no child views until it is measured and laid out, so getChildAt would
        // return null without these calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Row 0 is the older message m1, so the list runs oldest first.
        assertEquals("welcome", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sys_msg_content)).getText().toString());
        list.getChildAt(0).performClick();
        // m1 has an empty link, so clicking it starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.getChildAt(1).performClick();
        // m2 carries a link, so its click starts WebActivity with that link in the "href" extra.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://live.example/ev.html", web.getStringExtra("href"));
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_msg_time).getVisibility() != View.VISIBLE);
    }
}
