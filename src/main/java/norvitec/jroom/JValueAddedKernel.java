package norvitec.jroom;

/**
 * Java face of the room kernel's likes and gifts; answers come back through IValueAddedProcess.
 */
public class JValueAddedKernel {

    public void SendLike() {
        NativeKernel.sendLike();
    }

    public void sendGift(long toId, int giftId, String giftName, int count) {
        NativeKernel.sendGift(toId, giftId, giftName, count);
    }

    public void sendGiftEx(long toId, int giftId, String giftName, int count, byte flag, String extra) {
        // flag and extra are not passed on, so this sends the same request as sendGift.
        NativeKernel.sendGift(toId, giftId, giftName, count);
    }
}
