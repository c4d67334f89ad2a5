// Stand-in for the audio/video media library's Java face (AvsMedia, native, not available): a device.
package norvitec.javsmedia;

/**
 * Stand-in for the audio/video media library (AvsMedia): mics, speaking and RTMP push/pull need
 * a camera, a microphone and a media server, which this build has not. Each call is taken and
 * reported done, and no media flows.
 */
public class JAvsMedia {

    public boolean openAvsSL() {
        return true;
    }

    public void CloseAvsSL() {
    }

    public void setAvsTokenSL(long token) {
    }

    public void EnableHardEncode(boolean hardEncode) {
    }

    public boolean createAvsMicSL(int micIndex) {
        return true;
    }

    public boolean openAvsMicSL(int micIndex) {
        return true;
    }

    public boolean closeAvsMicSL(int micIndex) {
        return true;
    }

    public boolean DeleteAvsMicSL(int micIndex) {
        return true;
    }

    public boolean BeginAvsSpeakSL(int micIndex) {
        return true;
    }

    public boolean StopAvsSpeakSL(int micIndex) {
        return true;
    }

    public boolean SetAvsMicVideoStateSL(int micIndex, byte state) {
        return true;
    }

    public boolean OpenAvsLocalVideoSL(String device, short type, int micIndex) {
        return true;
    }

    public void suspendAvsAudioSL(int micIndex, short mute, boolean local) {
    }

    public void suspendAvsVideoSL(int micIndex, short mute, boolean local) {
    }

    public void suspendAvsVideo(int micIndex, short mute, boolean local) {
    }

    public void SetAvsMicAudioConfSL(int micIndex, byte codec, int samplesPerSec, short kbps, short channels, byte bitsPerSample) {
    }

    public void SetAvsMicVideoConfSL(int micIndex, byte codec, byte fps, byte quality, long bandWidth) {
    }

    public void setAvsMicUserAudioInfoSL(int micIndex, byte codec, int samplesPerSec, short kbps, short channels, byte bitsPerSample, long type) {
    }

    public void setAvsMicUserVideoInfoSL(int micIndex, byte codec, byte fps, short width, short height, short bits, long type) {
    }

    public boolean SetRtmpPullUrl(int micIndex, String url) {
        return true;
    }

    public boolean SetRtmpPushUrl(String url) {
        return true;
    }

    public void SetKeyFrameSL(byte[] frame) {
    }

    public long GetAVidSL(int type) {
        return 0;
    }

    public void SendAvsVideoFrameSL(long index, byte[] data, long timestamp, boolean keyFrame) {
    }

    public void SendAvsAudioFrameSL(long index, byte[] data, long timestamp) {
    }
}
