/*
 * Robolectric tests of LevelUpLinear built on a bare RelativeLayout that holds the inflated
 * level-up notice, with no room activity around it. Each test feeds in notices and idles the main
 * looper so posted work runs before the views are read.
 */
package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.google.gson.Gson;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The room's level-up notice (LevelUpLinear on the room's level-up views, as the rooms make it): a change after the notices were cleared still shows. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpLinearTest {

    @Test
    public void aLevelChangeAfterAClearStillShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        View notice = LayoutInflater.from(activity).inflate(R.layout.ge_level_up, room, false);
        room.addView(notice);
        LevelUpLinear levelUp = new LevelUpLinear(room, null, notice, activity);
        // the room server's level changes (5655) for two users
        String change = "{\"type\":1,\"uid\":7,\"name\":\"%s\",\"base\":1,\"level\":5,\"effect\":1,\"exp\":0}";

        // Both changes use the same JSON with only the name swapped, so the shown name tells which
        // notice was displayed.
        levelUp.onLevelChanged(new Gson().fromJson(String.format(change, "Amy"), CrsLevelChangeNotify.class));
        levelUp.clear(); // cleared before that change shows
        // Idling after clear runs any work the first change queued, before the second change
        // arrives.
        ShadowLooper.idleMainLooper();
        levelUp.onLevelChanged(new Gson().fromJson(String.format(change, "Bob"), CrsLevelChangeNotify.class));
        ShadowLooper.idleMainLooper();
        // The second change's name must be shown after the clear.
        assertEquals("Bob", ((TextView) notice.findViewById(R.id.tv_level_name)).getText().toString());
    }

    @Test
    public void aFiveHundredTimesLuckShowsOnItsBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        View notice = LayoutInflater.from(activity).inflate(R.layout.ge_level_up, room, false);
        room.addView(notice);
        // The banner is built by hand with a TextViewEx carrying the id tv_500_di, and it starts
        // GONE, so becoming visible shows the message reached it.
        RelativeLayout banner = new RelativeLayout(activity);
        TextViewEx bannerText = new TextViewEx(activity);
        bannerText.setId(R.id.tv_500_di);
        banner.addView(bannerText);
        banner.setVisibility(View.GONE);
        LevelUpLinear levelUp = new LevelUpLinear(room, null, notice, activity);
        levelUp.setLevelUpLayout(banner);

        levelUp.addLuckMessage(7, "Amy won 500 times", true);
        // Idling lets the posted banner update run before its visibility and text are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Amy won 500 times", bannerText.getText().toString());
    }
}
