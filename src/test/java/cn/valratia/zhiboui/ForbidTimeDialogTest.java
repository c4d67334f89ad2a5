/*
 * Shows a ForbidTimeDialog whose listener records each onConfirm value, then presses the next
 * button three times: with the default choice, with the 12-hour radio checked, and with the
 * forever radio checked. The recorded values must be 1, 12 and 0 in that order, so the default
 * choice reports one hour and forever reports zero.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.widget.RadioButton;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The admin's mute-time sheet on the user card: the picked duration is reported in hours. */
@RunWith(RobolectricTestRunner.class)
public class ForbidTimeDialogTest {

    @Test
    public void reportsThePickedHoursAndZeroForForever() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Filled in click order; the back and close callbacks record nothing.
        final List<Integer> confirmed = new ArrayList<>();
        ForbidTimeDialog dialog = new ForbidTimeDialog(activity, new ForbidTimeDialog.ForbidListener() {
            @Override
            public void onBack() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onConfirm(int time) {
                confirmed.add(time);
            }
        });
        dialog.show();

        // No radio has been checked yet, so this press reports the dialog's default, which the
        // assertions expect as 1.
        dialog.findViewById(R.id.btn_next).performClick();
        ((RadioButton) dialog.findViewById(R.id.rdobtn_hour12)).setChecked(true);
        dialog.findViewById(R.id.btn_next).performClick();
        ((RadioButton) dialog.findViewById(R.id.rdobtn_forever)).setChecked(true);
        dialog.findViewById(R.id.btn_next).performClick();

        // Exactly three values show that the dialog stays open and usable after each confirm and
        // reports each press once.
        assertEquals(3, confirmed.size());
        assertEquals(1, (int) confirmed.get(0));
        assertEquals(12, (int) confirmed.get(1));
        assertEquals(0, (int) confirmed.get(2));
    }
}
