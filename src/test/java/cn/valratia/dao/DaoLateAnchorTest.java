/*
 * Tests DaoLateAnchor against the database that DaoManager.init creates on the Robolectric
 * application, with the current user id set to 7 before each test. Lookups depend on
 * AppKernelManager.localUserInfo's user id, so changing that id hides another user's rows. The
 * last test fills the store to its 20-row limit and checks that deleteOldest removes the first
 * insert.
 */
package cn.valratia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import cn.valratia.info.InfoAnchor;
import cn.valratia.info.InfoLocalUser;
import cn.valratia.manager.AppKernelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store of recently visited anchors, kept per user and bounded to 20 rows. */
@RunWith(RobolectricTestRunner.class)
public class DaoLateAnchorTest {

    private DaoLateAnchor dao;

    @Before
    public void setUp() {
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        dao = DaoManager.getInstance().lateAnchorDao;
        AppKernelManager.localUserInfo = new InfoLocalUser();
        AppKernelManager.localUserInfo.setAiUserId(7L);
    }

    @Test
    public void visitedAnchorIsFoundAndUpdatedForItsUserOnly() {
        dao.insertAnchor(new InfoAnchor(1001L, "Lily", "http://img.example/a.jpg", 55, 1, 10));
        InfoAnchor found = dao.findAnchor(1001L);
        assertNotNull(found);
        assertEquals("Lily", found.getmNickName());
        assertEquals(55, found.getmRoomID());

        found.setmNickName("Lily2");
        dao.updateAnchor(found);
        assertEquals("Lily2", dao.findAnchor(1001L).getmNickName());

        AppKernelManager.localUserInfo.setAiUserId(8L);
        // The anchor id is the same but the user id is now 8, so no row is found.
        assertNull(dao.findAnchor(1001L));
    }

    @Test
    public void aStoreLeftByVersionThreeIsUpgraded() {
        // an install at database version 3 has only its user table
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("user.db"), null);
        // After this, the insert and find below only work if opening the store upgrades it from
        // version 3 and creates the anchor table.
        old.execSQL("CREATE TABLE user (_id integer primary key autoincrement, apszNickName varchar(50))");
        old.setVersion(3);
        old.close();

        dao.insertAnchor(new InfoAnchor(1001L, "Lily", "", 55, 1, 10));
        assertEquals("Lily", dao.findAnchor(1001L).getmNickName());
    }

    @Test
    public void storeIsFullAtTwentyAndDropsTheOldest() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            assertFalse(dao.isOverLimit());
            dao.insertAnchor(new InfoAnchor(2000L + i, "a" + i, "", i, 1, 0));
            // The pause gives each insert a later time than the last, so which row is oldest is
            // clear.
            Thread.sleep(2);
        }
        // isOverLimit turns true at exactly 20 rows.
        assertTrue(dao.isOverLimit());
        dao.deleteOldest();
        assertFalse(dao.isOverLimit());
        // 2000 was inserted first, so it is the row dropped; 2001 remains.
        assertNull(dao.findAnchor(2000L));
        assertNotNull(dao.findAnchor(2001L));
    }
}
