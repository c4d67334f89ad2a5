/*
 * Shows the connect-mic confirm dialog twice in one activity and records, in order, each choice
 * its listener reports. The viewer option must report false and close the dialog, and the
 * directional option must report true.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The anchor's choice of connect-mic kind: another anchor (directional) or the room's viewers. */
@RunWith(RobolectricTestRunner.class)
public class ConnectMicConfirmDialogTest {
    /**
     * Holds the choices in the order reported, shared by both dialogs shown in the test.
     */
    private final List<Boolean> chosen = new ArrayList<>();

    private ConnectMicConfirmDialog show(FragmentActivity activity) {
        ConnectMicConfirmDialog dialog = new ConnectMicConfirmDialog();
        dialog.setListener(isDirectional -> chosen.add(isDirectional));
        dialog.show(activity.getSupportFragmentManager(), "ConnectMicConfirmDialog");
        // Runs the pending fragment transaction so getView is ready when the caller reads it.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void eachOptionReportsItsKindAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectMicConfirmDialog dialog = show(activity);
        dialog.getView().findViewById(R.id.tv_connect_user).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog was shown under this tag, so a null lookup means it dismissed itself.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ConnectMicConfirmDialog"));

        show(activity).getView().findViewById(R.id.iv_connect_directional).performClick();
        assertEquals(2, chosen.size());
        assertEquals(false, chosen.get(0));
        assertEquals(true, chosen.get(1));
    }
}
