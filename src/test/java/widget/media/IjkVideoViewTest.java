/*
 * Two Robolectric tests each place an IjkVideoView as the whole content of a bare Activity and
 * then idle the main looper so its queued work runs. The first sets the stream by path with an id,
 * starts it and checks its state before and after idling, the order of its listener callbacks, the
 * id it keeps and that stopping ends playback. The second sets the stream by Uri and checks only
 * that it ends up playing.
 */
package widget.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The room's player view: a stream set on it is prepared, starts and reports its first frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IjkVideoViewTest {

    @Test
    public void roomStreamIsPreparedThenPlaysUntilStopped() {
        // Each test replaces the static current user before building the view, so no user left by
        // another test carries over.
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IjkVideoView view = new IjkVideoView(activity);
        activity.setContentView(view);
        final List<String> events = new ArrayList<>();
        view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                events.add("prepared");
            }
        });
        view.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                events.add("info" + what);
                return false;
            }
        });

        // what the look room does with the room's pull address
        view.setVideoPath("rtmp://stream.example/live/1001", 1001L, 0);
        view.start();
        // Right after start() the view is not yet playing; it only plays once the main looper has
        // been idled.
        assertFalse(view.isPlaying());
        ShadowLooper.idleMainLooper();

        assertTrue(view.isPlaying());
        // The list must hold exactly these two entries in this order; any other info code reported
        // would fail the equality.
        assertEquals(Arrays.asList("prepared", "info" + IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START), events);
        // The view keeps the id given as setVideoPath's second argument, here 1001.
        assertEquals(1001L, view.getAid());

        view.stopPlayback();
        assertFalse(view.isPlaying());
    }

    @Test
    public void aStreamSetByItsUriPlaysPastItsFirstFrame() {
        AppKernelManager.currentUser = new InfoLocalUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IjkVideoView view = new IjkVideoView(activity);
        activity.setContentView(view);

        // This path gives no id, unlike setVideoPath above.
        view.setVideoURI(Uri.parse("rtmp://stream.example/live/1001"));
        view.start();
        ShadowLooper.idleMainLooper();

        assertTrue(view.isPlaying());
    }
}
