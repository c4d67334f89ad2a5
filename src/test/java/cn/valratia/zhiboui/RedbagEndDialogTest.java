/*
 * Builds a CrsRedPacketEndRS with fixed amounts, shows a RedbagEndDialog over it and checks three
 * labels. Each label is a string resource followed by the amount, a space and the currency unit
 * resource; the end button must then close the dialog.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.widget.TextView;

import com.brirovio.sina.libcommon.crs.CrsRedPacketEndRS;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The sender's red packet summary: total, how many grabbed and for how much, what is left. */
@RunWith(RobolectricTestRunner.class)
public class RedbagEndDialogTest {

    @Test
    public void showsTheSummaryAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CrsRedPacketEndRS end = new CrsRedPacketEndRS();
        // 500 in total is 320 grabbed plus 180 left; the dialog is checked to show each amount as
        // given.
        end.redPacketSumMoney = 500;
        end.alreadyRobNum = 3;
        end.alreadyRobMoney = 320;
        end.redPacketResidueSumMoney = 180;
        RedbagEndDialog dialog = new RedbagEndDialog(activity, R.style.MyDialog2, end);
        dialog.show();

        // The unit suffix, a space plus the currency string, ends all three labels.
        String unit = " " + activity.getString(R.string.roomgiftsend_txt_u);
        assertEquals(activity.getString(R.string.red_text1) + "500" + unit,
                ((TextView) dialog.findViewById(R.id.tv_red_numcount)).getText().toString());
        // The grabbed count 3 is formatted into the resource as the string "3", and the grabbed
        // money 320 follows it.
        assertEquals(activity.getString(R.string.moresettingmywallet_list_item_txt_all, "3") + "320" + unit,
                ((TextView) dialog.findViewById(R.id.tv_red_udiancount)).getText().toString());
        assertEquals(activity.getString(R.string.red_text3) + "180" + unit,
                ((TextView) dialog.findViewById(R.id.tv_red_sheng)).getText().toString());

        dialog.findViewById(R.id.btn_red_end).performClick();
        assertFalse(dialog.isShowing());
    }
}
