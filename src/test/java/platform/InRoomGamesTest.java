package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.sgame.select.DialogGameSelect;

/** The in-room games: the platform switches them on, the game list loads and the room's game picker lists it. */
@RunWith(RobolectricTestRunner.class)
public class InRoomGamesTest extends PlatformTestBase {

    @Test
    public void theRoomsGamePickerListsThePlatformsGames() throws Exception {
        server.addUser("13800000061", "pass", "Jo");
        server.addGame(3, "Dice");
        server.addGame(4, "Race");
        login("13800000061", "pass");
        // as the splash and main screens do: the switches, then the game list
        UtilSwitch.getInstance().refresh(context);
        // forgetSwitches in the base cleared the success flag, so this waits for this test's own
        // load.
        await(UtilSwitch.getInstance()::isInitSuccess);
        assertTrue(UtilSwitch.getInstance().isInsideSg());
        SGameLogicWrap.getInstance().requestGameList();
        // Both games the server was given.
        await(() -> SGameLogicWrap.getInstance().getGameBeans().getShowList().size() == 2);

        // A plain Activity is enough to host the picker dialog.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        DialogGameSelect picker = new DialogGameSelect(room); // as the anchor room's game button opens it
        picker.show();
        ListView games = picker.findViewById(R.id.lv_game_select);
        assertEquals(2, games.getAdapter().getCount());
        // The picker's items are game names, in the order the games were added.
        assertEquals("Dice", games.getAdapter().getItem(0));
    }
}
