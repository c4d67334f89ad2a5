/*
 * Opens the language page from the settings screen as a signed-in user, picks the third row and
 * saves. It then checks the stored language id and the broadcast the application sent.
 */
package cn.valratia.zhibofragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboSetActivity;

import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformTestBase;

/** Settings, language: the chosen language is saved and the app is asked to restart. */
@RunWith(RobolectricTestRunner.class)
public class SetLanguageFragmentTest extends PlatformTestBase {

    @Test
    public void chosenLanguageIsSavedAndTheAppRestarts() throws Exception {
        server.addUser("13800000001", "pass-123", "Amy");
        login("13800000001", "pass-123");
        MyApplication.application.init();
        ZhiboSetActivity settings = Robolectric.buildActivity(ZhiboSetActivity.class).setup().get();

        settings.findViewById(R.id.rly_multi_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView languages = settings.findViewById(R.id.recyclerview);
        // Zero is an UNSPECIFIED measure spec; measuring and laying out the list creates its rows,
        // so findViewHolderForAdapterPosition below does not return null.
        languages.measure(0, 0);
        languages.layout(0, 0, 1080, 1920);
        languages.findViewHolderForAdapterPosition(2).itemView.performClick();
        settings.findViewById(R.id.tv_baocun).performClick();

        // Adapter position 2 is stored as language id 3.
        assertEquals(3, new UtilSharedP(settings).getLanguageId());
        // Only the first broadcast the application sent is checked, and its action must be the
        // restart action.
        assertEquals("restart.dravonia.live", shadowOf(MyApplication.application).getBroadcastIntents().get(0).getAction());
    }
}
