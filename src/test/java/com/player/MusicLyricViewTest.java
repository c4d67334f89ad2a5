package com.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The background music's lyrics follow the playing time line by line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicLyricViewTest {

    /** Counts the redraws the view asks for. */
    static class CountingLyricView extends MusicLyricView {
        /**
         * Counts every invalidate(), including any made while init() runs.
         */
        int redraws;

        CountingLyricView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void invalidate() {
            redraws++;
            // Still redraws, so the view behaves as it would without the count.
            super.invalidate();
        }
    }

    private static LrcLine line(int start, int length, String text) {
        LrcLine line = new LrcLine();
        // A line runs from starttime for lasttime, in the units setTime takes. For example,
        // line(1000, 1000, ...) covers 1000 to 2000.
        line.starttime = start;
        line.lasttime = length;
        line.lineText = text;
        return line;
    }

    @Test
    public void redrawsOnlyWhenTheSungLineChanges() {
        List<LrcLine> lines = new ArrayList<>();
        lines.add(line(1000, 1000, "first line"));
        lines.add(line(3000, 1000, "second line"));
        lines.add(line(5000, 1000, "last line"));
        CountingLyricView view = new CountingLyricView();
        DisplayMetrics dm = new DisplayMetrics();
        // Density 1 makes dp and pixels equal.
        dm.density = 1;
        dm.widthPixels = 720;
        view.init(lines, dm);

        // Reset after init() so that only the redraws setTime asks for are counted.
        view.redraws = 0;
        view.setTime(500);      // before the first line: line 0 is shown
        assertEquals(1, view.redraws);
        view.setTime(1500);     // singing line 0
        view.setTime(2500);     // the pause after it keeps line 0
        assertEquals(1, view.redraws);
        view.setTime(3200);     // line 1
        assertEquals(2, view.redraws);
        view.setTime(9000);     // past the end: the last line stays
        assertEquals(3, view.redraws);
        view.setTime(9500);
        // A later time past the end asks for no further redraw.
        assertEquals(3, view.redraws);
    }
}
