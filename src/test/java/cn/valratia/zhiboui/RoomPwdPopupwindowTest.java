/*
 * Opens RoomPwdPopupwindow in password-input mode over the activity's decor view, with a listener
 * that keeps the confirmed password, then taps open twice: first with the box empty, then after
 * typing 1234. The empty tap must leave the dialog open with nothing confirmed; the typed one must
 * hand over the password and close it.
 */
package cn.valratia.zhiboui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Entering a locked room: the password box hands the typed password to the room, an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class RoomPwdPopupwindowTest {

    /**
     * Null until onConfirm runs.
     */
    private String confirmed;

    @Test
    public void theTypedPasswordOpensTheRoomAndAnEmptyOneIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Anchored on the decor view; the popup is then found as the latest Dialog.
        RoomPwdPopupwindow.showPopup(activity.getWindow().getDecorView(), RoomPwdPopupwindow.TYPE_PWD_INPUT,
                new RoomPwdPopupwindow.RoomRwdSetListener() {
                    @Override
                    public void onConfirm(String pwd) {
                        confirmed = pwd;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // With the box empty, open neither calls onConfirm nor closes the dialog.
        dialog.findViewById(R.id.tv_open).performClick();
        assertNull(confirmed);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_room_lock_pwd)).setText("1234");
        dialog.findViewById(R.id.tv_open).performClick();
        // The typed password reaches onConfirm unchanged, and the dialog closes.
        assertEquals("1234", confirmed);
        assertFalse(dialog.isShowing());
    }
}
