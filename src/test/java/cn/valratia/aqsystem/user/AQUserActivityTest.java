/*
 * Covers the quiz's user centre and its sound service. The first test puts a signed-in user into
 * the static AppKernelManager.currentUser before building AQUserActivity, and tearDown clears it
 * so later tests do not see it. The second test starts PlayingMusicServices by hand from the
 * intents that playMusic sent. It reads the service's private mediaPlayer field by reflection to
 * check that the earlier player is released when a new sound starts.
 */
package cn.valratia.aqsystem.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import cn.valratia.aqsystem.services.PlayingMusicServices;

/** The quiz's user centre shows the signed-in player; the quiz's sounds play one at a time. */
@RunWith(RobolectricTestRunner.class)
public class AQUserActivityTest {

    @After
    public void tearDown() {
        AppKernelManager.currentUser = null;
    }

    @Test
    public void userCentreShowsThePlayerAndGoesBack() {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(42L);
        user.setApszNickName("Quizzer");
        AppKernelManager.currentUser = user;
        AQUserActivity centre = Robolectric.buildActivity(AQUserActivity.class).setup().get();
        assertEquals("Quizzer", ((TextView) centre.findViewById(R.id.tv_user_name)).getText().toString());
        centre.findViewById(R.id.iv_aq_back).performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aNewSoundReplacesThePlayingOne() throws Exception {
        // Every data source reports a 1000 ms length and no preparation delay, so the shadow
        // player can be prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        PlayingMusicServices.playMusic(app, R.raw.aq_suc); // a right answer
        // Robolectric does not run a started service by itself, so the test builds the service
        // from the intent that playMusic sent.
        Intent first = shadowOf(app).getNextStartedService();
        ServiceController<PlayingMusicServices> service = Robolectric.buildService(PlayingMusicServices.class, first).create();
        // startCommand(flags, startId): start ids 1 and 2 mark the two separate starts.
        service.startCommand(0, 1);
        Field field = PlayingMusicServices.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer success = (MediaPlayer) field.get(service.get());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(success).getState());

        PlayingMusicServices.playMusic(app, R.raw.aq_timeout); // the time ran out
        // The same service instance takes the second intent, as a running service would.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        MediaPlayer timeout = (MediaPlayer) field.get(service.get());
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(success).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(timeout).getState());
    }
}
