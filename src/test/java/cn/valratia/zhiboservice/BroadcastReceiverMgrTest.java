/*
 * Drives a BroadcastReceiverMgr through phone call states under Robolectric and checks the music
 * stream's mute flag after each state. setUp resets AudioControl, builds a plain activity, grants
 * the phone-state permission and keeps that activity's AudioManager. callState moves the shadow
 * telephony state, announces it by broadcast and drains the main looper, so the receiver has run
 * before any assertion. register picks between two receiver modes by its flag: true mutes on
 * ringing and unmutes on idle by itself, false shows a PhoneDialog when the call ends and gives
 * the sound back only on its confirm button.
 */
package cn.valratia.zhiboservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.player.AudioControl;
import com.talnevia.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import cn.valratia.zhiboui.PhoneDialog;

/** A phone call during a room: ringing mutes the room's sound, the end of the call gives it back. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverMgrTest {

    private Activity room;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        // AudioControl keeps the AudioManager of the first application it met
        Field instance = AudioControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next AudioControl use start fresh with this test's
        // application instead of one left by an earlier test.
        instance.set(null, null);
        room = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted before any receiver is registered, since on the platform both
        // phone state broadcasts and call state reads are guarded by READ_PHONE_STATE.
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        audio = (AudioManager) room.getSystemService(Context.AUDIO_SERVICE);
    }

    private void callState(int state) {
        // The shadow state is set before the broadcast goes out, so the TelephonyManager already
        // reports the new state when the receiver handles the intent.
        shadowOf((TelephonyManager) room.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        room.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Broadcasts are delivered through the main looper; idling it runs onReceive before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private void register(boolean watchingRoom) {
        // The literal action string is the value of TelephonyManager.ACTION_PHONE_STATE_CHANGED,
        // the action callState sends.
        IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
        room.registerReceiver(new BroadcastReceiverMgr(watchingRoom, room), filter);
    }

    @Test
    public void watchingRoomIsMutedWhileACallRings() {
        register(true);
        // Idle with no ringing before it must leave the stream unmuted.
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Off-hook after ringing keeps the mute; only the return to idle lifts it.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void floatingRoomAsksBeforeTheSoundComesBack() {
        register(false);
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message names the dialog found, so a failure shows which dialog, or null, was the
        // latest one.
        assertTrue("shown: " + dialog, dialog instanceof PhoneDialog && dialog.isShowing());
        // Until the dialog is answered the stream stays muted.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        dialog.findViewById(R.id.ll_phone_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
