/*
 * Pauses and resumes audio around incoming calls. The receiver is built with a flag and an
 * activity, and is handed phone-state broadcasts. Each one goes to handlePhoneState, which reads
 * the current call state from TelephonyManager. On ringing it closes audio through AudioControl
 * and records that a ring happened. When the phone returns to idle after a ring, audio is
 * reopened, either directly or when a PhoneDialog shown on the activity is dismissed, depending on
 * the constructor flag. The ring flag is the only state carried between broadcasts.
 */
package cn.valratia.zhiboservice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.valratia.zhiboui.PhoneDialog;

import com.talnevia.live.R;
import com.player.AudioControl;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.lang.ref.WeakReference;

/**
 * Receive broadcast
 * 
 */
public class BroadcastReceiverMgr extends BroadcastReceiver {
    private final String tag = "MyBroadcastReceiver";
    /**
     * When false, the end of a rung call shows a PhoneDialog and audio reopens only on its
     * dismissal; when true, audio reopens immediately.
     */
    private boolean useDialog;
    /**
     * Held weakly so this receiver does not keep the activity alive; the activity is only needed
     * as the dialog's owner.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Set on ringing and cleared on the following idle, so each ringing call closes and reopens
     * audio once.
     */
    private boolean wasRinging = false;
    private PhoneDialog phoneDialog;

    public BroadcastReceiverMgr(boolean isUseDiglog2phoneState, Activity activity) {
       this.useDialog = isUseDiglog2phoneState;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 处理电话状态改变的情况
     *
     * @param context
     * @param intent
     */
    public void handlePhoneState(final Context context, Intent intent) {
        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is taken from TelephonyManager at delivery time rather than from the intent's
        // extras.
        int callState = tm.getCallState();
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                // An idle with no earlier ring returns without touching audio; for example, an
                // outgoing call goes OFFHOOK then IDLE and never sets the flag.
                if (!wasRinging) {
                    return;
                }
                if(!useDialog){
                    // If the activity has already been collected, no dialog is shown and audio is
                    // not reopened on this path, but the flag below is still cleared.
                    if (activityRef.get() != null) {
                        phoneDialog = new PhoneDialog(activityRef.get(), R.style.MyDialog, new PhoneDialog.ChongDialogListener() {
                            @Override
                            public void onDialogClick(View v) {
                                phoneDialog.dismiss();
                            }
                        });
                        // Reopening audio on dismissal covers both the dialog button, which
                        // dismisses above, and any other way the dialog is closed.
                        phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AudioControl.getInstance(context).openAudio();
                            }
                        });
                        phoneDialog.show();
                    }
                }else{
                    AudioControl.getInstance(context).openAudio();
                }
                wasRinging = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // Repeated RINGING broadcasts for the same call close audio only the first time.
                if (!wasRinging) {
                    AudioControl.getInstance(context).closeAudio();
                }
                wasRinging = true;
                break;
            // OFFHOOK leaves the flag untouched, so an answered call (RINGING, OFFHOOK, IDLE)
            // still reopens audio when it ends.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        UtilLog.d(tag, "[Broadcast]" + action);
        // Only phone-state changes are acted on; every other action is just logged above.
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            UtilLog.d(tag, "[Broadcast]PHONE_STATE");
            handlePhoneState(context, intent);
        }
    }
}
