/*
 * Uses the shared instance from getInstance(): after the web view is made, selecting game 7 leaves
 * nothing running until gameLoader hears that the site's index page finished; idling the main
 * looper then starts the game, and release stops it.
 */
package cn.valratia.sgame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-room game loader: a game chosen before the game page is up starts once the page has loaded. */
@RunWith(RobolectricTestRunner.class)
public class SGameLogicWrapTest {

    @Test
    public void chosenGameStartsWhenThePageHasLoaded() {
        SGameLogicWrap games = SGameLogicWrap.getInstance();
        games.createWebView();
        games.selectGame(7);
        assertFalse(games.isGameRunning());

        // The view argument is null; only the URL, built from getSiteUrl, is passed in.
        games.gameLoader.onPageFinished(null, games.getSiteUrl() + "/index.html");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(games.isGameRunning());
        assertEquals(7, games.getSelectedGameId());
        games.release();
        assertFalse(games.isGameRunning());
    }
}
