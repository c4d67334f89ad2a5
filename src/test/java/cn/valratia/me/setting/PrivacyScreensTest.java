/*
 * Checks the privacy screens by building activities with Robolectric and following the Intents
 * they start. The shadow of the source activity records each started Intent. The open helper
 * asserts the target class and builds that activity from the same Intent, so its extras carry
 * over. The tests cover a link in a privacy-settings row that leads to a detail page and on to
 * WebActivity, four pages that keep a single content child after recreate, and the
 * personal-information list's device and person pages with no current user.
 */
package cn.valratia.me.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.web.WebActivity;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.valratia.zhiboactivity.ZhiboSetActivity;

/** The privacy pages opened from the privacy settings and the personal-information list. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {

    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the next recorded Intent off the queue, so calls return
        // successive starts; if nothing was started it returns null and getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void aRowsDetailLinkOpensThatPermissionsRules() {
        PrivacySettingActivity settings = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.rl_privacy_content);
        list.measure(0, 0);
        // Laying out 4000 px tall binds enough rows for position 3;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.layout(0, 0, 1080, 4000);
        // row 3: the camera permission
        TextView des = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_des);
        Spanned text = (Spanned) des.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span's onClick is called directly in place of a touch; it must start
        // PrivateDetailActivity for the camera rules.
        links[0].onClick(des);

        PrivateDetailActivity detail = open(settings, PrivateDetailActivity.class);
        assertEquals("相机权限使用规则", ((TextView) detail.findViewById(R.id.tv_zhibo_title)).getText().toString());
        detail.findViewById(R.id.private_go).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePrivacyPagesKeepTheirLayoutWhenRecreated() {
        // Clearing the current user makes each page take its path for no signed-in user.
        AppKernelManager.currentUser = null;
        for (Class<? extends Activity> page : Arrays.asList(PersonCollectionActivity.class,
                PrivateDeviceActivity.class, PrivateDetailActivity.class, PrivatePersonActivity.class)) {
            // recreate destroys and rebuilds each page; its content view must then hold exactly
            // one child, and the page name labels any failure.
            ViewGroup content = Robolectric.buildActivity(page).setup().recreate().get().findViewById(android.R.id.content);
            assertEquals(page.getSimpleName(), 1, content.getChildCount());
        }
    }

    @Test
    public void personalInformationListShowsTheMaskedDeviceAndThePersonPage() {
        AppKernelManager.currentUser = null;
        PersonCollectionActivity list = Robolectric.buildActivity(PersonCollectionActivity.class).setup().get();

        list.findViewById(R.id.person_c_device).performClick();
        PrivateDeviceActivity device = open(list, PrivateDeviceActivity.class);
        String model = android.os.Build.MODEL;
        // For a model such as "ABCDEFGH", the expected text is "ABC***FGH": the first three and
        // last three characters around a fixed mask.
        assertEquals(model.substring(0, 3) + "***" + model.substring(model.length() - 3),
                ((TextView) device.findViewById(R.id.p_device_model)).getText().toString());

        list.findViewById(R.id.person_c_me).performClick();
        PrivatePersonActivity person = open(list, PrivatePersonActivity.class);
        // no signed-in user: no certification or withdrawal entries
        assertEquals(View.GONE, person.findViewById(R.id.p_persion_anchor).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.p_persion_tixian).getVisibility());
        person.findViewById(R.id.person_c_me).performClick();
        Intent set = shadowOf(person).getNextStartedActivity();
        assertEquals(ZhiboSetActivity.class.getName(), set.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected setTpye value of 0.
        assertEquals(0, set.getIntExtra("setTpye", -1));
    }
}
