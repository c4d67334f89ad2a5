/*
 * Drives the privacy settings screen under Robolectric. One test checks the permission list's row
 * count and the intent that a tapped row starts. Another checks that the list survives a
 * recreation. The third checks that turning the ad switch off is written to shared preferences and
 * raises the static home-refresh flag. Each test builds its own activity. The ad test leaves that
 * flag and the stored preference changed in the test process.
 */
package cn.valratia.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valratia.activity.custom.MyApplication;

/** The privacy settings: the permission rows, the way to the system settings, the ad switch. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    @Test
    public void listsThePermissionsAndOpensTheSystemSettingsOfAnUnsetOne() {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_privacy_content);
        // Seven rows are expected, so any change to the number of permissions the screen lists
        // must change this count.
        assertEquals(7, list.getAdapter().getItemCount());
        // A RecyclerView has no view holders until it is measured and laid out, so without these
        // calls findViewHolderForAdapterPosition(3) returns null. The 4000 px tall frame gives
        // room for rows down to position 3.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void aRecreatedScreenStillListsThePermissions() {
        // recreate() destroys the activity and builds a new one, so the list is read from the new
        // instance.
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().recreate().get();
        RecyclerView list = activity.findViewById(R.id.rl_privacy_content);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void theAdSwitchIsStoredAndRefreshesTheHomeList() {
        PrivacySettingActivity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        SwitchButton adSwitch = activity.findViewById(R.id.sb_ad_switch);
        assertTrue(adSwitch.isChecked());
        // The flag is cleared first, so the later assertTrue proves that the switch set it and an
        // earlier test did not.
        MyApplication.isRefreshHome = false;

        adSwitch.setChecked(false);

        // Because the default is true, this passes only if false was actually stored under the
        // key.
        assertFalse(SharedPreferencedUtils.getBoolean(activity, "permision_ad_can_show", true));
        assertTrue(MyApplication.isRefreshHome);
    }
}
