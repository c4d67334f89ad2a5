/*
 * One Robolectric test hosts a KSYPlayerView in a FrameLayout of a bare Activity and checks the
 * player that is its first child: started after the main looper runs, it plays; removed from the
 * layout, it stops; added back, it plays again once the looper runs and it is started.
 */
package widget.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.ksyun.media.player.KSYTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The window video: its stream stops when the view leaves the window and is prepared again when it comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KSYPlayerViewTest {

    @Test
    public void leavingTheWindowStopsTheStreamAndComingBackPreparesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout window = new FrameLayout(activity);
        activity.setContentView(window);
        KSYPlayerView view = new KSYPlayerView(activity);
        window.addView(view);
        view.setVideoPath("rtmp://stream.example/live/1001");
        ShadowLooper.idleMainLooper();
        // The player is read as the view's first child so its state can be checked directly.
        KSYTextureView player = (KSYTextureView) view.getChildAt(0);
        player.start(); // plays once prepared
        assertTrue(player.isPlaying());

        window.removeView(view);
        assertFalse(player.isPlaying());

        window.addView(view);
        // The looper must be idled again after re-adding, before start() can play.
        ShadowLooper.idleMainLooper();
        player.start();
        assertTrue(player.isPlaying());
    }
}
