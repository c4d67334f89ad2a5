/*
 * Listens for system volume-change broadcasts. When the voice-call stream changes, it sets stream
 * 3 so that it sits the same number of steps below the STREAM_MUSIC maximum. register and
 * unregister are guarded by the registered flag, so repeated calls do nothing. The receiver holds
 * the observer only through a weak reference.
 */
package com.seltevel.audiodemo.tester;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {
    private final Context context;
    private final AudioManager audioManager;
    private VolumeBroadcastReceiver receiver;
    private boolean registered = false;

    public VolumeChangeObserver(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Example: a voice-call maximum of 5 with current volume 3 gives headroom 2. Without an
     * AudioManager the method returns 50.
     */
    public int getVolumeHeadroom(){
        if (audioManager != null) {
            int voiceCall= AudioManager.STREAM_VOICE_CALL;
            int curVolume = audioManager.getStreamVolume(voiceCall);
            int maxVolume= audioManager.getStreamMaxVolume(voiceCall);
            return maxVolume - curVolume;
        }
        return 50;
    }

    public void register() {
        if (this.registered) {
            return;
        }

        // A fresh receiver is created for each registration; the registered flag prevents a second
        // registration while one is active.
        this.receiver = new VolumeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // The same stored context must be used by unregister, so it has to stay valid while the
        // receiver is registered.
        context.registerReceiver(this.receiver, filter);
        this.registered = true;
    }

    public void applyVolume(int headroom){
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: headroom 2 with a music maximum of 15 gives 13. A headroom above the music
        // maximum gives a negative index.
        int vol = maxVolume - headroom;
        audioManager.setStreamVolume(3, vol, 0);
    }

    public void unregister() {
        if (this.registered) {
            try {
                context.unregisterReceiver(this.receiver);
                // The flag is cleared only when unregistering succeeds, so after a failure
                // register keeps returning early.
                this.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class VolumeBroadcastReceiver extends BroadcastReceiver {
        //使用弱引用持有外部类引用
        private final WeakReference<VolumeChangeObserver> observerRef;

        public VolumeBroadcastReceiver(VolumeChangeObserver observer) {
            this.observerRef = new WeakReference<>(observer);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // A missing extra yields -1, which never equals STREAM_VOICE_CALL.
                int volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);

                if (volumeType == AudioManager.STREAM_VOICE_CALL) {
                    VolumeChangeObserver observer = observerRef.get();
                    if (observer == null) return; // 避免空指针

                    int headRoom = observer.getVolumeHeadroom();
                    // Headroom is negative only when the current volume reports above the maximum;
                    // that case skips the adjustment.
                    if(headRoom >= 0)
                        observer.applyVolume(headRoom);
                }
            }
        }
    }
}
