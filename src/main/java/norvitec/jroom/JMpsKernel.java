package norvitec.jroom;

import java.nio.ByteBuffer;

/**
 * Java face of the message server's packet codec: the login packet, and unpack() that hands each
 * whole packet read to IMpsProcess.
 */
public class JMpsKernel {

    public byte[] getLoginInfo(long userId, long clientType) {
        // This builds a type 0 packet with the text "userId,clientType". For example, 42 and 2
        // give "42,2".
        return NativeKernel.mpsPacket((byte) 0, userId + "," + clientType);
    }

    public int unpack(ByteBuffer buffer, int len) {
        return NativeKernel.mpsUnpack(buffer, len);
    }
}
