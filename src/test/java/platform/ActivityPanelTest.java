/*
 * Seeds the platform server with a user, two activities and three anchors, two of whom share
 * family 7. It then builds CusActLayout on a bare activity and reads its lists without drawing
 * them. The right list is awaited until loaded and must hold both activities; binding the family
 * list and clicking its tab must load just the two family members, with Bob first and the family
 * name in the header.
 */
package platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.cusactlayout.CusActLayout;

/** The room's activity panel: the platform's activities in its right list, and the anchor's family in its family tab. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPanelTest extends PlatformTestBase {

    @Test
    public void thePanelListsTheActivitiesAndTheFamilysAnchors() throws Exception {
        server.addUser("13800000051", "pass", "Ida");
        server.addActivity("http://img.test/a.png", "http://page.test/a");
        server.addActivity("http://img.test/b.png", "http://page.test/b");
        PlatformHttpServer.Anchor bob = server.addAnchor("Bob", "show", 3);
        // Both members get family 7 named Stars while Dan below gets neither, so a family count of
        // 2 means Dan was left out.
        for (PlatformHttpServer.Anchor member : new PlatformHttpServer.Anchor[]{bob, server.addAnchor("Cy", "show", 2)}) {
            member.familyId = 7;
            member.familyName = "Stars";
        }
        server.addAnchor("Dan", "show", 1); // in no family
        login("13800000051", "pass");

        // the panel as the room builds it (its lists are read, not drawn)
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        final CusActLayout panel = new CusActLayout(room);
        await(() -> panel.getRightListForWeb().isLoaded());
        assertEquals(2, panel.getRightListForWeb().getAdapter().countChildren());

        // bob.familyId is 7, set in the loop above, and Bob's own user id is passed last.
        panel.bindFamilyList(room, bob.familyId, true, bob.user.id);
        panel.findViewById(R.id.rela_tj).performClick();
        final ListView family = panel.findViewById(R.id.recy_people_tj);
        await(() -> family.getAdapter().getCount() == 2);
        // getView is given a null convertView, so the adapter builds a fresh row just for reading
        // the name.
        assertEquals("Bob", ((TextViewEx) family.getAdapter().getView(0, null, family).findViewById(R.id.tv_name_peo)).getText().toString());
        assertEquals("Stars", ((TextViewEx) panel.findViewById(R.id.tv_name)).getText().toString());
        panel.release();
    }
}
