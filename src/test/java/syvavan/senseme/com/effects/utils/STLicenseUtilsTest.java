package syvavan.senseme.com.effects.utils;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The beauty engine's licence check stays in force: no licence text or stored code passes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STLicenseUtilsTest {

    @Test
    public void noLicenceAndNoActivationCodePass() {
        Context context = RuntimeEnvironment.getApplication();
        // Text that is not a valid licence fails, and the shared success flag stays false
        // afterwards.
        assertFalse(STLicenseUtils.checkLicense(context, "a licence text"));
        assertFalse(ContextHolder.isCheckLicenseSuccess());
        // the bundled licence file is missing, and a stored activation code is not taken on trust
        context.getSharedPreferences("activate_code_file", Context.MODE_PRIVATE).edit()
                .putString("activate_code", "any code").commit();
        // With no licence text, the activation code stored just above must not make the check
        // pass.
        assertFalse(STLicenseUtils.checkLicense(context, null));
        // The buffer form fails for the same bytes.
        assertFalse(STLicenseUtils.checkLicenseFromBuffer(context, "a licence text".getBytes(), true));
    }
}
