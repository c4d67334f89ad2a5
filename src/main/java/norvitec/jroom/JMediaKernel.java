package norvitec.jroom;

/**
 * Java face of the room kernel's mic management. The mics carry audio and video, which this
 * build has no device for, so the kernel takes the requests without answer.
 */
public class JMediaKernel {

    /**
     * These methods have no body, so every call returns at once and no answer comes back through
     * IMediaProcess.
     */
    public void applyMic() {
    }

    public void insertMic(long userId, byte micIndex) {
    }

    public void manageMic(long userId, byte opType, byte micIndex) {
    }

    public void sendSpeakerInfo(Object speaker) {
    }

    public void stopSpeak() {
    }
}
