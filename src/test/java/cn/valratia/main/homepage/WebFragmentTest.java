package cn.valratia.main.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The main screen's web tab: it opens its page over https, and an opentab:// link switches the main tab. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void opensItsPageAndHandsTabLinksToTheMainScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment tab = WebFragment.newInstance("http://live.example.test/game/index.html");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        WebView web = tab.getView().findViewById(R.id.wb_main);
        // The http URL given to newInstance is loaded as https.
        assertEquals("https://live.example.test/game/index.html", shadowOf(web).getLastLoadedUrl());

        // A true result means the WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opentab://jumpto=A"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast recorded is the one this link sent.
        Intent jump = sent.get(sent.size() - 1);
        assertEquals("game.center.jump", jump.getAction());
        assertEquals("jumpto=a", jump.getStringExtra("jump"));
    }
}
