package cn.valratia.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The settings row of the privacy section: hands over to the system's settings page of this app
 * (its permissions and notifications), then closes.
 */
public class SettingActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        // NEW_TASK puts the system page in its own task, so it outlives this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // This screen has no view of its own; it closes at once so back does not land on it.
        finish();
    }
}
