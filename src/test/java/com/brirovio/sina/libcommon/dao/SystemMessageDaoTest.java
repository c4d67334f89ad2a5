/*
 * Exercises SystemMessageDao over the Robolectric Application's storage. Three unread messages are
 * stored, two for user 7 and one for user 8. The test checks the unread count and per-user
 * lookups, marks every message of user 7 read at once and checks that user 8 is untouched. It then
 * reads user 7's list back and checks that an unknown user gives null.
 */
package com.brirovio.sina.libcommon.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirovio.sina.libcommon.info.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The system message store behind the message list and its unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemMessageDaoTest {

    /**
     * Each message starts unread, as the first count shows; the id also fills the title and
     * content.
     */
    private static SystemMessage message(String id, String type) {
        return new SystemMessage("1700000000", id, type, false, "title " + id, "content " + id,
                "", "");
    }

    @Test
    public void messagesAreKeptPerUserAndMarkedReadTogether() {
        SystemMessageDao dao = new SystemMessageDao(RuntimeEnvironment.getApplication());
        // The second argument is the user the message is stored under.
        dao.insert(message("m1", "1"), 7);
        dao.insert(message("m2", "3"), 7);
        dao.insert(message("m3", "1"), 8);

        assertEquals(2, dao.countByReadStatus(7, false));
        assertTrue(dao.exists("m1", 7));
        assertFalse(dao.exists("m1", 8));

        // Marks every message of user 7 read; user 8's message stays unread.
        dao.updateReadStatus(7, true);

        assertEquals(0, dao.countByReadStatus(7, false));
        assertEquals(2, dao.countByReadStatus(7, true));
        assertEquals(1, dao.countByReadStatus(8, false));

        List<SystemMessage> list = dao.queryByUser(7);
        assertEquals(2, list.size());
        assertTrue(list.get(0).isSys_msg_read());
        // Type "3" reads back as item type 3 on m2, the second row.
        assertEquals(3, list.get(1).getItemType());
        // A user with no messages gives null, not an empty list.
        assertNull(dao.queryByUser(9));
    }
}
