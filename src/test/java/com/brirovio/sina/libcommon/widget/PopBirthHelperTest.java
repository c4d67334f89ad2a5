/*
 * Opens the birthday popup on a preset date and confirms without scrolling, expecting the date
 * back as year-month-day, with month and day one-based and unpadded. The second test checks
 * DatePackerUtil's leap-year rule and the sizes of its day and year lists on their own.
 */
package com.brirovio.sina.libcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.DatePackerUtil;
import com.brirovio.sina.libcommon.utils.zhibodateselector.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/** The birthday picker (date selector) that the profile screens open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopBirthHelperTest {

    @Test
    public void confirmingWithoutScrollingGivesTheDateItOpenedWith() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The popup is shown against root, so root is attached to the activity first.
        activity.setContentView(root);
        // the profile screens pass month - 1 and day - 1: 15 May 1990
        PopBirthHelper helper = new PopBirthHelper(activity, 1990, 4, 14);
        final String[] picked = new String[1];
        helper.setOkListener(new PopBirthHelper.OnClickOkListener() {
            @Override
            public void onConfirm(String birthDate) {
                picked[0] = birthDate;
            }
        });
        helper.showAtBottom(root);
        // The helper exposes no PopupWindow, so the most recently shown one is read from the
        // application's shadow.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // Index 4 is the zero-based month passed in, so the month wheel opens on May.
        assertEquals(4, ((LoopView) content.findViewById(R.id.loopView2)).getSelectedItem());

        content.findViewById(R.id.btnOK).performClick();
        // Runs the main looper 600 ms ahead so that work the OK tap leaves for later runs; both
        // assertions below wait on it.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertFalse(popup.isShowing());
        // 1990, 4 and 14 come back as 1990-5-15: month and day gain one each, with no zero
        // padding.
        assertEquals("1990-5-15", picked[0]);
    }

    @Test
    public void februaryHasTheDaysOfItsYear() {
        assertTrue(DatePackerUtil.isLeapYear("2000"));
        // 1900 divides by 100 but not by 400, so it is not leap; 2000 divides by 400 and 2024 by
        // 4, so both are leap.
        assertFalse(DatePackerUtil.isLeapYear("1900"));
        assertTrue(DatePackerUtil.isLeapYear("2024"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A leap February has 29 days.
        assertEquals(29, DatePackerUtil.getDays29(activity).size());
        assertEquals("1" + activity.getString(R.string.month), DatePackerUtil.getMonths(activity).get(0));
        assertEquals(100, DatePackerUtil.getYears(activity).size());
    }
}
