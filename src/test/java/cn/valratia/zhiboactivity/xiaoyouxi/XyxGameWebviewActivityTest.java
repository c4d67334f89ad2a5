/*
 * Exercises the mini-game web activity without a browser. ShadowWebView records each loaded URL,
 * and call feeds the activity's WebViewClient the custom-scheme URLs a page would navigate to. One
 * path is followed: start builds the signed lobby Intent and the activity loads it. Lobby and game
 * calls are then answered by loading javascript: URLs, a sub-page's result is passed back by hand,
 * and a close call finishes the activity. The signed-in user in AppKernelManager supplies the id
 * and token and is cleared afterwards.
 */
package cn.valratia.zhiboactivity.xiaoyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The H5 mini-game lobby: the signed lobby address, and the page's calls through the
 * ufonative:// (lobby) and game:// (game) addresses coming back as JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
public class XyxGameWebviewActivityTest {

    private static boolean call(WebView view, String scheme, String json) {
        ShadowWebView shadow = shadowOf(view);
        // The JSON is URL-encoded after the scheme, as it would be in a link; the return value
        // says whether the client handled the URL itself.
        return shadow.getWebViewClient().shouldOverrideUrlLoading(view, scheme + Uri.encode(json));
    }

    @After
    public void tearDown() {
        // The user is a static field shared by all tests, so it is cleared here.
        AppKernelManager.currentUser = null;
    }

    @Test
    public void lobbyCallsOpenAGameAndAnswerThroughJavaScript() {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(42L);
        user.setToken("t42");
        AppKernelManager.currentUser = user;

        // what the discover tab does
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        XyxGameWebviewActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        String lobbyUrl = intent.getStringExtra("webviewurl");
        String data = Uri.parse(lobbyUrl).getQueryParameter("data");
        // The data parameter must carry the user id as a string and the token; if the check fails,
        // the message shows the whole data value.
        assertTrue(data, data.contains("\"user_id\":\"42\"") && data.contains("\"token\":\"t42\""));
        // Only the signature's length, 32 characters, is checked, not its value.
        assertEquals(32, Uri.parse(lobbyUrl).getQueryParameter("sign").length());

        // Only create has run so far, so the last loaded URL is still the lobby address from the
        // Intent.
        ActivityController<XyxGameWebviewActivity> controller = Robolectric.buildActivity(XyxGameWebviewActivity.class, intent).create();
        XyxGameWebviewActivity activity = controller.get();
        WebView lobby = activity.findViewById(R.id.webView1);
        assertEquals(lobbyUrl, shadowOf(lobby).getLastLoadedUrl());
        // Running start, resume and visible makes the activity load the BackFront call, which
        // replaces the lobby URL as the last one loaded.
        controller.start().resume().visible();
        assertEquals("javascript:BackFront()", shadowOf(lobby).getLastLoadedUrl());

        // an ordinary link is left to the web view
        assertEquals(false, shadowOf(lobby).getWebViewClient().shouldOverrideUrlLoading(lobby, "https://h5lobby.example/next"));

        // the lobby asks where the user is: the answer goes to the callback it named
        assertTrue(call(lobby, "ufonative://", "{\"foo\":\"startLocation\",\"callJsFoo\":\"onLoc\"}"));
        // The answer is a javascript: URL that calls the callback the lobby named, onLoc, with a
        // JSON argument whose state is 0 here.
        String js = shadowOf(lobby).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onLoc('{") && js.contains("\"state\":0"));

        // the lobby opens a game in a second web view
        assertTrue(call(lobby, "ufonative://", "{\"foo\":\"goMiniGame\",\"gameurl\":\"https://game.example/g1\"}"));
        ViewGroup root = activity.findViewById(R.id.llroot);
        // The game's web view is the last child added to the root layout.
        WebView game = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("https://game.example/g1", shadowOf(game).getLastLoadedUrl());

        // the game asks for its voice state
        assertTrue(call(game, "game://", "{\"op\":\"switchvoice\"}"));
        // The voice state goes to SwitchVoiceResult as one comma-separated string.
        assertEquals("javascript:SwitchVoiceResult('0,-1,0')", shadowOf(game).getLastLoadedUrl());

        // the lobby opens a page of its own; closing it calls the lobby back
        assertTrue(call(lobby, "ufonative://", "{\"foo\":\"openWebview\",\"title\":\"Rules\","
                + "\"url\":\"https://h5lobby.example/rules\",\"callJsFoo\":\"onPage\"}"));
        // The sub-page is a separate activity, started with the title and URL from the call.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdWebviewActivity.class.getName(), open.getComponent().getClassName());
        ThirdWebviewActivity page = Robolectric.buildActivity(ThirdWebviewActivity.class, open).setup().get();
        assertEquals("Rules", ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.back_deal).performClick();
        assertTrue(page.isFinishing());
        // Robolectric does not deliver activity results by itself, so the page's result code and
        // data are handed to the lobby activity here.
        shadowOf(activity).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The callback the lobby named, onPage, receives webViewClose set to 1.
        assertEquals("javascript:onPage('{\"webViewClose\":1}')", shadowOf(lobby).getLastLoadedUrl());

        // the lobby closes itself
        assertTrue(call(lobby, "ufonative://", "{\"foo\":\"closeH5Lobby\",\"reason\":\"\"}"));
        // Idling the main looper runs any queued work from the close call before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
