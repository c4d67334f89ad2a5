/*
 * Bridges a WebView page's JavaScript calls to native audio by forwarding each call to a
 * NativeAudioTester. A NormalAudioController captures microphone PCM and hands each buffer back
 * through onAudioData. onAudioData pushes a buffer into the tester only while micOpened is true.
 * OpenMicrophone starts the capture first and then sets micOpened from the tester's result.
 * release clears the flag before stopping the capture, so buffers that arrive late are dropped.
 */
package cn.valratia.zhiboactivity.xiaoyouxi;

import android.content.Context;
import android.media.AudioManager;

import cn.valratia.activity.custom.MyApplication;

import com.seltevel.audiodemo.audio.NormalAudioController;
import com.seltevel.audiodemo.audio.OnAudioRecordListener;
import com.seltevel.audiodemo.tester.NativeAudioTester;

class JSAudioInvoker implements OnAudioRecordListener {
    private final NormalAudioController audioController;
    /**
     * Gate for onAudioData. OpenMicrophone sets it from its result and release clears it, so
     * buffers that arrive before the first successful open are discarded.
     */
    private boolean micOpened;

    NativeAudioTester audioTester;
    /**
     * The tester is built and given the context before the controller gets this object as its
     * listener, so any buffer delivered to onAudioData finds a ready tester.
     */
    public JSAudioInvoker(Context context) {

        audioTester = new NativeAudioTester(true);
        audioTester.initAudioObjserver(context);
        audioController = new NormalAudioController();
        audioController.setAudioRecordListener(this);
    }

    @android.webkit.JavascriptInterface
    public void Close() {
        audioTester.Close();
    }

    @android.webkit.JavascriptInterface
    public void CloseMicrophone() {
        audioController.stopRecording();
        audioTester.CloseMicrophone();
    }

    @android.webkit.JavascriptInterface
    public void CloseSpeaker() {
        audioTester.closePlayer();
        audioTester.CloseSpeaker();
    }

    @android.webkit.JavascriptInterface
    public boolean Open() {
        return audioTester.Open();
    }

    @android.webkit.JavascriptInterface
    public boolean OpenMicrophone() {
        // Switches the device to communication mode with the loudspeaker on before capture starts.
        AudioManager am = (AudioManager) MyApplication.application.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(true);

        audioController.startRecording();
        micOpened = audioTester.OpenMicrophone();
        return micOpened;
    }

    @android.webkit.JavascriptInterface
    public boolean OpenSpeaker() {
        audioTester.openPlayer();
        return audioTester.OpenSpeaker();
    }

    @android.webkit.JavascriptInterface
    public boolean QueryConnectAMS(long applicationId, String ip, short sport, long param4) {
        return audioTester.QueryConnectAMS(applicationId, ip, sport, param4);
    }

    @android.webkit.JavascriptInterface
    public void SetVerifyInfo(long applicationId, long channelId, String signed, long verifySource) {
        audioTester.SetVerifyInfo(applicationId, channelId, signed, verifySource);
    }

    @android.webkit.JavascriptInterface
    public void SwitchAudioDev(boolean recorderOpened) {
        // A false argument mutes the capture and closes the player together; true unmutes it and
        // reopens the player.
        audioController.setMuted(!recorderOpened);
        if(recorderOpened) {
            audioTester.openPlayer();
        }else {
            audioTester.closePlayer();
        }
    }

    /** Stops the capture and the player once the page is gone. */
    public void release() {
        micOpened = false;
        audioController.stopRecording();
        audioTester.closePlayer();
    }

    @Override
    public void onAudioData(byte[] pcmData) {
        // The whole buffer is forwarded, because pcmData.length is passed as the size; the last
        // argument is always 0 here.
        if(micOpened && audioTester != null) {
            audioTester.PushAudioData(pcmData, pcmData.length, 0);
        }
    }
}
