package cn.valratia.zhiboactivity.xiaoyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The mini-game's own screen, as the lobby opens and drives it: load, start the game, the game's calls back. */
@RunWith(RobolectricTestRunner.class)
public class GameWebActivityTest {

    /**
     * Events in the order they were posted; both subscribers add to it, so positions 0 and 1
     * depend on that order.
     */
    private final List<Object> heard = new ArrayList<>();

    @Subscribe
    public void onLoaded(EventGameLoadFinish event) {
        heard.add(event);
    }

    @Subscribe
    public void onGameCall(EventJSCallBack event) {
        heard.add(event);
    }

    @Before
    public void setUp() {
        // Registering before each test and unregistering after keeps one test's events out of the
        // next, since the default bus is process-wide.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void lobbyLoadsAndStartsTheGameAndHearsItsCalls() {
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        // The action name decides what the screen does with the URL; goMiniGame loads it as the
        // page.
        GameWebActivity.startGame(lobby, "https://game.example/g1", "goMiniGame");
        ActivityController<GameWebActivity> controller =
                Robolectric.buildActivity(GameWebActivity.class, shadowOf(lobby).getNextStartedActivity()).create();
        ViewGroup root = controller.get().findViewById(R.id.llroot);
        // The game's WebView is taken as the last child of the root layout.
        WebView game = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("https://game.example/g1", shadowOf(game).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, game.getVisibility());
        controller.start().resume().visible();
        // After resume the page is told it came to the front through a javascript: URL.
        assertEquals("javascript:BackFront()", shadowOf(game).getLastLoadedUrl());

        // Finishing the page makes the WebView visible and posts EventGameLoadFinish, the first
        // event in the list.
        shadowOf(game).getWebViewClient().onPageFinished(game, "https://game.example/g1");
        assertEquals(View.VISIBLE, game.getVisibility());
        assertTrue(heard.get(0) instanceof EventGameLoadFinish);

        // startMiniGame on the open screen arrives through newIntent and hands the URL to the
        // page's AppStartGame function instead of loading it.
        GameWebActivity.startGame(lobby, "https://game.example/g1/play", "startMiniGame");
        controller.newIntent(shadowOf(lobby).getNextStartedActivity());
        assertEquals("javascript:AppStartGame('https://game.example/g1/play')", shadowOf(game).getLastLoadedUrl());

        assertTrue(shadowOf(game).getWebViewClient().shouldOverrideUrlLoading(game, "game://" + Uri.encode("{\"op\":\"switchvoice\"}")));
        assertEquals("javascript:SwitchVoiceResult('0,-1,0')", shadowOf(game).getLastLoadedUrl());
        assertTrue(shadowOf(game).getWebViewClient().shouldOverrideUrlLoading(game, "game://" + Uri.encode("{\"op\":\"closeh5\"}")));
        // closeh5 is not answered in the page; it is posted as EventJSCallBack carrying the
        // decoded JSON as its name.
        EventJSCallBack closed = (EventJSCallBack) heard.get(1);
        assertEquals("{\"op\":\"closeh5\"}", closed.getName());
    }

    @Test
    public void aPageWithABadCertificateStaysUnloadedOnContinue() {
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        GameWebActivity.startGame(lobby, "https://game.example/g1", "goMiniGame");
        GameWebActivity screen = Robolectric.buildActivity(GameWebActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
        ViewGroup root = screen.findViewById(R.id.llroot);
        WebView game = (WebView) root.getChildAt(root.getChildCount() - 1);
        final List<String> answers = new ArrayList<>();
        // The handler records which choice the screen makes; the SslError argument is null.
        shadowOf(game).getWebViewClient().onReceivedSslError(game, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing the dialog's positive button leads to cancel, never proceed, so the page stays
        // unloaded.
        assertEquals(Collections.singletonList("cancel"), answers);
    }

    @Test
    public void lobbyCallBeforeAnyGameIsOpen() {
        Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
        // exeGameJsFunction with a javascript: URL before any game is open; the test checks only
        // that the screen does not finish.
        GameWebActivity.startGame(lobby, "javascript:if(typeof(propLobbyJsCall) == 'function')propLobbyJsCall('x')", "exeGameJsFunction");
        GameWebActivity screen = Robolectric.buildActivity(GameWebActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
        assertFalse(screen.isFinishing());
    }
}
