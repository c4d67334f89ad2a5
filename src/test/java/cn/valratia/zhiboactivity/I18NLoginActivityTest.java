/*
 * Runs the region flow across two activities. The sign-in screen fills its country field once the
 * regions are read, and a click opens SelectRegionActivity for a result. A search there narrows
 * the list, and a row click ends the picker with a result that is fed back to the login screen by
 * hand. The second test opens the picker with a null region list.
 */
package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The international login: its sign-in page reads the regions, and the region picker finds one by name and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class I18NLoginActivityTest {

    @Test
    public void chosenRegionSetsTheCountryAndPhoneCode() throws Exception {
        ActivityController<I18NLoginActivity> screen = Robolectric.buildActivity(I18NLoginActivity.class).setup();
        I18NLoginActivity login = screen.get();
        TextView country = login.findViewById(R.id.tv_country);
        TextView areaCode = login.findViewById(R.id.tv_area_code);
        // The loop allows up to ten real seconds, with short sleeps for other threads and 200 ms
        // of looper time a pass, for the country to be filled.
        long end = System.currentTimeMillis() + 10000;
        while (TextUtils.isEmpty(country.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
        assertTrue("the regions were not read", country.getText().length() > 0);

        country.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SelectRegionActivity.class.getName(), pick.intent.getComponent().getClassName());

        SelectRegionActivity picker = Robolectric.buildActivity(SelectRegionActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_region);
        ((EditText) picker.findViewById(R.id.edt_search)).setText("JAP");
        long searched = System.currentTimeMillis() + 10000;
        // Polling stops once one row is left or after ten real seconds, whichever comes first.
        while (list.getAdapter().getItemCount() != 1 && System.currentTimeMillis() < searched) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("the search keeps Japan alone", 1, list.getAdapter().getItemCount());
        // Idling once more lets the list lay out its row, since findViewHolderForAdapterPosition
        // gives null for a row not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(505, shadowOf(picker).getResultCode());

        Intent chosen = shadowOf(picker).getResultIntent();
        // The picker's result code, 505, and its intent are delivered to the login screen against
        // the request it started.
        shadowOf(login).receiveResult(pick.intent, shadowOf(picker).getResultCode(), chosen);
        assertEquals("Japan", country.getText().toString());
        assertEquals("+81", areaCode.getText().toString());
        screen.destroy(); // the screen leaves the app's event bus
    }

    @Test
    public void thePickerOpensBeforeTheRegionsAreRead() {
        // the sign-in page hands on its region list, still null until the regions are read
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectRegionActivity.class);
        // The cast picks the Serializable overload of putExtra, since a bare null would match
        // several.
        pick.putExtra(SelectRegionActivity.PARAMS_REGION, (java.io.Serializable) null);
        SelectRegionActivity picker = Robolectric.buildActivity(SelectRegionActivity.class, pick).setup().get();
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.rv_region)).getAdapter().getItemCount());
    }
}
